/*
 * Observer that treats each emitted value as a BaseResponse and runs it in a fixed order:
 * onResponseBegin, pre-filters, onSuccess, then post-filters. Filters are added per instance and
 * kept in insertion order. On error it reports through BaseObserver and prints the stack trace. It
 * then calls onResponseBegin if no response came first, and finally onFailure.
 */
package com.valvira.betteru.net.callback;

import android.content.Context;

import com.valvira.betteru.net.model.response.BaseResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ResponseObserver<T> extends BaseObserver{
    /**
     * Set by dispatch, so onError calls onResponseBegin only when no response was dispatched
     * before the error.
     */
    private boolean responded = false;
    private List<ResponseFilter> preFilters;
    private List<ResponseFilter> postFilters;
    public ResponseObserver(Context context) {
        super(context);
    }

    public void addPreFilter(ResponseFilter filter) {
        if (preFilters == null) {
            preFilters = new ArrayList<>();
        }

        preFilters.add(filter);
    }

    public void addPostFilter(ResponseFilter filter) {
        if (postFilters == null) {
            postFilters = new ArrayList<>();
        }

        postFilters.add(filter);
    }
    @Override
    public void onNext(Object o) {
        // Unchecked cast: a value that is not a BaseResponse fails here with ClassCastException.
        BaseResponse<T> response = (BaseResponse<T>) o;
        dispatch(response);
    }
    public void dispatch(BaseResponse<T> response) {
        responded = true;
        onResponseBegin();
        // 前置过滤器处理完毕时不再回调 onSuccess
        if (preFilters != null && preFilters.size()!=0) {
            for (ResponseFilter filter : preFilters) {
                if (filter.matches(response)) {
                    if (filter.process(response)) {
                        return;
                    }
                }
            }
        }
        onSuccess(response);

        // Post-filters see the response after onSuccess; a true result from process only stops the
        // remaining post-filters.
        if (postFilters != null && postFilters.size() != 0) {
            for (ResponseFilter filter : postFilters) {
                if (filter.matches(response)) {
                    if (filter.process(response)) {
                        return;
                    }
                }
            }
        }
    }

    public void onResponseBegin() {

    }
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        e.printStackTrace();
        if (!responded) {
            onResponseBegin();
        }
        onFailure(e);
    }
    public void onFailure(Throwable e) {

    }
    public abstract void onSuccess(BaseResponse<T> response);
}
