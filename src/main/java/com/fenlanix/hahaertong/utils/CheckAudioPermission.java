/*
 * Probes the microphone by opening a 44100 Hz mono 16-bit AudioRecord, starting it and reading one
 * buffer, then maps the outcome to one of the three state codes. Every path stops or releases the
 * recorder before returning. The start-failure and busy cases also show a long toast.
 */
package com.fenlanix.hahaertong.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.widget.Toast;

import com.fenlanix.android.core.tools.ToastUtil;

/**
 * 检查是否录制音频权限
 */
public class CheckAudioPermission {

    /**
     * 成功
     */
    public static final int STATE_SUCCESS = 1;
    /**
     * 被占用
     */
    public static final int STATE_RECORDING = -1;
    /**
     * 无权限
     */
    public static final int STATE_NO_PERMISSION = -2;

    /**
     * 状态码
     *
     * @return STATE_SUCCESS、STATE_RECORDING 或 STATE_NO_PERMISSION
     */
    public static int getRecordState(Context context) {
        //检测是否录音机被占用
        int minBuffer = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                44100, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, 100 * minBuffer);
        short[] point = new short[minBuffer];
        try {
            // Any exception thrown while starting is counted as missing permission.
            audioRecord.startRecording();
        } catch (Exception e) {
            if (null != audioRecord) {
                audioRecord.release();
                ToastUtil.show(context, "进入录音状态失败，请退出重试", Toast.LENGTH_LONG);
            }
            return STATE_NO_PERMISSION;
        }
        // A recorder that did not enter the recording state is treated as held by another client,
        // which gives STATE_RECORDING.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if (null != audioRecord) {
                audioRecord.stop();
                audioRecord.release();
                ToastUtil.show(context, "录音机被占用，请退出重试", Toast.LENGTH_LONG);
            }
            return STATE_RECORDING;
        } else {
            int read = audioRecord.read(point, 0, point.length);
            // A read that returns zero or a negative error code also counts as missing permission,
            // since no audio arrived.
            if (read <= 0) {
                if (null != audioRecord) {
                    audioRecord.stop();
                    audioRecord.release();
                }
                return STATE_NO_PERMISSION;
            }
        }
        if (null != audioRecord) {
            audioRecord.stop();
            audioRecord.release();
        }
        return STATE_SUCCESS;
    }

}
