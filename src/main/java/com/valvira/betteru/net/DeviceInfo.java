/*
 * Collects device, SIM, location, cell and network details once into a process-wide singleton and
 * copies them into each request's parameters. The constructor fills every field in one pass, so
 * the values are a snapshot taken when the first caller passes a Context. Later changes to
 * location or connectivity are not picked up. After that, only setSourceIp and setClientId change
 * state. fillParams merges the cached fields with build constants and the current time. When the
 * identifier getters cannot read a telephony value, they fall back to one UUID stored in the
 * default shared preferences.
 */
package com.valvira.betteru.net;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.valvira.betteru.R;
import com.valvira.betteru.custom.util.ChannelUtils;

import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceInfo {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile DeviceInfo instance;
    private String sourceIp;
    private String clientId;
    private String phoneImei;//设备IMEI
    private String market;//应用市场
    private String phoneSim;//sim卡号
    private String screen;//屏幕大小
    private String latitude;//纬度
    private String longitude;//经度
    private String netType;//网络类型
    private String stationInfo;//基站小区信息
    private String appName;//appname
    private String subscriberId;//IMSI
    private String deviceUuid;
    private String netWork;
    private String macAddress;

    /**
     * Field initializers run before the constructor body, so the lock already exists when the
     * constructor calls getImei, getImsi and getDeviceUuid.
     */
    private Lock lock = new ReentrantLock();

    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    // Only the first caller's Context is used, and only as its application
                    // context; Context arguments on later calls are ignored.
                    instance = new DeviceInfo(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private DeviceInfo(Context context) {
        sourceIp = "";
        clientId = "";
        // Each getter checks its own field for null, and all fields are null here, so every value
        // is computed fresh in this constructor.
        phoneImei = getImei(context);
        subscriberId = getImsi(context);
        screen = getScreenSize(context);
        deviceUuid = getDeviceUuid(context);
        // buildDeviceUuid may already have called getMacAddress and cached macAddress, in which
        // case this returns the cached value.
        macAddress = getMacAddress(context);
        initLocation(context);
        initCellInfo(context);
        initNetType(context);
        market = ChannelUtils.getChannel(context);
        phoneSim = getSimSerial(context);
        appName = context.getResources().getString(R.string.app_name);
    }

    /**
     * 填充公共参数
     */
    public void fillParams(RequestParams params) {
        if (params != null) {
            // An empty clientId is sent as the literal text "clientId". A null set through
            // setClientId is not equal to "", so it is put as null.
            if ("".equals(clientId)) {
                params.put("clientId", "clientId");
            } else {
                params.put("clientId", clientId);
            }
            params.put("vendor", getBrand());
            params.put("phoneImei", phoneImei);
            params.put("osType", "1");
            params.put("market", market);
            params.put("deviceModel", getModel());
            params.put("phoneSim", phoneSim);
            params.put("osVersion", getOsVersion());
            params.put("clientVersion", String.valueOf(19031101));
            params.put("screen", screen);
            params.put("appId", "YOUR_APP_ID");
            params.put("appType", "APP");
            params.put("osRelease", String.valueOf("2.0.0"));
            // Until setSourceIp stores a non-empty value, a fixed placeholder address is sent.
            if ("".equals(sourceIp)) {
                params.put("sourceIp", "01.01.01.01");
            } else {
                params.put("sourceIp", sourceIp);
            }
            // These fields stay null when permission was missing or nothing was found at
            // construction, and they are put as null.
            params.put("latitude", latitude);
            params.put("longitude", longitude);
            params.put("netType", netType);
            params.put("appName", appName);
            params.put("stationInfo", stationInfo);
            params.put("netWork", netWork);
            // The long is autoboxed and goes through the put(String, Object) overload. Unlike the
            // other fields, it is read fresh on each call.
            params.put("clientTime", System.currentTimeMillis());
        }
    }


    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns "" without READ_PHONE_STATE; with it, whatever TelephonyManager reports is returned
     * unchanged.
     */
    public String getSimSerial(Context context) {
        String simSerialNumber = "";
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simSerialNumber = mTelephonyMgr.getSimSerialNumber();
        }
        return simSerialNumber;
    }


    /**
     * Reads only cached last-known fixes, GPS before network, and requests no new fix. A
     * SecurityException counts as no location, leaving latitude and longitude null.
     */
    private void initLocation(Context context) {
        if (hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = null;
            try {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            } catch (SecurityException e) {
                location = null;
            }
            if (location != null) {
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
            }
        }
    }

    /**
     * 获取基站信息
     */
    @SuppressLint("MissingPermission")
    private void initCellInfo(Context context) {
        if (hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) || hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = manager.getNetworkOperator();
            if (!TextUtils.isEmpty(operator)) {
                int mcc = -1, mnc = -1;
                try {
                    // For example, operator "12345" gives mcc 123 from the first three characters
                    // and mnc 45 from the rest.
                    mcc = Integer.parseInt(operator.substring(0, 3));
                    mnc = Integer.parseInt(operator.substring(3));
                } catch (Exception e) {
                    // ignore
                }
                CellLocation cellLocation = manager.getCellLocation();
                if (cellLocation != null) {
                    // lac and cid stay 0 when the cell location type does not match the branch
                    // chosen by mnc.
                    int lac = 0, cid = 0;
                    if (mnc == 0 || mnc == 1) { //gsm网络
                        if (cellLocation instanceof GsmCellLocation) {
                            GsmCellLocation loc = (GsmCellLocation) cellLocation;
                            cid = loc.getCid();
                            lac = loc.getLac();
                            if (mnc == 0) {
                                netWork = "中国移动";
                            } else {
                                netWork = "中国联通";
                            }
                        }
                    } else if (mnc == -1) {
                        if (cellLocation instanceof GsmCellLocation) {
                            netWork = "未知";
                        }
                    } else {//cdma网络
                        if (cellLocation instanceof CdmaCellLocation) {
                            CdmaCellLocation loc = (CdmaCellLocation) cellLocation;
                            cid = loc.getNetworkId();
                            lac = loc.getBaseStationId();
                            netWork = "中国电信";
                        }
                    }
                    // Written as "mcc,mnc,lac,cid", for example "123,45,0,0" when the cell type
                    // did not match.
                    stationInfo = mcc + "," + mnc + "," + lac + "," + cid;
                }
            }
        }
    }

    /**
     * 设置网络类型
     */
    private void initNetType(Context context) {
        // netType stays null when there is no active network.
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        if (netInfo != null) {
            int type = netInfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                netType = "mobile";
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                netType = "wifi";
            } else {
                netType = "other";
            }
        }
    }

    /**
     * The "uuid" key is generated once and persisted with apply. The IMEI, IMSI and device UUID
     * fallbacks all reuse this one value, so they can be equal.
     */
    private String getOrCreateUuid(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                context);
        String sid = prefs.getString("uuid", null);
        if (TextUtils.isEmpty(sid)) {
            sid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", sid).apply();
        }
        return sid;
    }

    private String getImei(Context context) {
        try {
            lock.lock();
            // The cached value is returned on every call after the first.
            if (phoneImei == null) {
                if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    phoneImei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                }

                // Reached both when permission is missing and when TelephonyManager gives null.
                if (phoneImei == null) {
                    phoneImei = getOrCreateUuid(context);
                }
            }
            return phoneImei;
        } finally {
            lock.unlock();
        }
    }


    private String getImsi(Context context) {
        try {
            lock.lock();
            if (subscriberId == null) {
                if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                    subscriberId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
                }

                if (subscriberId == null) {
                    subscriberId = getOrCreateUuid(context);
                }
            }
            return subscriberId;
        } finally {
            lock.unlock();
        }
    }

    private String getDeviceUuid(Context context) {
        try {
            lock.lock();
            if (deviceUuid == null) {
                deviceUuid = buildDeviceUuid(context);
            }
            return deviceUuid;
        } finally {
            lock.unlock();
        }
    }

    private String buildDeviceUuid(Context context) {
        String uuid;
        if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String did = tm.getDeviceId();
            String mid = tm.getSubscriberId();
            // Empty or null parts are dropped before joining, so one present identifier is enough.
            String uid = (TextUtils.isEmpty(did) ? "" : did) + (TextUtils.isEmpty(mid) ? "" : mid);
            if (TextUtils.isEmpty(uid)) {
                // Also caches the address in macAddress as a side effect.
                uid = getMacAddress(context);
            }

            if (TextUtils.isEmpty(uid)) {
                uuid = getOrCreateUuid(context);
            } else {
                // Both halves come from one hashCode h. For h = 1, the most significant bits are 1
                // and the least are (1<<32)|1, giving "00000000-0000-0001-0000-000100000001".
                uuid = new UUID((long) uid.hashCode(), (long) uid.hashCode() << 32 | (long) uid.hashCode()).toString();
            }
        } else {
            uuid = getOrCreateUuid(context);
        }

        return uuid;
    }


    private boolean hasPermission(Context context, String permission) {
        // Uses the support-library ActivityCompat check; only PERMISSION_GRANTED counts as
        // granted.
        int perm = android.support.v4.app.ActivityCompat.checkSelfPermission(context, permission);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    private String getMacAddress(Context context) {
        // While the value is null, every call retries, for example after ACCESS_WIFI_STATE is
        // granted.
        if (macAddress == null && hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                macAddress = info.getMacAddress();
            }
        }
        return macAddress;
    }

    private String getScreenSize(Context context) {
        if (screen == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screen = dm.widthPixels + "*" + dm.heightPixels;
        }
        return screen;
    }


    public void setSourceIp(String sourceIp) {
        Log.i("TTTT", String.valueOf(sourceIp));
        // Null is ignored, and the same value as before changes nothing, though both are still
        // logged.
        if (sourceIp != null && !sourceIp.equals(this.sourceIp)) {
            this.sourceIp = sourceIp;
        }
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

}
