/*
 * Reviews a just-made recording before it is kept: it plays the raw file, lets the user mix in one
 * of four background tracks, and either saves the chosen version or discards everything and
 * returns to the recording screen. A background choice runs from the radio listener through
 * onCheckedChanged(int) and doChangePlay, downloading the track first if needed, to doPlay. doPlay
 * writes the mixed file and records in backgroundId which file the player now holds, and save()
 * reads backgroundId. Tapping the avatar starts a separate chain: gallery or camera, then crop,
 * then upload. Each step returns through onActivityResult by request code, and tempFile carries
 * the photo between the camera, crop and cleanup steps.
 */
package com.fenlanix.hahaertong.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.bean.RecordDataBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.AudioFileOverlap;
import com.fenlanix.hahaertong.utils.CommonUtil;
import com.fenlanix.hahaertong.utils.HttpMultipartPost;
import com.fenlanix.hahaertong.widget.FileDownLoaderDialog;
import com.fenlanix.hahaertong.widget.MedeaPlayerView;
import com.fenlanix.hahaertong.widget.MediaPlayerWrapper;
import com.fenlanix.hahaertong.widget.RecordNameDialog;
import com.fenlanix.hahaertong.widget.XuanzZeDialog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public class RecordConfirmUI extends Activity{
	Activity context;
	
	MedeaPlayerView ui;
	/**
	 * Raw recording passed in by the caller; it is played when "original" is selected.
	 */
	String recordfile;// 移动播放的录音文件路径
	/**
	 * Output of the mixing step; it is only written once a background track has been mixed in.
	 */
	String processedRecordfile;// 保存的录音文件路径
	int duration;
	ListenItemBean bean;// 显示在上方的名称
	String activityId;
	/**
	 * Lets close() release the player only once, even if it is reached again from onDestroy.
	 */
	boolean closed = false;
	
	MediaPlayerWrapper player;
	
	//背景音类型
	int backgroundId = R.id.original;
	/**
	 * Last checked button, tracked by hand because each button gets its own listener rather than
	 * relying on a group.
	 */
	CompoundButton radioButton;
	/**
	 * Keeps the five buttons mutually exclusive by unchecking the previous one; that uncheck
	 * re-enters here with isChecked false and is ignored, so only the newly checked button
	 * triggers onCheckedChanged(int).
	 */
	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				if(radioButton != null && radioButton != buttonView){
					radioButton.setChecked(false);
				}
				
				radioButton = buttonView;
				RecordConfirmUI.this.onCheckedChanged(buttonView.getId());
			}
		}
	};
	/**
	 * Called once a missing background track has been downloaded; mixing then proceeds with the
	 * downloaded path.
	 */
	FileDownLoaderDialog.OnDownCompleteListener mOnDownCompleteListener = new FileDownLoaderDialog.OnDownCompleteListener() {
		@Override
		public void OnDownComplete(String path) {
			doPlay(path);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.record_confirm);
		
		//修改状态栏颜色
		StatusBarUtil.setColor(this, Color.parseColor("#474751"),1);
		
		context = this;
		headerIcon = (ImageView) findViewById(R.id.headerIcon);
			// A signed-out user is sent to login with RecordUI as the return screen, and none of
			// the setup below (player, buttons, file paths) runs.
			if(!AuthenticationContext.isAuthenticated()){
				//判断登录状态，如果未登录，跳转到登录界面
				HistoryActivityStack.setLoginBack(RecordUI.class);
				GOTO.execute(context, ShouJiUI.class, new Intent(), true);
			}else{
				String icon = CommonUtil.get_face("big");
				DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(false)//设置下载的图片是否缓存在内存中
					.cacheOnDisk(false)//设置下载的图片是否缓存在SD卡中
					.build();//创建配置过得DisplayImageOption对象
				ImageLoader.getInstance().displayImage(icon, headerIcon, defaultOptions);
				headerIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSetHeaherWay();
					}
				});
			// Extras: the recording path, an optional item bean, and the duration, which defaults
			// to 0 when absent.
			recordfile = getIntent().getStringExtra("file");
			bean = (ListenItemBean) getIntent().getSerializableExtra("bean");
			duration = getIntent().getIntExtra("duration", 0);
						
			String root = CommonUtil.getSDPATH(context);
			// The timestamp gives each visit its own mix target under hahaertong/record/.
			processedRecordfile = root+"hahaertong/record/"+System.currentTimeMillis()+".wav";
			//更新名称
			TextView itemName = (TextView) findViewById(R.id.itemName);
			if(bean != null){
				itemName.setText(bean.getItemName());
			}
			
			// Optional; save() stores "0" when no activity id was passed.
			if(getIntent().hasExtra("activityId")){
				activityId = getIntent().getStringExtra("activityId");
			}
	        
			findViewById(R.id.chonglu).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					XuanzZeDialog.Builder builder = new  XuanzZeDialog.Builder(context);
					builder.setMessage("当前录音未保存，你确定要重新录制吗?");
					builder.setTitle("提示");
					// The positive button is labelled as cancel and only dismisses; discarding is
					// on the negative button.
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					//点击确认按钮放弃当前录音，返回录音界面
					builder.setNegativeButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									doBackPressed();
								}
						}
					);
					builder.create().show();
				}
			});
			
			//用于控制播放
			ui = new MedeaPlayerView(getWindow().getDecorView(), this, true);
			player = new MediaPlayerWrapper(context, (SeekBar) findViewById(R.id.progress), ui);
			player.init(recordfile);
			ui.playButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					player.playOrPause();
				}
			});
			
			//退回到上一个界面，也就是重新录制
			findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doBackPressed();
				}
			});
			findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			});
			
			// Must run after the player exists, because checking "original" fires the listener,
			// which calls player.init.
			initRadioButton();
		}
	}
	
	//关闭
	public void close(){
		if(!closed && player != null){
			player.release();
			closed = true;
		}
	}
	
	/**
	 * 保存：
	 * 1  删除不用录音
	 * 2  保存
	 */
	public void save(){
		// Pauses first so playback stops while the name dialog or the screen change happens.
		player.pause();
		final RecordDataBean recordDataBean = new RecordDataBean();
		recordDataBean.setDuration(duration);
		recordDataBean.setAddTime(System.currentTimeMillis());
		
		String filePath;
		final File unusedFile;
		// For example, after choosing huankuai with a successful mix, backgroundId is
		// R.id.huankuai, so processedRecordfile is kept and recordfile is deleted.
		if(backgroundId == R.id.original){
			//删除变声文件
			filePath = recordfile;
			unusedFile = new File(processedRecordfile);
		}else{
			filePath = processedRecordfile;
			
			//删除移动文件
			unusedFile = new File(recordfile);
		}
		if(activityId != null){
			recordDataBean.setActivityId(activityId);
		}else{
			recordDataBean.setActivityId("0");
		}
		
		recordDataBean.setFilePath(filePath);
		
		// Without an item bean the user names the recording; releasing, deleting and storing
		// happen only inside the confirm callback, so closing the dialog changes nothing.
		if(bean == null){
			RecordNameDialog dialog = new RecordNameDialog(RecordConfirmUI.this, new RecordNameDialog.OnRecordNameConfirm() {
				@Override
				public void onClick(String name) {
					player.release();
					unusedFile.delete();
					recordDataBean.setCourseId("0");
					recordDataBean.setItemId("0");
					recordDataBean.setItemName(name);
					
					SQLiteClient client = SQLiteClientFactory.getClient(context);
					// Writes the row with replace into the "record" table, then passes the same
					// bean to the success screen.
					client.replace("record", recordDataBean);
					
					//跳转
					Intent intent = new Intent();
					intent.putExtra("bean", recordDataBean);
					GOTO.execute(context, RecordSuccessUI.class, intent, true);
				}
			});
			dialog.show();
		}else{
			// With a bean, course id, item id and name are copied from it, and no dialog is shown.
			player.release();
			unusedFile.delete();
			recordDataBean.setCourseId(bean.getCourseId());
			recordDataBean.setItemId(bean.getItemId());
			recordDataBean.setItemName(bean.getItemName());
			recordDataBean.setDuration(duration);
			
			SQLiteClient client = SQLiteClientFactory.getClient(context);
			client.replace("record", recordDataBean);
			
			//跳转
			Intent intent = new Intent();
			intent.putExtra("bean", recordDataBean);
			GOTO.execute(context, RecordSuccessUI.class, intent, true);
		}
	}
	
	/**
	 * Attaches the shared listener to all five buttons, then checks "original", which through the
	 * listener loads recordfile again.
	 */
	private void initRadioButton(){
		RadioButton original = (RadioButton) findViewById(R.id.original);
		original.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		RadioButton huankuai = (RadioButton) findViewById(R.id.huankuai);
		huankuai.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		RadioButton qinkuai = (RadioButton) findViewById(R.id.qinkuai);
		qinkuai.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		RadioButton shuhuan = (RadioButton) findViewById(R.id.shuhuan);
		shuhuan.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		RadioButton shuqing = (RadioButton) findViewById(R.id.shuqing);
		shuqing.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		// Assigned before setChecked so the listener sees the same button and unchecks nothing.
		radioButton = original;
		radioButton.setChecked(true);
	}
	
	//关闭时清空临时文件
	public void clearTempFile(){
		//删除移动播放文件
		File file = new File(recordfile);
		// File.delete returns false if the mix was never written; both deletes run regardless.
		file.delete();
		
		//删除显示播放的萌萌的音频
		File file1 = new File(processedRecordfile);
		file1.delete();
	}
	
	@Override
	public void onDestroy() {
		// close() releases the player here unless the closed flag is already set.
		close();
		super.onDestroy();
	}
	
	/**
	 * Discards both temp files and returns to the recording screen; the player is released first.
	 */
	public void doBackPressed() {
		player.release();
		clearTempFile();
		GOTO.execute(this, RecordUI.class);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			doBackPressed();
		}
		// Returns false for every key, including back, so the framework's default handling still
		// runs after doBackPressed.
		return false;
	}
	
	//混音
	private void doChangePlay(final String filename) {
		String path = CommonUtil.getSDPATH(context);
		String filepath  = path+"hahaertong/file/"+filename;
		File file = new File(filepath);
		if(!file.exists()){
			XuanzZeDialog.Builder builder = new  XuanzZeDialog.Builder(context);
			builder.setMessage("确定下载这首背景音乐吗?");
			builder.setTitle("提示");
			//点击取消按钮
			builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			//点击确定按钮，则下载音频到指定文件
			builder.setNegativeButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							//下载完成回调进行混音播放
							FileDownLoaderDialog downDialog = new FileDownLoaderDialog(context, "http://media.example/files/backgroundwav/"+filename, filename, mOnDownCompleteListener);
							downDialog.show();
							// Made non-cancelable so the download cannot be dismissed before the
							// completion callback runs.
							downDialog.setCancelable(false);
						}
				});							
			builder.create().show();
		}else{
			doPlay(filepath);
		}
	}
	
	/**
	 * Mixes recordfile with the given track into processedRecordfile. On success, backgroundId
	 * becomes the checked radio's id; on any IO error it falls back to original. The player is
	 * then reloaded to match, so a failed mix plays the raw file even though another radio is
	 * checked.
	 */
	private void doPlay(String backgroundfile){
		try {
			AudioFileOverlap fileOverlap = new AudioFileOverlap(recordfile, backgroundfile, processedRecordfile);
			fileOverlap.write();
			backgroundId = radioButton.getId();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			backgroundId = R.id.original;
		} catch (IOException e) {
			e.printStackTrace();
			backgroundId = R.id.original;
		}
		player.init(backgroundId == R.id.original ? recordfile : processedRecordfile);
	}
	
	ImageView headerIcon;
	
	//选择改变
	private void onCheckedChanged(int id){
		switch (id) {
		case R.id.original:
			backgroundId = id;
			player.init(recordfile);
			break;
		case R.id.huankuai:
			doChangePlay("huankuai.wav");
			break;
		case R.id.qinkuai:
			doChangePlay("qinkuai.wav");
			break;
		case R.id.shuhuan:
			doChangePlay("shuhuan.wav");
			break;
		case R.id.shuqing:
			doChangePlay("shuqing.wav");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Camera output, shared by camera/camera7 and crop/crop7, and deleted after the avatar upload
	 * finishes.
	 */
	private File tempFile;//拍照图片保存文件
	//弹出框设置头像
	public void showSetHeaherWay(){
		Dialog alertDialog = new AlertDialog.Builder(context)
	    .setTitle("选择上传照片方式")
	    .setIcon(android.R.drawable.ic_dialog_info)
	    .setItems(new String[]{"从相册中选择", "拍摄照片"}, new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				gallery();
				break;
				
			case 1:
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
					camera7();
				}else{
					camera();
				}
				break;
			default:
				break;
			}
		}
	    }).create();
	    alertDialog.show();
	}
	/*
	 * 从相册获取
	 * 2.
	 */
	public void gallery(){
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	/**
	 * Request codes that onActivityResult uses to tell the camera, gallery and crop results apart.
	 */
	private int PHOTO_REQUEST_CAREMA = 1;
	private int PHOTO_REQUEST_GALLERY = 2;
	private int PHOTO_REQUEST_CUT = 3;
	
	/*
	 * 7.0 安卓
	 * 1.
	 */
	public void camera7() {
		tempFile = new File(Environment
				.getExternalStorageDirectory()+"/header", "hahaertong_header.png");
		if(!tempFile.getParentFile().exists()) {//文件夹不存在则创建它
			tempFile.getParentFile().mkdirs();
		}
		// 7.0 利用FileProvider进行拍照
		Uri imageUri = FileProvider.getUriForFile(RecordConfirmUI.this,
				"com.fenlanix.hahaertong.ui.fileprovider", tempFile);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);// 激活相机
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);// 设置图片输出路径
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}
	/**
	 * Input and output are the same file, so the cropped 250x250 square PNG overwrites the photo;
	 * read and write grants let the crop app do both.
	 */
	private void crop7() {
		Uri uri = FileProvider.getUriForFile(RecordConfirmUI.this,
				"com.fenlanix.hahaertong.ui.fileprovider", tempFile);
		Uri imageUri = FileProvider.getUriForFile(RecordConfirmUI.this,
				"com.fenlanix.hahaertong.ui.fileprovider", tempFile);
		Intent intent = new Intent("com.android.camera.action.CROP");
		//下面这句话，是在拍照剪切的时候使用的
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 设置图片保存路径
		intent.putExtra("outputFormat","PNG"); // 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	//2.弹出调用系统相机
	public void camera() {
		
		// Without a mounted card, no output Uri is set and a toast is shown, but the camera is
		// still launched.
		Intent intent = new Intent();
		// 激活相机
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断储存卡是否可以用，可用进行存储
		if (hasSdcard()) {
			tempFile = new File(Environment
					.getExternalStorageDirectory(),
					"hahaertong_header.png");

			// Only schedules deletion for when the VM exits; the file is still used for the crop.
			tempFile.deleteOnExit();

			Uri uri = Uri.fromFile(tempFile);
			// 将拍照结果保存至photo_file的Uri中，不保留在相册中
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		}else{
			ToastUtil.show(context, "无法读取照片！", 1);
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
	}
	//3.系统裁剪
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat","PNG"); // 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	/**
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// 从相册返回的数据  
			if (data != null) {
				// 得到图片的全路径  
				Uri uri = data.getData();
				crop(uri);
			}

		} else if (requestCode == PHOTO_REQUEST_CAREMA && resultCode == RESULT_OK && tempFile != null) {
			//7.0 前后调用不一样
			// 从相机返回的数据
			// 7.0以上系统拍照后返回的data为null
			if (hasSdcard()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					crop7();
				} else {
					crop(Uri.fromFile(tempFile));
				}
			} else {
				ToastUtil.show(context, "未找到存储卡，无法存储照片！", 1);
			}
		
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// 从剪切图片返回的数据
			if (data != null) {
				Bitmap bitmap = data.getParcelableExtra("data");
				// If the cropper gave no inline bitmap, the image is decoded from the returned Uri
				// through a file descriptor.
				if(bitmap == null){
					Uri uri = data.getData();
					// 得到文件描述符
					ParcelFileDescriptor parcelFileDescriptor = null;
					try {
						parcelFileDescriptor = getContentResolver()
								.openFileDescriptor(uri, "r");
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					if (parcelFileDescriptor != null) {
						FileDescriptor fileDescriptor = parcelFileDescriptor
								.getFileDescriptor();
						FileInputStream fileInputStream = new FileInputStream(
								fileDescriptor);
						bitmap = BitmapFactory.decodeStream(fileInputStream);
						try {
							fileInputStream.close();
							parcelFileDescriptor.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Returns early so super.onActivityResult is not called twice.
				if (bitmap == null) {
					super.onActivityResult(requestCode, resultCode, data);
					return;
				}
				headerIcon.setImageBitmap(bitmap);

				String SDPATH = Environment.getExternalStorageDirectory()+ "/";
				try {
					final String path = SDPATH+"cut.png";
					FileOutputStream out = new FileOutputStream(path);
					// PNG is lossless, so the quality value of 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush(); //向文件中写入
					out.close(); //关闭文件流
					
					String url = "https://api.example/index.php?app=default&act=upload_header&client_type=APP";
					List<NameValuePair> body = AuthenticationContext.getUserAuthentication()
							.getTokenParams();
					//上传头像
					HttpMultipartPost post = new HttpMultipartPost(context, path, url, body, "touxiang");
					post.setOnPostExecuteListener(new HttpMultipartPost.OnPostExecuteListener() {
						@Override
						public void onPostExecute(String result) {
							// After the post finishes, whatever the result, both the uploaded
							// cut.png and the camera file are removed.
							File dele = new File(path);
							if (dele.exists()) {
								dele.delete();
							}
							if (tempFile != null) {
								tempFile.delete();
							}
						}
					});
					post.execute();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached by every path except the early return above.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
