/*
 * Gives each screen its shared helpers: the status bar, the title bar, a floating player bar, one
 * loading dialog, the pull-down refresh header and a bag of Rx subscriptions. Every view helper
 * goes through findViewById and skips missing views, so it must run after setContentView. The
 * player bar reads the player held by HomeActivity and the close flag in UserDataCache. Its close
 * button writes that flag back, so screens that build the bar later read it too. The loading
 * dialog and refresh header are built by static factories that BaseFragment also calls with its
 * host activity.
 */
package com.valvira.betteru.aoperation.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGAMeiTuanRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valvira.betteru.R;
import com.valvira.betteru.aoperation.common.HomeActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.aoperation.fragment.PlayToggleListener;
import com.valvira.betteru.custom.service.player.MusicPlayer;
import com.valvira.betteru.custom.util.EventBusUtils;
import com.valvira.betteru.model.cache.UserDataCache;
import com.valvira.betteru.model.domain.PlayList;
import com.valvira.betteru.model.domain.Song;
import com.valvira.betteru.model.event.PlayStatusEvent;
import com.valvira.betteru.model.event.PlayerBottomBarEvent;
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

    /**
     * Fed by addDisposable; clear() in onDestroy disposes every subscription it holds but leaves
     * the container usable.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Built on the first showLoading and reused afterwards, so repeated calls show the same dialog
     * instead of stacking new ones.
     */
    private Dialog loadingDialog;

    @Override
    protected void onDestroy() {
        // Pending requests are disposed before super.onDestroy so their callbacks stop reaching
        // views of a finished screen, and a still-showing dialog is dismissed so its window does
        // not outlive the activity.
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
        // On API 21 and up the translucent flag is swapped for a fully transparent bar that the
        // layout extends under; the light-status-bar flag that gives dark icons only takes effect
        // from API 23.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // API 19 and 20 have only the translucent flag, so the bar gets the system's tinted
            // shade; below 19 nothing is changed.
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
                    // Goes through back() rather than finish(), so a subclass that overrides
                    // back() changes what the button does.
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

    public void initPlayerBar() {
        updatePlayBar();
    }

    /**
     * Shows the floating player bar while the home player exists and the user has not closed the
     * bar, with the current list and song, and wires its play/pause, close and open buttons.
     * Later changes reach the screen through PlayerBottomBarEvent and PlayerStateEvent.
     */
    public void updatePlayBar() {
        // A layout without player_bar returns here, so none of the bar's buttons are wired either.
        View playerBar = findViewById(R.id.player_bar);
        if (playerBar == null) {
            return;
        }
        // Null when HomeActivity holds no player, and then the bar is hidden.
        final MusicPlayer player = HomeActivity.Companion.getPlayer();
        // The flag is the one the close button below sets, so each screen that calls this while it
        // is set hides the bar.
        if (player == null || UserDataCache.getInstance(this).getPlayBarClose()) {
            playerBar.setVisibility(View.GONE);
        } else {
            playerBar.setVisibility(View.VISIBLE);
            View closeView = findViewById(R.id.iv_close);
            ImageView playStatusView = findViewById(R.id.iv_play_status);
            if (closeView != null) {
                // The close button shows only while paused; while playing, the bar shows the pause
                // icon and no close button.
                closeView.setVisibility(player.isPlaying() ? View.GONE : View.VISIBLE);
            }
            if (playStatusView != null) {
                playStatusView.setImageResource(player.isPlaying() ? R.drawable.ic_floatbar_pause : R.drawable.ic_floatbar_play);
            }
            PlayList playList = player.getCurrentPlayList();
            Song song = player.getCurrentSong();
            // When either the list or the song is missing, the title, subtitle and image keep
            // whatever the layout already had.
            if (playList != null && song != null) {
                setVoiceInfo(playList.titleMain, song.titleShort);
                setVoiceImage(playList.pictureUrl);
            }
        }
        // The listeners are attached whether the bar was just shown or hidden; setClickListener
        // skips any id the layout lacks.
        setClickListener(R.id.iv_play_status, PlayToggleListener.INSTANCE);
        setClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing pauses the player, hides the bar and remembers it for the other screens.
                PlayStatusEvent event = new PlayStatusEvent();
                event.status = 2;
                EventBusUtils.postEvent(event);
                // The bar is found again here; it exists, since updatePlayBar returned early when
                // it did not.
                findViewById(R.id.player_bar).setVisibility(View.GONE);
                EventBusUtils.postEvent(new PlayerBottomBarEvent(1, null, null));
                UserDataCache.getInstance(BaseActivity.this).setPlayBarClose(true);
            }
        });
        setClickListener(R.id.iv_open, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is read again at click time instead of reusing the one captured
                // above, so the list opened is the current one; without a list the tap does
                // nothing.
                MusicPlayer current = HomeActivity.Companion.getPlayer();
                if (current != null && current.getCurrentPlayList() != null) {
                    PlayList topic = current.getCurrentPlayList();
                    VoiceDetailActivity.Companion.startToActivity(BaseActivity.this, topic.topicId, topic.topicType, true, topic);
                }
            }
        });
    }

    /**
     * A missing view just leaves that button without a listener.
     */
    private void setClickListener(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setVoiceInfo(String title, String subTitle) {
        TextView titleView = findViewById(R.id.tv_voice_title);
        TextView descView = findViewById(R.id.tv_voice_desc);
        if (titleView != null) {
            titleView.setText(title);
        }
        if (descView != null) {
            descView.setText(subTitle);
        }
    }

    public void setVoiceImage(String url) {
        SimpleDraweeView imageView = findViewById(R.id.iv_voice_img);
        if (imageView != null) {
            imageView.setImageURI(url);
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

    /**
     * Same as showToast(int), under the name BaseFragment uses for showing a resource message.
     */
    public void showToastRes(int resId) {
        showToast(resId);
    }

    /**
     * Shows the one loading dialog of this screen; it cannot be cancelled by the user.
     */
    public void showLoading() {
        // A finishing screen may no longer be able to show a dialog, which would throw, so the
        // call is dropped.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = newLoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * The loading dialog of a screen or a fragment.
     */
    static Dialog newLoadingDialog(Context context) {
        // Neither the back key nor a touch outside closes it, so only dismissLoading hides it.
        Dialog dialog = new Dialog(context, R.style.LoadingDialog);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void dismissLoading() {
        // With no dialog built yet, or one already hidden, this does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void initRefreshLayout(BGARefreshLayout refreshLayout) {
        initRefreshLayout(this, refreshLayout);
    }

    /**
     * The pull-down header of the refresh layouts of screens and fragments.
     */
    static void initRefreshLayout(Context context, BGARefreshLayout refreshLayout) {
        // Static so BaseFragment can build the same header with its activity as context; the three
        // drawables are the pull, release and refreshing stages.
        BGAMeiTuanRefreshViewHolder holder = new BGAMeiTuanRefreshViewHolder(context, false);
        holder.setPullDownImageResource(R.drawable.bga_refresh_mt_pull_down);
        holder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_change_to_release_refresh);
        holder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refreshing);
        refreshLayout.setRefreshViewHolder(holder);
    }

    public void addDisposable(Disposable disposable) {
        // Null and already-ended subscriptions are skipped, so only live ones wait for onDestroy.
        if (disposable != null && !disposable.isDisposed()) {
            disposables.add(disposable);
        }
    }

    /**
     * Code that holds this screen as a SubscribeListener hands its subscription in here, and it
     * then ends with the screen.
     */
    @Override
    public void onSubscribe2(Disposable d) {
        addDisposable(d);
    }
}
