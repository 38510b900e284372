/*
 * Base MvpView that inflates a layout into rootView and offers helpers on top of it: cached view
 * lookup, bulk click listeners, toasts and access to the hosting Activity. createView must run
 * before any helper, since each reads rootView. Menu and toolbar default to none.
 */
package com.valvira.betteru.custom.framework.mvp.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class BaseMvpView implements MvpView {

    protected final SparseArray<View> viewCache = new SparseArray<View>();
    protected View rootView;

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle arguments) {
        // Inflating with attachToRoot false leaves attaching to the caller, such as a fragment
        // returning this root from onCreateView.
        rootView = inflater.inflate(getLayoutRes(), container, false);
    }

    public abstract int getLayoutRes();

    @Override
    public int getMenuResId() {
        return 0;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public void setView(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public void onViewReady() {

    }

    public View findView(int id) {
        View view = viewCache.get(id);
        // An id that finds no view is looked up again on every call, because the stored null still
        // reads as a cache miss.
        if (view == null) {
            view = rootView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public View findViewByResId(int id){
        return findView(id);
    }

    public void setClickListeners(View.OnClickListener l, int... ids) {
        if (ids != null)
            for (int id : ids) {
                findViewByResId(id).setOnClickListener(l);
            }
    }

    public void showToast(CharSequence content) {
        Toast.makeText(rootView.getContext(), content, Toast.LENGTH_SHORT).show();
    }

    public Activity getActivity() {
        return (Activity) rootView.getContext();
    }

    public void onDestroyed() {
    }

    public void setTitle2(int title){
        getActivity().setTitle(title);
    }
}
