/*
 * A static holder read by the tab titles in SimpleViewPagerIndicator; it is null until something
 * assigns it.
 */
package com.fenlanix.hahaertong.view.baby;

/**
 * 当前的宝贝秀活动页，其他页面可通过它切换标签
 */
public class ListenerConstans {

	public static ViewPagerListener mQunZuPager;
}
