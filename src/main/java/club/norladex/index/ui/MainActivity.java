/*
 * Hosts the home screen, a ViewPager of three fragment pages kept in step with a bottom navigation
 * bar in both directions. onCreate starts app initialisation through a shared view model and shows
 * a policy dialog whenever the stored agreement flag is false or missing. A back press is dropped
 * when the current page's fragment reports shouldReuseView. Otherwise two presses within two
 * seconds end the process.
 */
package club.norladex.index.ui;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import club.norladex.index.R;
import app.fragment.AboutFragment;
import app.fragment.PokedexFragment;
import app.fragment.ToolFragment;
import app.loading.LoadingActivity;
import app.loading.LoadingFragment;
import app.widgets.PolicyDialog;
import app.viewmodel.InitViewModel;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends LoadingActivity {
    public BottomNavigationView bottomNavigationView;
    public ViewPager viewPager;
    public InitViewModel viewModel;
    /**
     * Stays null unless the dialog was shown at start, which is why onDestroy checks it.
     */
    public Dialog policyDialog;

    //声明一个long类型变量：用于存放上一点击“返回键”的时刻
    public long lastBackPressTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomNavigationView = findViewById(R.id.navigation);
        viewPager = findViewById(R.id.viewpager);
        // A null tint list lets each menu icon draw in its own colours instead of the bar's tint.
        bottomNavigationView.setItemIconTintList(null);
        bottomNavigationView.setAnimation(null);

        viewModel = ViewModelProviders.of(this).get(InitViewModel.class);
        // The view model comes from the provider, so it outlives configuration changes, but
        // initApp is called again on every onCreate.
        viewModel.initApp();

        // The list order fixes the page indices 0, 1 and 2 that both listeners below rely on.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new PokedexFragment());
        fragmentList.add(new ToolFragment());
        fragmentList.add(new AboutFragment());

        TabPagerAdapter adapter = new TabPagerAdapter(fragmentList, getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        // A limit of 3 keeps every other page alive, so none of the three fragments is torn down
        // when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragmentList.size());

        SharedPreferences sharedPreferences = getSharedPreferences("user_sharepreferences", MODE_PRIVATE);
        // A missing key reads as false, so a fresh install gets the dialog.
        boolean isAgree = sharedPreferences.getBoolean("user_agree_policy", false);
        if (!isAgree) {
            policyDialog = new PolicyDialog(MainActivity.this);
            policyDialog.show();
        }


        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Shows the page of the tapped item, in the fragment list order above.
                switch (item.getItemId()) {
                    case R.id.navigation_pokedex:
                        viewPager.setCurrentItem(0);
                        return true;
                    case R.id.navigation_tool:
                        viewPager.setCurrentItem(1);
                        return true;
                    case R.id.navigation_about:
                        viewPager.setCurrentItem(2);
                        return true;
                }
                return false;
            }
        });
        //左右滑动监听
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Mirrors the navigation listener: a swipe to a page selects the matching bar item, so
            // the two stay in step whichever one the user drives.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        bottomNavigationView.setSelectedItemId(R.id.navigation_pokedex);
                        break;
                    case 1:
                        bottomNavigationView.setSelectedItemId(R.id.navigation_tool);
                        break;
                    case 2:
                        bottomNavigationView.setSelectedItemId(R.id.navigation_about);
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Every page must be a LoadingFragment, or the cast below throws.
        TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
        Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
        LoadingFragment loadingFragment = (LoadingFragment) fragment;
        if (loadingFragment.shouldReuseView()) {
            return;
        }
        //获取本次按键时的时刻
        long currentBackPressTime = System.currentTimeMillis();
        //比较两次按键时刻的时间差
        if (currentBackPressTime - lastBackPressTime > 2000) {
            //如果时间间隔大于2秒，则不退出且提示用户
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            //更新lastBackPressTime
            lastBackPressTime = System.currentTimeMillis();
        } else {//否则退出程序
            // Reached when this press comes within 2000 ms of the one that showed the toast. For
            // example, presses at 10000 and 11500 ms differ by 1500, so the app exits. A gap of
            // exactly 2000 also exits, because the test is strictly greater.
            finish();
            // Ends the whole process right after finishing this activity, not just this screen.
            System.exit(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (policyDialog != null) {
            // Dismissing here keeps the dialog's window from outliving the activity.
            policyDialog.dismiss();
        }
    }

    /**
     * Serves pages straight from the given list by index; the count is the list size, three here.
     */
    public final class TabPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;

        public TabPagerAdapter(List<Fragment> fragments, FragmentManager fm) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
