/*
 * Centered, untitled dialog that shows the loading layout on a transparent window and cannot be
 * dismissed by the back key or an outside touch.
 */
package app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Window;

import club.norladex.index.R;

/**
 * Loading dialog
 *
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(final Context context) {
        super(context);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_loading, null));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
