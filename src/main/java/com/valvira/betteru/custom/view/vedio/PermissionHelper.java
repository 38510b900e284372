/*
 * Checks and requests Android runtime permissions for the camera and external-storage writes on
 * behalf of one Activity. Each ensure method uses checkAndAddPermission to collect the permissions
 * not yet granted. If any are missing, it asks the Activity to request them with the shared
 * request code, or first shows a dialog. It returns true only when nothing was missing, so false
 * means a request or dialog is still pending. The hosting Activity must forward its
 * onRequestPermissionsResult here; a result under that code with any denial shows a toast.
 */
package com.valvira.betteru.custom.view.vedio;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    /**
     * Every request made here uses this code, and onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x7c;
    private Activity activity;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only when the array is non-empty and every entry equals PERMISSION_GRANTED, so
     * an empty result array counts as not granted.
     */
    private boolean isAllGranted(int[] grantResults) {
        boolean allGranted = false;
        if (grantResults.length >= 1) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return allGranted;
                }
            }
            allGranted = true;
        }
        return allGranted;
    }

    /**
     * Activity.checkSelfPermission and Activity.requestPermissions exist only from API 23, so
     * callers must not reach these methods on older devices. The missing-label list only decides
     * whether to request here; its text is never shown.
     */
    @TargetApi(23)
    public boolean ensureCameraPermission() {
        boolean hasAllPermissions = true;
        List<String> missingPermissions = new ArrayList<>();
        List<String> permissions = new ArrayList<>();

        if (!checkAndAddPermission(permissions, Manifest.permission.CAMERA)) {
            missingPermissions.add("CAMERA");
        }

        if (missingPermissions.size() > 0) {
            String[] requestPermissions = permissions.toArray(new String[permissions.size()]);
            activity.requestPermissions(requestPermissions, PERMISSION_REQUEST_CODE);
            hasAllPermissions = false;
        }
        return hasAllPermissions;
    }

    /**
     * Same flow as ensureCameraPermission, for WRITE_EXTERNAL_STORAGE; it returns false as soon as
     * the request starts, before the user answers.
     */
    @TargetApi(23)
    public boolean ensureStoragePermission() {
        boolean hasAllPermissions = true;
        List<String> missingPermissions = new ArrayList<>();
        List<String> permissions = new ArrayList<>();

        if (!checkAndAddPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            missingPermissions.add("Write external storage");
        }

        if (missingPermissions.size() > 0) {
            String[] requestPermissions = permissions.toArray(new String[permissions.size()]);
            activity.requestPermissions(requestPermissions, PERMISSION_REQUEST_CODE);
            hasAllPermissions = false;
        }
        return hasAllPermissions;
    }

    /**
     * Checks storage before camera, so permissions keeps that order and permissions.get(0) is the
     * first permission still missing.
     */
    @TargetApi(23)
    public boolean ensureCameraAndStoragePermissions() {
        boolean hasAllPermissions = true;
        String requestPermissionsMessage = null;
        List<String> missingPermissions = new ArrayList<>();
        // Final because the anonymous click listener reads it later, when OK is tapped.
        final List<String> permissions = new ArrayList<>();

        if (!checkAndAddPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            missingPermissions.add("Write external storage");
        }
        if (!checkAndAddPermission(permissions, Manifest.permission.CAMERA)) {
            missingPermissions.add("CAMERA");
        }
        if (missingPermissions.size() > 0) {
            // With both missing the message reads "You need to grant access to Write external
            // storage, CAMERA"; with only the camera missing it is "You need to grant access to
            // CAMERA".
            requestPermissionsMessage = "You need to grant access to "
                    + missingPermissions.get(0);
            for (int i = 1; i < missingPermissions.size(); i++) {
                requestPermissionsMessage = requestPermissionsMessage + ", "
                        + missingPermissions.get(i);
            }
            // When the Activity reports that no rationale is needed for the first missing
            // permission, the request waits on a dialog and is made only if the user taps OK;
            // Cancel closes it with no request and no toast. Otherwise the request is made at
            // once.
            if (!activity.shouldShowRequestPermissionRationale(permissions.get(0))) {
                showPermissionDialog(requestPermissionsMessage, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int paramInt) {
                        // Reports the dialog click to the SensorsData tracking helper before
                        // making the request.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, paramInt);
                        activity.requestPermissions(permissions.toArray(new String[permissions.size()]), PERMISSION_REQUEST_CODE);
                    }
                });
            } else {
                String[] requestPermissions = permissions.toArray(new String[permissions.size()]);
                activity.requestPermissions(requestPermissions, PERMISSION_REQUEST_CODE);
            }
            // Returns false in both branches, even when only the dialog is up and nothing has been
            // requested yet.
            hasAllPermissions = false;
        }
        return hasAllPermissions;
    }

    private void showPermissionDialog(String requestPermissionsMessage,
                                      DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(activity)
                .setMessage(requestPermissionsMessage)
                .setPositiveButton("OK", onClickListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * 检查权限是否已授予，未授予时把它加入待申请列表
     */
    @TargetApi(23)
    private boolean checkAndAddPermission(List<String> permissions, String permission) {
        boolean hasPermission = true;
        // Returns false and appends the permission to the caller's list as a side effect, so
        // callers rely on both the result and the list.
        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
            permissions.add(permission);
        }
        return hasPermission;
    }

    /**
     * Only shows a toast. Callers call an ensure method again to learn the new state.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (!isAllGranted(grantResults)) {
                Toast.makeText(activity, "some permissions denied", Toast.LENGTH_SHORT).show();
            }

        }
    }

}
