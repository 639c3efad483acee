/*
 * Base activity that owns a non-cancelable loading dialog built in onCreate and exposes
 * showLoading and hideLoading to toggle it; it also obtains the activity-scoped BaseViewModel
 * during creation.
 */
package app.loading;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import app.viewmodel.BaseViewModel;
import app.widgets.LoadingDialog;

/**
 * Loading activity
 *
 */
public class LoadingActivity extends AppCompatActivity implements LoadingView {

    public LoadingDialog loadingDialog;

    /**
     * Requires onCreate to have run first, because loadingDialog is null until then.
     */
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the view factory is in place before any layout is
        // inflated.
        getDelegate().installViewFactory();

        super.onCreate(savedInstanceState);

        loadingDialog = new LoadingDialog(LoadingActivity.this);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                loadingDialog.dismiss();
            }
        });

        ViewModelProviders.of(this).get(BaseViewModel.class);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

}
