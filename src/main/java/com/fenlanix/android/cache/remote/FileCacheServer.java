/*
 * Caches text and images as files inside one directory, each named after the MD5 of its key with a
 * .txt or .jpg suffix. The expiry is stored as the file's modification time, set into the future.
 * Where the file system refuses that, a cache_file row holds the expiry instead, and get and
 * clearExpire probe setLastModified to decide which source to read. A null directory makes set,
 * clear and clearExpire return without doing anything.
 */
package com.fenlanix.android.cache.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.fenlanix.android.cache.CacheServer;
import com.fenlanix.android.core.db.SQLiteClient;
import com.fenlanix.android.core.db.SQLiteClientFactory;
import com.fenlanix.android.core.tools.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.util.EncodingUtils;

public class FileCacheServer implements CacheServer {
	private static final String TAG = FileCacheServer.class.getSimpleName();
	private String cacheDir;
	private Context context;

	public FileCacheServer(String dir, Context context) {
		// The trailing slash lets file names be appended directly to cacheDir.
		if (dir != null && !dir.endsWith("/"))
			dir = dir + "/";
		if (dir == null)
			dir = null;
		this.cacheDir = dir;

		if (cacheDir != null) {
			File f = new File(cacheDir);
			if (!f.exists())
				f.mkdirs();
		}
		this.context = context;
	}

	public String getCacheDir() {
		return cacheDir;
	}

	/**
	 * Unlike the constructor, this setter neither adds a trailing slash nor creates the directory.
	 */
	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * Any type other than "txt" or "image" yields a null path.
	 */
	private String getFilePath(String key, String type) {
		return type.equals("txt") ? cacheDir + MD5.to32MD5(key) + ".txt"
				: (type.equals("image") ? cacheDir + MD5.to32MD5(key) + ".jpg"
						: null);
	}

	/**
	 * Returns an empty string when the file cannot be read.
	 */
	private String getTxt(String path) {
		String res = "";
		FileInputStream fin = null;
		try {
			fin = new FileInputStream(path);
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		} finally {
			if (fin != null)
				try {
					fin.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
					e.printStackTrace();
				}
		}
		return res;
	}

	private Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	@Override
	public void set(String key, Object val, long expire) {
		if (cacheDir == null)
			return;
		// The value is in megabytes, to match freeSpaceOnSd; writes are skipped when less free
		// space than this remains.
		final int FREE_SD_SPACE_NEEDED_TO_CACHE = 300;
		int res = freeSpaceOnSd();
		if (FREE_SD_SPACE_NEEDED_TO_CACHE > res) {
			return;
		}

		String type = "";
		// A URL is downloaded as an image and a String is written as text; any other value writes
		// nothing.
		if (val instanceof URL) {
			type = "image";
			writeImageFile(key, (URL) val);
		} else if (val instanceof String) {
			type = "txt";
			writeTxtFile(key, (String) val);
		}
		String fileName = this.getFilePath(key, type);
		File f = new File(fileName);
		// When no file was written, no expiry is recorded.
		if (!f.exists())
			return;
		// The expiry time is kept as the file's modification time; where that
		// cannot be set, it is stored in the database instead.
		if (f.setLastModified(System.currentTimeMillis() + expire * 1000))
			return;
		CacheFileBean bean = new CacheFileBean();
		bean.setExpire(System.currentTimeMillis() + expire * 1000);
		bean.setFileKey(fileName);
		bean.setType(type);
		SQLiteClientFactory.getClient(context).replace("cache_file", bean);
	}

	private int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Available blocks times block size, divided by 1048576 to give megabytes; for example,
		// 100000 blocks of 4096 bytes give 409600000 bytes, or 390 MB after truncation.
		double sdFreeMB = ((double) stat.getAvailableBlocks() * (double) stat
				.getBlockSize()) / 1048576;
		return (int) sdFreeMB;
	}

	@Override
	public Object get(String key, String type) {
		Object result = null;
		String fileName = this.getFilePath(key, type);
		File f = new File(fileName);
		if (f.exists()) {
			boolean canInvoila = true;
			// Setting the modification time to its own value tests whether the file system accepts
			// it, which tells whether the expiry lives in the timestamp or in the cache_file
			// table.
			if (f.setLastModified(f.lastModified())) {
				if (f.lastModified() < System.currentTimeMillis())
					canInvoila = false;
			} else {
				SQLiteClient client = SQLiteClientFactory.getClient(context);
				CacheFileBean fileBean = new CacheFileBean();
				String select = fileBean.toSelect();
				CacheFileBean bean = (CacheFileBean) client.queryForObject(
						"select " + select
								+ " from cache_file where file_key='"
								+ fileName + "'", CacheFileBean.class);
				// A file with no cache_file row is treated as expired.
				if (bean == null || bean.getExpire() < System.currentTimeMillis())
					canInvoila = false;
			}
			// An expired file is left on disk and null is returned; clearExpire deletes it later.
			if (canInvoila) {
				if (type.equals("image")) {
					result = getBitmap(fileName);
				} else if (type.equals("txt"))
					result = getTxt(fileName);
			}
		}
		return result;
	}

	@Override
	public void clear() {
		if (cacheDir == null)
			return;
		File f = new File(cacheDir);
		if (f.exists() && f.isDirectory()) {
			File[] fs = f.listFiles();
			if (fs != null) {
				for (File fi : fs)
					fi.delete();
			}
		}
		// Clears the fallback expiry rows along with the files.
		SQLiteClientFactory.getClient(context).delete("cache_file", "1=1");
	}

	@Override
	public void delete(String key, String type) {
		// Only the file is removed; any cache_file row for it remains.
		String fileName = this.getFilePath(key, type);
		File f = new File(fileName);
		if (f.exists()) {
			if (f.isFile())
				f.delete();
		}
	}

	private void writeImageFile(String key, URL url) {
		String fileName = this.getFilePath(key, "image");
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = url.openStream();
			out = new FileOutputStream(fileName);

			// Copies one byte at a time until read returns -1 at the end of the stream.
			for (int data = in.read(); data != -1; data = in.read()) {
				out.write(data);
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
			// out is non-null only once the file has been opened, so a partial file is deleted
			// only when it was actually created.
			if (out != null)
				new File(fileName).delete();
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
					e.printStackTrace();
				}
		}
	}

	private void writeTxtFile(String key, String txt) {
		String fileName = this.getFilePath(key, "txt");
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(fileName);
			byte[] bytes = txt.getBytes();
			fout.write(bytes);
		} catch (FileNotFoundException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		} finally {
			if (fout != null)
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	@Override
	public void clearExpire() {
		if (cacheDir == null)
			return;
		File f = new File(cacheDir);
		if (f.exists() && f.isDirectory()) {
			File[] fs = f.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					// Accepts 36-character names, a 32-character stem plus ".jpg" or ".txt", so
					// other files in the directory are kept.
					if ((filename.length() == 36)
							&& (filename.endsWith(".jpg") || filename
									.endsWith(".txt")))
						return true;
					return false;
				}
			});
			if (fs != null) {
				for (File fi : fs) {
					// Where the modification time can be set it holds the expiry, so a time in the
					// past means the file has expired; otherwise the expiry is in cache_file.
					if (fi.setLastModified(fi.lastModified())) {
						if (fi.lastModified() < System.currentTimeMillis())
							fi.delete();
					} else {
						// The full path is rebuilt because set stores the path from getFilePath as
						// file_key.
						String fileName = cacheDir + fi.getName();
						SQLiteClient client = SQLiteClientFactory.getClient(context);
						CacheFileBean fileBean = new CacheFileBean();
						String select = fileBean.toSelect();
						CacheFileBean bean = (CacheFileBean) client.queryForObject(
								"select " + select
										+ " from cache_file where file_key=?",
								CacheFileBean.class, new String[] { fileName });
						if (bean == null || bean.getExpire() < System.currentTimeMillis()) {
							fi.delete();
							// The row is removed together with its file so the table keeps no
							// entries for deleted files.
							client.delete("cache_file", "file_key=?", new String[] { fileName });
						}
					}
				}
			}
		}
	}
}
