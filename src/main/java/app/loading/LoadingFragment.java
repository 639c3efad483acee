package app.loading;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Loading fragment
 *
 */
public class LoadingFragment extends Fragment implements LoadingView {
    public LoadingActivity activity;

    public boolean shouldReuseView() {
        return false;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless getActivity() returns a LoadingActivity or null.
        activity = (LoadingActivity) getActivity();

    }
}
