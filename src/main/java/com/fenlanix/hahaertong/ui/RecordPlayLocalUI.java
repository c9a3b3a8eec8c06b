/*
 * Plays a saved local recording and lets the user upload it. Playback goes through the static
 * MediaPlayerHelper: it starts as soon as the screen is built and stops in onDestroy. The context,
 * bean, uploaded flag, doUpload and update all come from RecordUploadUI.
 */
package com.fenlanix.hahaertong.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.RecordDataBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.HttpMultipartPost;
import com.fenlanix.hahaertong.utils.MediaPlayerHelper;
import com.fenlanix.hahaertong.widget.MedeaPlayerView;

public class RecordPlayLocalUI extends RecordUploadUI {
	MedeaPlayerView ui;
	ImageView headerIcon;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_play_local);

		StatusBarUtil.setColor(this, Color.parseColor("#180e8b"),1);//设置状态栏颜色
		// Sets the parent's context field, which the helper calls and toasts use.
		context = this;
		CommonUtil.back(context);
		
		headerIcon = (ImageView) findViewById(R.id.headerIcon);
		TextView itemName = (TextView) findViewById(R.id.itemName);
		// Required: the title line below reads it without a null check.
		bean = (RecordDataBean) getIntent().getSerializableExtra("bean");
		if(AuthenticationContext.isAuthenticated()){
			String icon = CommonUtil.get_face("big");
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
	    	.showImageForEmptyUri(R.drawable.touxiangmoren)	//设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.touxiangmoren)			//设置图片加载/解码过程中错误时候显示的图片
			.showImageOnLoading(R.drawable.touxiangmoren)
			.cacheInMemory(false)//设置下载的图片是否缓存在内存中
			.cacheOnDisk(false)//设置下载的图片是否缓存在SD卡中
			.build();//创建配置过得DisplayImageOption对象
			ImageLoader.getInstance().displayImage(icon, headerIcon, defaultOptions);
			// Signed-in users see their avatar and username in the header; otherwise the layout's
			// defaults remain.
			itemName.setText(AuthenticationContext.getUserAuthentication().getUsername());
		}
		TextView txt_title = (TextView) findViewById(R.id.txt_title);
		txt_title.setText(bean.getItemName());
		//播放控制
		ui = new MedeaPlayerView(getWindow().getDecorView(), this, true);
		MediaPlayerHelper.init(context, ui);
		MediaPlayerHelper.start(context, bean.getFilePath());
		ui.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Play/pause is passed the same path, so the helper can reload the file if it is
				// no longer prepared.
				MediaPlayerHelper.playOrPause(context, bean.getFilePath());
			}
		});
		
		//上传
		findViewById(R.id.upload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The parent's flag blocks a second upload for as long as this screen stays open.
				if(uploaded){
					ToastUtil.show(context, "已上传。", 1);
				}else{
					doUpload(new HttpMultipartPost.OnPostExecuteListener() {
						@Override
						public void onPostExecute(String result) {
							// A null result or the literal text "null" counts as failure; any
							// other response is handed to update().
							if(result == null || result.equals("null")){
								ToastUtil.show(context, "上传失败，文件名格式不对", 1);
							}else{
								update(result);
								ToastUtil.show(context, "上传成功。", 1);
							}
						}
					});
				}
			}
		});
	}
	
	@Override
	public void onDestroy() {
		// Stops the shared helper before the activity goes away.
		MediaPlayerHelper.stop(context);
		super.onDestroy();
	}
}
