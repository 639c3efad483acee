package app.fragment;

import android.view.View;

import androidx.lifecycle.Observer;

import app.util.AppLogConfig;
import common.CommonUtils;

public class ContactAuthObserver implements Observer {
    public final AboutFragment activity;

    @Override
    public void onChanged(Object obj) {
        final Boolean data = (Boolean) obj;

        final String tag = AboutFragment.TAG;
        final String message = new StringBuilder("getShowContactAuth = ").append(activity.viewModel.getShowContact()).toString();
        CommonUtils.log(AppLogConfig.LogLevel.INFO, tag, message);
        if (data) {
            AboutFragment.getShareButton(activity).setVisibility(View.VISIBLE);
        } else {
            AboutFragment.getShareButton(activity).setVisibility(View.GONE);
        }
    }

    public ContactAuthObserver(AboutFragment activity) {
        this.activity = activity;
    }
}
