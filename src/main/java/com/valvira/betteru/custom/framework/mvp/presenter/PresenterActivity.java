/*
 * Creates the view object from the class the subclass names and lets it build the layout. It
 * installs that layout as the content view and the view's toolbar, if any, as the action bar, then
 * calls onViewReady and the onPresenterReady hook. The field is set only after super.onCreate, so
 * subclasses can use it from onPresenterReady on; it is null again after onDestroy.
 */
package com.valvira.betteru.custom.framework.mvp.presenter;

import android.os.Bundle;
import android.view.Menu;

import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.custom.framework.mvp.view.MvpView;

/**
 * P层Activity: the activity is the presenter, and a view class (T) builds and holds its views. It
 * mirrors PresenterFragment.
 */
public abstract class PresenterActivity<T extends MvpView> extends BaseActivity {

    /**
     * MVP中V层的具体实例
     */
    public T presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // newInstance needs an accessible no-argument constructor; a reflection failure aborts
            // onCreate with a RuntimeException.
            presenter = getPresenterClass().newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        // A null parent means the layout is inflated with no container.
        presenter.createView(getLayoutInflater(), null, savedInstanceState);
        setContentView(presenter.getView());
        // A view without a toolbar leaves whatever action bar the theme gives.
        if (presenter.getToolbar() != null) {
            setSupportActionBar(presenter.getToolbar());
        }
        presenter.onViewReady();
        onPresenterReady();
    }

    protected void onPresenterReady() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menu resource id of 0 means the page has no options menu.
        if (presenter.getMenuResId() != 0) {
            getMenuInflater().inflate(presenter.getMenuResId(), menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected abstract Class<T> getPresenterClass();

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }
}
