/*
 * Downloads a URL into a local file as an AsyncTask, resuming from the file's current length when
 * the file already exists, and shows percent progress on an optional ProgressBar and TextView.
 * doInBackground chooses between a fresh download (run) and a ranged resume (pointRun). Each
 * returns one of the SUCCESS, FAILUE or ISSTOP codes, which onPostExecute turns into the matching
 * CallBack method on the UI thread. A stop flag set through stop(boolean) is polled after each
 * written chunk, so a running download can end early.
 */
package com.lanveria.jsontoview.task;

import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.jsontoview.util.L;
import com.solmelor.data.StaticParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, Integer> {

	private static final String TAG = "DownloadTask";
	public ProgressBar progressBar;
	public TextView progress_text;
	public String httpurl;
	public File file;

	/**
	 * Byte counter used only by run(); pointRun() uses a local of the same name seeded from the
	 * file length.
	 */
	int current = 0;
	boolean stop = false;

	public CallBack callBack;
	/**
	 * Result codes are compared by value in onPostExecute; they are instance fields, so each task
	 * carries its own copies.
	 */
	public int SUCCESS = 1;
	public int FAILUE = 2;
	public int ISSTOP = 3;

	public DownloadTask(String httpurl, ProgressBar progressBar, TextView text, File file, CallBack callBack) {
		this.httpurl = httpurl;
		this.file = file;
		this.progressBar = progressBar;
		progress_text = text;
		this.callBack = callBack;
	}

	public DownloadTask(String httpurl, ProgressBar progressBar, File file, CallBack callBack) {
		this.httpurl = httpurl;
		this.file = file;
		this.progressBar = progressBar;
		this.callBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		// The values published later are percentages, so the bar's range is 0 to 100.
		if (progressBar != null) {
			progressBar.setMax(100);
		}
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(String... params) {
		HttpURLConnection conn = null;
		// The execute() arguments are ignored and the URL and target come from the constructor. An
		// existing file counts as a finished or partial download; otherwise run() starts from
		// zero.
		if (file.exists()) {
			URL url = null;
			try {
				url = new URL(httpurl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout((int) StaticParameter.Timeout);
				conn.setReadTimeout((int) StaticParameter.Timeout);
				// Asking for identity encoding keeps the body uncompressed, so Content-Length can
				// be compared with the byte count stored on disk.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				L.i(TAG, "下载状态码1111："+conn.getResponseCode()+"   总大小："+conn.getContentLength());
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					long size = conn.getContentLength();
					// getContentLength() is -1 when the server sends no length. A file length
					// never equals -1, so that case also takes the resume path.
					if (file.length() == size) { // 文件下载完毕
						return SUCCESS;
					} else { // 文件下载未完成
						conn.disconnect();
						return pointRun();
					}
				} else {
					return FAILUE;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return FAILUE; // 路径访问出现异常
			} catch (IOException e) {
				e.printStackTrace();
				return FAILUE;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		} else {
			return run();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (progressBar != null) {
			progressBar.setProgress(values[0]);
		}
		if (progress_text != null) {
			progress_text.setText(values[0] + "%");
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		// result is unboxed for these comparisons, and callBack is used without a null check, so
		// it must be set.
		if (result == SUCCESS) {// 成功
			callBack.success();
		} else if (result == FAILUE) {
			callBack.failure();
		} else if (result == ISSTOP) {
			callBack.stop();
		}
		super.onPostExecute(result);
	}

	/** 从已下载的位置继续下载文件 */
	public Integer pointRun() {
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		RandomAccessFile outputStream = null; // 存取文件
		// This is the resume offset: with 400 bytes already on disk, the request asks for
		// bytes=400-.
		long current = file.length(); // 获取当前文件的大小

		try {
			URL url = new URL(httpurl);
			conn = (HttpURLConnection) url.openConnection();
			/** 指定从多少字节开始读取 */
			conn.setRequestProperty("Range", "bytes=" + current + "-");
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setConnectTimeout((int) StaticParameter.Timeout);
			conn.setReadTimeout((int) StaticParameter.Timeout);
			/**
			 * 连接的时候，要先设置一系列的参数，所以要在openConnection后面设置参数，因为此处只是
			 * * 创建了一个连接，但是还没有真正的连接，所以不会连接到资源。可看成连接字符串，记住可以将断言加在这里测试断点续传
			 */
			conn.connect();
			/**
			 * 206 表示文件可以分段访问，取得是文件剩下的那一部分 实现原理是，打开链接的时候，服务器通过Range:bytes=current-长度获取文件指定长度的内容
			 */
			if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
				// Only 206 Partial Content gets here, so a plain 200 that ignores the Range header
				// is reported as FAILUE. Content-Length is the remaining part, so all is the full
				// size: 400 on disk plus 600 remaining gives 1000.
				long all = current + conn.getContentLength();
				L.i(TAG, "当前下载的文件大小为：" + all);
				inputStream = conn.getInputStream();
				outputStream = new RandomAccessFile(file, "rw");
				// Writing starts at the old end of the file, so the existing bytes are kept and
				// the new ones are appended.
				outputStream.seek(current);
				byte[] bytes = new byte[1024 * 1024];
				int len = -1;
				while ((len = inputStream.read(bytes)) != -1) {
					outputStream.write(bytes, 0, len);
					current = current + len;
					// Continuing the example, a 100-byte read makes current 500, and 500/1000
					// publishes 50.
					double temp = (double) current / (double) all;
					final int precent = (int) (temp * 100);
					publishProgress(precent);
					// The flag is checked only after a chunk is written, so the download ends at
					// the next chunk boundary, not in the middle of a read.
					if (stop) { // 用户选择停止下载
						if (conn != null) {
							conn.disconnect();
						}
						return ISSTOP;
					}
				}
				// The finally block below closes both streams and the connection on every path,
				// including the early ISSTOP and FAILUE returns.
				return SUCCESS; // 读取完毕，返回成功
			} else {
				L.i(TAG, "下载状态码：" + conn.getResponseCode() + "   总大小：" + conn.getContentLength());
				return FAILUE;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return FAILUE;
		} catch (IOException e) {
			e.printStackTrace();
			return FAILUE;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 从头下载文件 */
	public Integer run() {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(httpurl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout((int) StaticParameter.Timeout);
			conn.setReadTimeout((int) StaticParameter.Timeout);
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = conn.getInputStream();
				// FileOutputStream creates or truncates the file, so any earlier content is
				// replaced.
				outputStream = new FileOutputStream(file);
				long all = conn.getContentLength();
				L.i(TAG, "getContentLength：" + all);
				if (inputStream != null) {
					byte[] bytes = new byte[1024 * 1024];
					int len = -1;
					while ((len = inputStream.read(bytes)) != -1) {
						outputStream.write(bytes, 0, len);
						current += len;
						// e.g. all 2000 and current 500 give 0.25, which is published as 25.
						double temp = (double) current / (double) all;
						double temp2 = temp * 100;
						final int precent = (int) (temp2);
						L.i(TAG, "loading：" + temp2);
						publishProgress(precent);
						if (stop) { // 用户选择停止下载
							if (conn != null) {
								conn.disconnect();
							}
							return ISSTOP;
						}
					}
				} else {
					return SUCCESS;
				}
				return SUCCESS;
			} else {
				return FAILUE;
			}
		} catch (MalformedURLException e) {
			L.i(TAG, "URL 地址无效");
			e.printStackTrace();
			return FAILUE;
		} catch (IOException e) {
			e.printStackTrace();
			return FAILUE;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
				if (outputStream != null) {
					outputStream.close();
					outputStream = null;
				}
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** 停止下载 */
	public void stop(boolean stop) {
		// The loops in pointRun() and run() read this after each written chunk and return ISSTOP
		// once it is true; onPostExecute then calls CallBack.stop().
		this.stop = stop;
	}

	/**
	 * onPostExecute calls one of these on the UI thread, chosen by the result code.
	 */
	public interface CallBack {
		int network_error = 1;

		void success();

		void failure();

		void stop();
	}

}
