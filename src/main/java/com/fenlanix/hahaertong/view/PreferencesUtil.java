/*
 * Static helpers that keep small values in several SharedPreferences files, each named inside its
 * methods: "finals" for a string map stored as JSON, "info" for an EditModel, "lianxi" for plain
 * strings, "fovar" and "play" for booleans, and "listen" for the current ListenBean,
 * ListenItemBean and index. Objects go through Gson as JSON strings. Every write uses commit,
 * which writes synchronously. Mode 0 in these calls has the same value as MODE_PRIVATE.
 */
package com.fenlanix.hahaertong.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.fenlanix.hahaertong.bean.ListenBean;
import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.modle.EditModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesUtil {
	/**
	 * 将Map<String,String> 保存到json
	 *
	 */
	public static void saveMapInfo(Context context,String key,Map<String,String> itemMap){
		JSONArray mJsonArray= new JSONArray();    
		Iterator<Map.Entry<String, String>> iterator = itemMap.entrySet().iterator();    
		// All entries go into one object, so the stored value is an array of length one: a map
		// {a=1, b=2} becomes [{"a":"1","b":"2"}].
		JSONObject object = new JSONObject();
		while(iterator.hasNext()){ 
			Map.Entry<String, String> entry = iterator.next();  
			// An entry that the JSONObject rejects is skipped silently, and the remaining entries
			// are still saved.
			try {
				object.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
			}  
		}
		mJsonArray.put(object);
		SharedPreferences sp = context.getSharedPreferences("finals",0);
		SharedPreferences.Editor editor = sp.edit();
		// Saving under an existing key replaces the whole earlier map rather than merging with it.
		editor.putString(key, mJsonArray.toString());
		editor.commit();
	}

	/**
	 * 根据key取json转为Map<String,String>
	 *
	 */
	public static Map<String, String> getInfo(Context context,String key){
		// A missing key or unparsable text yields an empty map rather than null. A parse failure
		// part way through keeps the pairs already read.
		Map<String,String> itemMap = new HashMap<String,String>();   
		String result = context.getSharedPreferences("finals",0).getString(key,"");
		if(!result.equals("")){
			try {
				JSONArray array = new JSONArray(result);
				// Objects from every array element are merged into one map. A key seen again
				// overwrites the earlier value, and keys are trimmed of surrounding whitespace.
				for (int i = 0; i < array.length(); i++) {
					JSONObject itemObject = array.getJSONObject(i);
					@SuppressWarnings("unchecked")
					Iterator<String> name = itemObject.keys();
					while (name.hasNext()) {
						String keys = name.next().toString().trim();
						// getString turns non-string JSON values into their text form.
						String value = itemObject.getString(keys);
						itemMap.put(keys, value);
					}
				}
			} catch (JSONException e) {
			}
		}
		return itemMap;
	}

	public static void saveInfo(Context context,String key,EditModel s){
		Gson gson = new Gson();
		String mJson = gson.toJson(s);
		SharedPreferences sp = context.getSharedPreferences("info",0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, mJson);
		editor.commit();
	}

	public static void saveString(Context context,String key,String s){
		SharedPreferences sp = context.getSharedPreferences("lianxi",0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, s);
		editor.commit();
	}

	public static void saveString(Context context,String key,String s,String spstring){
		SharedPreferences sp = context.getSharedPreferences(spstring,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, s);
		editor.commit();
	}


	public static String getString(Context context,String key,String spstring){
		// A missing key reads as "0" here, unlike the two-argument getString, which returns an
		// empty string from "lianxi".
		String result = context.getSharedPreferences(spstring,Context.MODE_PRIVATE).getString(key,"0");
		return result;
	}


	public static String getbaby(Context context,String key,String spstring){
		// Same lookup as getString, but a missing key reads as "no".
		String result = context.getSharedPreferences(spstring,Context.MODE_PRIVATE).getString(key,"no");
		return result;
	}

	
	public static void saveClear(Context context,String name){
		SharedPreferences sp = context.getSharedPreferences(name,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Removes every key in the named file, not just one.
		editor.clear();
		editor.commit();
	}
	
	public static String getString(Context context,String key){
		String result = context.getSharedPreferences("lianxi",0).getString(key,"");
		return result;
	}

	public static EditModel getmodel(Context context,String key){
		String result = context.getSharedPreferences("info",0).getString(key,"");
		Gson gson=new Gson();
		EditModel model = gson.fromJson(result, EditModel.class);
		return model;
	}

	public static void saveFovar(Context context,String key,boolean name){
		SharedPreferences sp = context.getSharedPreferences("fovar",0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, name);
		editor.commit();
	}

	public static boolean getContains(Context context,String key){
		SharedPreferences sp = context.getSharedPreferences("fovar",0);
		// Tells a key that was never saved apart from one saved as false, which getFovar alone
		// cannot do.
		boolean result = sp.contains(key);
		return result;
	}

	public static boolean getFovar(Context context,String key){
		SharedPreferences sp = context.getSharedPreferences("fovar",0);
		boolean result = sp.getBoolean(key,false);
		return result;
	}
	
	public static void savePlay(Context context,String key,boolean name){
		SharedPreferences sp = context.getSharedPreferences("play",0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(key, name);
		editor.commit();
	}
	
	public static boolean getPlay(Context context,String key){
		SharedPreferences sp = context.getSharedPreferences("play",0);
		boolean result = sp.getBoolean(key,false);
		return result;
	}
	

	public static void saveListenItemBean(Context context,ListenItemBean s){
		Gson gson = new Gson();
		String mJson = gson.toJson(s);
		SharedPreferences sp = context.getSharedPreferences("listen",0);
		SharedPreferences.Editor editor = sp.edit();
		// Fixed key, so only one ListenItemBean is stored and each save replaces it.
		editor.putString("listenitem", mJson);
		editor.commit();
	}
	
	public static void saveListenBean(Context context,ListenBean s){
		Gson gson = new Gson();
		String mJson = gson.toJson(s);
		SharedPreferences sp = context.getSharedPreferences("listen",0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("listen", mJson);
		editor.commit();
	}
	
	
	public static void saveindex(Context context,int s){
		SharedPreferences sp = context.getSharedPreferences("listen",0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("index", s);
		editor.commit();
	}
	
	public static ListenItemBean getListenItemBean(Context context){
		String result = context.getSharedPreferences("listen",0).getString("listenitem","");
		Gson gson=new Gson();
		ListenItemBean model = gson.fromJson(result, ListenItemBean.class);
		return model;
	}
	
	public static ListenBean getListenBean(Context context){
		String result = context.getSharedPreferences("listen",0).getString("listen","");
		Gson gson=new Gson();
		ListenBean model = gson.fromJson(result, ListenBean.class);
		return model;
	}
	
	public static int getindex(Context context){
		SharedPreferences sp = context.getSharedPreferences("listen",0);
		SharedPreferences.Editor editor = sp.edit();
		// -1 means no index has been saved yet.
		int result =sp.getInt("index", -1);
		editor.commit();
		return result;
	}
	
}
