/*
 * Handles the JPush "notification opened" broadcast by parsing the notification's JSON extra and
 * copying its "type" and "id" values into BootUI's static fields. It then launches BootUI in a new
 * task, clearing any activities above it. Other broadcast actions are ignored. If the extra is not
 * valid JSON, the exception is swallowed and nothing is launched.
 */
package com.fenlanix.hahaertong.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenlanix.hahaertong.ui.BootUI;
import com.fenlanix.hahaertong.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JMReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		if("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())){
			
			String extra = bundle.getString("cn.jpush.android.EXTRA");
			JSONObject obj;
			
			try {
				obj = new JSONObject(extra);
			
			BootUI.date_type= CommonUtil.getProString(obj, "type");
			BootUI.date_id= CommonUtil.getProString(obj, "id");
			

			Intent intents = new Intent(context, BootUI.class);
			// NEW_TASK is needed because a receiver's context is not an activity.
			intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intents);
			
			} catch (JSONException e) {
			
			}
		
		}
	}

}
