/*
 * When a feedback submission reports back, closes the info dialog and shows a long thank-you
 * toast. The received value is ignored, and if the dialog is null or already closed, nothing
 * happens and no toast appears.
 */
package app.fragment;

import android.widget.Toast;

import androidx.lifecycle.Observer;

public class FeedbackSubmitObserver implements Observer
{
    public final AboutFragment activity;

    @Override
    public void onChanged(final Object value) {
        if (activity.infoDialog != null && activity.infoDialog.isShowing()) {
            activity.infoDialog.dismiss();
            Toast.makeText(activity.getActivity(),"提交成功，感谢你的反馈，我们将重视你的每个意见建议！", Toast.LENGTH_LONG).show();
        }
    }

    public FeedbackSubmitObserver(final AboutFragment activity) {
        this.activity = activity;
    }
}
