/*
 * Receives callbacks from the push SDK's intent service; only the client-id and message-data
 * callbacks do any work. A new client id is stored in app preferences and handed to DeviceInfo. A
 * transmitted payload is decoded, parsed with fastjson into a Message, and shown as a system
 * notification. Tapping the notification sends a "notification_clicked" broadcast to
 * NotificationBroadcastReceiver, carrying the message's news type, url and value under that
 * receiver's extra keys.
 */
package com.valvira.betteru.custom.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.valvira.betteru.R;
import com.valvira.betteru.config.AppPreferences;
import com.valvira.betteru.model.domain.Message;
import com.valvira.betteru.net.DeviceInfo;

/**
 * 自定义类型消息推送接收器
 */
public class JPushIntentService extends GTIntentService {
	@Override
	public void onReceiveServicePid(Context context, int pid) {
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		Log.i("TTTT", clientid);
		// The client id is written to two places, preferences and DeviceInfo, so later readers of
		// either one see the same id.
		AppPreferences.getInstance(context).saveClientId(clientid);
		DeviceInfo.getInstance(context).setClientId(clientid);
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		byte[] payload = msg.getPayload();
		Log.i("TTTT", "--------push-------------");
		// A null payload is ignored; the bytes are decoded with the platform default charset.
		if (payload != null) {
			String data = new String(payload);
			Message message;
			// Any parse or notification failure is caught and logged together with the raw
			// payload, so one bad message does not end the callback with an exception.
			try {
				message = JSON.parseObject(data, Message.class);
				Log.i("TTTT", message.toString());
				showNotification(context, message);
			} catch (Exception e) {
				Log.e("TTTT", "push payload parse failed: " + data, e);
			}

		}
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
	}

	private void showNotification(Context context, Message msg) {
		// A random id from 0 to 9999 serves as both the notification id and the PendingIntent
		// request code, e.g. Math.random() 0.12345 gives 1234; a later message that draws the same
		// id replaces the earlier notification.
		int notificationId = (int) (Math.random() * 10000);// 消息小红点id
		NotificationManager notificationManager;// 通知管理器
		NotificationCompat.Builder builder;// 消息构建器
		PendingIntent mPendingIntent;// 点击消息后的事件
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Log.i("TTTT", msg.toString());
		Intent mIntent = new Intent(JPushIntentService.this, NotificationBroadcastReceiver.class);
		mIntent.setAction("notification_clicked");
		// The receiver cancels the notification whose id equals this type extra; setAutoCancel
		// also dismisses it when tapped.
		mIntent.putExtra(NotificationBroadcastReceiver.TYPE_EXTRA, 0);// intent带的type参数
		mIntent.putExtra(NotificationBroadcastReceiver.INTENT_TYPE_EXTRA, msg.news_type);// intent带的type参数
		mIntent.putExtra(NotificationBroadcastReceiver.NEWS_URL_EXTRA, msg.news_url);
		mIntent.putExtra(NotificationBroadcastReceiver.NEWS_VALUE_EXTRA, msg.news_value);
		// Giving each PendingIntent its own request code keeps one message's extras from being
		// reused for another; FLAG_ONE_SHOT lets it fire only once.
		mPendingIntent = PendingIntent.getBroadcast(this, notificationId, mIntent,
				PendingIntent.FLAG_ONE_SHOT);
		builder = new NotificationCompat.Builder(context);
		builder.setAutoCancel(true);
		builder.setContentTitle((CharSequence) msg.news_title);// 消息标题
		builder.setContentText((CharSequence) msg.news_msg);// 消息简述
		builder.setTicker((CharSequence) msg.news_title);// 消息全称
		builder.setSmallIcon(R.mipmap.logo);// 设置图标
		// Before Android 8.0 the builder's sound and priority take effect; from 8.0 on, the
		// channel's settings decide instead.
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setPriority(Notification.PRIORITY_MAX);// 重要消息
		builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.call));// 设置声音
		builder.setContentIntent(mPendingIntent);// 添加事件
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 为8.0之后适配
			// The channel id is the package name; creating a channel that already exists does not
			// reset the settings the user chose, so running this for every message is harmless.
			NotificationChannel notificationChannel = new NotificationChannel(context.getPackageName(), "GTIntentService", NotificationManager.IMPORTANCE_DEFAULT);
			notificationManager.createNotificationChannel(notificationChannel);
		}
		// setChannelId is set on all versions; platforms before 8.0 ignore it.
		builder.setChannelId(context.getPackageName());// 通知渠道
		notificationManager.notify(notificationId, builder.build());

	}
}
