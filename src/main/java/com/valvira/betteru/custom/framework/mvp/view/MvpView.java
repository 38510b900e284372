package com.valvira.betteru.custom.framework.mvp.view;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-layer contract: createView builds the root before onViewReady runs; a menu id of 0 means no
 * menu.
 */
public interface MvpView {
  /**
   * initiate view，including binding view
   *
   * @param inflater  LayoutInflater
   * @param container ViewGroup
   * @param arguments Bundle
   */
  void createView(LayoutInflater inflater, ViewGroup container, Bundle arguments);

  /**
   * view is ready
   */
  void onViewReady();

  /**
   * return root view
   *
   * @return root view
   */
  View getView();

  /**
   * get menu resource id
   *
   * @return resource id，default is 0
   */
  int getMenuResId();

  /**
   * get Toolbar
   *
   * @return Toolbar
   */
  Toolbar getToolbar();


}
