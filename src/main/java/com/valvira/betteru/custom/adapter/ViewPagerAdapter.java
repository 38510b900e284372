/*
 * Pages through a caller-owned list of views, adding each page's view to the pager as it is
 * created and using the view itself as the page key. getItemPosition always returns POSITION_NONE,
 * so every notifyDataSetChanged destroys and recreates all pages. Once the list is empty,
 * destroying page 0 dismisses the dialog passed in.
 */
package com.valvira.betteru.custom.adapter;

import android.app.Dialog;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    /**
     * Held by reference, so removals the caller makes show up at the next notifyDataSetChanged.
     */
    private List<View> views;
    private Dialog dialog;

    public ViewPagerAdapter(List<View> views, Dialog dialog) {
        this.views = views;
        this.dialog = dialog;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The list may already have shrunk, so the page's own view object is removed rather than
        // a view looked up by position.
        if (position == 0 && views.size() == 0)
            dialog.dismiss();
        else
            container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
