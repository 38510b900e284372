/*
 * Receives headset plug broadcasts and only logs whether a headset is plugged in and whether it
 * has a microphone.
 */
package com.valvira.betteru.custom.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hyphenate.util.EMLog;

public class HeadsetPlugReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		boolean hasMicrophone;
		String headsetName;

		// The "state" and "microphone" extras count as true when nonzero; a missing extra defaults
		// to 0 and so reads as false.
		boolean isPlugged = intent.getIntExtra("state", 0) != 0;
		headsetName = intent.getStringExtra("name");
		hasMicrophone = intent.getIntExtra("microphone", 0) != 0;

		EMLog.d("HeadsetReceiver", String.format("耳机插入: %b, 有麦克风: %b", isPlugged, hasMicrophone));
	}
}
