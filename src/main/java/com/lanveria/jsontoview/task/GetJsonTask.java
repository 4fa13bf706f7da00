/*
 * Fetches a JSON document with a disk-cache fallback and passes its text, or null when nothing
 * usable is found, to a callback. run() resolves relative paths against StaticParameter.json_path
 * and finds the cached copy through BaseDiskCache. It then sends a conditional GET based on the
 * cached file's modification time. A 200 body is saved back to the cache, while 304, other status
 * codes and network errors fall back to the cached file. net() is the unconditional download used
 * when no cached file can be read, and convertIsToByteArray drains a stream for both paths.
 */
package com.lanveria.jsontoview.task;

import android.content.Context;
import android.os.Message;
import android.os.SystemClock;

import com.lanveria.jsontoview.cache.imp.BaseDiskCache;
import com.lanveria.jsontoview.util.Constants;
import com.lanveria.jsontoview.util.L;
import com.solmelor.data.StaticParameter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class GetJsonTask implements Runnable {
	private String real_jsonUrl;
	private Context mContext;
	private static final String TAG = "GetJsonNetTask";
	private JsonFileCallBask callBask;

	public GetJsonTask(final String jsonUrl, Context context, JsonFileCallBask callBask) {
		real_jsonUrl = jsonUrl;
		mContext = context;
		this.callBask = callBask;
	}

	@Override
	public void run() {
		if (real_jsonUrl != null) {
			// e.g. "home.json" becomes StaticParameter.json_path + "home.json"; full http(s) URLs
			// are used unchanged.
			real_jsonUrl = real_jsonUrl.startsWith("http://") || real_jsonUrl.startsWith("https://") ? real_jsonUrl : StaticParameter.json_path
					+ real_jsonUrl;
		}
		BaseDiskCache cache = new BaseDiskCache(Constants.JSON_CACHE_FILE);
		File file = cache.get(real_jsonUrl);
		// Cached content is read from the path returned by get() with ".json" appended, not from
		// that file itself.
		File jsonFile = new File(file.getAbsolutePath() + ".json");
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			// 取得本地文件最后的修改时间
			long file_modifyTime = jsonFile.lastModified();

			L.i(TAG, "请求json文件地址为：" + real_jsonUrl);
			InputStream inputStream = null;
			// The query string, built from the current thread's running time, makes the URL differ
			// between calls; net() requests the bare URL.
			conn = (HttpURLConnection) new URL(real_jsonUrl + "?" + SystemClock.currentThreadTimeMillis())
					.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(Constants.JSON_LOAD_TIME_OUT);
			conn.setReadTimeout(Constants.JSON_LOAD_READ_OUT);
			// jsonFile.lastModified() is 0 when the cached file does not exist.
			conn.setIfModifiedSince(file_modifyTime); // 设置请求服务器资并包含If-Modified-Since
			// 协议中。如果从该事件后，服务器资源没有变化，则返回304
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				long service_last_modified = conn.getLastModified();
				inputStream = conn.getInputStream();
				byte[] bytes = convertIsToByteArray(inputStream);
				// The server's Last-Modified value is passed to the cache together with the body.
				// A failed save is only logged, and the callback still gets the fresh text.
				boolean status = cache.save(real_jsonUrl, bytes, service_last_modified);
				if (!status) {
					L.i(TAG, "json缓存失败");
				}
				if (callBask != null) {
					// new String(bytes) decodes with the platform default charset, here and in
					// every other callback.
					callBask.call(new String(bytes));
				}
			} else if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) { // 304
				// 304 means the server copy is unchanged since the cached file's time, so the
				// cached bytes are returned instead.
				L.i(TAG, "服务器资源与本地一致");
				in = new BufferedInputStream(new FileInputStream(jsonFile));
				byte[] bytes = convertIsToByteArray(in);
				if (callBask != null) {
					// An empty cached file is reported as null rather than as an empty string.
					if (bytes.length <= 0) {
						callBask.call(null);
					} else {
						callBask.call(new String(bytes));
					}
				}
			} else { // 状态码出错，读取本地文件
				in = new BufferedInputStream(new FileInputStream(jsonFile));
				byte[] bytes = convertIsToByteArray(in);
				if (callBask != null) {
					if (bytes.length <= 0) {
						callBask.call(null);
					} else {
						callBask.call(new String(bytes));
					}
				}
			}
		} catch (FileNotFoundException e) { // 未找到文件，则从网络获取
			// This is reached when opening the cached jsonFile fails because it is missing; the
			// document is then fetched again without the conditional header.
			L.i(TAG, "json本地未找到，需要从网络中获取");
			net(cache);
		} catch (IOException e) { // 网络出错读取本地文件，本地文件出错则删除后重新下载
			// in is still null when the failure came before any cached file was opened, such as a
			// network error. An existing cached copy is then read once and returned.
			if (in == null && jsonFile.exists()) {
				L.i(TAG, "网络请求失败，读取本地缓存json文件");
				try {
					in = new BufferedInputStream(new FileInputStream(jsonFile));
					byte[] bytes = convertIsToByteArray(in);
					if (callBask != null) {
						callBask.call(bytes.length <= 0 ? null : new String(bytes));
					}
					return;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// in is non-null when reading the cached file itself failed, e.g. the 304 branch
			// opened it and the read threw. The file is then deleted and downloaded again; if the
			// delete fails, or nothing could be read, the callback gets null.
			if (in != null && jsonFile.delete()) {
				L.i(TAG, "json本地文件可能有错误，删除本地缓存json文件重新下载");
				net(cache);
			} else if (callBask != null) {
				callBask.call(null);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (in != null) {
				try {
					in.close();
					in = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void net(final BaseDiskCache cache) {
		L.i(TAG, "请求json文件地址为：" + real_jsonUrl);
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		try {
			conn = (HttpURLConnection) new URL(real_jsonUrl).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(Constants.JSON_LOAD_TIME_OUT);
			conn.setReadTimeout(Constants.JSON_LOAD_READ_OUT);
			// Reading a header field already opens the connection, so the request settings must
			// come before this line.
			long service_last_modified = conn.getLastModified();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = conn.getInputStream();
				byte[] bytes = convertIsToByteArray(inputStream);
				boolean status = cache.save(real_jsonUrl, bytes, service_last_modified);
				if (!status) {
					L.i(TAG, "json缓存失败");
				}
				if (callBask != null) {
					callBask.call(new String(bytes));
				}
			} else {
				L.i(TAG, "获取json文件数据失败,响应码:" + conn.getResponseCode());
				if (callBask != null) {
					callBask.call(null);
				}
			}
		} catch (SocketTimeoutException e) {
			// A timeout also posts a message, with what set to 3 and network_bad_toast as its
			// object, to StaticParameter.handler before the null callback.
			Message msg = StaticParameter.handler.obtainMessage();
			msg.obj = StaticParameter.network_bad_toast;
			msg.what = 3;
			StaticParameter.handler.sendMessage(msg);
			if (callBask != null) {
				callBask.call(null);
			}
			L.i(TAG, "网络请求超时");
		} catch (IOException e) {
			if (callBask != null) {
				callBask.call(null);
			}
			L.i(TAG, "文件异常");
		} finally {
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}
	}

	/**
	 * 将inputStream转换成byte[]
	 */
	public byte[] convertIsToByteArray(InputStream inputStream) throws IOException {
		// Copies the stream in 1024-byte chunks until end of stream, and an empty stream gives an
		// empty array. The input stream is left open for the caller to close.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length = 0;
		byte[] output = null;
		try {
			while ((length = inputStream.read(buffer)) != -1) {
				baos.write(buffer, 0, length);
			}
			baos.flush();
			output = baos.toByteArray();
		} finally {
			try {
				if (baos != null) {
					baos.close();
					baos = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return output;
	}

	public interface JsonFileCallBask {
		void call(String json);
	}
}
