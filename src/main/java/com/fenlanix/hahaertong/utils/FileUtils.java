/*
 * Writes files and directories under a base path that defaults to the external storage root plus
 * "/", and copies an input stream into a new file while reporting the running byte count to the
 * HttpDownloader.OnLoadingListener given to the constructor. Every method puts the base path in
 * front of its argument, so setSDPATH changes where all later calls look and write.
 * write2SDFromInput calls createSDDir(path) and then createSDFile(path + fileName), so path should
 * end with "/" for the file to land inside that directory.
 */
package com.fenlanix.hahaertong.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	HttpDownloader.OnLoadingListener mOnLoadingListener;

	public FileUtils(HttpDownloader.OnLoadingListener onLoadingListener) {
		mOnLoadingListener = onLoadingListener;
	}

	// 当前外部存储设备的目录
	private String SDPATH = Environment.getExternalStorageDirectory() + "/";
	private int FILESIZE = 4 * 1024;

	public String getSDPATH() {

		return SDPATH;
	}

	public void setSDPATH(String SDPATH) {
		this.SDPATH = SDPATH;
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public File createSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 */
	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 判断SD卡上的文件是否存在
	 */
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 */
	public File write2SDFromInput(String path, String fileName,
			InputStream input) {
		int downLength = 0;
		File file = null;
		OutputStream output = null;
		try {
			createSDDir(path);
			file = createSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte temp[] = new byte[FILESIZE];
			int length = 0;
			// Copies in 4096-byte chunks until read returns 0 or -1. With full reads, a 10000-byte
			// stream reports 4096, 8192 and then 10000 to the listener.
			while ((length = input.read(temp)) > 0) {
				output.write(temp, 0, length);
				downLength = downLength + length;
				mOnLoadingListener.onLoading(downLength);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			if (file != null) {
				file.delete();
				file = null;
			}
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Errors are printed and swallowed. Null comes back when any step failed, and a partly
		// written file is deleted.
		return file;
	}
}
