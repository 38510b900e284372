package com.valvira.betteru.custom.framework.mvp.databind;

import com.valvira.betteru.custom.framework.mvp.model.MvpModel;
import com.valvira.betteru.custom.framework.mvp.view.MvpView;

/**
 * MVP中的D控制器接口
 */
public interface DataBinder<T extends MvpView, D extends MvpModel> {
  /**
   * model's init data or change data
   *
   * @param view mvp V层
   * @param model mvp D层
   */
  void bind(T view, D model);

}
