/*
 * Groups static helpers used across the app: screen metrics and dp-to-pixel conversion, masking of
 * phone and ID numbers, date and playback-time formatting, format checks for names, emails, ID
 * cards and phone numbers, URL trimming, null-string normalising, toasts, stream reading, player
 * defaults and network checks. Its only shared state is one static Toast, which every showToast
 * overload reuses. The private constructor stops instances.
 */
package com.valvira.betteru.custom.format;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.pili.pldroid.player.AVOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具方法
 */

public class AppUtils {

    /**
     * Looks up the platform's status_bar_height dimension by name and returns 0 when that resource
     * is not found.
     */
    public static int getStatusBarHeight(Context context) {
        // 获得状态栏高度
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Returns 0 for a null context; otherwise the width in pixels from the default display's
     * metrics.
     */
    public static int getScreenWidthPixels(Context context){
        int widthPixels = 0;
        if(context != null){
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            widthPixels = dm.widthPixels;// 获得手机的宽度
        }
        return widthPixels;
    }

    /**
     * Reads the default display's pixel width through the deprecated Display.getWidth;
     * BannerDialog sizes its image from this value.
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getWidth(); // 宽度
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay().getHeight(); // 高度
    }

    /**
     * Throws so the class cannot be instantiated, even through reflection.
     */
    private AppUtils() {
        throw new AssertionError();
    }

    /**
     * 判定是否为空字符
     * @param content
     * @return
     */
    public static boolean isNullOrEmpty(String content){
        // Treats null, "" and the word null in any letter case as empty, so "Null" returns true.
        return TextUtils.isEmpty(content) || content.equalsIgnoreCase("NULL");
    }

    /**
     * 保护手机号展示
     * @param phone
     * @return
     */
    public static String maskPhone(String phone) {
        // Only 11-character input is masked, keeping the first 3 and last 4 characters:
        // "13812345678" becomes "138****5678"; any other length comes back unchanged.
        if (phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    /**
     * 只将首字分码
     * @param value
     * @return
     */
    public static String maskFirstChar(String value) {
        // Blank or "null" input yields ""; a one-character value is returned unmasked, and longer
        // values have only the first character replaced, so "abc" becomes "*bc".
        if (isNullOrEmpty(value)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value);
        if (value.length() > 1){
            sb = sb.replace(0, 1, "*");
        }
        return sb.toString();
    }


    /**
     * 保护手机号展示
     * @param phone
     * @return
     */
    public static String maskMiddle(String phone) {
        // Replaces characters 3 to 6 when the input is longer than 7, keeping the length:
        // "12345678" becomes "123****8"; 7 or fewer characters come back as is.
        if (isNullOrEmpty(phone)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(phone);

        if (phone.length() > 7){
            sb = sb.replace(3, 7, "****");
        }

        return sb.toString();
    }

    /**
     * 转换出中文时间
     * @param times
     * @return
     */
    public static String formatChineseDate(long times){
        // A new formatter is created per call because SimpleDateFormat is not thread-safe; the
        // time is rendered in the device's default time zone, and the two methods below work the
        // same way.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(times);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        return sdf.format(calendar.getTime());
    }

    /**
     * 转换为 yyyy-MM-dd 格式
     * @param times
     * @return
     */
    public static String formatDate(long times){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(times);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        return sdf.format(calendar.getTime());
    }

    /**
     * 转换为 MM-dd 格式
     * @param times
     * @return
     */
    public static String formatMonthDay(long times){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(times);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd", Locale.CHINA);
        return sdf.format(calendar.getTime());
    }

    public static boolean isChineseName(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        // The whole string must be CJK ideographs in U+4E00 to U+9FA5, optionally in groups joined
        // by one of the listed dot characters; spaces, digits or Latin letters make it fail.
        Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]+([·.．•][\\u4e00-\\u9fa5]+)*");

        return pattern.matcher(content).matches();
    }

    /**
     * 是否是邮箱地址
     * @param content
     * @return
     */
    public static boolean isEmail(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        // The local part allows letters, digits, CJK characters, dot, underscore and hyphen; the
        // domain needs at least one dot-separated label after the first, so a domain with no dot
        // fails.
        Pattern pattern = Pattern.compile("^[A-Za-z0-9\\u4e00-\\u9fa5._-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$");
        return pattern.matcher(content).matches();
    }

    /**
     * 验证中国身份证
     * @param content
     * @return
     */
    public static boolean isIdCard(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        // Matches only the 18-character layout: a 6-digit region code not starting with 0, a
        // 4-digit year not starting with 0, a 2-digit month, a 2-digit day, 3 digits, then a digit
        // or X in either case; no checksum is computed.
        Pattern pattern = Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$");
        return pattern.matcher(content).matches();
    }

    /**
     * 是否是手机号
     * @param phone
     * @return
     */
    public static boolean isPhoneNumber(String phone) {
        // Checks only length 11 and a leading 1; the other characters are not tested for being
        // digits.
        if (TextUtils.isEmpty(phone) || phone.length() != 11) {
            return false;
        }

        return phone.startsWith("1");
    }

    /**
     * 返回url的头部, 比如返回
     * http://www.baidu.com/a/b/c -> http://www.baidu.com/
     * @param url
     * @return
     */
    public static String getUrlHeader(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String protocol = "";
        StringBuilder sb = new StringBuilder();
        int headIndex = url.indexOf("://");
        if (headIndex != -1) {
            protocol = url.substring(0, headIndex + 3);
            url = url.substring(headIndex + 3);
        }
        int splitIndex = url.indexOf("/");
        if(splitIndex != -1) {
            url = url.substring(0, splitIndex + 1);
        }
        sb.append(protocol).append(url);
        return sb.toString();
    }

    /**
     * One Toast shared by all overloads: a new message replaces the text of the current toast
     * instead of queueing another. It is made from the application context because the static
     * field outlives any screen, and a null context shows nothing.
     */
    private static Toast toast = null;
    public static void showToast(Context context, String content) {
        showToast(context, content, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        if(context != null ){
            if(toast != null){
                toast.setText(resId);
                toast.setDuration(duration);
                toast.show();
            }else{
                toast = Toast.makeText(context.getApplicationContext(), resId, duration);
                toast.show();
            }
        }

    }

    public static void showToast(Context context, String content, int duration) {
        if(context != null){
            if(toast != null){
                toast.setText(content);
                toast.setDuration(duration);
                toast.show();
            }else{
                toast = Toast.makeText(context.getApplicationContext(), content, duration);
                toast.show();
            }
        }

    }

    public static String maskIdCard(String value) {
        // Null or fewer than 10 characters gives a fixed mask; otherwise the first 6 and last 4
        // are kept around 8 stars, so an 18-character ID stays 18 long and a 10-character value
        // grows to 18.
        if (value == null || value.length() < 10) {
            return "********";
        }

        return value.substring(0, 6) +
                "********" +
                value.substring(value.length() - 4, value.length());
    }

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel before truncation: 1 dp at density 1.5 is 1.5 +
        // 0.5 = 2.0, giving 2 rather than 1.
        return (int) (dpValue * scale + 0.5f);
    }


    public static String readStream(InputStream inStream) {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            // Reads 1 KB at a time until the end of the stream and decodes the bytes with the
            // platform default charset. The stream is not closed here, so the caller keeps
            // ownership; an IOException is printed and yields "".
            while((len = inStream.read(buffer, 0, buffer.length)) != -1){
                outSteam.write(buffer, 0, len);
            }

            return new String(outSteam.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatDecimal(double number) {
        // At most two decimals with trailing zeros dropped: 3.0 gives "3", 1.50 gives "1.5", 2.456
        // gives "2.46".
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        String s = decimalFormat.format(number);
        return s;
    }

    /**
     * null 转
     * @param value
     * @return
     */
    public static String nullToZero(String value){
        // Null, "null" and "" map to "0"; the check is case-sensitive, so "NULL" comes back as is.
        if(value == null){
            value = "0";
        }
        if(value.equals("null")){
            value = "0";
        }
        if(value.equals("")){
            value = "0";
        }
        return value;
    }

    /**
     * null 转
     * @param value
     * @return
     */
    public static String nullToEmpty(String value){
        // Null and "null" map to ""; other text, including "NULL" and "", is unchanged.
        if(value == null){
            value = "";
        }
        if(value.equals("null")){
            value = "";
        }
        return value;
    }

    /**
     * 格式化当前播放的时间
     * @return
     */
    @SuppressLint("DefaultLocale")
    public static String formatDuration(int time) {
        // time is in milliseconds: 3725000 gives 1 h 2 min 5 s, shown as " 1:02:05" with the hour
        // space-padded to two places, while 65000 gives "01:05" with no hour part.
        int seconds = time / 1000;
        int minutes = seconds / 60;
        int hour = minutes / 60;
        minutes = minutes % 60;
        seconds = seconds % 60;

        if (hour != 0) {
            return String.format("%2d:%02d:%02d", hour, minutes, seconds);
        } else {

            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * 创建播放器默认参数
     * @return
     */
    public static AVOptions createPlayerOptions(){
        // Returns a new AVOptions on each call, so a caller can change its copy without affecting
        // others.
        AVOptions options = new AVOptions();
            // the unit of timeout is ms
            options.setInteger("timeout", 10 * 1000);
            options.setInteger("live-streaming", 0);
            // 1 -> hw codec enable, 0 -> disable [recommended]
            options.setInteger("mediacodec", 0);
            //快速起播放
            options.setInteger("fast-open",1);
            //最小的播放缓冲区间。减少此值可降低延时，增大此值可减少卡顿
            options.setInteger("cache-buffer-duration",1*1000);
            //最大的播放缓冲区间，当达到最大缓冲区间即开始选择丢帧。
            options.setInteger("max-cache-buffer-duration",4*1000);
            //优先选择的，进行解码的视频流的格式
            options.setInteger("prefer-format",2);
            //LOG级别
            options.setInteger("log-level",0);
            return options;
        }

    /**
     * 判断当前wifi网络是否连接
     * @param ctx
     * @return  true 代表已经连接，
     *          false 代表未连接
     */
    public static boolean isWifiConnected(Context ctx) {
        // True only when an active network exists and its type is Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }


    /**
     * 判断混合网络是否连接
     * @param context
     * @return  true  代表已经连接，
     *          false 代表未连接
     */
    @SuppressWarnings("ConstantConditions")
    public static boolean isNetworkAvailable(Context context) {
        // False for a null context, a missing connectivity service or no active network; otherwise
        // the active network's availability.
        if (null != context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            } else {
                NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
                return null != netWorkInfo && netWorkInfo.isAvailable();
            }
        }

        return false;
    }
}
