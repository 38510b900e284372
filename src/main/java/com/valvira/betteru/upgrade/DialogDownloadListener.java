/*
 * Shows download progress in a DownloadProgressDialog and opens the package installer for the
 * finished file. onStart shows the dialog, and onProgress turns byte counts into kilobytes for it.
 * onComplete opens the installer at once and also wires the dialog's install button to open it
 * again. onError closes the dialog and shows a toast.
 */
package com.valvira.betteru.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Toast;

import com.valvira.betteru.R;
import com.valvira.betteru.module.AppConstants;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.List;

public class DialogDownloadListener implements DownloadListener2 {

    DownloadProgressDialog progressDialog;
    private Activity activity;

    /**
     * isAutoCancel goes straight to the dialog and decides whether back or an outside touch can
     * close it.
     */
    public DialogDownloadListener(Activity activity, boolean isAutoCancel) {
        this.activity = activity;
        progressDialog = new DownloadProgressDialog(activity, isAutoCancel);
    }

    @Override
    public void onStart() {
        progressDialog.show();
    }

    @Override
    public void onProgress(long progress, long max) {
        // Integer division to KB. For example, 1536000 of 3072000 bytes shows 1500k/3000k and 50%.
        progressDialog.setProgress(progress / 1024, max / 1024);
    }

    @Override
    public void onComplete(final File file) {
        // The dialog is not dismissed here, so this button lets the user start the installer
        // again.
        progressDialog.setInstallClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                installApk(file);
            }
        });
        installApk(file);
    }

    @Override
    public void onError() {
        progressDialog.dismiss();
        Toast.makeText(activity, R.string.download_error, Toast.LENGTH_LONG).show();
    }

    private void installApk(File file) {
        // A null or missing file returns without doing anything, and the dialog stays as it is.
        if (file == null || !file.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(activity, AppConstants.FILE_PROVIDER_AUTHORITY, file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            List<ResolveInfo> resInfoList = activity.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Every app that can handle the intent gets read access to the content URI, so the
            // installer can open the file.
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

}
