/*
 * Opens the order-grabbing screen when the user taps a JPush notification. It reads the order id
 * from the notification's JSON extra and passes it on as the long extra "orderId".
 */
package com.landavel.dianxium;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

import com.landavel.dianxium.ui.GetOrderActivity;

/**
 * 极光推送接收：用户点开推送通知时，打开抢单页面
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("TAG", "PushReceiver onReceive " + intent.getAction());
		// Only taps on a notification are handled; every other JPush action is just logged.
		if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			try {
				//附加字段 {"orderId": N}
				String extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
				// A missing extra or invalid JSON, or a missing or non-numeric "orderId", throws.
				// The catch below then prints the error and opens nothing.
				long orderId = new JSONObject(extra).getLong("orderId");
				Intent i = new Intent(context, GetOrderActivity.class);
				i.putExtra("orderId", orderId);
				// NEW_TASK is needed because the receiver's context is not an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
