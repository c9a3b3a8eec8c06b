/*
 * Shared display options and a load listener for the image loader. Both option sets use one
 * placeholder for loading, an empty URI and failure, cache in memory and on disk, and decode as
 * RGB_565; the second also rounds corners. The listener fades an image in only the first time its
 * URI finishes loading in the process.
 */
package com.fenlanix.hahaertong.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.fenlanix.hahaertong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片加载的公用设置
 */
public class ImageConfig {

	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.tudiushi)
			.showImageOnFail(R.drawable.tudiushi)
			.showImageOnLoading(R.drawable.tudiushi)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	// 圆角10像素
	public static DisplayImageOptions radio10Options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.tudiushi)
			.showImageOnFail(R.drawable.tudiushi)
			.showImageOnLoading(R.drawable.tudiushi)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(10))
			.build();

	/**
	 * One shared instance, so the record of shown URIs covers every view that uses it.
	 */
	public static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * 每张图片第一次显示时淡入
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * URIs already faded in; it grows by one entry per distinct URI, and contains scans the
		 * list.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A load that ends with a null bitmap is skipped and not recorded, so that URI can
			// still fade in later.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (!displayedImages.contains(imageUri)) {
					// Fades in over 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
