/*
 * On a login result, closes the password dialog and shows a long success toast. The value is
 * ignored, and nothing happens unless the dialog exists and is showing.
 */
package app.fragment;

import android.widget.Toast;

import androidx.lifecycle.Observer;


public class LoginSuccessObserver implements Observer
{
    public final AboutFragment activity;

    @Override
    public void onChanged(final Object value) {
        if (activity.passwordDialog != null && activity.passwordDialog.isShowing()) {
            activity.passwordDialog.dismiss();
            Toast.makeText(activity.getActivity(), "登录成功！", Toast.LENGTH_LONG).show();
        }
    }

    public LoginSuccessObserver(final AboutFragment activity) {
        this.activity = activity;
    }
}
