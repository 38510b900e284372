/*
 * Activity that, after the presenter base finishes onCreate, obtains a DataBinder from the
 * subclass and uses it to push a model into the presenter's view.
 */
package com.valvira.betteru.custom.framework.mvp.databind;

import android.os.Bundle;

import com.valvira.betteru.custom.framework.mvp.model.MvpModel;
import com.valvira.betteru.custom.framework.mvp.presenter.PresenterActivity;
import com.valvira.betteru.custom.framework.mvp.view.MvpView;

/**
 * 数据与界面绑定Activity
 */
public abstract class DataBindActivity<T extends MvpView> extends PresenterActivity<T> {
  protected DataBinder binder;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binder = createBinder();

  }

  public abstract DataBinder createBinder();

  public <D extends MvpModel> void bindModel(D model) {
    // Calls made before onCreate, or when createBinder returns null, are ignored.
    if (binder != null) binder.bind(presenter, model);
  }


}
