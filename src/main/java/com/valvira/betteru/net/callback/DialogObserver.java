/*
 * ResponseObserver for screens: it hands the Disposable from onSubscribe to a SubscribeListener,
 * and most constructors install a TokenExpiredFilter as a pre-filter. The BaseActivity and
 * ChatActivity constructors use the activity itself as the listener.
 */
package com.valvira.betteru.net.callback;

import android.app.Activity;
import android.support.annotation.CallSuper;

import io.reactivex.disposables.Disposable;

import com.valvira.betteru.aoperation.base.BaseActivity;
import com.valvira.betteru.aoperation.consult.chat.ChatActivity;

public abstract class DialogObserver<T> extends ResponseObserver<T> {

    public final static short FLAG_NONE =0x00;   //常量，快速定位
    public final static short FLAG_SHOW_LOADING =0x01;
    SubscribeListener subscribeListener;
    private Activity activity;
    public DialogObserver(Activity activity, SubscribeListener subscribeListener) {
        super(activity);
        this.activity =activity;
        this.subscribeListener = subscribeListener;
        addPreFilter(new TokenExpiredFilter(activity));
    }
    public DialogObserver(BaseActivity activity) {
        this(activity,activity);
    }
    public DialogObserver(ChatActivity activity) {
        this(activity,activity);
    }
    /**
     * flag is a bit mask: FLAG_SHOW_LOADING (0x01) adds the TokenExpiredFilter and FLAG_NONE
     * (0x00) adds nothing; no listener is set by this constructor.
     */
    public DialogObserver(int flag, Activity activity) {
        super(activity);
        if ((flag&FLAG_SHOW_LOADING)!=0) {
            addPreFilter(new TokenExpiredFilter(activity));
        }
    }
    @Override
    @CallSuper
    public void onSubscribe(Disposable d) {
        // The null check covers the flag constructor, which leaves subscribeListener unset.
        if (subscribeListener!=null)subscribeListener.onSubscribe2(d);
    }
}
