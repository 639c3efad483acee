/*
 * Shows or hides the About screen's contact button whenever the observed Boolean changes: true
 * makes it visible, while false sets it GONE so it also stops taking layout space.
 */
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

        // The log line reports the view model's getShowContact() value, not the Boolean just
        // received, so the two can differ in the log.
        CommonUtils.log(AppLogConfig.LogLevel.INFO, AboutFragment.TAG,
                new StringBuilder("getShowContactAuth = ").append(activity.viewModel.getShowContact()).toString());
        if (data) {
            AboutFragment.getContactButton(activity).setVisibility(View.VISIBLE);
        } else {
            AboutFragment.getContactButton(activity).setVisibility(View.GONE);
        }
    }

    public ContactAuthObserver(AboutFragment activity) {
        this.activity = activity;
    }
}
