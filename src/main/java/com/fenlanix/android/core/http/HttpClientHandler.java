/*
 * Performs one OkHttp request on its own thread and reports the outcome to a Handler as a Message
 * whose what field is SUCCESS, TIMEOUT or PARSEERROR. Callers build the Request, pass the Handler
 * and call start. run executes the call synchronously, parses the body into a JSONObject stored in
 * msg.obj, and sends the message so that the Handler's thread processes it.
 */
package com.fenlanix.android.core.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientHandler extends Thread{
	public static final int SUCCESS=1;
	public static final int TIMEOUT=0;
	public static final int PARSEERROR=-1;
	Handler handler;
	Request request;
	
	/**
	 * A new client is built for each instance, so no connection pool is shared between requests.
	 */
	final OkHttpClient client = new OkHttpClient.Builder()
	.connectTimeout(10, TimeUnit.SECONDS)//连接超时 
	.readTimeout(20, TimeUnit.SECONDS)//读取超时
	.build();

	//构造函数传入参数
	public HttpClientHandler(Handler handler, Request request){
		this.request=request;
		this.handler=handler;
	}
	
	//线程运行函数
	@Override
	public void run() {
		Message msg=new Message();
		try{
			Response response=client.newCall(request).execute();
			// A non-2xx status is turned into an IOException, so it reaches the Handler as
			// TIMEOUT, just like a network failure.
			if (!response.isSuccessful()){
				response.body().close();
				throw new IOException("Unexpected code " + response);
			}
			if(handler!=null){
				// Handle response	
				String responseStr = response.body().string();
				JSONObject result=new JSONObject(responseStr);
				msg.what=SUCCESS;
				msg.obj=result;
			}else{
				response.body().close();
			}
		}catch(ClientProtocolException e){
			Log.d("debug", "ClientProtocolException");
			e.printStackTrace();
			msg.what=TIMEOUT;
		}catch(IOException e){
			Log.d("debug", "IOException");
			msg.what=TIMEOUT;
			e.printStackTrace();
		}catch(JSONException e){
			Log.d("debug", "JSONException");
			e.printStackTrace();
			msg.what=PARSEERROR;
		}
		if(handler!=null){
			handler.sendMessage(msg);
		}
	}
}
