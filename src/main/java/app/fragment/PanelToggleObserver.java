/*
 * Maps the observed Boolean onto the loading indicator of the fragment's host activity: true calls
 * showLoading and false calls hideLoading.
 */
package app.fragment;

import androidx.lifecycle.Observer;

public class PanelToggleObserver implements Observer
{
    public final AboutFragment activity;

    @Override
    public void onChanged(final Object obj) {
        final Boolean data = (Boolean)obj;
        if (data) {
            activity.activity.showLoading();
        }
        else {
            activity.activity.hideLoading();
        }
    }

    public PanelToggleObserver(final AboutFragment activity) {
        this.activity = activity;
    }
}
