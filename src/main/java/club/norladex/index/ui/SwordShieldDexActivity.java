/*
 * Shows a fixed screen: after the shared loading-activity setup it inflates its dex layout and
 * adds no behaviour.
 */
package club.norladex.index.ui;

import android.os.Bundle;

import club.norladex.index.R;
import app.loading.LoadingActivity;

public class SwordShieldDexActivity extends LoadingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swordshield_dex);
    }
}
