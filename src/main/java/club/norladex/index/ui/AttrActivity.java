/*
 * Shows a fixed screen: after the shared loading-activity setup it inflates the attr layout and
 * adds no behaviour of its own.
 */
package club.norladex.index.ui;

import android.os.Bundle;

import club.norladex.index.R;
import app.loading.LoadingActivity;

public class AttrActivity extends LoadingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attr);
    }
}
