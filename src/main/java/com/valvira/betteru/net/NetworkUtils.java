/*
 * Networking helpers: one maps a request failure to a hint string resource, one finds a local IPv4
 * address, and one asks an external HTTP endpoint for the public IP. The public-IP lookup blocks
 * on network I/O, so it must run off Android's main thread. The two address lookups report failure
 * by returning null instead of throwing.
 */
package com.valvira.betteru.net;

import com.valvira.betteru.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络工具类
 */
public class NetworkUtils {

    /**
     * 网络请求失败提示资源id
     *
     * @param throwable 网络异常
     * @return
     */
    public static int getErrorHintRes(Throwable throwable) {
        // Checked in order: timeout, then connection failure; any other Throwable, including null,
        // gets the generic unknown-error hint.
        if (throwable instanceof SocketTimeoutException) {
            return R.string.hint_err_network_timeout;
        }else if(throwable instanceof ConnectException){
            return R.string.hint_err_network;
        }else {
            return R.string.hint_err_unknown;
        }
    }
    /**
     * 获取当前设备的IPv4地址  格式：xxx.xxx.xxx.xxx
     */
   public static  String getLocalIpAddress(){
        // Returns the first non-loopback IPv4 address in interface enumeration order. It returns
        // null when none exists or when listing interfaces throws SocketException.
        try {
            for (Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
                 networkInterfaceEnumeration.hasMoreElements(); ) {
                NetworkInterface ni = networkInterfaceEnumeration.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {//127.0.0.1
                        String ipAddress = inetAddress.getHostAddress();
                        return ipAddress;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从网络获取公网IP
     * 连接地址：http://pv.sohu.com/cityjson?ie=utf-8
     * 返回值：var returnCitySN = {"cip": "203.0.113.61", "cid": "130000", "cname": "北京市"};
     *
     */
    public static String getPublicIpAddress() {
        // Returns null on a non-200 response or an I/O failure.
        HttpURLConnection connection = null;
        try {
            // 使用搜狐的数据
            URL url = new URL("http://pv.sohu.com/cityjson?ie=utf-8");
            connection = (HttpURLConnection) url.openConnection();
            // 获取返回的数据
            if (connection.getResponseCode() == 200) {
                InputStream is = connection.getInputStream();
                BufferedReader br = new BufferedReader((new InputStreamReader(is, "utf-8")));
                StringBuilder sb = new StringBuilder();
                String temp = null;
                while(null != (temp = br.readLine())){
                    sb.append(temp+"\n");
                }
                is.close();
                String result = null;
                // Cuts the text from the first "{" to the first "}", which turns the documented
                // "var ... = {...};" reply into plain JSON.
                int start = sb.indexOf("{");
                int end = sb.indexOf("}");
                String substring = (start >= 0 && end > start) ? sb.substring(start, end+1) : null;
                if(null!=substring){
                    try {
                        JSONObject jsons = new JSONObject(substring);
                        // optString gives "" rather than null when "cip" is missing; a JSON parse
                        // error leaves result null.
                        result = jsons.optString("cip");

                    }  catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
