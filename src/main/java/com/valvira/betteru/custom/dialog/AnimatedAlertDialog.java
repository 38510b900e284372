/*
 * Shows a modal alert with an optional title, an optional message and confirm and cancel buttons,
 * animating the content in on start and out on close. Each setter stores its value in a field and
 * applies it to the view only once onCreate has found the views, and onCreate replays every stored
 * value, so the setters can be chained before or after show. dismiss and cancel both go through
 * startExitAnimation, which plays the exit set and a window fade together. The exit set's end
 * listener then performs the real Dialog close, choosing cancel or dismiss from the shared
 * cancelling flag.
 */
package com.valvira.betteru.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.custom.view.anim.AnimationLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class AnimatedAlertDialog extends Dialog implements View.OnClickListener {

    private AnimationSet enterAnimation;
    private AnimationSet exitAnimation;
    private Animation fadeAnimation;

    private View rootView;
    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;

    private Context context;
    private ButtonClickListener confirmListener;
    private ButtonClickListener cancelListener;

    /**
     * Zero means no color was chosen, so setConfirmColor and setCancelColor fall back to a default
     * color resource; any other value is read as a color resource id, not as a packed color.
     */
    private int confirmColor = 0;
    private int cancelColor = 0;
    private boolean cancelVisible = true;
    private String titleText;
    private boolean titleVisible;
    private boolean contentVisible;
    private String contentText;
    private String confirmText;
    private String cancelText;
    /**
     * Set by startExitAnimation and read later by the exit animation's end listener to pick cancel
     * over dismiss; a second close request before the animation ends overwrites it.
     */
    private boolean cancelling;

    public interface ButtonClickListener {
        void onButtonClick(AnimatedAlertDialog dialog);
    }

    public AnimatedAlertDialog(Context context) {
        super(context, R.style.alert_dialog);
        this.context = context;
        // Outside touches and Dialog's own back handling never cancel this dialog, so it closes
        // through the buttons, dismiss, cancel or the back branch in onKeyDown.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        enterAnimation = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        exitAnimation = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        // Only this set carries a listener, so the window closes when the exit set ends, not when
        // the shorter fade ends.
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keeps the content hidden from the end of the animation until the posted close
                // runs.
                rootView.setVisibility(View.GONE);
                // Posted, so the real close runs on a later pass of the message loop, after this
                // animation callback has returned.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelling){
                            AnimatedAlertDialog.super.cancel();
                        } else {
                            AnimatedAlertDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Maps interpolated time straight to window alpha as 1 minus that time, so the whole
        // window fades out; at interpolated time 0.5 the alpha is 0.5, and at the end it is 0.
        fadeAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(lp);
            }
        };
        fadeAnimation.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_main_alert);
        // The content frame is what the enter and exit animations run on and what is hidden when
        // the exit ends.
        rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        titleView = (TextView) findViewById(R.id.title_text);
        contentView = (TextView) findViewById(R.id.content_text);
        cancelView = (TextView) findViewById(R.id.btn_cancel);
        confirmView = (TextView) findViewById(R.id.btn_confirm);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // Replays values stored by setters called before the dialog was created, when every view
        // field was still null and nothing could be applied.
        setTitleText(titleText);
        setContentText(contentText);
        setConfirmColor(confirmColor);
        setCancelColor(cancelColor);
        setConfirmText(confirmText);
        setCancelText(cancelText);
        setCancelVisible(cancelVisible);
    }

    public AnimatedAlertDialog setCancelVisible(boolean visible) {
        cancelVisible = visible;
        if (cancelView!=null){
            if (visible){
                cancelView.setVisibility(View.VISIBLE);
            } else {
                cancelView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public AnimatedAlertDialog setCancelListener(ButtonClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public AnimatedAlertDialog setConfirmListener(ButtonClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public AnimatedAlertDialog setConfirmColor(int confirmColor) {
        this.confirmColor = confirmColor;
        if (confirmView != null) {
            // For example, passing 0 paints the button with R.color.common_color, while a resource
            // id is resolved through the context's resources.
            if (this.confirmColor != 0) {
                confirmView.setTextColor(context.getResources().getColor(confirmColor));
            } else {
                confirmView.setTextColor(context.getResources().getColor(R.color.common_color));
            }
        }
        return this;
    }

    public AnimatedAlertDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        // A null text leaves whatever text the layout gives the button.
        if (confirmView != null && this.confirmText != null) {
            confirmView.setText(this.confirmText);
        }
        return this;
    }

    public AnimatedAlertDialog setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        if (cancelView != null) {
            if (this.cancelColor != 0) {
                cancelView.setTextColor(context.getResources().getColor(cancelColor));
            } else {
                cancelView.setTextColor(context.getResources().getColor(R.color.text_black));
            }
        }
        return this;
    }

    public AnimatedAlertDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        if (cancelView != null && this.cancelText != null) {
            cancelView.setText(this.cancelText);
        }
        return this;
    }

    public AnimatedAlertDialog setTitleText(String title) {
        this.titleText = title;
        if (titleView != null) {
            // A non-null title also forces the title visible through setTitleVisible; null hides
            // it.
            if (titleText != null) {
                setTitleVisible(true);
                titleView.setText(titleText);
            } else {
                titleView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public AnimatedAlertDialog setContentText(String message) {
        this.contentText = message;
        // Only non-null content forces the message visible; null leaves its visibility as it was.
        if (contentView != null && contentText != null) {
            setContentVisible(true);
            contentView.setText(this.contentText);
        }
        return this;
    }

    public AnimatedAlertDialog setContentVisible(boolean visible) {
        this.contentVisible = visible;
        if (contentView != null) {
            contentView.setVisibility(contentVisible?View.VISIBLE:View.GONE);
        }
        return this;
    }

    public AnimatedAlertDialog setTitleVisible(boolean visible){
        this.titleVisible = visible;
        if (titleView!=null){
            titleView.setVisibility(this.titleVisible ?View.VISIBLE:View.GONE);
        }
        return this;
    }

    /**
     * Before onCreate has run, rootView and confirmView are null, so the dialog closes at once with
     * no animation. The fade is started on confirmView only so a view drives it; it changes the
     * window alpha.
     */
    private void startExitAnimation(boolean cancelling) {
        // Stored before either branch, because the exit animation's listener reads it only when
        // the animation ends.
        this.cancelling = cancelling;
        if (rootView == null || confirmView == null) {
            if (cancelling) {
                super.cancel();
            } else {
                super.dismiss();
            }
            return;
        }
        // The fade is hosted on confirmView but alters the whole window, so it runs alongside the
        // exit set on rootView.
        confirmView.startAnimation(fadeAnimation);
        rootView.startAnimation(exitAnimation);
    }

    @Override
    protected void onStart() {
        // Undoes the previous exit, which left the content GONE and the window alpha faded toward
        // 0; without this, showing the same dialog again would show nothing. rootView is set,
        // since onCreate runs before the first onStart.
        rootView.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1;
        getWindow().setAttributes(lp);
        rootView.startAnimation(enterAnimation);
    }

    @Override
    public void dismiss() {
        startExitAnimation(false);
    }

    @Override
    public void cancel() {
        startExitAnimation(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the dialog at once through Dialog's own dismiss, skipping the exit
            // animation, even though the dialog is not cancelable.
            super.dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.btn_cancel:
                // A registered listener takes over the button, and the dialog stays open unless
                // the listener calls dismiss or cancel itself.
                if (cancelListener != null) {
                    cancelListener.onButtonClick(this);
                } else {
                    startExitAnimation(true);
                }
                break;
            case R.id.btn_confirm:
                if (confirmListener != null) {
                    confirmListener.onButtonClick(this);
                } else {
                    startExitAnimation(false);
                }
                break;
        }
    }
}
