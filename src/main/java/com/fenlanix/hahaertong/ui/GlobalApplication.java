/*
 * Sets up process-wide services once when the application starts. It initializes the Baidu map SDK
 * and JPush, then site, database and settings configuration. Next come the OkHttp defaults, the
 * user bean filled from the settings map, the data provider, and the media player service. Finally
 * it configures the image loader and restores a saved login. Setting.init comes before
 * UserBean.init and autoLogin because both read stored settings.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.fenlanix.android.core.db.DBConfig;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.security.authentication.UserAuthentication;
import com.fenlanix.android.core.tools.Setting;
import com.fenlanix.hahaertong.bean.UserBean;
import com.fenlanix.hahaertong.db.DatabaseInitialization;
import com.fenlanix.hahaertong.service.MediaPlayerService;
import com.fenlanix.hahaertong.utils.DataContext;
import com.fenlanix.hahaertong.utils.SiteUrl;

public class GlobalApplication extends Application {

	Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		SDKInitializer.initialize(getApplicationContext());
		JPushInterface.setDebugMode(false); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush

		SiteUrl.init("1");
		DBConfig.setConfig(DatabaseInitialization.class);
		Setting.init(this);
		// Runs during startup so every later request uses these defaults.
		initokhttp();
		UserBean.init(Setting.map);
		DataContext.setDataProvider(this);
		Intent intent = new Intent(this, MediaPlayerService.class);
		startService(intent);
		initImageLoader();
		autoLogin();
	}

	public void initokhttp() {
		OkHttpUtils.init(this);// 必须调用初始化
		// FIRST_CACHE_THEN_REQUEST delivers any cached response first and then fetches from the
		// network. Each timeout is 20000 ms, that is 20 seconds.
		OkHttpUtils.getInstance() // 以下都不是必须的，根据需要自行选择
				.setCacheMode(
						CacheMode.FIRST_CACHE_THEN_REQUEST)
				.setConnectTimeout(20000)// 全局的连接超时时间
				.setReadTimeOut(20000)// 全局的读取超时时间
				.setWriteTimeOut(20000);// 全局的写入超时时间
	}

	public void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.tudiushi) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.tudiushi) // 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnLoading(R.drawable.tudiushi) // 设置图片在加载过程中显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build(); // 构建完成

		// Images load on three threads with a disk cache of 50 * 1024 * 1024 = 52,428,800 bytes.
		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves bitmap memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions).threadPoolSize(3)
				// 线程池内加载的数量
				.diskCacheSize(50 * 1024 * 1024) // 50 MiB sd卡(本地)缓存的最大值
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * A session is restored only when both username and token are stored; the user id is copied
	 * even if it is null. The user is marked authenticated without contacting the server.
	 */
	private void autoLogin() {
		String username = Setting.get("username");
		String token = Setting.get("token");
		if (username != null && token != null) {
			UserAuthentication authentication = new UserAuthentication();
			authentication.setAuthenticated(true);
			authentication.setToken(token);
			authentication.setUsername(username);
			authentication.setUserId(Setting.get("userid"));
			AuthenticationContext.setUserAuthentication(authentication);
		}
	}

}
