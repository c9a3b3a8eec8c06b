/*
 * Extends the base init by adding an extra completion listener on the page loader. The listener
 * reads the response's "data" array and checks whether it is empty while a "keyword" parameter is
 * set; JSON errors are printed.
 */
package com.fenlanix.hahaertong.ui;

import android.content.Context;

import com.fenlanix.hahaertong.utils.ListPageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PageLoaderClearKeywordActivity extends PageLoaderActivity {
	@Override
	public void init() {

		super.init();

		pageLoader.setOnComplete(new ListPageLoader.OnLoaderComplete() {
			@Override
			public void execute(JSONObject data) {
				try {
					JSONArray jsonlist = data.getJSONArray("data");
					int docount = jsonlist.length();
					if (docount == 0) {
						if (params.containsKey("keyword")) {

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Context context) {
			}
		});

	}
}
