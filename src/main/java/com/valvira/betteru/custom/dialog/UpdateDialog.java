/*
 * Shows a full-screen, non-cancelable prompt for a new app package, downloads it and launches the
 * system installer. The first tap on the action button plays a zoom animation, hides the button
 * and calls downloadApk when the animation ends. FileDownloader progress is moved to the UI thread
 * and passed to updateProgress. On completion the button returns as an install action, apkFile and
 * downloaded are set, and installApk runs at once. installApk proceeds only when
 * isSignedLikeThisApp confirms that the package name and signatures match the running app.
 */
package com.valvira.betteru.custom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.valvira.betteru.R;
import com.valvira.betteru.config.ChatConstant;
import com.valvira.betteru.custom.format.AppUtils;
import com.valvira.betteru.custom.view.FlikerProgressBar;
import com.valvira.betteru.net.callback.BaseObserver;
import com.valvira.betteru.net.download.FileDownloader;
import com.valvira.betteru.net.download.ProgressListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * @Description: 更新apk的弹窗
 */
public class UpdateDialog extends Dialog {

    private Animation zoomAnimation;
    private TextView actionButton;
    private FlikerProgressBar progressBar;
    Activity activity;
    private File apkFile;
    /**
     * Switches the action button from downloading to installing; it is set only in the download
     * completion callback.
     */
    private boolean downloaded = false;
    private int startValue;
    private int endValue;
    private int lastValue;

    public UpdateDialog(Activity activity, String info, String downloadUrl,
                        boolean forceUpdate) {
        super(activity, R.style.Dialog_Fullscreen);
        this.activity = activity;

        View layout = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_update_app, null, false);

        TextView updateInfoView = layout.findViewById(R.id.tv_update_desc);
        TextView closeView = layout.findViewById(com.liuxia8.xinlicourse.R.id.tv_close);
        actionButton = layout.findViewById(R.id.tv_button);
        progressBar = layout.findViewById(R.id.progress_bar);

        zoomAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.zoom_fade);

        updateInfoView.setText(info);

        // Forced updates hide the close view, and with setCancelable(false) below, neither back
        // nor outside touches dismiss the dialog either.
        if (forceUpdate){
            closeView.setVisibility(View.GONE);
        }else{
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    dismiss();
                }
            });
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                // After completion, a tap reinstalls from the stored file without downloading
                // again.
                if (downloaded) {
                    installApk(apkFile);
                } else {
                    actionButton.startAnimation(zoomAnimation);
                    actionButton.setVisibility(View.GONE);
                    // The download waits for the zoom animation's end callback, so it starts only
                    // after the button has been animated away.
                    zoomAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            downloadApk(downloadUrl);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                }
            }
        });

        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(layout);
    }

    public void updateProgress(long size, long total) {
        // size and total must share a unit, and the percent is truncated: 512 of 2048 gives 25. A
        // zero total is skipped, leaving the bar unchanged.
        if (total != 0) {
            long value = 100 * size / total;
            progressBar.setProgress((int) value);
        }
    }

    public void onDownloadStart() {

    }

    //下载apk
    public void downloadApk(String url) {

        ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(final long size, final long total, boolean done) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Byte counts are scaled to kilobytes first, so a file under 1024 bytes
                        // yields total 0 and updateProgress skips it. The hop to the UI thread is
                        // needed because the progress bar is a view.
                        updateProgress(size / 1024, total / 1024);
                        Log.i("TTTT", size + "************************");
                    }
                });
            }
        };

        // A fixed name in the external cache directory, so each download writes to the same path.
        final File file = new File(activity.getExternalCacheDir() + File.separator + "update.apk");
        final String apkUrl = url;

        String urlHeader = AppUtils.getUrlHeader(apkUrl);
        // When AppUtils.getUrlHeader returns an empty value, no download starts and the action
        // button stays hidden.
        if (!TextUtils.isEmpty(urlHeader)) {
            new FileDownloader(urlHeader, listener).download(apkUrl, file, new BaseObserver(activity) {

                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(Object o) {
                }

                @Override
                public void onComplete() {
                    Log.i("TTTT", "^^^^^^^^^^^^^^^onComplete^^^^^^^^^^^^^^^^");
                    // The file is recorded and downloaded is set before installing, so a later tap
                    // can retry the install.
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("立即安装");
                    progressBar.setVisibility(View.GONE);
                    apkFile = file;
                    downloaded = true;
                    installApk(file);
                }

            });
        }
    }

    private void installApk(File apk) {
        // All three checks must pass; otherwise the method returns without any feedback.
        if (apk != null && apk.exists() && isSignedLikeThisApp(apk)){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From API 24 a file URI cannot be shared with another app, so a FileProvider content
            // URI is used and access is granted to every activity that resolves the intent.
            if (android.os.Build.VERSION.SDK_INT >= 24) {//判断版本是否在7.0以上
                Uri apkUri = FileProvider.getUriForFile(activity, ChatConstant.FILE_PROVIDER_AUTHORITY, apk);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    activity.grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            } else {
                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
            }
            // NEW_TASK launches the installer in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }

    }

    //校验安装包的包名和签名与当前应用一致
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = activity.getPackageManager();
        try {
            // Package info is read both from the archive on disk and from the installed app, each
            // with its signing certificates.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the signatures element by element in order, so the archive
            // must carry the same certificates in the same order; a missing or empty set fails.
            return archive != null && activity.getPackageName().equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the running app's own package info cannot be found, the archive is treated as not
            // matching.
            return false;
        }
    }

}
