package app.fragment;

import app.util.AppLogConfig;
import app.util.StringUtils;
import common.CommonUtils;
import text.StringHelper;

public class LogoutTextObserver implements b.l.p
{
    public final AboutFragment activity;

    @Override
    public void a(final Object value) {
        final String data = (String)value;
        if (StringUtils.isEmpty(data)) {
            AboutFragment.getQrButton(activity).setText("登录");
        }
        else {
            final String tag = AboutFragment.TAG;
            String message = StringHelper.concat("注销:", data);
            CommonUtils.log(AppLogConfig.AppLogLevel.INFO, tag, message);
            AboutFragment.getQrButton(activity).setText("注销:" + data);
        }
    }

    public LogoutTextObserver(final AboutFragment activity) {
        this.activity = activity;
    }
}
