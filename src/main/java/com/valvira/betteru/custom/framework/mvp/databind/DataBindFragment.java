/*
 * Fragment that creates its DataBinder in onViewCreated, after the presenter base has made the
 * view ready, and uses it to push models into that view.
 */
package com.valvira.betteru.custom.framework.mvp.databind;

import android.os.Bundle;
import android.view.View;

import com.valvira.betteru.custom.framework.mvp.model.MvpModel;
import com.valvira.betteru.custom.framework.mvp.presenter.PresenterFragment;
import com.valvira.betteru.custom.framework.mvp.view.MvpView;

/**
 * 数据与界面绑定Fragment
 */
public abstract class DataBindFragment<T extends MvpView> extends PresenterFragment<T> {
  protected DataBinder binder;

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    binder = createBinder();

  }

  public abstract DataBinder createBinder();

  public <D extends MvpModel> void bindModel(D model) {
    // A bindModel call made in onPresenterReady is dropped, since that hook runs inside
    // super.onViewCreated before the binder exists.
    if (binder != null) binder.bind(presenter, model);
  }


}
