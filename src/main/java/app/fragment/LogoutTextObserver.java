/*
 * Keeps the login button's label in step with the observed user name: an empty value shows the
 * login label, and any other value is logged and shown after the logout prefix.
 */
package app.fragment;

import androidx.lifecycle.Observer;

import app.util.AppLogConfig;
import app.util.StringUtils;
import common.CommonUtils;

public class LogoutTextObserver implements Observer
{
    public final AboutFragment activity;

    @Override
    public void onChanged(final Object value) {
        final String data = (String)value;
        if (StringUtils.isEmpty(data)) {
            AboutFragment.getLoginButton(activity).setText("登录");
        }
        else {
            // For example, the value "abc" gives the label "注销:abc".
            CommonUtils.log(AppLogConfig.LogLevel.INFO, AboutFragment.TAG, "注销:" + data);
            AboutFragment.getLoginButton(activity).setText("注销:" + data);
        }
    }

    public LogoutTextObserver(final AboutFragment activity) {
        this.activity = activity;
    }
}
