/*
 * Handles the broadcast sent when a push notification is tapped. It first cancels the notification
 * whose id is in TYPE_EXTRA, then routes on the INTENT_TYPE extra to one screen. An empty or
 * missing type opens the home screen, "https" opens a web page, and the topic, mood-picture and
 * bot types open their own screens. The article, FM, video and test targets run inside a
 * LoginAction passed to LoginGate.requireLogin; the others start directly. The extra keys match
 * those that JPushIntentService puts on the intent.
 */
package com.valvira.betteru.custom.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valvira.betteru.aoperation.common.HomeActivity;
import com.valvira.betteru.aoperation.common.web.AgentWebActivity;
import com.valvira.betteru.aoperation.common.web.WebActivity;
import com.valvira.betteru.aoperation.content.article.ArticleDetailActivity;
import com.valvira.betteru.aoperation.content.course.CourseDetialActivity;
import com.valvira.betteru.aoperation.content.fm.VoiceDetailActivity;
import com.valvira.betteru.aoperation.content.test.TestWebActivity;
import com.valvira.betteru.aoperation.content.vedio.VedioDetailActivity;
import com.valvira.betteru.aoperation.mood.PushMoodShowActivity;
import com.valvira.betteru.action.LoginAction;
import com.valvira.betteru.action.LoginGate;
import com.valvira.betteru.custom.util.UserSessionUtils;
import com.valvira.betteru.model.domain.UserInfo;

/**
 * 消息广播接收器 When the user clicks the notification from the notification
 * drawer, this receiver will be called.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
	/**
	 * These keys are shared with the sender; TYPE_EXTRA holds the notification id to cancel.
	 */
	public static final String TYPE_EXTRA = "type";
	public static final String INTENT_TYPE_EXTRA = "INTENT_TYPE";
	public static final String NEWS_URL_EXTRA = "NEWS_URL";
	public static final String NEWS_VALUE_EXTRA = "NEWS_VALUE";

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		// -1 marks a missing type extra, so no cancel is attempted in that case.
		int type = intent.getIntExtra(TYPE_EXTRA, -1);
		final String news_url = intent.getStringExtra(NEWS_URL_EXTRA);
		String news_type = intent.getStringExtra(INTENT_TYPE_EXTRA);
		final String news_value = intent.getStringExtra(NEWS_VALUE_EXTRA);

		if (type != -1) {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(type);
		}

		// Routing happens only for the "notification_clicked" action that the sender sets.
		if (action.equals("notification_clicked")) {
			Log.i("TTTT", String.valueOf(news_type));
			// An empty or absent news type falls back to the home screen.
			if ("".equals(news_type) || null == news_type) {
				Intent intent1 = new Intent(context, HomeActivity.class);
				// A receiver's context is not an activity, so every start here adds
				// FLAG_ACTIVITY_NEW_TASK.
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);
			} else if ("https".equals(news_type)) {
				Intent intent1 = new Intent(context, WebActivity.class);
				intent1.putExtra("URL", news_url);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);
			} else if ("topic_article".equals(news_type)) {
				// The start runs in LoginAction.perform, so when it happens is left to LoginGate;
				// news_value is captured as final for the callback.
				LoginGate.requireLogin(context, new LoginAction() {
					@Override
					public void perform() {
						Intent intent1 = new Intent(context, ArticleDetailActivity.class);
						intent1.putExtra("topicId", news_value);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
					}
				});
			} else if ("topic_fm".equals(news_type)) {
				LoginGate.requireLogin(context, new LoginAction() {
					@Override
					public void perform() {
						Intent intent1 = new Intent(context, VoiceDetailActivity.class);
						intent1.putExtra("topicId", news_value);
						// The FM screen gets a fixed topicType alongside the topic id.
						intent1.putExtra("topicType", "03");
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
					}
				});
			} else if ("topic_video".equals(news_type)) {
				LoginGate.requireLogin(context, new LoginAction() {
					@Override
					public void perform() {
						Intent intent1 = new Intent(context, VedioDetailActivity.class);
						intent1.putExtra("topicId", news_value);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
					}
				});
			} else if ("topic_test".equals(news_type)) {
				LoginGate.requireLogin(context, new LoginAction() {
					@Override
					public void perform() {
						UserInfo userInfo = UserSessionUtils.getCurrentUser(context);
						Intent intent1 = new Intent(context, TestWebActivity.class);
						// The test page URL is news_url plus a query, e.g. news_url "u",
						// news_value "7" and token "abc" give "u?topicId=7&token=abc".
						intent1.putExtra("URL", news_url + "?topicId=" + news_value + "&token=" + userInfo.token);
						intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
					}
				});
			} else if ("topic_course".equals(news_type)) {
				Intent intent1 = new Intent(context, CourseDetialActivity.class);
				intent1.putExtra("topicId", news_value);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);
			} else if ("word_today".equals(news_type)) {
				Intent intent1 = new Intent(context, PushMoodShowActivity.class);
				// For word_today the url extra carries a picture URL instead of a page address.
				intent1.putExtra("pictureUrl", news_url);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);
			}  else if ("CBT_DIALOG_INDEX".equals(news_type)) {
				// The current user's token is appended to the fixed bot page URL, and TRANS_TITLE
				// sets the title shown by AgentWebActivity.
				UserInfo userInfo = UserSessionUtils.getCurrentUser(context);
				Intent intent1 = new Intent(context, AgentWebActivity.class);
				intent1.putExtra("URL", "https://bot.example/botserver/bot/index.html#/bot/freeTalk?token=" + userInfo.token);
				intent1.putExtra("TRANS_TITLE", "robot");
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent1);
			}
		}
		if (action.equals("notification_cancelled")) {
		}
	}
}
