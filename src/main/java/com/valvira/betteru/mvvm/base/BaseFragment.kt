/*
 * Base for data-bound fragments: onCreateView inflates getLayoutId() into mBinding, then
 * onActivityCreated stores the activity as mContext, retains the instance, calls initView and runs
 * loadData(true) while hasLoadOnce is false, otherwise lazyLoad. Visibility hints route through
 * onVisible to lazyLoad. Subscriptions given to addDisposable share one container, which
 * onDestroyView clears along with the loading dialog. Permission results go to onPermissionSucceed
 * or onPermissionDenied.
 */
package com.valvira.betteru.mvvm.base

import android.app.Dialog
import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.ListCompositeDisposable

import cn.bingoogolapple.refreshlayout.BGAMeiTuanRefreshViewHolder
import cn.bingoogolapple.refreshlayout.BGARefreshLayout

import com.valvira.betteru.R
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.PermissionUtils
import com.valvira.betteru.custom.view.listener.CancelListener as DialogCancelListener
import com.valvira.betteru.net.prehandle.DisposableInterface
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

abstract class BaseFragment<VB : ViewDataBinding> : Fragment(), Presenter, DisposableInterface {

    /**
     * At most one loading dialog is held; hideLoading dismisses it and resets this to null.
     */
    private var dialog: Dialog? = null
    /**
     * clear disposes every held subscription but leaves the container usable, so a retained
     * fragment can register new ones after its view is rebuilt.
     */
    private val mDisposables = ListCompositeDisposable()
    /**
     * Inflated in each onCreateView with that call's inflater, no parent and not attached, so a
     * retained fragment never shows views made for an earlier activity.
     */
    protected lateinit var mBinding: VB
    /**
     * Set in onActivityCreated; because it is lateinit, reading it earlier throws.
     */
    protected lateinit var mContext: Context
    protected var hasLoadOnce = false//fragment是否初次加载过了
    protected var lazyLoad = false
    protected var isPrepared = false//fragment是否已经初始化
    protected var visible = false//当前页面是否可见，暂时没用到

    /**
     * Null or already disposed items are skipped, so only live subscriptions are stored.
     */
    override fun addDisposable(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed) {
            mDisposables.add(disposable)
        }
    }

    fun removeDisposable(disposable: Disposable?) {
        disposable?.let {
            mDisposables.remove(it)
        }
    }

    fun clear() {
        if (!mDisposables.isDisposed) {
            mDisposables.clear()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initArgs(savedInstanceState)
    }


    open fun initArgs(savedInstanceState: Bundle?) {

    }

    override fun onDestroyView() {
        // Subscriptions are dropped and the dialog dismissed before the view is destroyed, so
        // pending results stop reaching it.
        clear()
        hideLoading()
        super.onDestroyView()
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let {
            mContext = it
        } ?: throw Exception("activity 为null")
        // The instance survives configuration changes, so fields such as hasLoadOnce keep their
        // values while views and mContext are set again.
        retainInstance = true
        initView()
        // Example: with hasLoadOnce false, the first creation calls loadData(true); when it is
        // true, only lazyLoad runs.
        if (!hasLoadOnce) {
            //在这里实现Fragment数据的缓加载
            loadData(true)
        } else {
            lazyLoad()
        }
    }


    abstract fun initView()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), null, false)
        mBinding.executePendingBindings()
        return mBinding.root
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
        super.setUserVisibleHint(isVisibleToUser)
        // Example: a page turning visible sets lazyLoad true and ends in lazyLoad(); turning away
        // sets it false and calls the empty onInvisible.
        if (userVisibleHint) {
            lazyLoad = true
            onVisible()
        } else {
            lazyLoad = false
            onInvisible()
        }
    }

    protected fun onInvisible() {

    }

    protected open fun onVisible() {
        lazyLoad()
    }

    //页面可见时的懒加载入口，子类按需重写
    open fun lazyLoad() {
    }

    /**
     * 加载页面数据
     */
    abstract override fun loadData(isRefresh: Boolean)

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // Only reports the click to analytics; handling is left to overrides.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 跳转Activity接收参数过滤
     */
    protected fun <T> autoWired(key: String, defaultValue: T? = null): T? = arguments?.findWired(key, defaultValue)

    private fun <T> Bundle.findWired(key: String, defaultValue: T? = null): T? {
        // The default is used only when the key is missing or maps to null. Example: a key holding
        // 5 returns 5 even with default 3; a missing key returns 3.
        return if ((this[key] != null)) {
            try {
                this[key] as T?
            } catch (e: ClassCastException) {
                // A failed cast is logged and gives null, not the default.
                e.printStackTrace()
                null
            }
        } else {
            defaultValue
        }
    }


    /**********************************************************************
     * 自定义部分
     */

    abstract fun getLayoutId(): Int

    fun showToast(msg: String) {
        // Uses mContext, so it works only after onActivityCreated; the Int overload and toast use
        // activity instead.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
    }


    @Synchronized
    fun showLoading() {
        showLoading(null)
    }

    /**
     * 是否可以取消
     * @param listener
     */
    @Synchronized
    fun showLoading(listener: DialogCancelListener?) {
        // Does nothing unless resumed, so a call made during onActivityCreated on first creation
        // shows no dialog.
        if (!this.isResumed) return
        // A dialog already showing is reused, so repeated calls do not stack dialogs; otherwise a
        // new one is built, closed neither by back nor by outside touch.
        if (dialog == null || (dialog != null && !dialog!!.isShowing)) {
            dialog = Dialog(activity!!, R.style.LoadingDialog)
            dialog!!.setContentView(R.layout.dialog_loading)
            dialog!!.setCanceledOnTouchOutside(false)
            dialog!!.setCancelable(false)
        }
        // A listener lets back cancel the dialog and calls onCancel; outside touches still do
        // nothing. A reused dialog keeps the cancel setting from earlier calls.
        if (listener != null) {
            dialog!!.setCancelable(true)
            dialog!!.setOnCancelListener { listener.onCancel() }
        }
        dialog!!.show()
    }


    /**
     * 当加载数据的时候,需要调用此方法,关闭加载框
     */
    fun hideLoading() {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        // Cleared even when not showing, so the next showLoading builds a fresh dialog.
        dialog = null
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // One denied permission sends control to onPermissionDenied with that permission;
        // otherwise onPermissionSucceed runs.
        val deniedPermission = PermissionUtils.findFirstDenied(permissions, grantResults)
        if (deniedPermission != null) {
            onPermissionDenied(requestCode, deniedPermission)
        } else {
            onPermissionSucceed(requestCode)
        }
    }

    /**************************************************************************
     * 权限部分
     */
    fun onPermissionSucceed(requestCode: Int) {
    }

    fun onPermissionDenied(requestCode: Int, deniedPermission: String) {
        PermissionUtils.showPermissionDeniedDialog(activity, deniedPermission, null)
    }

    fun showToast(resId: Int) {
        AppUtils.showToast(activity, resId)
    }

    fun toast(msg: String) {
        AppUtils.showToast(activity, msg)
    }

    fun setRefreshStyle(refresh_layout: BGARefreshLayout) {

        val refreshViewHolder = BGAMeiTuanRefreshViewHolder(activity, false)
        refreshViewHolder.setPullDownImageResource(R.drawable.bga_refresh_mt_pull_down)
        refreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_change_to_release_refresh)
        refreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refreshing)
        refresh_layout.setRefreshViewHolder(refreshViewHolder)

    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        // Reports the resume to the analytics helper after the framework has handled it.
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, bundle)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }
}
