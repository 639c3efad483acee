/*
 * Unlike the library's own vertical scrolling, this class keeps AndroidX's horizontal paging.
 * Touches reach it with x and y swapped and rescaled, and each page is shifted back by its width
 * and down by its height per position.
 */
package fr.castorflex.android.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in replacing fr.castorflex.android:verticalviewpager (not the real one): that library is
 * built on the old support ViewPager. This one extends the AndroidX ViewPager and pages
 * vertically by swapping touch x/y and laying pages out top to bottom.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, null);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * Always lays pages out vertically; the given transformer runs first, and any translationY
     * it sets is kept as an offset on top of the vertical position.
     */
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new VerticalTransformer(transformer));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev); // give the event back its own coordinates for the children
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    private static class VerticalTransformer implements PageTransformer {

        private final PageTransformer inner;

        VerticalTransformer(PageTransformer inner) {
            this.inner = inner;
        }

        @Override
        public void transformPage(View page, float position) {
            // Reset first so an offset the inner transformer leaves untouched does not pile up.
            page.setTranslationY(0);
            if (inner != null) {
                inner.transformPage(page, position);
            }
            float offsetY = page.getTranslationY();
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position + offsetY);
        }
    }
}
