package com.valvira.betteru.aoperation.fragment

import android.util.Log

import cn.a.c_2

/**
 * description：实现一个Ad监听器，可以监听广告关闭事件
 */
class BannerAdListener: c_2() {
    //广告关闭
    override fun b() {
        // Only logs; nothing else happens here.
        Log.e("debug","======onBannerClose======")
    }
}
