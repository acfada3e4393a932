/*
 * Bound Android service that runs one worker thread per game download, resuming from the bytes
 * already on disk with an HTTP Range request. Each worker first asks the server for the full
 * length, then streams the body into the target file while updating the shared DownloadInfo and
 * calling onProgress, which decides per status whether to write the database, broadcast the info
 * and launch installation. mStatuesMap marks which game ids have a running worker, and mTaskMap
 * holds the okhttp Call per game id so pauseDownload can cancel it. Clients reach the instance
 * through MyBinder.
 */
package com.welvaria.bas.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.gm88.gmhotfix.IoUtils;
import com.welvaria.bas.database.DBUtil;
import com.welvaria.bas.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadService extends Service implements DownloadListener {
	static final String TAG = DownloadService.class.getName();
	public static final String INTENT_DOWNLOAD_INFO = "downloadinfo";
	OkHttpClient mOkHttpClient = new OkHttpClient();
	private MyBinder myBinder = new MyBinder(this);
	/**
	 * Game id to in-flight Call; entries are removed on completion or pause.
	 */
	Map<String, Call> mTaskMap = new HashMap<>();
	/**
	 * Game id to whether a worker thread is currently running for it.
	 */
	Map<String, Boolean> mStatuesMap = new HashMap<>();

	public DownloadService() {

	}

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		LogUtils.d(TAG, "obBind.....");
		return myBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.d(TAG, "onCreate.....");
	}

	@Override
	public void onRebind(Intent intent) {
		LogUtils.d(TAG, "onRebind.....");
		super.onRebind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.d(TAG, "downloadService onDestroy...");
	}

	@Override
	public void onProgress(DownloadInfo info) {
		// Completion records COMPLETE, reads the package name from the finished file, saves to the
		// database, broadcasts and then hands the file to installation.
		if (info.getDownloadStatus() == DownloadStatus.DOWNLOAD_COMPLETE) {
			info.setGameStatus(DownloadPre.GAME_STATUE_COMPLETE);
			info.setGamePackagename(UCommUtil.getApkPackagename(this, info.getFilePath()));
			DBUtil.Games.updateGame(this, info);
			sendDownloadBroadcast(info);
			UCommUtil.installApk(this, info.getFilePath());
		} else if (info.getDownloadStatus() == DownloadStatus.DOWNLOAD_ING
				|| info.getDownloadStatus() == DownloadStatus.DOWNLOAD_START
				|| info.getDownloadStatus() == DownloadStatus.DOWNLOAD_FIRSTTIME) {
			// Start, first-time and running updates are only broadcast; the database is written at
			// start through addGame or updateGame, and again at pause, failure or completion.
			LogUtils.d(TAG, "send broadcast.....:" + info.getDownloadStatus());
			sendDownloadBroadcast(info);
		} else if (info.getDownloadStatus() == DownloadStatus.DOWNLOAD_PUSE){
			// Pause and failure persist the info before broadcasting it.
			DBUtil.Games.updateGame(this, info);
			sendDownloadBroadcast(info);
		} else if (info.getDownloadStatus() == DownloadStatus.DOWNLOAD_FAILED) {
			DBUtil.Games.updateGame(this, info);
			sendDownloadBroadcast(info);
		}

		if (info.getDownloadStatus() == DownloadStatus.DOWNLOAD_FAILED) {
			LogUtils.d(TAG, "onProgress download failed:" + info.getMark());
		}
	}

	/**
	 * 发送下载信息
	 */
	private void sendDownloadBroadcast(DownloadInfo info) {
		Intent intent = new Intent();
		intent.putExtra(DownloadPre.INTENT_DOWNLOAD_INFO, info);
		intent.setAction(DownloadPre.BROAD_CAST_DOWNLOAD_RECEIVER);
		// setPackage delivers the broadcast only to receivers inside this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	public void startDownload(final DownloadInfo info) {
		LogUtils.d(TAG, "start to download url:" + info.getUrl());
		String url = info.getUrl();
		if (TextUtils.isEmpty(url)) {
			LogUtils.d(TAG, "download url is null or empty !!!");
			return;
		}

		//判断文件是否存在或可用
		final boolean isFirstDownload;
		final File file = new File(info.getFilePath());
		// An existing file is either a finished download per the database, which is broadcast
		// again and sent to installation with no worker started, or a partial file to resume.
		if (file.exists()) {
			LogUtils.d(TAG, "file exist, check file is complete..:" + info.getFilePath());
			DownloadInfo temp = DBUtil.Games.getGameByGameId(this, info.getGameId());
			if (temp != null && temp.getDownloadStatus() == DownloadStatus.DOWNLOAD_COMPLETE) {//下载完成
				LogUtils.d(TAG, "file has download succ  :" + temp.getFilePath());
				sendDownloadBroadcast(temp);
				UCommUtil.installApk(this, info.getFilePath());
				return;
			} else {
				isFirstDownload = false;
			}
		} else {
			isFirstDownload = true;
		}

		//检查该任务是否还在下载
		if (mStatuesMap.containsKey(info.getGameId()) && mStatuesMap.get(info.getGameId())) {
			LogUtils.d(TAG, "downlaod task is on donwnloading : " + info.getGameId());
			return;
		}

		//设置下载状态
		mStatuesMap.put(info.getGameId(), true);


		new Thread(){
			@Override
			public void run() {
				try {
					// getContentLength yields -1 for an error status or an empty or unknown
					// length, so totalSize <= 0 fails the download before any bytes are requested.
					long totalSize = DownloadUtil.getContentLength(mOkHttpClient, info.getUrl());
					LogUtils.d(TAG, "game:" + info.getGameName() + "   game size:" + totalSize);

					if (totalSize <= 0) {
						info.setDownloadStatus(DownloadStatus.DOWNLOAD_FAILED);
						info.setGameStatus(DownloadPre.GAME_STATUE_UNDONE);
						info.setMark("dest file is uncorrect!!!");
						DownloadService.this.onProgress(info);
						mStatuesMap.put(info.getGameId(), false);
						return;
					} else {
						info.setTotalSize(totalSize);
					}
				} catch (IOException e) {
					LogUtils.e(TAG, "get game total size error,", e);
					info.setGameStatus(DownloadPre.GAME_STATUE_UNDONE);
					info.setDownloadStatus(DownloadStatus.DOWNLOAD_FAILED);
					info.setMark(e.getMessage());
					DownloadService.this.onProgress(info);
					mStatuesMap.put(info.getGameId(), false);
					return;
				}

				//断点逻辑
				long currentSize = DownloadUtil.getFileSize(info.getFilePath());
				String range = "bytes=" + currentSize + "-";

				//断点配置
				Request request = new Request.Builder()
						.addHeader("Range", range)
						.url(info.getUrl())
						.build();

				Response response = null;
				FileOutputStream fileOutputStream = null;
				try {
					Call call = mOkHttpClient.newCall(request);
					LogUtils.d(TAG, "start download id:" + info.getGameId() + "xxxxxx");
					// Registered before execute so pauseDownload can cancel the call while it
					// blocks or streams.
					mTaskMap.put(info.getGameId(), call);

					response = call.execute();
					if (!response.isSuccessful()) {
						throw new IOException("download failed, http code:" + response.code());
					}
					//服务器不支持断点时返回整个文件(200),从头写
					fileOutputStream = new FileOutputStream(file, response.code() == 206);
					InputStream inputStream = response.body().byteStream();
					byte[] buffer = new byte[1024 * 2];
					int length;

					long downloadIntervalSize = 0;//每个阶段下载文件大小
					long speedDownloadSize = 0;//用来计算下载速度的下载大小
					long lastProgressUpdateTime = System.currentTimeMillis();//记录上一次计算下载速度时的系统时间
					long progressIntervalTime = 1000;//间隔时间(毫秒),用来计算下载速度

					// START is always reported, then FIRSTTIME only when no file existed, before
					// the record is inserted or updated in the database.
					info.setDownloadStatus(DownloadStatus.DOWNLOAD_START);
					info.setGameStatus(DownloadPre.GAME_STATUE_UNDONE);
					onProgress(info);

					LogUtils.d(TAG, "isFirstDownload:" + isFirstDownload);
					if (isFirstDownload) {
						info.setDownloadStatus(DownloadStatus.DOWNLOAD_FIRSTTIME);
						onProgress(info);
					}

					DownloadInfo tempInfo = DBUtil.Games.getGameByGameId(DownloadService.this, info.getGameId());
					if (tempInfo == null) {
						DBUtil.Games.addGame(DownloadService.this, info);
					} else {
						DBUtil.Games.updateGame(DownloadService.this, info);
					}

					info.setDownloadStatus(DownloadStatus.DOWNLOAD_ING);
					// Progress counts continue from the currentSize already held in info, not from
					// the file length.
					while ((length = inputStream.read(buffer)) != -1) {
						fileOutputStream.write(buffer, 0, length);
						info.setCurrentSize(info.getCurrentSize() + length);

						downloadIntervalSize = downloadIntervalSize + length;
						speedDownloadSize = speedDownloadSize + length;
						// Progress is reported after every 512 KB, and speed is recomputed only if
						// at least a second has passed: 1 MB over 2000 ms gives 0.5 MB/s.
						if (downloadIntervalSize >= 512 * 1024) {
							long nowTime = System.currentTimeMillis();
							//如果间隔时间超过1秒,计算下载速度
							if ((nowTime - lastProgressUpdateTime) >= progressIntervalTime) {
								double speed = ((double)speedDownloadSize / 1024f / 1024f) / ((double)((nowTime - lastProgressUpdateTime)) / (double)1000);
								info.setSpeed(speed);
								speedDownloadSize = 0;
								lastProgressUpdateTime = nowTime;
							}
							DownloadService.this.onProgress(info);
							downloadIntervalSize = 0;
						}
					}

					fileOutputStream.flush();

					info.setDownloadStatus(DownloadStatus.DOWNLOAD_COMPLETE);
					DownloadService.this.onProgress(info);
				} catch (SocketException e) {
					LogUtils.e(TAG, "Download failed SocketException,", e);
					//暂停时取消的任务不算失败
					Call call = mTaskMap.get(info.getGameId());
					if (call != null && !call.isCanceled()) {
						info.setDownloadStatus(DownloadStatus.DOWNLOAD_FAILED);
						info.setMark(e.getMessage());
						DownloadService.this.onProgress(info);
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "Download failed Exception,", e);
					info.setDownloadStatus(DownloadStatus.DOWNLOAD_FAILED);
					info.setMark(e.getMessage());
					DownloadService.this.onProgress(info);
				} finally {
					// The running flag is cleared here; the Call entry is dropped only after
					// completion.
					IoUtils.closeQuietly(fileOutputStream, response);
					mStatuesMap.put(info.getGameId(), false);
					if (info.getDownloadStatus() == DownloadStatus.DOWNLOAD_COMPLETE) {
						mTaskMap.remove(info.getGameId());
					}
				}
			}
		}.start();
	}

	public void pauseDownload(DownloadInfo info) {
		// With a stored call, cancelling it stops the worker and onProgress persists and
		// broadcasts the pause; without one only the database is updated, with no broadcast.
		if (mTaskMap.containsKey(info.getGameId())) {
			LogUtils.d(TAG, "cancel download ...");
			Call call = mTaskMap.get(info.getGameId());
			if (call != null) {
				call.cancel();
				info.setDownloadStatus(DownloadStatus.DOWNLOAD_PUSE);
				onProgress(info);
			}
			mTaskMap.remove(info.getGameId());
		} else {
			info.setDownloadStatus(DownloadStatus.DOWNLOAD_PUSE);
			DBUtil.Games.updateGame(this, info);
		}
	}

	/**
	 * Local binder that hands bound clients the service instance directly.
	 */
	public class MyBinder extends Binder {
		final DownloadService service;

		public MyBinder(DownloadService service) {
			super();
			this.service = service;
		}

		public DownloadService getService() {
			return service;
		}
	}
}
