/*
 * Hosts a vertical pager of two child pages, a RandomPokemonFragment then a SearchFragment, drawn
 * with a page transformer and a margin colour between pages. The page shown is driven by the
 * activity-scoped PokemonSearchViewModel: PageSelectObserver moves the pager whenever
 * getPageNumber changes. Any code holding the same view model can therefore switch pages.
 * shouldReuseView passes the question to whichever child page is current. The pager adapter keeps
 * both pages for its whole life and never destroys them.
 */
package app.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.umeng.analytics.MobclickAgent;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import app.loading.LoadingFragment;
import app.viewmodel.PokemonSearchViewModel;
import club.norladex.index.R;

public class PokedexFragment extends LoadingFragment {

    public VerticalViewPager pager;

    public PokemonSearchViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_pager_layout, container, false);

        // 获取ViewModel
        viewModel = ViewModelProviders.of(getActivity()).get(PokemonSearchViewModel.class);

        // 关联视图
        pager = (VerticalViewPager) layout.findViewById(R.id.view_pager);

        // 添加页面适配器
        PokedexPagerAdapter pokedexPagerAdapter = new PokedexPagerAdapter(getChildFragmentManager());

        // 创建页面转换器
        ZoomPageTransformer transformer = new ZoomPageTransformer();

        // 配置页面适配器
        pager.setAdapter(pokedexPagerAdapter);

        // 配置页面空白分割色
        pager.setPageMarginDrawable(new ColorDrawable(getResources().getColor(android.R.color.holo_green_dark)));

        // 配置页面转换器
        pager.setPageTransformer(true, transformer);

        // 订阅页面改变通知
        viewModel.getPageNumber().observe(getViewLifecycleOwner(), new PageSelectObserver(this));

        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("PokeDexFragment");
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("PokeDexFragment");
    }

    /**
     * Asks the page currently shown. getItem returns the instance stored in pages, not a new one,
     * so the answer comes from the live page. Both page types must extend LoadingFragment for the
     * cast.
     */
    @Override
    public boolean shouldReuseView() {
        // 获取当前位置
        int currentItem = pager.getCurrentItem();

        // 获取页面适配器
        PokedexPagerAdapter adapter = (PokedexPagerAdapter) pager.getAdapter();

        // 交由当前页面判断
        return ((LoadingFragment) adapter.getItem(currentItem)).shouldReuseView();
    }

    public class ZoomPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();

            // Pages more than one position away on either side are made transparent; the negated
            // test also routes NaN here.
            if (position < -1 || !(position <= 1)) {
                // 视图为0
                page.setAlpha(0);
            } else {
                // 最小比例
                float minScale = 1;

                // 计算当前比例
                float scale = Math.max(minScale, 1 - Math.abs(position));

                // 计算对应比例
                float heightMargin = pageHeight * (1 - scale) / 2;
                // With minScale at 1, scale is always 1 in this branch. For example, position -0.4
                // gives max(1, 0.6) = 1, so both margins and the translation are 0 and the page
                // keeps full size; only the alpha changes take effect.
                float widthMargin = pageWidth * (1 - scale) / 2;

                // 反向
                if (position < 0) {
                    page.setTranslationY(heightMargin - widthMargin / 2);
                } else {
                    page.setTranslationY(-heightMargin + widthMargin / 2);
                }

                // 放大页面
                page.setScaleX(scale);
                page.setScaleY(scale);

                // 背景透明度动画
                page.setAlpha(1);
            }
        }

    }

    public class PokedexPagerAdapter extends FragmentPagerAdapter {

        public List<Fragment> pages = new ArrayList<>();

        public PokedexPagerAdapter(FragmentManager fm) {
            // Both pages are created once here and kept for the adapter's life. getCount is
            // therefore 2, with RandomPokemonFragment at index 0 and SearchFragment at index 1.
            super(fm);

            // 添加随机神奇宝贝页面
            pages.add(new RandomPokemonFragment());

            // 添加搜索页面
            pages.add(new SearchFragment());
        }

        /**
         * Left empty so the superclass never detaches a page when the pager drops it from its
         * range; both pages keep their fragments attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不销毁页面
        }

        @Override
        public int getCount() {
            // 页面数量
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

    }

}
