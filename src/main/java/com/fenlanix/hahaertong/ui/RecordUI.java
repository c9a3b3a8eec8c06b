/*
 * Records microphone audio to a WAV file and passes it on to RecordConfirmUI. A tap on the button
 * checks permission and then calls startRecord. startRecord opens an 11025 Hz stereo 16-bit
 * AudioRecord, starts a one-second Timer that counts `second` and posts to `handler` for the
 * clock, and starts an AudioRecordThread. That thread streams raw PCM into a temporary source.wav
 * while `isRecord` is true, then copies it behind a 44-byte WAV header into a timestamped file at
 * `outPath`. close ends the thread, deletes the raw file and releases the recorder, and
 * stopRecord, onDestroy and onBackPressed all go through it.
 */
package com.fenlanix.hahaertong.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlanix.android.core.GOTO;
import com.fenlanix.android.core.HistoryActivityStack;
import com.fenlanix.android.core.security.authentication.AuthenticationContext;
import com.fenlanix.android.core.tools.ToastUtil;
import com.fenlanix.hahaertong.bean.ListenItemBean;
import com.fenlanix.hahaertong.statusbareclipsedemo.utils.StatusBarUtil;
import com.fenlanix.hahaertong.utils.CheckAudioPermission;
import com.fenlanix.hahaertong.utils.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音
 * 
 */
public class RecordUI extends FragmentActivity {
	/**
	 * Set by creatAudioRecord before the record thread starts; it is the length of every read in
	 * writeDateTOFile and of the copy buffer in copyWaveFile.
	 */
	private int bufferSizeInBytes = 0;
	/**
	 * Path of the headerless PCM file; the record thread replaces this default with a path in the
	 * record folder, and close deletes whatever it names.
	 */
	private String audioName = "source.wav";
	/**
	 * Volatile because the main thread clears it in close while the record thread polls it to end
	 * its read loop.
	 */
	private volatile boolean isRecord = false;
	/**
	 * Used both for the AudioRecord setup and in the WAV header, so the two always describe the
	 * same rate.
	 */
	public static final int sampleRateInHz = 11025;
	AudioRecord audioRecord;
	ImageView headerIcon;
	ImageView button;
	TextView time, time2;
	ListenItemBean bean;
	Bundle data;
	/**
	 * Elapsed seconds, bumped on the Timer thread and read on the main thread for the clock, the
	 * five-second minimum and the 600-second limit.
	 */
	int second;
	String activityId;
	Timer timer;
	TimerTask timerTask;
	private Thread recordThread;
	/**
	 * Once true, close skips its body, so the teardown runs at most once per activity instance.
	 */
	boolean closed = false;

	public Activity context;
	/**
	 * Final WAV path, set by the record thread and sent to RecordConfirmUI as "file".
	 */
	public String outPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.record);
		StatusBarUtil.setColor(this, Color.parseColor("#474751"), 1);
		headerIcon = (ImageView) findViewById(R.id.headerIcon);
		time2 = (TextView) findViewById(R.id.time2);
		time = (TextView) findViewById(R.id.time);
		button = (ImageView) findViewById(R.id.record);

		// Users who are not signed in go to ShouJiUI with RecordUI set as the page to come back
		// to; `data` then stays null, so onResume skips the bean and activityId.
		if (!AuthenticationContext.isAuthenticated()) {
			HistoryActivityStack.setLoginBack(RecordUI.class);
			GOTO.execute(context, ShouJiUI.class, new Intent(), true);
		} else {
			String icon = CommonUtil.get_face("big");
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.touxiangmoren)
					.showImageOnFail(R.drawable.touxiangmoren).showImageOnLoading(R.drawable.touxiangmoren).cacheInMemory(false)
					.cacheOnDisk(false).build();
			ImageLoader.getInstance().displayImage(icon, headerIcon, defaultOptions);

			data = this.getIntent().getExtras();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 加载头像
		String icon = CommonUtil.get_face("big");
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.touxiangmoren)
				.showImageOnFail(R.drawable.touxiangmoren).showImageOnLoading(R.drawable.touxiangmoren).cacheInMemory(false)
				.cacheOnDisk(false).build();
		ImageLoader.getInstance().displayImage(icon, headerIcon, defaultOptions);
		if (data != null && data.containsKey("bean")) {
			bean = (ListenItemBean) data.get("bean");
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(bean.getItemName());
		}
		if (data != null && data.containsKey("activityId")) {
			activityId = data.getString("activityId");
		}
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One button both starts and stops; a stop tap only works once the count is above
				// five, so at exactly 5 the toast still shows.
				if (!isRecord) {
					requestPermission();
				} else {
					if (second > 5) {
						stopRecord();
					} else {
						ToastUtil.show(context, "录音时长不足5秒", Toast.LENGTH_LONG);
					}
				}
			}
		});
		CommonUtil.back(context);
	}

	/**
	 * With the permission already granted, recording starts at once; otherwise the answer arrives
	 * later in onRequestPermissionsResult.
	 */
	public void requestPermission() {
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.RECORD_AUDIO)) {
				ActivityCompat.requestPermissions(context, new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE },
						EXTERNAL_STORAGE_REQ_CODE);
			} else {
				ActivityCompat.requestPermissions(context, new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE },
						EXTERNAL_STORAGE_REQ_CODE);
			}
		} else {
			startRecord();
		}
	}

	public static final int EXTERNAL_STORAGE_REQ_CODE = 10;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case EXTERNAL_STORAGE_REQ_CODE: {
			// Only the first result is checked, which is RECORD_AUDIO since it comes first in the
			// requested array.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startRecord();
			} else {
				Toast.makeText(this, "你已关闭录音权限", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Runs off the UI thread because the reads block; it returns only after isRecord goes false
	 * and the header copy is done.
	 */
	class AudioRecordThread implements Runnable {
		public void run() {
			String root = CommonUtil.getSDPATH(context);
			// Each take gets a new file named by the current millisecond time, while the raw data
			// always reuses source.wav.
			outPath = root + "hahaertong/record/" + System.currentTimeMillis() + ".wav";
			File file = new File(root + "hahaertong/record/");
			if (!file.exists())
				file.mkdirs();
			second = 0;
			audioName = root + "hahaertong/record/source.wav";
			writeDateTOFile();// 往文件中写入裸数据
			copyWaveFile(audioName, outPath);// 给裸数据加上头文件
		}
	}

	// 这里得到可以播放的音频文件
	private void copyWaveFile(String inFilename, String outFilename) {
		// Takes the PCM length from the file size, writes the header built from it, then copies
		// the PCM in bufferSizeInBytes chunks; on an error it only prints the trace.
		FileInputStream in = null;
		FileOutputStream out = null;
		long totalAudioLen = 0;
		// The RIFF size counts everything after its own 8 bytes: the 44-byte header minus 8 is 36,
		// plus the audio.
		long totalDataLen = totalAudioLen + 36;
		long longSampleRate = sampleRateInHz;
		int channels = 2;
		// 16 bits × 11025 Hz × 2 channels / 8 = 44100 bytes per second.
		long byteRate = 16 * sampleRateInHz * channels / 8;
		byte[] data = new byte[bufferSizeInBytes];
		try {
			in = new FileInputStream(inFilename);
			out = new FileOutputStream(outFilename);
			// Example: one second of audio is 44100 bytes, so totalDataLen becomes 44136.
			totalAudioLen = in.getChannel().size();
			// 需要加入wav头部，否则数据是不会播放的
			totalDataLen = totalAudioLen + 36;
			WriteWaveFileHeader(out, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);
			int n;
			while ((n = in.read(data)) != -1) {
				out.write(data, 0, n);
			}
			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加入WAV文件头
	 */
	private void WriteWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate)
			throws IOException {
		// Fields are little-endian: 11025 is 0x2B11, stored as 0x11, 0x2B, 0, 0; 44100 is 0xAC44,
		// stored as 0x44, 0xAC, 0, 0.
		byte[] header = new byte[44];
		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';
		header[4] = (byte) (totalDataLen & 0xff);// 数据大小
		header[5] = (byte) ((totalDataLen >> 8) & 0xff);
		header[6] = (byte) ((totalDataLen >> 16) & 0xff);
		header[7] = (byte) ((totalDataLen >> 24) & 0xff);
		header[8] = 'W';// WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		// 'fmt ' chunk
		header[12] = 'f';// 'fmt '
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';
		header[16] = 16;// 4 bytes: size of 'fmt ' chunk
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		header[20] = 1; // 1:format = 1 为PCM编码
		header[21] = 0;
		header[22] = (byte) channels; // 2:声道
		header[23] = 0;
		header[24] = (byte) (longSampleRate & 0xff); // 4:采样率
		header[25] = (byte) ((longSampleRate >> 8) & 0xff);
		header[26] = (byte) ((longSampleRate >> 16) & 0xff);
		header[27] = (byte) ((longSampleRate >> 24) & 0xff);
		header[28] = (byte) (byteRate & 0xff);// 每秒字节数=采样率*声道数*每个采样点的字节数
		header[29] = (byte) ((byteRate >> 8) & 0xff);
		header[30] = (byte) ((byteRate >> 16) & 0xff);
		header[31] = (byte) ((byteRate >> 24) & 0xff);
		// 2 channels × 16 bits / 8 = 4, which matches the stereo 16-bit data recorded here.
		header[32] = 4; // 每个采样点所占的字节数=声道数*量化比特/8
		header[33] = 0;
		header[34] = 16; // 16:量化精度，每个采样点的比特数
		header[35] = 0;
		// 'data' chunk
		header[36] = 'd'; // data
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		header[40] = (byte) (totalAudioLen & 0xff);// 数据大小
		header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
		header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
		header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
		// Written before any PCM, so the samples start at byte 44.
		out.write(header, 0, 44);
	}

	/**
	 * Built on the main thread, so messages run there and can update views that the Timer thread
	 * cannot; past 600 seconds it stops the recording.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			time.setText(CommonUtil.toTimeFormat(second));
			if (second > 600) {
				stopRecord();
			}
		};
	};

	private void creatAudioRecord() {
		bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT,
				bufferSizeInBytes);
	}

	public void startRecord() {
		int state = CheckAudioPermission.getRecordState(context);
		if (state != 1) {
			ToastUtil.show(context, "请设置录音权限后重试", Toast.LENGTH_LONG);
		} else {
			creatAudioRecord();
			audioRecord.startRecording();
			time2.setText("停止录音");
			// The Timer fires once with no delay, so starting at -1 makes that first tick show 0.
			second = -1;
			button.setImageResource(R.drawable.luyin3);
			isRecord = true;
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Message msg = new Message();
					second = second + 1;
					handler.sendMessage(msg);
				}
			};
			timer = new Timer();
			// Each tick runs on the Timer's own thread and only bumps second and posts an empty
			// Message.
			timer.schedule(timerTask, 0, 1000);
			// The recorder is already started, so the thread's first read gets live audio.
			recordThread = new Thread(new AudioRecordThread());
			recordThread.start();
		}
	}

	/**
	 * close has to finish first so outPath holds the whole WAV before it goes out with bean, the
	 * duration and any activityId.
	 */
	public void stopRecord() {
		close();
		time2.setText("开始录音");
		Intent intent = new Intent();
		intent.putExtra("file", outPath);
		intent.putExtra("bean", bean);
		intent.putExtra("duration", second);
		second = 0;
		if (activityId != null) {
			intent.putExtra("activityId", activityId);
		}
		GOTO.execute(this, RecordConfirmUI.class, intent, true);
	}

	public void close() {
		if (closed == false) {
			closed = true;
			time.setText("00:00");
			button.setImageResource(R.drawable.luyin2);
			// Clearing isRecord ends the write loop. join then waits until the thread has also
			// copied into outPath, so the raw file is deleted only after it was read and the
			// recorder is released only after its last read.
			isRecord = false;
			if (recordThread != null) {
				try {
					recordThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			File file = new File(audioName);
			file.delete();
			if (timer != null)
				timer.cancel();
			if (timerTask != null)
				timerTask.cancel();
			// The null check covers a close before any recording was started.
			if (audioRecord != null) {
				isRecord = false;
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}
		}
	}

	@Override
	public void onDestroy() {
		close();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Leaving by back throws the take away: close finishes the file, then the WAV at outPath
		// is deleted.
		close();
		if (outPath != null) {
			File file = new File(outPath);
			file.delete();
		}
		super.onBackPressed();
	}

	private void writeDateTOFile() {
		byte[] audiodata = new byte[bufferSizeInBytes];
		FileOutputStream fos = null;
		try {
			File file = new File(audioName);
			// If the file can't be opened, the method returns early and the thread still goes on
			// to copyWaveFile.
			if (file.exists()) {
				file.delete();
			}
			fos = new FileOutputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		while (isRecord == true) {
			// A blocking read of up to one buffer; results of zero or below, which AudioRecord
			// uses for errors, are skipped while isRecord holds.
			int readsize = audioRecord.read(audiodata, 0, bufferSizeInBytes);
			if (readsize > 0) {
				try {
					fos.write(audiodata, 0, readsize);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		try {
			// Closed after the loop, so all the PCM is on disk before copyWaveFile reads the file
			// size.
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
