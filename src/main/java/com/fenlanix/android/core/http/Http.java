/*
 * Helpers for network calls that return JSON. isOpenNetwork checks connectivity. getJson performs
 * a blocking form POST with the Apache client and returns the parsed object or null. get and post
 * build an OkHttp Request tagged with the Context and start an HttpClientHandler thread, whose
 * result message reaches a JsonResultHandler wrapping the caller's invokers. The asynchronous
 * methods return at once, so results arrive only through the invoker callbacks.
 */
package com.fenlanix.android.core.http;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fenlanix.android.core.data.FinallyInvoker;
import com.fenlanix.android.core.data.JsonDataInvoker;
import com.fenlanix.android.core.handler.JsonResultHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Http {
	
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, and that case is reported
		// as false.
		return connManager.getActiveNetworkInfo() != null? connManager.getActiveNetworkInfo().isAvailable():false;
	}
	
	
	/**
	 * 简单的json字符串获取
	 * @param url
	 * @return
	 */
	public static JSONObject getJson(String url){
		// Sends a POST with no body, because params is null.
		return getJson(url,null);
	}
	
	/**
	 * 带有参数简单的json获取
	 * @param url
	 * @param params
	 * @return
	 */
	public static JSONObject getJson(String url,List<NameValuePair> params){
		HttpClient httpclient = new DefaultHttpClient();
	    HttpPost post = new HttpPost(url);
	    if(params!=null){
	    	HttpEntity httpentity=null;
			try {
				// Parameters are form-url-encoded in UTF-8; if the encoding is rejected, the post
				// goes out without a body.
				httpentity = new UrlEncodedFormEntity(params, "UTF-8");
				post.setEntity(httpentity);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    }
	    // Stays null if the request, the body read or the JSON parse fails, so callers must check
	    // for null.
	    JSONObject result=null;
	    try {  
	    	// Execute HTTP Post Request
	     	HttpResponse response = httpclient.execute(post);
	     	String responseStr = EntityUtils.toString(response.getEntity());
	     	result=new JSONObject(responseStr);//获取返回的JSON对象
	    } catch (ClientProtocolException e) 
	    {
	    	e.printStackTrace();
	    } catch (IOException e) {
		 	e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// A new client is made on each call, so its connection manager is shut down on every
			// path.
			httpclient.getConnectionManager().shutdown();
		}
	    return result;
	}
	
	/**
	 * 简单的httpget
	 * @param context
	 * @param url
	 */
	public static void get(Context context,String url){
		get(context,url,null,null);
	}
	
	/**
	 * 带有回调函数的简单httpget
	 * @param context
	 * @param url
	 * @param invoker
	 */
	public static void get(Context context,String url,JsonDataInvoker invoker){
		get(context,url,invoker,null);
	}
	
	
	/**
	 * 通过数据和回调执行动作的方法
	 * @param context
	 * @param url
	 * @param invoker
	 * @param finallyInvoker
	 */
	public static void get(Context context,String url,JsonDataInvoker invoker,
							FinallyInvoker finallyInvoker){
		try {
			Request request = new Request.Builder().tag(context).get().url(url).build();
			JsonResultHandler handler=null;
			// Without an invoker, the handler stays null, so HttpClientHandler closes the response
			// without parsing it and sends no message.
			if(invoker!=null){
				handler=getJsonHandler(context,invoker,finallyInvoker);
			}
			(new HttpClientHandler(handler,request)).start();
		} catch (Exception e) {
			
		}
	}
	
	public static void post(Context context,String url,FormBody.Builder body,JsonDataInvoker invoker){
		post(context,url,body,invoker,null);
	}
	
	//ok post提交
	public static void post(Context context,String url,FormBody.Builder body,JsonDataInvoker invoker,
							FinallyInvoker finallyInvoker){
		// A JsonResultHandler is always created here, even when finallyInvoker is null, so the
		// response is always parsed and delivered.
		Request request = new Request.Builder().tag(context).url(url).post(body.build()).build();
	   	(new HttpClientHandler(getJsonHandler(context,invoker,finallyInvoker),request)).start();
	}
	
	private static JsonResultHandler getJsonHandler(Context context, JsonDataInvoker invoker, FinallyInvoker finallyInvoker) {
		return new JsonResultHandler(context, invoker, finallyInvoker);
	}
}
