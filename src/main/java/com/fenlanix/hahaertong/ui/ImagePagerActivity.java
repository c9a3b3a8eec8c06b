/*
 * Reads the URL list and the start index through getUrls and getIndex, which subclasses override
 * to read other extras. The pager adapter builds one ImageView per URL, and the indicator shows
 * the position over the count. A tap on any image closes the viewer.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.hahaertong.R;

import java.util.List;

/**
 * 全屏看图：extra image_urls 为图片地址列表，image_index 为打开时显示的序号。点击图片关闭。
 */
public class ImagePagerActivity extends Activity {

	List<String> urls;
	TextView indicator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_pager);
		urls = getUrls();
		indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		int index = getIndex();
		// The indicator is set directly after the jump, so it is right even if no page-selected
		// callback arrives for the start page.
		pager.setCurrentItem(index);
		showIndicator(index);
	}

	protected List<String> getUrls() {
		return getIntent().getStringArrayListExtra("image_urls");
	}

	protected int getIndex() {
		return getIntent().getIntExtra("image_index", 0);
	}

	void showIndicator(int position) {
		// Position is 0-based, e.g. position 0 of five URLs shows 1/5.
		indicator.setText((position + 1) + "/" + urls.size());
	}

	class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its ImageView.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(ImagePagerActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Loads asynchronously into the view that was just created.
			ImageLoader.getInstance().displayImage(urls.get(position), image);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes views that the pager no longer keeps.
			container.removeView((View) object);
		}
	}
}
