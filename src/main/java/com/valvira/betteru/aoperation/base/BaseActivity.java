package com.valvira.betteru.aoperation.base;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMeiTuanRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.valvira.betteru.R;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.net.callback.SubscribeListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's screens. Each screen sets its own content view; the title bar (iv_title_back,
 * tv_title_title) is looked up in it, and a screen without those views simply gets no title bar.
 * Subscriptions added here end with the screen.
 */
public class BaseActivity extends AppCompatActivity implements SubscribeListener {

    private final CompositeDisposable disposables = new CompositeDisposable();

    private Dialog loadingDialog;

    @Override
    protected void onDestroy() {
        disposables.clear();
        dismissLoading();
        super.onDestroy();
    }

    public Activity getSelf() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * 设置全透明状态栏: the content draws under a transparent status bar with dark icons.
     */
    public void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void initStatusBar() {
        setTransparentStatusBar();
    }

    public void initTitleBar() {
        initBackButton();
    }

    /**
     * Shows the title bar's back button and lets it call back().
     */
    public void initBackButton() {
        View backView = findViewById(R.id.iv_title_back);
        if (backView != null) {
            backView.setVisibility(View.VISIBLE);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    back();
                }
            });
        }
    }

    public void setTitleText(String title) {
        TextView titleView = findViewById(R.id.tv_title_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void back() {
        finish();
    }

    public void showToast(String msg) {
        AppUtils.showToast(this, msg);
    }

    public void showToast(int resId) {
        AppUtils.showToast(this, resId);
    }

    public void showToastRes(int resId) {
        showToast(resId);
    }

    /**
     * Shows the one loading dialog of this screen; it cannot be cancelled by the user.
     */
    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.LoadingDialog);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void initRefreshLayout(BGARefreshLayout refreshLayout) {
        BGAMeiTuanRefreshViewHolder holder = new BGAMeiTuanRefreshViewHolder(this, false);
        holder.setPullDownImageResource(R.drawable.bga_refresh_mt_pull_down);
        holder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_change_to_release_refresh);
        holder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refreshing);
        refreshLayout.setRefreshViewHolder(holder);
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
