package app.fragment;

import android.widget.Toast;

public class RegisterSuccessObserver implements b.l.p
{
    public final AboutFragment activity;

    @Override
    public void a(final Object value) {
        final Boolean data = (Boolean)value;
        if (activity.confirmDialog != null && activity.confirmDialog.isShowing()) {
            activity.confirmDialog.dismiss();
            Toast.makeText(activity.e(), "注册成功！", 0x1).show();
            activity.viewModel.login(activity.password, activity.confirmPassword);
        }
    }

    public RegisterSuccessObserver(final AboutFragment activity) {
        this.activity = activity;
    }
}
