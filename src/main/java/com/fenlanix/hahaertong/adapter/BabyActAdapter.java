/*
 * Adds nothing to ListVoiceActivityAdapter, so each row is laid out and filled exactly as there.
 */
package com.fenlanix.hahaertong.adapter;

import android.app.Activity;

import java.util.List;

/**
 * 录音宝贝秀里“活动”页的比赛列表的适配器：与比赛列表相同（ListVoiceActivityAdapter）。
 */
public class BabyActAdapter extends ListVoiceActivityAdapter {

	public BabyActAdapter(Activity context, List list) {
		super(context, list);
	}
}
