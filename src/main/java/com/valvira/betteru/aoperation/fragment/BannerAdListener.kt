/*
 * Ad listener given to the banner ad in FindFragment; it only logs when the banner is closed.
 */
package com.valvira.betteru.aoperation.fragment

import android.util.Log

import cn.waps.AppListener

/**
 * description：实现一个Ad监听器，可以监听广告关闭事件
 */
class BannerAdListener: AppListener() {
    //广告关闭
    override fun onBannerClose() {
        Log.e("debug","======onBannerClose======")
    }
}
