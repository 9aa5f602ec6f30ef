/*
 * Handles JPush broadcast intents by action. Registration, received-notification, rich-push
 * callback and connection-change intents are only logged, while custom messages are rebroadcast
 * when MainTabActivity is in the foreground. An opened notification parses its JSON extra and
 * either launches MainTabActivity with the push extras or starts UpdateService when msg_type is 7.
 * bundleToString formats the extras for the log line written before every branch.
 */
package com.draroren.xqjyp.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyp.activity.MainTabActivity;
import com.draroren.xqjyp.controls.UpdateService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver 
{

	@SuppressWarnings("unused")
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Bundle bundle = intent.getExtras();
		// The extras dump is built for every action before the dispatch below.
		Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

		if ( "cn.jpush.android.intent.REGISTRATION".equals(intent.getAction()) ) 
		{
			String regId = bundle.getString( "cn.jpush.android.REGISTRATION_ID" );
			Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);
						
		} 
		else if ( "cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction()) ) 
		{
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString( "cn.jpush.android.MESSAGE" ));
			sendMessageBroadcast(context, bundle);
			
		} 
		else if ( "cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction()) ) 
		{
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
			int notificationId = bundle.getInt( "cn.jpush.android.NOTIFICATION_ID" );
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

		} 
		else if ( "cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction()) ) 
		{
			// The extra is JSON text, and when it is null the opened notification is only logged.
			String content = bundle.getString( "cn.jpush.android.EXTRA" );
			Logger.d(content);
			
			Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
			Log.e("jpush content", "content=" + content);
			if (content != null) 
			{			
				try 
				{
					JSONObject jo = new JSONObject(content);
					// msg_type defaults to 0 when the key is absent or not a number, so it takes
					// the activity branch.
					int msg_type = 0;
					if (jo.has("msg_type"))
					{
						msg_type = jo.optInt("msg_type");
					}
					
					// message type 7 starts the update service instead of an activity
					if ( msg_type != 7)
					{
						Intent i = new Intent();
						// For every msg_type this currently resolves to MainTabActivity.
						Class<?> clazz = resolveActivityClass(i, msg_type);
						i.setClass(context, clazz);
						// The flag is added to the JPush bundle before the whole bundle is copied
						// into the launch intent, so the activity receives both the push keys and
						// isjpush.
						bundle.putBoolean("isjpush", true);
						i.putExtras(bundle);
						// A receiver's context is not an activity, so NEW_TASK is required to
						// start one; CLEAR_TOP brings an existing instance forward by finishing
						// the activities above it.
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					}
					else
					{
						Intent service = new Intent(context, UpdateService.class);
						context.startService(service);
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}

		} 
		else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) 
		{
			Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString( "cn.jpush.android.EXTRA" ) );
		} 
		else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			Log.e("JPush", "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		}
		else 
		{
			Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
	
	/**
	 * NOTIFICATION_ID and CONNECTION_CHANGE are read with their int and boolean getters, and every
	 * other key is read as a string. Each entry becomes its own line, for example "\nkey:K,
	 * value:V".
	 */
	private static String bundleToString(Bundle bundle){
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}else
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
		}
		return sb.toString();
	}

	// forwards a custom message as a broadcast while MainTabActivity is in the foreground
	private void sendMessageBroadcast(Context context, Bundle bundle)
	{
		// When the main tab screen is not in the foreground, the custom message is dropped.
		if (MainTabActivity.isForeground) 
		{
			String message = bundle.getString("cn.jpush.android.MESSAGE");
			String extras = bundle.getString("cn.jpush.android.EXTRA");
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// Extras are attached only when they parse as a non-empty JSON object; text that fails
			// to parse is left off and the message is still broadcast.
			if (!StringUtils.isEmpty(extras))
			{
				try
				{
					JSONObject extraJson = new JSONObject(extras);
					if (null != extraJson && extraJson.length() > 0) 
					{
						msgIntent.putExtra("extras", extras);
					}
				} 
				catch (JSONException e)
				{

				}

			}
			context.sendBroadcast(msgIntent);
		}
	}
	
	/**
	 * Returns MainTabActivity whatever the message type.
	 */
	private Class<?> resolveActivityClass(Intent i, int msg_type)
	{
		return MainTabActivity.class;
	}
}
