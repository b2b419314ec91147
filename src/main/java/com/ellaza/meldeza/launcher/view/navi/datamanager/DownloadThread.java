/*
 * Downloads one data item's file into its temp path on a background thread, then reports the
 * result to the listener. It resumes from whatever the temp file already holds by sending an HTTP
 * Range request, and makes at most three attempts. run() goes through four stages in order:
 * prepare the file, download, check the length, notify. Each stage runs only while mExit is false;
 * kill() sets that flag from another thread and closes the streams. The static lock makes
 * temp-file creation and deletion take turns across all instances.
 */
package com.ellaza.meldeza.launcher.view.navi.datamanager;

import android.net.Proxy;

import com.ellaza.meldeza.launcher.view.navi.bean.MData;
import com.ellaza.meldeza.launcher.view.navi.bean.MDataItem;
import com.ellaza.meldeza.launcher.view.navi.utils.NetInfoUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public class DownloadThread extends Thread {
	
	// 文件锁对象
	public static Integer lock = 0;

	// 数据项对象
	private MDataItem mDataItem;
	// 更新监听器
	private OnDownloadChangedListener mDownloadListener;
	// 线程是否退出
	private volatile boolean mExit;
	// 临时存储的文件信息
	private File mDownFile;
	// 网络数据的读取流
	private InputStream mReadStream;
	// 临时存储文件的写入流
	private RandomAccessFile mWriterStream;
	// 已经向本地临时存储文件写入的数据
	private long mLoadedFileSize;
	// 文件是否下载完成
	private boolean isDownloaded;
	// 下载失败的尝试次数
	private int mRetryCount = 0;

	/**
	 * 下载线程，用于实现在子线程中进行文件的下载
	 * 
	 * @param dataItem
	 *            待下载的数据项
	 * @param downloadListener
	 *            监听回调接口
	 */
	public DownloadThread(MDataItem dataItem,
			OnDownloadChangedListener downloadListener) {
		this.mDataItem = dataItem;
		this.mDownloadListener = downloadListener;
		// The temp path is fixed here, and every later stage works on this same File.
		mDownFile = new File(mDataItem.getTmpFilePath());
	}

	@Override
	public void run() {
		// The flag is checked again before each stage, so kill() or a failed file creation stops
		// the thread before the next stage starts.
		if (!mExit) {
			createNewTempFile();
		}
		if (!mExit) {
			// 从网络上下载文件到本地临时存储路径
			downFileToTempFile();
		}
		// May clear isDownloaded before the listener is told the result.
		if (!mExit) {
			checkTempFileLength();
		}
		if (!mExit) {
			// When createFileFailed has already notified, it has also set mExit, so this second
			// notification is skipped.
			dealLoadListener();
		}
	}
	

	// 当前线程为运行状态
	public boolean isRunning() {
		return (mExit ? false : true);
	}

	// 判断当前线程是否是一个规定的下载项所执行的线程
	public boolean isCurrentThread(MData data) {
		if (mDataItem == null) {
			return false;
		}

		// True if any item of the given data has the same temp path as this thread's item.
		for (MDataItem item : data.getData()) {
			if (item.getTempPath().equals(mDataItem.getTempPath()))
				return true;
		}

		return false;
	}

	// 结束线程
	public void kill() {
		// The flag is set before the streams close, so a read that fails because of the close sees
		// mExit and skips the storage-full callback.
		mExit = true;
		destoryResource();
	}

	// 创建临时存储文件
	private void createNewTempFile() {
		synchronized (lock) {
			File parentFile = mDownFile.getParentFile();
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}

			if (!mDownFile.exists()) {
				mLoadedFileSize = 0;
				try {
					mDownFile.createNewFile();
				} catch (IOException e) {
					createFileFailed();
				}
			} else {
				// An existing file's length becomes the resume point. For example, 4096 bytes on
				// disk lead to a request for bytes=4096-.
				mLoadedFileSize = mDownFile.length();
			}
		}
	}

	// 删除本地临时路径的文件
	private void deleteTempFile() {
		synchronized (lock) {
			if (mDownFile.exists()) {
				mDownFile.delete();
			}
		}
	}

	// 创建临时存储文件失败
	private void createFileFailed() {
		// 通知创建文件失败，并且无法继续向下执行
		dealLoadListener();
		mExit = true;
	}

	// 向临时文件写入数据
	private void downFileToTempFile() {
		// At most three passes. A pass counts even when the connection cannot be opened.
		while (!mExit && mRetryCount < 3) {
			// 记录当前尝试的次数
			mRetryCount++;
			// 判断本地临时文件数据和网上资源文件大小是否一致
			if (isTempFileDownloaded())
				break;

			if (mExit)
				break;

			// 数据本地缓存失败，尝试重新获取
			if (!createResource())
				continue;

			// 开始缓存数据
			downloadTempFile();

			destoryResource();

			if (updateCompeleted()) {
				break;
			}
		}
	}

	// 判断本地临时文件数据和网上资源文件大小是否一致
	private boolean isTempFileDownloaded() {
		boolean result = false;
		// 本地保存的数据和网上资源一致
		if (mLoadedFileSize == mDataItem.getSize()) {
			isDownloaded = true;
			result = true;
		}
		// 本地文件比网上文件大了
		if (mLoadedFileSize > mDataItem.getSize()) {
			deleteTempFile();
			createNewTempFile();
		}
		return result;
	}

	// 初始化读取及写入流
	private boolean createResource() {
		boolean result = false;
		try {
			URL url = new URL(mDataItem.getUrl());
			HttpURLConnection request = getURLConnection(url);
			// The Range header is sent only when resuming, that is, when there are bytes already
			// on disk.
			if (mLoadedFileSize > 0) {
				request.setRequestProperty("User-Agent", "NetFox");
				request.setRequestProperty("Range", "bytes=" + mLoadedFileSize
						+ "-");
			}
			request.connect();
			int code = request.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK
					|| code == HttpURLConnection.HTTP_PARTIAL) {
				mReadStream = request.getInputStream();
				mWriterStream = new RandomAccessFile(mDownFile, "rw");
				// A 200 reply carries the whole file, so the existing bytes are dropped by
				// truncating the file to zero before writing.
				if (code == HttpURLConnection.HTTP_OK) {
					mLoadedFileSize = 0;
					mWriterStream.setLength(0);
				}
				// On a 206 reply, writing continues right after the bytes already stored.
				mWriterStream.seek(mLoadedFileSize);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// 把数据写入临时文件
	private void downloadTempFile() {
		while (!mExit) {
			try {
				byte[] buffer = new byte[1024];
				// read returns -1 at the end of the stream, and the else branch stops the loop on
				// that.
				int numread = mReadStream.read(buffer);
				if (numread > 0) {
					// Checked again so nothing is written, and no progress is reported, once
					// kill() has run.
					if (!mExit) {
						mWriterStream.write(buffer, 0, numread);
						mLoadedFileSize += numread;
					}
					if (!mExit && mDownloadListener != null) {
						mDownloadListener.onUpdateLocalSize(mDataItem,
								mLoadedFileSize);
					}
				} else {
					break;
				}
			} catch (Exception e) {
				// An exception message containing ENOSPC is reported as a storage write failure.
				// Every exception ends this pass, and the retry loop decides what happens next.
				if (!mExit && mDownloadListener != null && e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
					mDownloadListener.onWriteSdFail();
				}
				e.printStackTrace();
				break;
			}
		}
	}

	// 析构流等资源
	private synchronized void destoryResource() {
		if (mReadStream != null) {
			try {
				mReadStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mReadStream = null;
		}
		if (mWriterStream != null) {
			try {
				mWriterStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mWriterStream = null;
		}
	}

	// 下载更新结果
	private boolean updateCompeleted() {
		boolean result = false;
		// Uses >=, so an overshoot also counts as complete. checkTempFileLength later checks the
		// real file size.
		if (mLoadedFileSize >= mDataItem.getSize()) {
			isDownloaded = true;
			result = true;
		}
		return result;
	}

	// 本地临时文件比网上资源文件长时删除临时文件
	private void checkTempFileLength() {
		if (isDownloaded) {
			// Compares the file's real length, not the counter. A file longer than the expected
			// size is removed and reported as not downloaded.
			if (mDownFile.length() > mDataItem.getSize()) {
				deleteTempFile();
				mLoadedFileSize = 0;
				isDownloaded = false;
			}
		}
	}

	// 通知文件下载结果
	private void dealLoadListener() {
		if (mDownloadListener == null) {
			return;
		}
		mDownloadListener.onCompeletedDownLoad(mDataItem, isDownloaded);
	}

	// 请求网络
	private HttpURLConnection getURLConnection(URL url) {
		HttpURLConnection request = null;
		// A proxy is used only when a system default proxy host exists and the mobile link is
		// active. A port of -1 falls back to 80.
		String host = Proxy.getDefaultHost();
		if (host != null && NetInfoUtil.getInstance()
				.isMobileLinked()) {
			int port = Proxy.getDefaultPort();
			if (port == -1) {
				port = 80;
			}
			java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
					new InetSocketAddress(host, port));
			try {
				request = (HttpURLConnection) url.openConnection(proxy);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Falls back to a direct connection when the proxy path was not taken or failed to open.
		if (request == null) {
			try {
				request = (HttpURLConnection) url.openConnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (request != null) {
			request.setRequestProperty("Keep-Alive", "300");
			request.setRequestProperty("Connection", "keep-alive");
			// Connecting and each read are limited to 10 seconds.
			request.setConnectTimeout(10 * 1000);
			request.setReadTimeout(10 * 1000);
		}
		return request;
	}

}
