/*
 * Converts an OkHttp response into the callback's type argument T. The type is read by reflection
 * from the subclass's generic superclass. The body is returned as a String when T is String;
 * otherwise Gson parses it from JSON.
 */
package com.fenlanix.lgc.view;

import com.google.gson.Gson;
import com.lzy.okhttputils.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class BeanCallBack<T> extends AbsCallback<T> {
	public BeanCallBack() {

	}

	@Override
	public T parseNetworkResponse(Response response) throws Exception {
		T t = (T) response;
		Type genType = getClass().getGenericSuperclass();
		if (genType instanceof ParameterizedType) {    //是否有泛型
			ParameterizedType parameterizedType = (ParameterizedType) genType;
			Type claszz = parameterizedType.getActualTypeArguments()[0];
			if (claszz == String.class) {
				t = (T) response.body().string();
			} else {
				t = new Gson().fromJson(response.body().string(), claszz);
			}
		}

		return t;
	}

}
