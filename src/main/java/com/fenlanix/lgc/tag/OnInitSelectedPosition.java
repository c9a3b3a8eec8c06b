package com.fenlanix.lgc.tag;

/**
 * FlowTagLayout 的适配器实现它时，返回 true 的位置的标签一开始就是选中状态。
 */
public interface OnInitSelectedPosition {
	boolean isSelectedPosition(int position);
}
