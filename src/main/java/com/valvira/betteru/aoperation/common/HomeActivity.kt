package com.valvira.betteru.aoperation.common

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.media.AudioManager
import android.os.Bundle
import android.os.IBinder
import android.os.SystemClock
import android.support.v4.app.Fragment
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import io.reactivex.disposables.Disposable

import com.hyphenate.EMCallBack
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.domain.EaseUser
import com.hyphenate.easeui.utils.EaseUserUtils
import com.valvira.betteru.R
import com.valvira.betteru.aoperation.base.BaseActivity
import com.valvira.betteru.aoperation.fragment.AdvisoryFragment
import com.valvira.betteru.aoperation.fragment.DynamicFragment
import com.valvira.betteru.aoperation.fragment.FindFragment
import com.valvira.betteru.aoperation.fragment.MineFragment
import com.valvira.betteru.config.AppPreferences
import com.valvira.betteru.config.ChatHelper
import com.valvira.betteru.custom.dialog.AnimatedAlertDialog
import com.valvira.betteru.custom.dialog.BannerDialog
import com.valvira.betteru.custom.dialog.UpdateDialog
import com.valvira.betteru.custom.format.MD5Utils
import com.valvira.betteru.custom.service.NotificationBroadcastReceiver
import com.valvira.betteru.custom.service.player.MusicPlayer
import com.valvira.betteru.custom.service.player.PlaybackService
import com.valvira.betteru.custom.util.EventBusUtils
import com.valvira.betteru.custom.util.UserSessionUtils
import com.valvira.betteru.model.cache.UserDataCache
import com.valvira.betteru.model.domain.BannerInfoList
import com.valvira.betteru.model.domain.GrobalConfig
import com.valvira.betteru.model.domain.PlayList
import com.valvira.betteru.model.domain.PreferenceManager
import com.valvira.betteru.model.domain.Song
import com.valvira.betteru.model.domain.UpgradeInfo
import com.valvira.betteru.model.domain.UserInfo
import com.valvira.betteru.model.event.HomePageEvent
import com.valvira.betteru.model.event.MsgChatRefreshEvent
import com.valvira.betteru.model.event.PlayAllCompleteEvent
import com.valvira.betteru.model.event.PlayDurationEvent
import com.valvira.betteru.model.event.PlayPreparedEvent
import com.valvira.betteru.model.event.PlayStatusEvent
import com.valvira.betteru.model.event.PlayerBottomBarEvent
import com.valvira.betteru.model.event.PlayerStateEvent
import com.valvira.betteru.net.ApiService
import com.valvira.betteru.net.callback.BaseObserver
import com.valvira.betteru.net.callback.DialogObserver
import com.valvira.betteru.net.model.request.BannerRequest
import com.valvira.betteru.net.model.request.BaseRequest
import com.valvira.betteru.net.model.request.LoginRequest
import com.valvira.betteru.net.model.request.TokenOnlyRequest
import com.valvira.betteru.net.model.request.UserPlayRecodRequest
import com.valvira.betteru.net.model.response.BaseResponse

import kotlinx.android.synthetic.main.layout_home.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HomeActivity : BaseActivity(), View.OnClickListener, MusicPlayer.Callback {
    private val CHECK_INTERVAL = (3600 * 8 * 1000).toLong()
    private var mConfigCheckTime: Long = 0
    private var mVersionCheckTime: Long = 0
    private var mVersionDisposable: Disposable? = null

    private var currentFragment: Fragment? = null         //当前Fragment
    private var mPlaybackService: PlaybackService? = null
    private var mIsServiceBound: Boolean = false
    private var pushReceiver: NotificationBroadcastReceiver? = null
    private var currentTabIndex: Int = 0
    private var clickDynamic: Boolean = false
    private var updateDialog: UpdateDialog? = null
    private var flagUpd: String = "" //是否强制更新或提示更新
    private var curSongId: String = "" //当前歌曲/文章ID
    private var parentId: String = "" //如果是文章就是专辑ID，如果是音频就是音频ID

    companion object {
        var isNewMsg = false
        internal var player: MusicPlayer? = null         //音乐播放器

        fun hasNewMsg(): Boolean = isNewMsg

        fun getPlayer(): MusicPlayer? {
            return player
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as PlaybackService.Binder
            mPlaybackService = binder.getService()
            onPlaybackServiceBound(mPlaybackService!!)
        }

        override fun onServiceDisconnected(className: ComponentName) {
            mPlaybackService = null
            onPlaybackServiceUnbound()
        }
    }

    private var isConflict: Boolean = false //是否已显示异常提示框
    private var isCurrentAccountRemoved: Boolean = false

    /**
     * 检查传来的Intent，显示哪个Dialog.
     * @param intent
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if ("chat" == intent.action) {
            showExceptionDialogFromIntent(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null && (intent.getBooleanExtra("account_removed", false) || intent.getBooleanExtra("kicked_by_change_password", false) || intent.getBooleanExtra("kicked_by_another_device", false))) {
            loginout()
            return
        } else if (intent != null && intent.getBooleanExtra("isConflict", false)) {
            finish()
            startActivity(Intent(this, LoginMainActivity::class.java))
        } else {
            setContentView(R.layout.layout_home)
            initViews()
            registerBroadcastReceiver()
            initPushReceiver()
            EventBusUtils.register(this)
            setListener()
            showContentPage()
            bindPlaybackService()
            autoLogin()
            chatUserInfo()
            getBanner()
        }

    }

    private fun initViews() {
        setTransparentStatusBar()
    }

    private fun getBanner() {
        val request = BannerRequest(this)
        request.showType = "07"
        request.showPosition = "1"
        val observable = ApiService.bannerList(request)
        observable
                .applySchedulers()
                .subscribe(object : DialogObserver<BannerInfoList>(this@HomeActivity) {
                    override fun onSuccess(response: BaseResponse<BannerInfoList>) {
                        if (response.isSuccess) {
                            val bannerList = response.appdata.bannerList
                            if (bannerList != null && bannerList.size > 0) {
                                val bannerInfo = bannerList[0]
                                if ("1" == bannerInfo.popupType) {
                                    val data = UserDataCache.getInstance(this@HomeActivity).homeDialog
                                    if (data != null) {
                                        if (data.configId != bannerInfo.configId) {
                                            BannerDialog(this@HomeActivity, bannerInfo).show()
                                        }
                                    } else {
                                        UserDataCache.getInstance(this@HomeActivity).putHomeDialog(bannerInfo)
                                        BannerDialog(this@HomeActivity, bannerInfo).show()

                                    }
                                } else {
                                    BannerDialog(this@HomeActivity, bannerInfo).show()

                                }

                            }
                        }

                    }
                })
    }


    private fun chatUserInfo() {
        val currentUser = UserSessionUtils.getCurrentUser(this)
        val request = TokenOnlyRequest(this)
        request.userId = currentUser.userId
        val observable = ApiService.userInfoQuery(request)
        observable
                .applySchedulers()
                .subscribe(object : DialogObserver<UserInfo>(this@HomeActivity) {
                    override fun onSuccess(response: BaseResponse<UserInfo>) {
                        if (response.isSuccess && response.appdata != null) {
                            val easeUser = EaseUser(currentUser.userId)
                            easeUser.avatar = response.appdata.iconUrl
                            easeUser.nickname = response.appdata.nickName
                            easeUser.initialLetter = response.appdata.nickName
                            EaseUserUtils.addUser(easeUser)
                        }
                    }
                })

    }


    /**
     * 刷新未读消息数
     */
    fun updateUnreadLabel() {
        val count = getUnreadMsgCountTotal()
        if (count>0){
            unread_msg_number.visibility = View.VISIBLE
            isNewMsg=true
            if (currentTabIndex == 3){//我的界面
                var currentFragment = supportFragmentManager.findFragmentByTag("mine")
                if (currentFragment != null && currentFragment is MineFragment) {
                    currentFragment.refreshMsg(true)
                }
            }
        }else{
            unread_msg_number.visibility = View.INVISIBLE
            isNewMsg=false
            if (currentTabIndex == 3){//我的界面
                var currentFragment = supportFragmentManager.findFragmentByTag("mine")
                if (currentFragment != null && currentFragment is MineFragment) {
                    currentFragment.refreshMsg(false)
                }
            }
        }
    }

    /**
     * 获取未读消息数
     *
     * @return
     */
    fun getUnreadMsgCountTotal(): Int {
        var unreadMsgCountTotal = 0
        unreadMsgCountTotal = EMClient.getInstance().chatManager().unreadMessageCount
        return unreadMsgCountTotal
    }


    /**
     * 网络推送广播接收器初始化
     */
    private fun initPushReceiver() {
        pushReceiver = NotificationBroadcastReceiver()
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED)
        intentFilter.addAction(Intent.ACTION_USER_PRESENT)
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED)
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        registerReceiver(pushReceiver, intentFilter)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        outState!!.putBoolean("isConflict", isConflict)
        outState.putBoolean("account_removed", isCurrentAccountRemoved)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        checkUpdate()
        checkConfig()
        if (!isConflict && !isCurrentAccountRemoved) {
            updateUnreadLabel()
        }
        ChatHelper.getInstance().pushActivity(this)

        EMClient.getInstance().chatManager().addMessageListener(messageListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.unregister(this)
        unbindPlaybackService()
        unregisterReceiver(pushReceiver)
        unregisterBroadcastReceiver()

        if (exceptionBuilder != null) {
            exceptionBuilder!!.create().dismiss()
            exceptionBuilder = null
            isExceptionDialogShow = false
        }
    }

    private fun setListener() {
        btn_dynamic.setOnClickListener(this)
        btn_content.setOnClickListener(this)
        btn_mine.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_content -> {//课程
                currentTabIndex = 0
                showContentPage()
                clickDynamic = false
            }
            R.id.btn_dynamic -> { //动态
                currentTabIndex = 2
                if (clickDynamic) {
                    var dynamicFragment = supportFragmentManager.findFragmentByTag("dynamic")
                    if (dynamicFragment != null && dynamicFragment is DynamicFragment) {
                        dynamicFragment.onSelected()
                    }
                } else {
                    showDynamicPage()
                    clickDynamic = true
                }


            }
            R.id.btn_mine -> { // 我的
                currentTabIndex = 3
                showMinePage()
                clickDynamic = false
            }
            else -> {
            }
        }
    }

    /**
     * 内容页显示
     */
    private fun showContentPage() {
        var findFragment = supportFragmentManager.findFragmentByTag("find")
        if (findFragment == null) {
            addFragment(FindFragment.newInstance(), "find")
        } else {
            showFragment(findFragment)
        }
        val btn_content: TextView = findViewById(R.id.btn_content)
        updateTabSelection(btn_content)
    }
    private fun showHelpPage() {
        var advisoryFragment = supportFragmentManager.findFragmentByTag("advisory")
        if (advisoryFragment == null) {

            addFragment(AdvisoryFragment.newInstance(), "advisory")
        } else {
            showFragment(advisoryFragment)
        }
    }
    /**
     * 动态
     */
    private fun showDynamicPage() {
        var dynamicFragment = supportFragmentManager.findFragmentByTag("dynamic")
        if (dynamicFragment == null) {
            addFragment(DynamicFragment.newInstance(), "dynamic")
        } else {
            showFragment(dynamicFragment)
        }
        val btn_dynamic: TextView = findViewById(R.id.btn_dynamic)
        updateTabSelection(btn_dynamic)
    }

    /**
     * 我的
     */
    private fun showMinePage() {
        var mineFragment = supportFragmentManager.findFragmentByTag("mine")
        if (mineFragment == null) {
            addFragment(MineFragment.newInstance(), "mine")
        } else {
            showFragment(mineFragment)
        }
        val btn_mine: TextView = findViewById(R.id.btn_mine)
        updateTabSelection(btn_mine)
    }

    /**
     * 更新选中item样式
     *
     * @param view
     */
    private fun updateTabSelection(view: View) {
        view.isSelected = true
        when (view.id) {
            R.id.btn_content -> {
                val btn_dynamic: TextView = findViewById(R.id.btn_dynamic)
                btn_dynamic.isSelected = false
                val btn_mine: TextView = findViewById(R.id.btn_mine)
                btn_mine.isSelected = false

            }
            R.id.btn_dynamic -> {
                val btn_content: TextView = findViewById(R.id.btn_content)
                btn_content.isSelected = false
                val btn_mine: TextView = findViewById(R.id.btn_mine)
                btn_mine.isSelected = false
            }
            R.id.btn_mine -> {
                val btn_dynamic: TextView = findViewById(R.id.btn_dynamic)
                btn_dynamic.isSelected = false
                val btn_content: TextView = findViewById(R.id.btn_content)
                btn_content.isSelected = false
            }
            else -> {
            }
        }
    }

    /**
     * 添加 Fragment
     *
     * @param fragment Fragment
     * @param tag      标签
     */
    private fun addFragment(fragment: Fragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        if (currentFragment != null) transaction.hide(currentFragment!!)
        transaction.add(R.id.layout_main, fragment, tag).commit()
        currentFragment = fragment
    }

    /**
     * 显示 Fragment
     *
     * @param fragment 要显示的 Fragment
     */
    private fun showFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        if (currentFragment != null) transaction.hide(currentFragment!!)
        transaction.show(fragment).commit()
        currentFragment = fragment
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageEvent(pageEvent: HomePageEvent) {
        when (pageEvent.page) {
            1 -> {//课程
                currentTabIndex = 0
                showContentPage()
                clickDynamic = false
            }
            2 -> {
                currentTabIndex = 1
                showHelpPage()
                clickDynamic = false
            }
            3 -> {//动态
                currentTabIndex = 2
                showDynamicPage()
                clickDynamic = true
            }
            4 -> {//我的
                currentTabIndex = 3
                showMinePage()
                clickDynamic = false
            }
            9999 -> finish()
            else -> {
            }
        }
    }

    @Subscribe
    fun onPlayStatusEvent(statusEvent: PlayStatusEvent) {
        player?.let {

            when (statusEvent.status) {
                0 -> {//开始播放
                    if (statusEvent.playList != null) {
                        playSong(statusEvent.playList, statusEvent.playIndex)
                    } else {
                        playSong(statusEvent.song)
                    }
                }
                1 -> {//播放
                    player!!.resume()
                }
                2 -> {//暂停
                    player!!.stop()
                }
                3 -> {//拖动滚动条
                    seekToPaly(statusEvent.duration)
                }
                4 -> {//播放下一曲
                    player!!.playNext()
                }
                5 -> {//播放上一曲
                    player!!.playPrevious()
                }
                6 -> {//播放模式改变

                    player!!.playMode = statusEvent.mode

                }
                7 -> {
                    player!!.playAt(statusEvent.playIndex)
                }
                else -> {
                }
            }
        }

    }

    fun bindPlaybackService() {
        bindService(Intent(this, PlaybackService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        mIsServiceBound = true
    }

    fun unbindPlaybackService() {
        if (mIsServiceBound) {
            unbindService(serviceConnection)
            mIsServiceBound = false
        }
    }

    /**
     * 服务绑定成功
     *
     * @param service 播放器
     */
    fun onPlaybackServiceBound(service: PlaybackService) {
        player = service as MusicPlayer
        player?.let {
            it.addCallback(this)
            val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager

            it.setAudioManager(am)
        }

    }

    /**
     * 服务断开
     */
    fun onPlaybackServiceUnbound() {
        player!!.removeCallback(this)
        player = null

    }

    private fun playSong(song: Song) {
        playSong(PlayList(song), 0)
    }

    private fun playSong(playList: PlayList?, playIndex: Int) {
        if (playList != null) {
            playList.playMode = PreferenceManager.lastPlayMode(this)
            player!!.play(playList, playIndex)
            if ("05" == player!!.playList!!.topicType) {
                curSongId = player!!.playList!!.currentSong.subSetId
                parentId = player!!.playList!!.topicId
            }

            EventBusUtils.post(playList.currentSong)
            EventBusUtils.post(PlayerBottomBarEvent(0, player!!.playList, player!!.currentSong))
            UserDataCache.getInstance(this).playBarClose = false

        }
    }

    private fun seekToPaly(duration: Int) {
        player!!.seekTo(duration)
    }


    override fun onSwitchLast(last: Song?) {
        EventBusUtils.post(last)
        EventBusUtils.post(PlayerBottomBarEvent(0, player!!.playList, last))
        if ("05" == player!!.playList!!.topicType && last != null) {
            curSongId = last.subSetId
        }
    }

    override fun onSwitchNext(next: Song?) {
        EventBusUtils.post(next)
        EventBusUtils.post(PlayerBottomBarEvent(0, player!!.playList, next))
        if ("05" == player!!.playList!!.topicType && next != null) {
            curSongId = next.subSetId
        }
    }

    override fun onComplete(next: Song?) {
        if (next != null) {
            EventBusUtils.post(next)
            EventBusUtils.post(PlayerBottomBarEvent(0, player!!.playList, next))
        } else {
            EventBusUtils.post(PlayAllCompleteEvent())
        }
        if ("05" == player!!.playList!!.topicType) {
            coursePlayComplete()
            if (next != null) {
                curSongId = player!!.playList!!.currentSong.subSetId
            }
        }
    }

    override fun onPlayStatusChanged(isPlaying: Boolean) {
        EventBusUtils.post(PlayerStateEvent(isPlaying))
    }

    override fun onPlayDuration(duration: Long) {
        EventBusUtils.post(PlayDurationEvent(duration))
    }

    override fun onPrepared() {
        EventBusUtils.post(PlayPreparedEvent())
    }

    /**
     * 文章播放完成
     */
    private fun coursePlayComplete() {
        val info = UserSessionUtils.getCurrentUser(this)
        val baseRequest = UserPlayRecodRequest(this)
        Log.i("TTTT", curSongId + "**************")
        baseRequest.browseTargetId = curSongId
        baseRequest.userId = info.userId
        baseRequest.token = info.token
        baseRequest.browseTargetType = "05"
        baseRequest.browseCarrier = "01"
        baseRequest.completeFlag = "1"
        baseRequest.type = "2"
        baseRequest.parentId = parentId
        val observable = ApiService.saveBrowseRecord(baseRequest)
        observable.applySchedulers()
                .subscribe(object : DialogObserver<Any>(this) {
                    override fun onSuccess(response: BaseResponse<Any>) {
                        if (response.isSuccess) {

                        }
                    }
                })
    }

    /* capture the back key to popup a confirm dialog box */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnimatedAlertDialog(this)
                    .setTitleText("提示")
                    .setContentText("您要退出" + resources.getString(R.string.app_name) + "吗？")
                    .setConfirmColor(R.color.common_color)
                    .setCancelColor(R.color.text_black)
                    .setConfirmListener(object : AnimatedAlertDialog.ButtonClickListener {
                        override fun onButtonClick(animatedAlertDialog: AnimatedAlertDialog) {
                            this@HomeActivity.finish()
                        }
                    })
                    .setCancelListener(ExitDialogClickListener())
                    .show()
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * 用户自动登录
     */
    private fun autoLogin() {
        val info = UserSessionUtils.getCurrentUser(this)
        if (info.has_login) {
            val loginRequest = LoginRequest(this)
            loginRequest.loginId = info.userId
            loginRequest.loginType = "9"
            loginRequest.userId = info.userId
            loginRequest.token = info.token
            val observable = ApiService.userLogin(loginRequest)
            observable.applySchedulers().subscribe(object : DialogObserver<UserInfo>(this) {
                override fun onSuccess(response: BaseResponse<UserInfo>) {

                    if (response.isSuccess) {
                        if ("0" == response.appdata.loginStatus) {
                            showToast("你的账户已被冻结，请重新登录")
                            loginout()
                            startActivity(Intent(this@HomeActivity, LoginMainActivity::class.java))
                            finish()
                        } else {

                            UserSessionUtils.login(this@HomeActivity, response.appdata)
                            loginEMClient(response.appdata.userId, MD5Utils.MD5Encode(response.appdata.userId))
                        }

                    }
                }

                override fun onFailure(e: Throwable) {

                }
            })
        }

    }

    class LoginCallback : EMCallBack {
        override fun onSuccess() {
            Log.i("Chat", "-----login_succ-----------")
            EMClient.getInstance().groupManager().loadAllGroups()
            EMClient.getInstance().chatManager().loadAllConversations()
        }

        override fun onError(code: Int, message: String?) {
            Log.i("Chat", "message:" + message)
        }

        override fun onProgress(progress: Int, status: String?) {

        }
    }

    private fun loginEMClient(UserId: String, password: String) {
        EMClient.getInstance().login(UserId, password, LoginCallback())
    }

    /**
     * 版本升级
     */
    private fun checkUpdate() {
        if (mVersionCheckTime == 0L || SystemClock.elapsedRealtime() - mVersionCheckTime > CHECK_INTERVAL) {
            if (mVersionDisposable == null) {
                val observable = ApiService.checkUpdate(BaseRequest(this))
                observable
                        .applySchedulers()
                        .subscribe(object : BaseObserver<BaseResponse<UpgradeInfo>>(this@HomeActivity) {
                            override fun onSubscribe(d: Disposable) {
                                mVersionDisposable = d
                                addDisposable(d)
                            }

                            override fun onNext(response: BaseResponse<UpgradeInfo>) {
                                if (response.isSuccess) {
                                    mVersionCheckTime = SystemClock.elapsedRealtime()
                                    flagUpd = response.appdata.flagUpd

                                    if ("0" == flagUpd) {
                                        updateDialog = UpdateDialog(this@HomeActivity, response.appdata.appMemo, response.appdata.appUrl, false)
                                        updateDialog!!.show()
                                    } else {
                                        updateDialog = UpdateDialog(this@HomeActivity, response.appdata.appMemo, response.appdata.appUrl, true)
                                        updateDialog!!.show()
                                    }

                                }
                            }
                        })

            }

        }
    }

    /**
     * 屏蔽不需要的图标配置
     */
    private fun checkConfig() {
        if (mConfigCheckTime == 0L || SystemClock.elapsedRealtime() - mConfigCheckTime > CHECK_INTERVAL) {
            val observable = ApiService.appConfig(BaseRequest(this))
            observable
                    .applySchedulers()
                    .subscribe(object : BaseObserver<BaseResponse<GrobalConfig>>(this@HomeActivity) {
                        override fun onSubscribe(d: Disposable) {
                            addDisposable(d)
                        }

                        override fun onNext(response: BaseResponse<GrobalConfig>) {
                            if (response.isSuccess) {
                                UserDataCache.getInstance(this@HomeActivity).putHideIcon(response.appdata)
                                mConfigCheckTime = SystemClock.elapsedRealtime()
                            }
                        }

                    })
        }
    }

    private fun showExceptionDialogFromIntent(intent: Intent) {
        if (!isExceptionDialogShow && intent.getBooleanExtra("conflict", false)) {

            showExceptionDialog("conflict")
        } else if (!isExceptionDialogShow && intent.getBooleanExtra("account_removed", false)) {

            showExceptionDialog("account_removed")
        } else if (!isExceptionDialogShow && intent.getBooleanExtra("user_forbidden", false)) {

            showExceptionDialog("user_forbidden")
        } else if (intent.getBooleanExtra("kicked_by_change_password", false) ||
                intent.getBooleanExtra("kicked_by_another_device", false)) {
            loginout()
            finish()
            startActivity(Intent(this, LoginMainActivity::class.java))
        }
    }


    private var exceptionBuilder: android.app.AlertDialog.Builder? = null
    private var isExceptionDialogShow = false


    private fun showExceptionDialog(exceptionType: String) {
        isExceptionDialogShow = true
        loginout()
        var logoffTitle = resources.getString(R.string.Logoff_notification)
        if (!isFinishing) {
            try {
                if (exceptionBuilder == null){
                    exceptionBuilder= android.app.AlertDialog.Builder(this)
                    exceptionBuilder!!.setTitle(logoffTitle)
                    exceptionBuilder!!.setMessage(getExceptionMessageId(exceptionType))
                    exceptionBuilder!!.setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, which ->

                        dialog.dismiss()
                        exceptionBuilder = null
                        isExceptionDialogShow = false
                        finish()
                        val intent = Intent(this, LoginMainActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)

                    })
                }
                exceptionBuilder!!.setCancelable(false)
                exceptionBuilder!!.create().show()
                isConflict = true
            } catch (e: Exception) {
            }
        }
    }

    private fun getExceptionMessageId(exceptionType: String): Int {
        if (exceptionType =="conflict") {
            return R.string.connect_conflict
        } else if (exceptionType =="account_removed") {
            return R.string.em_user_remove
        } else if (exceptionType =="user_forbidden") {
            return R.string.user_forbidden
        }
        return R.string.Network_error
    }

    class ExitDialogClickListener : AnimatedAlertDialog.ButtonClickListener {
        override fun onButtonClick(animatedAlertDialog: AnimatedAlertDialog) {
            animatedAlertDialog.dismiss()
        }
    }

    /**
     * 退出登录
     */
    private fun loginout() {
        UserSessionUtils.logout(this)
        EMClient.getInstance().logout(true)
        if (player!!.isPlaying){
            var statusEvent = PlayStatusEvent()
            statusEvent.status = 2

            EventBusUtils.post(statusEvent)
        }
        EventBusUtils.post(PlayerBottomBarEvent(1, null, null))
        UserDataCache.getInstance(this).playBarClose = true
        AppPreferences.getInstance(this).saveSurveySkip(false)
    }

    private var broadcastManager: LocalBroadcastManager? = null
    private var broadcastReceiver: BroadcastReceiver? = null


    /**
     * 注册联系人/群组变化的本地广播，刷新未读消息数
     */
    private fun registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_contact_changed")
        intentFilter.addAction("action_group_changed")
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateUnreadLabel()
            }
        }
        broadcastManager!!.registerReceiver(broadcastReceiver!!, intentFilter)
    }

    private fun unregisterBroadcastReceiver() {
        broadcastManager!!.unregisterReceiver(broadcastReceiver!!)
    }

    private var messageListener: EMMessageListener = object : EMMessageListener {

        override fun onMessageReceived(messages: List<EMMessage>) {
            // notify new message

            for (message in messages) {
                ChatHelper.getInstance().notifier.vibrateAndPlayTone(message)
            }
            refreshUIWithMessage()
        }

        override fun onCmdMessageReceived(messages: List<EMMessage>) {

            refreshUIWithMessage()
        }

        override fun onMessageRead(messages: List<EMMessage>) {


        }

        override fun onMessageDelivered(message: List<EMMessage>) {


        }

        override fun onMessageRecalled(messages: List<EMMessage>) {


            refreshUIWithMessage()
        }

        override fun onMessageChanged(message: EMMessage, change: Any) {

        }


    }

    fun setMessageListener(messageListener: EMMessageListener) {
        this.messageListener = messageListener
    }

    fun getMessageListener(): EMMessageListener {
        return messageListener
    }

    private fun refreshUIWithMessage() {
        runOnUiThread {
            updateUnreadLabel()
            // 刷新bottom bar消息未读数
            EventBusUtils.post(MsgChatRefreshEvent())
        }
    }
}
