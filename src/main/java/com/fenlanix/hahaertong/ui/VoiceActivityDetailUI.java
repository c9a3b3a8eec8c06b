/*
 * Shows the rules of one recording activity, passed as the serializable "bean" extra: its title,
 * its time range, a running or ended label, the description rendered from HTML, and the default
 * image loaded through ImageLoader.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.hahaertong.R;
import com.fenlanix.hahaertong.bean.VoiceActivityBean;
import com.fenlanix.hahaertong.utils.CommonUtil;

/**
 * 录音活动规则：extra bean 为活动（VoiceActivityBean）
 */
public class VoiceActivityDetailUI extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_activity_detail);
		CommonUtil.back(this);
		// The bean extra must be present. Status "1" shows the in-progress label, and any other
		// value shows the ended label.
		VoiceActivityBean bean = (VoiceActivityBean) getIntent().getSerializableExtra("bean");
		((TextView) findViewById(R.id.txt_title)).setText(bean.getTitle());
		((TextView) findViewById(R.id.txt_act_time)).setText("活动时间：" + bean.getStart_time() + "-" + bean.getEnd_time());
		((TextView) findViewById(R.id.txt_status)).setText("1".equals(bean.getStatus()) ? "进行中" : "已结束");
		((TextView) findViewById(R.id.description)).setText(Html.fromHtml(bean.getDescription()));
		ImageLoader.getInstance().displayImage(bean.getDefaultImage(), (ImageView) findViewById(R.id.defaultImage));
	}
}
