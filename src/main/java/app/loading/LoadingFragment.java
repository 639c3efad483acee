package app.loading;

import android.os.Bundle;

import b.j.a.d_2;

/**
 * Loading fragment
 *
 */
public class LoadingFragment extends d_2 implements LoadingView {
    public LoadingActivity activity;

    public boolean shouldReuseView() {
        return false;
    }

    @Override
    public void a(final Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // The cast throws ClassCastException unless e() returns a LoadingActivity or null.
        activity = (LoadingActivity) e();

    }
}
