/*
 * Requests Android runtime permissions and handles denials. Both requestPermissions overloads
 * check each permission with ContextCompat; if any is missing they ask the system through the
 * Activity or the Fragment and return true. They return false when every permission is already
 * granted, so the caller can go ahead at once. After the result callback, findFirstDenied picks
 * the first denied permission, and showPermissionDeniedDialog explains it and sends the user to
 * this app's settings page.
 */
package com.valvira.betteru.custom.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.valvira.betteru.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 权限申请工具类
 */
public class PermissionUtils {

    // 向系统申请权限
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ArrayList<String> toRequest = new ArrayList<>(permissions.length);
        for (String perm : permissions) {
            // 检测应用是否拥有权限
            int rc = ContextCompat.checkSelfPermission(activity, perm);
            if (rc != PackageManager.PERMISSION_GRANTED) {
                toRequest.add(perm);
            }
        }

        // 请求权限
        if (toRequest.size() != 0) {
            // The full array is passed, not toRequest, so the callback reports every listed
            // permission, including ones already granted; toRequest only decides whether to ask at
            // all.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
            return true;
        } else {
            return false;
        }
    }

    // 在Fragment中申请权限
    public static boolean requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        ArrayList<String> toRequest = new ArrayList<>(permissions.length);
        for (String perm : permissions) {
            // getActivity() must be non-null, so the fragment has to be attached.
            int rc = ContextCompat.checkSelfPermission(fragment.getActivity(), perm);
            if (rc != PackageManager.PERMISSION_GRANTED) {
                toRequest.add(perm);
            }
        }

        if (toRequest.size() != 0) {
            // Going through the Fragment sends the result to the fragment's own
            // onRequestPermissionsResult.
            fragment.requestPermissions(permissions, requestCode);
            return true;
        } else {
            return false;
        }
    }

    // 返回第一个被拒绝的权限
    public static String findFirstDenied(String[] permissions, int[] grantResults) {
        // Taking the minimum keeps mismatched arrays in bounds; an empty grantResults, as when the
        // request is interrupted, returns null.
        int len = Math.min(permissions.length, grantResults.length);
        for (int i = 0; i < len; ++i) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return permissions[i];
            }
        }
        return null;
    }

    public static void showPermissionDeniedDialog(Activity activity, String permission, DialogInterface.OnClickListener listener) {
        // The message depends on the permission: READ_SMS and RECEIVE_SMS share one text, and any
        // permission not listed gets the generic text.
        String message ="";
        if (permission.equals(Manifest.permission.CAMERA)) {
            message = "无法获取摄像头数据，请在手机应用权限管理中打开本应用的摄像头权限";
        }else if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            message="无法获取读写权限，请在手机应用权限管理中打开本应用的读写权限";
        }else if(permission.equals(Manifest.permission.RECORD_AUDIO)){
            message="无法获取录制权限，请在手机应用权限管理中打开本应用的录制权限";
        }else if (permission.equals(Manifest.permission.READ_CONTACTS)){
            message = "无法获取联系人权限，请在手机应用权限管理中打开本应用的联系人权限";
        }else if (permission.equals(Manifest.permission.READ_PHONE_STATE)){
            message = "无法获取手机状态权限，请在手机应用权限管理中打开本应用的手机状态权限";
        }else if (permission.equals(Manifest.permission.READ_SMS)||permission.equals(Manifest.permission.RECEIVE_SMS)){
            message = "无法获取手机短信权限，请在手机应用权限管理中打开本应用的短信权限";
        }else {
            message = "无法获取所需的权限，请在手机应用权限管理中打开本应用的所需权限";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the dialog closes only through the OK button.
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(DialogInterface dialog, int id) {
                        // Reports the click to the analytics SDK's auto tracking.
                        SensorsDataAutoTrackHelper.trackDialog(dialog, id);
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI with this app's package name opens its application
                        // details screen.
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                        dialog.cancel();
                        // The caller's listener runs after the settings screen has been launched
                        // and the dialog cancelled.
                        if (listener != null) {
                            listener.onClick(dialog, id);
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
