/*
 * Gives fragments the same toast, loading-dialog, refresh-header and subscription helpers as the
 * screens, reusing BaseActivity's static factories with the host activity as context. Cleanup is
 * tied to onDestroyView, not to the fragment object.
 */
package com.valvira.betteru.aoperation.base;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.net.callback.SubscribeListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's fragments. Each fragment inflates its own view; subscriptions added here end
 * with that view.
 */
public class BaseFragment extends Fragment implements SubscribeListener {

    /**
     * Emptied in onDestroyView with clear() rather than dispose(), so a fragment whose view is
     * rebuilt adds new subscriptions to the same container.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private Dialog loadingDialog;

    @Override
    public void onDestroyView() {
        disposables.clear();
        dismissLoading();
        super.onDestroyView();
    }

    /**
     * The fragment's view; throws when it has none yet or any more.
     */
    public final View requireView() {
        // Final, so subclasses cannot loosen the check; view code that runs after onDestroyView
        // fails here at once.
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    public void showToast(String msg) {
        AppUtils.showToast(getActivity(), msg);
    }

    public void showToastRes(int resId) {
        AppUtils.showToast(getActivity(), resId);
    }

    public void showLoading() {
        // Without a host there is no context to build the dialog, and a finishing host may not be
        // able to show one, so the call is dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            // Built once per fragment on the host activity and reused on later calls.
            loadingDialog = BaseActivity.newLoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void initRefreshLayout(BGARefreshLayout refreshLayout) {
        BaseActivity.initRefreshLayout(getActivity(), refreshLayout);
    }

    public void addDisposable(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposables.add(disposable);
        }
    }

    @Override
    public void onSubscribe2(Disposable d) {
        addDisposable(d);
    }
}
