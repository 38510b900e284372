/*
 * Reports download progress through a single notification and opens the package installer when the
 * download finishes. One builder is made once and reused for every update. onStart posts the
 * notification with FLAG_NO_CLEAR. onProgress updates it only when the kilobyte count has grown
 * and more than 300 ms have passed. onComplete and onError cancel it. The installer intent uses a
 * FileProvider content URI from Android 7.0 and a file URI before that.
 */
package com.valvira.betteru.upgrade;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.valvira.betteru.R;
import com.valvira.betteru.module.AppConstants;

import java.io.File;
import java.util.List;

public class NotificationDownloadListener implements DownloadListener2 {

    /**
     * Every notify and cancel uses this one id, so each update replaces the previous notification
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    private Activity activity;

    private NotificationCompat.Builder builder;
    private NotificationManager notificationManager;

    /**
     * This starts at 0 and elapsedRealtime counts from boot, so the first progress call normally
     * passes the 300 ms check.
     */
    private long lastUpdateTime;
    /**
     * Starts at -1, so a first report of 0 KB still counts as growth.
     */
    private long lastProgressKb = -1;

    public NotificationDownloadListener(Activity activity) {
        this.activity = activity;
        notificationManager = (NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this.activity)
                .setSmallIcon(R.mipmap.logo)
                .setLargeIcon(BitmapFactory.decodeResource(this.activity.getResources(), R.mipmap.logo))
                .setContentTitle(this.activity.getString(R.string.downloading))
                .setContentText(this.activity.getString(R.string.download_progress, "0k", "0k"))
                .setTicker(this.activity.getString(R.string.start_download))
                .setProgress(100, 0, false);

    }

    @Override
    public void onStart() {
        Notification notification = builder.build();
        // build returns a new Notification each time, so FLAG_NO_CLEAR has to be set again on
        // every build, as it is in onProgress.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onProgress(long progress, long max) {
        long progressKb = progress / 1024;
        long maxKb = max / 1024;

        long now = SystemClock.elapsedRealtime();
        // 进度增加且距上次刷新超过 300ms 才更新通知
        if (progressKb > lastProgressKb && now - lastUpdateTime > 300) {
            lastProgressKb = progressKb;
            lastUpdateTime = now;
            // When the total is below 1 KB or unknown, maxKb is 0 or less, so the bar becomes
            // indeterminate at 0 instead of dividing by zero. For example, 512000 of 2048000 bytes
            // shows 500k/2000k at 25%.
            builder.setProgress(100, maxKb > 0 ? (int) (100 * progressKb / maxKb) : 0, maxKb <= 0)
                    .setContentText(activity.getString(R.string.download_progress, progressKb + "k", maxKb + "k"));
            Notification notification = builder.build();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onComplete(File file) {
        // The notification is removed before the file check, so it goes away even when there is no
        // file to install.
        notificationManager.cancel(NOTIFICATION_ID);
        if (file == null || !file.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(activity, AppConstants.FILE_PROVIDER_AUTHORITY, file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            List<ResolveInfo> resInfoList = activity.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Every app that can handle the intent is granted read access to the content URI.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public void onError() {
        notificationManager.cancel(NOTIFICATION_ID);
    }

}
