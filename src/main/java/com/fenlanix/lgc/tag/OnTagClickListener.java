package com.fenlanix.lgc.tag;

import android.view.View;

/**
 * 点了 FlowTagLayout 里第 position 个标签。
 */
public interface OnTagClickListener {
	void onItemClick(FlowTagLayout parent, View view, int position);
}
