/*
 * A GridView that, while hasScrollBar is true, measures itself at the full height of its content
 * instead of scrolling internally, so all of its rows are laid out at once.
 */
package com.fenlanix.hahaertong.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class MGridView extends GridView{
	public boolean hasScrollBar = true; // 默认有滚动栏
	public MGridView(Context context) {
		this(context,null);
	}

	public MGridView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public MGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because MeasureSpec keeps the mode in the top two bits.
		// AT_MOST with this very large limit lets the grid take whatever height its rows need.
		if (hasScrollBar) {
			// 展开全部高度，不在内部滚动
			int expandSpec = View.MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

}
