/*
 * Fragment that hosts an MvpView: it builds the view object reflectively from getPresenterClass,
 * lets it inflate the layout, and returns its root as the fragment's view. After view creation it
 * calls the view's onViewReady and then the subclass hook onPresenterReady. The view also supplies
 * an optional options menu. The view object is rebuilt on state restore if missing and dropped in
 * onDestroy.
 */
package com.valvira.betteru.custom.framework.mvp.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvira.betteru.aoperation.base.BaseFragment;
import com.valvira.betteru.custom.framework.mvp.view.MvpView;

/**
 * The Fragment binds one P layer which means Model and View layer,
 * you can write simple operate that like logic code in this layer
 * <p>
 * P层Fragment，该Fragment绑定了一个类似P层，它的子类主要写相关的业务逻辑
 */
public abstract class PresenterFragment<T extends MvpView> extends BaseFragment {

  /**
   * MVP中V层的具体实例
   */
  public T presenter;

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater,container,savedInstanceState);
    try {
      // The class from getPresenterClass needs a public no-argument constructor; reflection
      // failures are rethrown as runtime exceptions, so fragment creation stops there.
      presenter = getPresenterClass().newInstance();
    } catch (Fragment.InstantiationException e) {
      throw e;
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    } catch (java.lang.InstantiationException e) {
      throw new RuntimeException(e);
    }

    presenter.createView(inflater, container, savedInstanceState);

    return presenter.getView();
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    presenter.onViewReady();
    onPresenterReady();
  }

  protected void onPresenterReady() {
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);

    // Zero means the view has no menu, which is BaseMvpView's default.
    if (presenter.getMenuResId() != 0) {
      inflater.inflate(presenter.getMenuResId(), menu);
    }
  }

  @Override public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    // Here creation failures are only printed, so the field may stay null.
    if (presenter == null) {
      try {
        presenter = getPresenterClass().newInstance();
      } catch (Fragment.InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (java.lang.InstantiationException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * get P clazz
   *
   * @return P clazz
   */
  protected abstract Class<T> getPresenterClass();

  @Override public void onDestroy() {
    presenter = null;
    super.onDestroy();
  }
}
