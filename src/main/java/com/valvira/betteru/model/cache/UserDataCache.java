/*
 * Keeps a few app settings and server objects in a KeyValueCache under fixed string keys, through
 * one process-wide instance. getInstance builds that instance on the first call from the given
 * context's application context. Later calls return the same instance, whatever context they pass.
 * Each setter puts a value under its key, and each getter casts what getAsObject returns back to
 * the expected type, so a key must always be written with the type it is read as.
 */
package com.valvira.betteru.model.cache;

import android.content.Context;

import com.valvira.betteru.custom.framework.cache.KeyValueCache;
import com.valvira.betteru.model.domain.BannerInfo;
import com.valvira.betteru.model.domain.GrobalConfig;
import com.valvira.betteru.model.domain.NoviceGuide;
import com.valvira.betteru.model.domain.ServiceMatch;

public class UserDataCache {

    // 全局配置
    public static final String HIDE_ICON = "HIDE_ICON";
    // 首页弹出广告页
    public static final String HOMEA_DIALOG = "HOMEA_DIALOG";
    // 配套率
    public static final String SERVICE_MATCH = "SERVICE_MATCH";
    // 关闭播放播放栏
    public final String PLAY_CLOSE = "PLAY_CLOSE";
    // 关闭已连接非Wifi网络的提示
    public final String PLAY_WIFI_HINT = "PLAY_WIFI_HINT";
    // 新手引导
    public final String NOVICE_GUIDE = "NOVICE_GUIDE";

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static UserDataCache mInstance;
    private KeyValueCache mACache;

    /**
     * 单例模式私有构造
     */
    private UserDataCache(Context context) {
        mACache = KeyValueCache.get(context.getApplicationContext());
    }

    /**
     * 获取UserDataCache实例的方法 线程安全的单例
     *
     * @param context 这里使用ApplicationContext避免内存泄露
     */
    public static UserDataCache getInstance(Context context) {
        if (mInstance == null) {
            synchronized (UserDataCache.class) {
                if (mInstance == null) {
                    mInstance = new UserDataCache(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置是否关闭了总的播放栏
     *
     * @param isClose
     */
    public void setPlayBarClose(boolean isClose) {
        mACache.put(PLAY_CLOSE, isClose);
    }

    /**
     * Returns true when nothing is stored under PLAY_CLOSE, so the play bar counts as closed until
     * setPlayBarClose stores a value.
     */
    public boolean getPlayBarClose() {
        Boolean close = (Boolean) mACache.getAsObject(PLAY_CLOSE);
        return close != null ? close : true;
    }

    /**
     * 设置是否关闭了非Wifi网络播放的提示
     *
     * @param ishint
     */
    public void setWIFIPlayHint(boolean ishint) {
        mACache.put(PLAY_WIFI_HINT, ishint);
    }

    /**
     * Returns false when no value has been stored.
     */
    public boolean getWIFIPlayHint() {
        Boolean hint = (Boolean) mACache.getAsObject(PLAY_WIFI_HINT);
        return hint != null ? hint : false;
    }

    public void setNoviceGuide(NoviceGuide info) {
        mACache.put(NOVICE_GUIDE, info);
    }

    /**
     * Returns null when the cache yields nothing for the key; the other object getters below
     * behave the same way.
     */
    public NoviceGuide getNoviceGuide() {
        NoviceGuide noviceGuide = (NoviceGuide) mACache.getAsObject(NOVICE_GUIDE);
        return noviceGuide == null ? null : noviceGuide;
    }

    public void putHideIcon(GrobalConfig grobalConfig) {
        mACache.put(HIDE_ICON, grobalConfig);
    }

    /**
     * Returns the whole GrobalConfig stored by putHideIcon, not a list.
     */
    public GrobalConfig getHideIconList() {
        GrobalConfig iconList = (GrobalConfig) mACache.getAsObject(HIDE_ICON);
        return iconList == null ? null : iconList;
    }

    /**
     * 首页弹出广告页
     */
    public void putHomeDialog(BannerInfo info) {
        mACache.put(HOMEA_DIALOG, info);
    }

    public BannerInfo getHomeDialog() {
        BannerInfo iconList = (BannerInfo) mACache.getAsObject(HOMEA_DIALOG);
        return iconList == null ? null : iconList;
    }

    /**
     * 精准配套率
     *
     * @param info
     */
    public void putServiceMtach(ServiceMatch info) {
        mACache.put(SERVICE_MATCH, info);
    }

    public ServiceMatch getServiceMatch() {
        ServiceMatch iconList = (ServiceMatch) mACache.getAsObject(SERVICE_MATCH);
        return iconList == null ? null : iconList;
    }


    /**
     * 清除本地所有存数据
     */
    public void clear() {
        mACache.clear();
    }

}
