/*
 * Untitled, non-cancelable dialog that shows the policy text loaded from the app's assets and
 * records the user's choice under user_agree_policy in user preferences. The no button stores
 * false and finishes the hosting activity; the yes button stores true and dismisses the dialog.
 */
package app.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.util.AppLogConfig;
import app.util.UserPreferences;
import club.norladex.index.R;
import common.CommonUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Policy dialog
 *
 */
public class PolicyDialog extends Dialog {

    public PolicyDialog(final Context context) {
        super(context);
        UserPreferences prefs = new UserPreferences(context, "user_sharepreferences");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);

        setContentView(LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_policy, null));
        findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity on this click, so the dialog must be built with
                // an activity context or the click throws.
                prefs.putBoolean("user_agree_policy", false);
                ((Activity) context).finish();
            }
        });

        findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.putBoolean("user_agree_policy", true);
                PolicyDialog.this.dismiss();
            }
        });

        // If the asset cannot be opened, the exception is printed and the text view keeps its
        // layout content.
        try {
            InputStream inputStream = context.getAssets().open("policy.txt");
            String result = readStream(inputStream);
            CommonUtils.log(AppLogConfig.LogLevel.DEFAULT, PolicyDialog.class.getSimpleName(), result);
            ((TextView) findViewById(R.id.policy)).setText(result);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With cancel disabled, the user can leave only through one of the two buttons.
        setCancelable(false);
    }

    /**
     * Reads the stream as UTF-8 line by line and appends a newline after each line, so "a\r\nb"
     * becomes "a\nb\n". A read error keeps the lines read so far, and both readers are closed
     * before returning.
     */
    public static String readStream(InputStream is) throws IOException {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bReader = new BufferedReader(isr);
        StringBuffer sb = new StringBuffer("");
        String line;

        try {
            while ((line = bReader.readLine()) != null)
                sb.append(line).append("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bReader.close();
            isr.close();
        }
        return sb.toString();
    }
}
