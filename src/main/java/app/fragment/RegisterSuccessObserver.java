/*
 * After registration succeeds, closes the confirm dialog, shows a toast and logs in with the name
 * and password the fragment kept from the register form.
 */
package app.fragment;

import android.widget.Toast;

import androidx.lifecycle.Observer;

public class RegisterSuccessObserver implements Observer
{
    public final AboutFragment activity;

    @Override
    public void onChanged(final Object value) {
        if (activity.confirmDialog != null && activity.confirmDialog.isShowing()) {
            activity.confirmDialog.dismiss();
            Toast.makeText(activity.getActivity(), "注册成功！", Toast.LENGTH_LONG).show();
            // This runs inside the isShowing check, so a repeated result after the dialog is gone
            // starts no second login.
            activity.viewModel.login(activity.registerName, activity.registerPassword);
        }
    }

    public RegisterSuccessObserver(final AboutFragment activity) {
        this.activity = activity;
    }
}
