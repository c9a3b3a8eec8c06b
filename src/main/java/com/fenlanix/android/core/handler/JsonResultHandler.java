/*
 * Runs on the thread whose Looper the handler was created with, and turns a result message from
 * HttpClientHandler into calls on a JsonDataInvoker. SUCCESS passes the JSONObject in msg.obj to
 * invoke, TIMEOUT goes to onConnectError, and PARSEERROR or any other code goes to onError. The
 * optional FinallyInvoker runs after every message, whichever branch was taken, including when
 * invoke throws a JSONException.
 */
package com.fenlanix.android.core.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.fenlanix.android.core.data.FinallyInvoker;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.http.HttpClientHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResultHandler extends Handler{

	public JsonResultHandler(Context context, JsonDataInvoker invoker) {
		this.context = context;
		this.invoker = invoker;
	}
	protected Context context;
	protected JsonDataInvoker invoker;
	protected FinallyInvoker finallyInvoker;
	public JsonResultHandler(Context context, JsonDataInvoker invoker, FinallyInvoker finallyInvoker) {
		this(context, invoker);
		this.finallyInvoker = finallyInvoker;
	}
	public void handleMessage(Message msg) {
	     try{
		  if(msg.what ==HttpClientHandler.SUCCESS){  
		    //获取到匹配的参数 
			JSONObject jo=(JSONObject) msg.obj;
		    invoker.invoke(jo);
		  }else if (msg.what==HttpClientHandler.PARSEERROR) { 
	        invoker.onError(context); 
	      }else if (msg.what==HttpClientHandler.TIMEOUT) {
	    	invoker.onConnectError(context);
	      } else{
	    	invoker.onError(context);
		  }
	     }catch (JSONException e) {
	    	invoker.onError(context);
	    	e.printStackTrace();
		 }finally{
			 if (finallyInvoker!=null) {
				 finallyInvoker.invoke();
			 }
		 }
	  } 
}
