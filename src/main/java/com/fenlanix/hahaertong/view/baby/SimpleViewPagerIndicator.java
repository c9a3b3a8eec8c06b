/*
 * Lays out one equal-width title per entry passed to setTitles and draws an underline one tab
 * wide. scroll is fed a page position and offset. Taps go through the shared
 * ListenerConstans.mQunZuPager rather than a pager reference, so that field must be set before the
 * first tap. setTitles must come before scroll and before the first draw, because both divide by
 * the title count.
 */
package com.fenlanix.hahaertong.view.baby;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of equal-width tab titles with an underline under the current one. scroll() moves the
 * underline with the pager; tapping a title switches the pager through ListenerConstans.mQunZuPager.
 */
public class SimpleViewPagerIndicator extends LinearLayout {
	private String[] mTitles;
	private int mIndicatorColor = Color.parseColor("#ff6e40");
	private float mTranslationX;
	private Paint mPaint = new Paint();

	public SimpleViewPagerIndicator(Context context) {
		this(context, null);
	}

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		// The underline is 4 dp thick; at density 3 that is 12 px.
		mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	public void setTitles(String[] titles) {
		mTitles = titles;
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TextView tv = new TextView(getContext());
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.parseColor("#222222"));
			tv.setTextSize(16);
			tv.setText(titles[i]);
			tv.setLayoutParams(lp);
			final int page = i;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListenerConstans.mQunZuPager.setCurrentItem(page);
				}
			});
			addView(tv);
		}
	}

	public void setIndicatorColor(int indicatorColor) {
		mIndicatorColor = indicatorColor;
		invalidate();
	}

	public void scroll(int position, float offset) {
		// The tab width is an integer division. With a width of 1000 and 3 titles each tab is 333,
		// so position 1 at offset 0.5 puts the underline at 499.5.
		mTranslationX = getWidth() / mTitles.length * (position + offset);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		mPaint.setColor(mIndicatorColor);
		// The line is centred half a stroke above the bottom, so its full thickness stays inside
		// the view.
		float y = getHeight() - mPaint.getStrokeWidth() / 2;
		canvas.drawLine(mTranslationX, y, mTranslationX + getWidth() / mTitles.length, y, mPaint);
	}
}
