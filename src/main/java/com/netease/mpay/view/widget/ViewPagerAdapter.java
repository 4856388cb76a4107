/*
 * Serves a fixed list of views as ViewPager pages, and each page's key object is the view itself.
 */
package com.netease.mpay.view.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages of views for a ViewPager.
 */
public class ViewPagerAdapter<T extends View> extends PagerAdapter {
    private final List<T> pages;

    public ViewPagerAdapter(List<T> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the page view without discarding it, so the same view is added again when the
        // pager comes back to it.
        container.removeView((View) object);
    }
}
