/*
 * A page of the ticket detail pager that takes all of its behaviour from WebTicketXiangQingUI1 and
 * differs only in its page index.
 */
package com.fenlanix.hahaertong.ui;

import android.annotation.SuppressLint;

import com.fenlanix.hahaertong.view.CustomViewpager;

/**
 * 门票详情页的第1页（购买须知），与第0页相同。
 */
@SuppressLint("ValidFragment")
public class WebTicketXiangQingUI2 extends WebTicketXiangQingUI1 {

	public WebTicketXiangQingUI2() {
	}

	public WebTicketXiangQingUI2(CustomViewpager pagerView, String url) {
		super(pagerView, url);
	}

	/**
	 * Returns index 1; both constructors pass straight to the parent.
	 */
	@Override
	protected int getPosition() {
		return 1;
	}
}
