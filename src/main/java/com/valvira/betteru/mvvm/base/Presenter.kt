/*
 * Page contract: loadData(isRefresh) requests data again each call, and clicks come through
 * View.OnClickListener.
 */
package com.valvira.betteru.mvvm.base

import android.view.View

interface Presenter : View.OnClickListener {
    /**
     * @method 页面的数据刷新方法,每调用一次将会重新进行数据请求
     * @parme isRefresh 标识,用于判断页面刷新的状态
     */
    fun loadData(isRefresh: Boolean)

    override fun onClick(v: View?)

}
