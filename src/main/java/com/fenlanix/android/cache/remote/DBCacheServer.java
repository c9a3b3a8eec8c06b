/*
 * Stores string cache entries in the cache_data table, keyed by the MD5 of the caller's key, with
 * an absolute expiry in milliseconds. Expired rows are hidden from get but stay in the table until
 * clearExpire or clear removes them.
 */
package com.fenlanix.android.cache.remote;

import android.content.Context;

import com.fenlanix.android.cache.CacheServer;
import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.android.core.tools.MD5;

public class DBCacheServer implements CacheServer {
	private static final String TAG = DBCacheServer.class.getSimpleName();

	private Context context;

	public DBCacheServer(Context context) {
		this.context = context;
	}

	/**
	 * Expects an already hashed key; set and get treat a null result as no existing row.
	 */
	public CacheDBBean getBean(String key) {
		CacheDBBean bean = new CacheDBBean();
		String select = bean.toSelect();
		SQLiteClient localSQLiteClient = SQLiteClientFactory.getClient(context);
		bean = (CacheDBBean) localSQLiteClient.queryForObject("select "
				+ select + " from cache_data where data_key='" + key + "'",
				CacheDBBean.class);
		return bean;
	}

	@Override
	public void set(String key, Object val, long expire) {
		String json = (String) val;
		key = getKey(key);
		// An existing row for the key is updated in place; otherwise a new row is inserted.
		CacheDBBean bean = getBean(key);
		if (bean != null) {
			// expire is in seconds, so an expire of 60 stores now plus 60000 ms.
			bean.setExpire(System.currentTimeMillis() + 1000 * expire);
			bean.setData(json);
			SQLiteClientFactory.getClient(context).replace("cache_data", bean);
		} else {
			bean = new CacheDBBean();
			bean.setDataKey(key);
			bean.setExpire(System.currentTimeMillis() + 1000 * expire);
			bean.setData(json);
			SQLiteClientFactory.getClient(context).insert("cache_data", bean);
		}
	}

	private String getKey(String key) {
		return MD5.to32MD5(key);
	}

	@Override
	public Object get(String key, String type) {
		CacheDBBean bean = getBean(getKey(key));
		// An expired entry yields null just like a missing one, and it is not deleted here.
		return bean != null
				&& bean.getExpire().longValue() >= System.currentTimeMillis() ? bean
				.getData() : null;
	}

	@Override
	public void clear() {
		// The condition 1=1 matches every row, emptying the table.
		SQLiteClientFactory.getClient(context).delete("cache_data", "1=1");
	}

	@Override
	public void delete(String key, String type) {
		key = getKey(key);
		SQLiteClient client = SQLiteClientFactory.getClient(context);
		client.delete("cache_data", "data_key='" + key + "'");
	}

	@Override
	public void clearExpire() {
		SQLiteClient client = SQLiteClientFactory.getClient(context);
		client.delete("cache_data", "expire <= " + System.currentTimeMillis());
	}

}
