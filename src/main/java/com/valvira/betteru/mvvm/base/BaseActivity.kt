/*
 * Base activity that binds a layout with data binding, tracks RxJava subscriptions, and offers a
 * shared loading dialog, title bar, permission and analytics helpers. In onCreate it makes the
 * status bar transparent, then reads mBinding, which sets the content view. It then stores the
 * context, calls initView, and starts loadData either at once or after the enter transition ends.
 * onDestroy disposes the tracked subscriptions, dismisses the dialog and detaches the transition
 * listener. Subclasses supply the layout id, initView and loadData.
 */
package com.valvira.betteru.mvvm.base

import android.app.Dialog
import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.transition.TransitionListenerAdapter
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.transition.Transition
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import cn.bingoogolapple.refreshlayout.BGAMeiTuanRefreshViewHolder
import cn.bingoogolapple.refreshlayout.BGARefreshLayout
import com.valvira.betteru.custom.format.AppUtils
import com.valvira.betteru.custom.util.AnalyticsUtils
import com.valvira.betteru.custom.util.PermissionUtils
import com.valvira.betteru.custom.view.listener.CancelListener as DialogCancelListener
import com.valvira.betteru.net.prehandle.DisposableInterface
import com.liuxia8.xinlicourse.R
import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.ListCompositeDisposable

/**
 * Activity 基类
 */
abstract class BaseActivity<VB : ViewDataBinding> : AppCompatActivity(), Presenter, DisposableInterface {
    /**
     * The first read, at executePendingBindings in onCreate, inflates getLayoutId() and makes it
     * the content view, so subclasses should touch views only from initView onward.
     */
    protected val mBinding: VB by lazy {
        DataBindingUtil.setContentView<VB>(this, getLayoutId())
    }
    /**
     * 取消订阅事件
     */
    // 一次性订阅管理
    private val mDisposables = ListCompositeDisposable()

    protected lateinit var mContext: Context

    private var dialog: Dialog? = null

    /**
     * Null or already disposed subscriptions are skipped, so the container only holds live ones
     * that onDestroy will dispose.
     */
    override fun addDisposable(disposable: Disposable?) {
        if (disposable != null && !disposable.isDisposed()) {
            mDisposables.add(disposable)
        }
    }

    fun removeDisposable(disposable: Disposable?) {
        if (disposable != null) {
            mDisposables.remove(disposable)
        }
    }

    /**
     * clear disposes every held subscription and empties the list but leaves the container usable,
     * so later addDisposable calls still work.
     */
    fun clear() {
        if (!mDisposables.isDisposed()) {
            mDisposables.clear()
        }
    }

    //为true时，等进入动画结束后再loadData(true)
    //否则由delayToTransition决定是否在onCreate中loadData(true)
    protected var autoRefresh = false

    //为true且autoRefresh为false时，在onCreate中直接loadData(true)。默认为true
    protected var delayToTransition = true

    /**
     * If autoRefresh is true, the first load waits for the enter transition to end, and below
     * Lollipop no listener is added. If autoRefresh is false and delayToTransition is true, the
     * load happens here. If both are false, the subclass must call loadData itself.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //沉浸式
        setStatusBarFullTransparent()
        mBinding.executePendingBindings()
        mContext = this
        initView()
        if (autoRefresh) {
            afterEnterTransition()
        } else if (delayToTransition) {
            loadData(true)
        }
    }

    /**
     * Dismissing the dialog here keeps it from outliving the window, and removing the listener
     * stops a late transition end from calling loadData.
     */
    override fun onDestroy() {
        super.onDestroy()
        clear()
        hideLoading()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.enterTransition.removeListener(enterTransitionListener)
        }
    }

    abstract fun getLayoutId():Int

    abstract fun initView()

    abstract override fun loadData(isRefresh: Boolean)

    private fun afterEnterTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val enterTransition = window.enterTransition
            enterTransition.addListener(enterTransitionListener)
        }
    }

    // 进入动画结束后加载数据
    private var enterTransitionListener = object : TransitionListenerAdapter(), Transition.TransitionListener {

        override fun onTransitionResume(transition: Transition?) {
        }

        override fun onTransitionPause(transition: Transition?) {
        }

        override fun onTransitionCancel(transition: Transition?) {
        }

        override fun onTransitionStart(transition: Transition?) {
        }

        // Only the end of the transition matters; the other callbacks are empty overrides required
        // by the interface.
        override fun onTransitionEnd(transition: Transition?) {
            loadData(true)
        }
    }

    /**
     * The toolbar up arrow behaves like the back key, and the item is still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home ->onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The title is set to null while title display stays enabled, so the bar shows only the up
     * arrow until setTitle is called.
     */
    fun initBackToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setTitle(null as CharSequence?)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
            it.setDisplayShowTitleEnabled(true)
            it.setHomeButtonEnabled(true)
        }
    }

    @Synchronized
    fun showLoading() {
        showLoading(null)
    }

    /**
     * A dialog that is already showing is reused, including any cancel listener it was given
     * earlier. Otherwise a new one is built that cannot be cancelled by touch or back. Passing a
     * listener makes back cancel it and calls the listener. Nothing is shown once the activity is
     * finishing.
     */
    @Synchronized
    fun showLoading(listener: DialogCancelListener?) {
        if (!isFinishing) {
            if (dialog == null || !dialog!!.isShowing) {
                dialog = Dialog(this, com.valvira.betteru.R.style.LoadingDialog).apply {
                    setContentView(com.valvira.betteru.R.layout.dialog_loading)
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                }
            }
            if (listener != null) {
                dialog!!.setCancelable(true)
                dialog!!.setOnCancelListener { listener.onCancel() }
            }
            dialog!!.show()

        }
    }

    /**
     * Dropping the reference means the next showLoading builds a fresh, non-cancelable dialog.
     */
    fun hideLoading() {
        dialog?.let {
            if (it.isShowing)
                dialog!!.dismiss()
        }
        dialog = null
    }

    /**
     * 提示
     */
    fun showToast(resId: Int) {
        AppUtils.showToast(this,resId)
    }

    /**
     * 提示
     */
    fun showToast(msg: String) {
        AppUtils.showToast(this,msg)
    }

    /**
     * This works only if the layout contains iv_title_back; otherwise the lookup returns null and
     * nothing happens.
     */
    fun setBackVisible() {
        findViewById<View>(R.id.iv_title_back)?.apply {
            visibility = View.VISIBLE
            setOnClickListener { back() }
        }
    }

    override fun setTitle(resId: Int) {
        setTitle(getString(resId))
    }

    /**
     * This updates both the window title and the custom tv_title_title view when the layout has
     * one.
     */
    fun setTitle(title: String) {
        super.setTitle(title)
        findViewById<TextView>(R.id.tv_title_title)?.apply {
            text = title
        }
    }

    fun back() {
        finish()
    }


    /**
    请求权限后，系统会回调此方法
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // One denied permission routes the whole request to onPermissionDenied with that first
        // denied name; otherwise onPermissionSucceed gets the request code.
        val deniedPermission = PermissionUtils.findFirstDenied(permissions, grantResults);
        if (deniedPermission != null) {
            onPermissionDenied(requestCode, deniedPermission)
        } else {
            onPermissionSucceed(requestCode)
        }
    }

    fun onPermissionSucceed(requestCode: Int) {

    }

    fun onPermissionDenied(requestCode: Int, deniedPermission: String) {
        PermissionUtils.showPermissionDeniedDialog(this, deniedPermission, null)
    }

    /**
     * The holder is given the pull-down, release and refreshing animations and then attached to
     * the layout.
     */
    fun setRefreshStyle(refresh_layout:BGARefreshLayout){
        with(BGAMeiTuanRefreshViewHolder(this, false)){
            setPullDownImageResource(com.valvira.betteru.R.drawable.bga_refresh_mt_pull_down)
            setChangeToReleaseRefreshAnimResId(com.valvira.betteru.R.drawable.bga_refresh_mt_change_to_release_refresh)
            setRefreshingAnimResId(com.valvira.betteru.R.drawable.bga_refresh_mt_refreshing)
            refresh_layout.setRefreshViewHolder(this)
        }
    }
    /**
     * 设置全透明状态栏
     */
    fun setStatusBarFullTransparent() {
        // On API 21 and up, content is laid out under a fully transparent status bar and dark
        // status icons are requested. On 19–20, the status bar is only made translucent.
        when {
            Build.VERSION.SDK_INT >= 21 -> {
                this.window.apply {
                    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = Color.TRANSPARENT
                }
            }
            Build.VERSION.SDK_INT >= 19 -> {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            }
        }
    }

    override fun onClick(v: View?) {
    }

    /**
     * If there are no extras at all, this returns null and ignores default. If extras exist but
     * the key is missing or holds null, it returns default.
     */
    protected fun <T> autoWired(key: String, default: T? = null): T? {
        return intent?.extras?.let { findWired(it, key, default) }
    }

    private fun <T> findWired(bundle: Bundle, key: String, default: T? = null): T? {
        return try {
            // A ClassCastException is logged and yields null rather than default.
            bundle.get(key)?.run { this as T } ?: default
        } catch (e: ClassCastException) {
            e.printStackTrace()
            null
        }
    }

    fun traceTool(eventName:String,clkName:String,pageName: String,titleName:String,eltext:String) {
        traceTool(eventName,clkName,pageName,titleName,eltext,null)
    }
    /**
     * The four fields always go into the map; value is added only when it is non-null.
     */
    fun traceTool(eventName:String,clkName:String,pageName: String,titleName:String,eltext:String,value:String?) {
        val pairs=HashMap<String,Any>().apply {
            put("clk_name",clkName)
            put("page_name",pageName)
            put("title_name",titleName)
            put("eltext",eltext)
            value?.let { put("value",value) }
        }
        AnalyticsUtils.trackEvent(this,eventName,pairs)
    }
}
