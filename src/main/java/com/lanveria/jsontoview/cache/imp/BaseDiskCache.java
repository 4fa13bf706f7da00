/*
 * Stores JSON content as files in a cache directory, and names each file by passing the URI to an
 * MD5FileName generator. Both save methods write only while StaticParameter.OrSaveJsonView is set.
 * When it is not set, they report success without writing anything. get and both saves resolve
 * their paths through getFile, so directory creation and the fallback choice happen on every call.
 */
package com.lanveria.jsontoview.cache.imp;

import com.lanveria.jsontoview.cache.DiskCache;
import com.lanveria.jsontoview.cache.MD5FileName;
import com.solmelor.data.StaticParameter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base disk cache.
 */
public class BaseDiskCache implements DiskCache {
	/**
	 * Appended to the path from getFile to name the file that both save methods write.
	 */
	public static final String TEMP_IMAGE_POSTFIX = ".json";

	/**
	 * Primary directory, created on demand by getFile rather than by the constructor.
	 */
	protected File cacheDir;
	/**
	 * Fallback directory. The constructor does not set it, and getFile uses it only when cacheDir
	 * is missing and cannot be created.
	 */
	protected File reserveCacheDir;
	protected MD5FileName fileNameGenerator;

	public BaseDiskCache(File cacheDir) {
		this.fileNameGenerator = new MD5FileName();
		this.cacheDir = cacheDir;
	}

	@Override
	public File getDirectory() {
		return cacheDir;
	}

	@Override
	public File get(String imageUri) {
		return getFile(imageUri);
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. On an IOException it deletes
	 * the partial file and returns false. The finally block closes both streams, including the
	 * caller's input stream, as the interface states.
	 */
	@Override
	public boolean save(String imageUri, InputStream imageStream) {
		if (StaticParameter.OrSaveJsonView) {
			File imageFile = getFile(imageUri);
			File tmpFile = new File(imageFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
			OutputStream os = null;
			boolean loaded = false;
			try {
				os = new BufferedOutputStream(new FileOutputStream(tmpFile));
				new BufferedInputStream(imageStream);
				byte[] bt = new byte[1024];
				int len = -1;
				while ((len = imageStream.read(bt)) != -1) {
					os.write(bt, 0, len);
				}
				loaded = true;
			} catch (IOException e) {
				e.printStackTrace();
				if (tmpFile != null) {
					tmpFile.delete();
				}
				loaded = false;
			} finally {
				try {
					if (imageStream != null) {
						imageStream.close();
						imageStream = null;
					}
					if (os != null) {
						os.close();
						os = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return loaded;
		} else {
			return true;
		}
	}

	@Override
	public boolean save(String jsonUri, byte[] bs, long service_last_modified) {
		if (StaticParameter.OrSaveJsonView) {
			File imageFile = getFile(jsonUri);
			File tmpFile = new File(imageFile.getAbsolutePath() + TEMP_IMAGE_POSTFIX);
			OutputStream os = null;
			boolean loaded = false;
			try {
				os = new BufferedOutputStream(new FileOutputStream(tmpFile));
				os.write(bs);
				// 关闭时写出缓冲区，写不完则按失败处理
				os.close();
				os = null;
				loaded = true;
				// This return takes effect only after the finally block runs, so the timestamp is
				// already set when the caller sees true.
				return loaded;
			} catch (Exception e) {
				e.printStackTrace();
				if (tmpFile != null) {
					tmpFile.delete();
				}
				return loaded = false;
			} finally {
				if (os != null) {
					try {
						os.close();
						os = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// 写完并关闭文件后，设置文件时间
				tmpFile.setLastModified(service_last_modified);
			}
		} else {
			return true;
		}
	}

	/**
	 * Reports false without deleting anything.
	 */
	@Override
	public boolean remove(String imageUri) {
		return false;
	}

	@Override
	public void close() {
	}

	@Override
	public void clear() {
	}

	/**
	 * Returns file object (not null) for incoming image URI. File object can reference to non-existing file.
	 */
	protected File getFile(String imageUri) {
		String fileName = fileNameGenerator.generate(imageUri);
		File dir = cacheDir;
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			if (reserveCacheDir != null && (reserveCacheDir.exists() || reserveCacheDir.mkdirs())) {
				dir = reserveCacheDir;
			}
		}
		return new File(dir, fileName);
	}

	/**
	 * Deletes only the directory's direct entries. A non-empty subdirectory stays, because
	 * File.delete fails on it. A null, missing or non-directory argument does nothing.
	 */
	public static void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}
}
