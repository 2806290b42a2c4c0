/*
 * Offers and installs an app update. checkUpdate compares a version string from the server with
 * the installed versionName and, when they differ, shows the change notes. Confirming opens a
 * progress dialog and starts a thread that streams the APK to external storage. That thread posts
 * the codes below to mHandler, which updates the dialog, shows failure alerts or calls installApk.
 * pDialog, progress, apkFile and cancelUpdate are shared by both threads. Installation goes ahead
 * only when the downloaded archive has the installed app's package name and signatures.
 */
package com.obdarex.wealthnav.bzutils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.next.util.SHEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateManager {
	private static final String DOWNLOAD_WEB_URL = "http://www.vendor.example/download";

	/** The download address on the web server that the app's setting names, as RequestUtils builds its pages. */
	private static String getDownloadUrl() {
		String ip = SHEnvironment.getInstance().getWebIP();
		return TextUtils.isEmpty(ip) ? DOWNLOAD_WEB_URL : "http://" + ip + "/download";
	}

	/**
	 * Message codes that downloadApkThread posts and mHandler dispatches.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int SERVICE_FAILED = 3;
	private static final int SAVE_FAILED = 4;

	private int progress;
	/**
	 * Set by the dialog's cancel button. The download loop checks it after each chunk, so a cancel
	 * stops at a buffer boundary, DOWNLOAD_FINISH is never sent and nothing is installed.
	 */
	private boolean cancelUpdate = false;

	private String mSavePath;

	private Context mContext;

	/**
	 * Tick counter for the color-cycling timer; -1 makes the next tick start at the first color.
	 */
	private int progressTag = -1;
	private File apkFile;
	private SweetAlertDialog pDialog;

	/**
	 * The no-argument Handler runs on the looper of the thread that built this manager, so these
	 * dialog calls happen there even though the messages come from the download thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				pDialog.setTitle("已更新" + progress + "%");
				pDialog.show();
				break;
			case DOWNLOAD_FINISH:
				installApk();
				break;
			case SERVICE_FAILED:
				pDialog.dismiss();
				new SweetAlertDialog(mContext,
						SweetAlertDialog.WARNING_TYPE)
						.setTitleText("系统出差错了，暂时无法更新")
						.setConfirmText("确定")
						.setConfirmClickListener(null).show();
				break;
			case SAVE_FAILED:
				pDialog.dismiss();
				new SweetAlertDialog(mContext,
						SweetAlertDialog.WARNING_TYPE).setTitleText("无法存储")
						.setConfirmText("确定")
						.setConfirmClickListener(null).show();
				break;
			default:
				break;
			}
		};
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdate(String versionCode, String versionDesc) {
		if (isUpdate(versionCode)) {

			showNoticeDialog(versionDesc);
		}
	}
	
	/**
	 * Any difference counts as an update, not only a newer server version, and serviceCode must be
	 * non-null. When getVersionCode returns null, equals is false and the update is offered.
	 */
	private boolean isUpdate(String serviceCode) {

		String versionCode = getVersionCode();

		return !serviceCode.equals(versionCode);
	}

	private String getVersionCode() {
		String versionCode = null;
		try {
			// Concatenating with "" turns a null versionName into the text "null". A missing
			// package leaves versionCode null.
			versionCode = ""
					+ mContext.getPackageManager().getPackageInfo(
							"com.obdarex.wealthnav", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	private void showNoticeDialog(String versionDesc) {
		
		// Each '|'-separated part becomes its own line: "Fix A|Fix B" becomes "Fix A\r\nFix
		// B\r\n".
		String[] descString = versionDesc.split("\\|");
		String string="";
		for (int i = 0; i < descString.length; i++) {
			 string+=descString[i]+"\r\n";
		}
		SweetAlertDialog dialog = new SweetAlertDialog(
				mContext, SweetAlertDialog.WARNING_TYPE);
		// showCancelButton(false) hides the "later" button, so confirm is the only choice shown.
		dialog.setTitleText("检测到新版本").setContentText(string)
				.setCancelText("稍后更新").setConfirmText("立即更新")
				.showCancelButton(false)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sDialog) {

						showDownloadDialog();
						dialog.cancel();
					}
				}).show();

	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		pDialog = new SweetAlertDialog(mContext,
				SweetAlertDialog.PROGRESS_TYPE).setTitleText("更新中...");
		pDialog.show();

		pDialog.setCancelable(true);
		pDialog.setCancelText("取消更新");
		pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				
				pDialog.dismiss();
				// 设置取消状态
				cancelUpdate = true;
			}
		});

		// The timer only changes colors and is unrelated to real progress. Ticks come every 800 ms
		// for 5.6 s and tags 0 to 6 each pick a color; a later tag matches no case. onFinish
		// resets the tag so the next download starts again at the first color.
		new CountDownTimer(5600, 800) {

			public void onTick(long millisUntilFinished) {
				progressTag += 1;
				switch (progressTag) {
				case 0:
					pDialog.getProgressHelper().setBarColor(
							mContext.getResources().getColor(
									R.color.blue_btn_bg_color));
					break;
				case 1:
					pDialog.getProgressHelper()
							.setBarColor(
									mContext.getResources().getColor(
											R.color.material_deep_teal_50));
					break;
				case 2:
					pDialog.getProgressHelper().setBarColor(
							mContext.getResources().getColor(
									R.color.success_stroke_color));
					break;
				case 3:
					pDialog.getProgressHelper().setBarColor(
							mContext.getResources().getColor(
									R.color.material_deep_teal_20));
					break;
				case 4:
					pDialog.getProgressHelper().setBarColor(
							mContext.getResources().getColor(
									R.color.material_blue_grey_80));
					break;
				case 5:
					pDialog.getProgressHelper()
							.setBarColor(
									mContext.getResources().getColor(
											R.color.warning_stroke_color));
					break;
				case 6:
					pDialog.getProgressHelper().setBarColor(
							mContext.getResources().getColor(
									R.color.success_stroke_color));
					break;
				}
			}

			public void onFinish() {
				progressTag = -1;
			}
		}.start();

		downloadApk();
	}

	private void downloadApk() {
		new downloadApkThread().start();
	}

	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()
							+ "/";
					// mkdir below creates only this last folder level.
					mSavePath = sdpath + "download/";
					URL url = new URL(getDownloadUrl());
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					// FileOutputStream truncates any earlier WealthNav.apk.
					apkFile = new File(mSavePath + "/WealthNav.apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[4096];
					// 写入到文件中
					do {
						int numread = is.read(buf);
						// read returns -1 at end of stream and the count is added before the check
						// below. Progress is count / length * 100, so 2048 of 8192 bytes gives 25.
						count += numread;
						// 计算进度条的当前位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度条
						mHandler.sendEmptyMessage(DOWNLOAD);

						// 下载完成
						if (numread <= 0) {
							// End of stream leaves the loop without writing and hands installation
							// to the handler.
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消停止下载
					fos.close();
					is.close();
				} else {
					mHandler.sendEmptyMessage(SAVE_FAILED);
				}
			} catch (MalformedURLException e) {
				// MalformedURLException extends IOException and is caught first, so a bad URL is
				// only logged and shows no SERVICE_FAILED alert.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(SERVICE_FAILED);
			}
			// Reached after success, cancellation, missing storage or either caught exception.
			pDialog.dismiss();
		}
	};

	private void installApk() {

		// A missing file does nothing and shows no message.
		if (apkFile.exists()) 
		{   
			// A mismatched archive is deleted and reported with the same alert as a server error.
			if (!isSignedLikeInstalledApp(apkFile)) {
				apkFile.delete();
				mHandler.sendEmptyMessage(SERVICE_FAILED);
				return;
			}
			// 644 gives every user read access, so another process such as the installer can open
			// the file.
			checkmod("644",apkFile.getAbsolutePath());
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(
					Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
		
		
	}

	/**
	 * Returns true only when the archive parses, has at least one signature, declares
	 * com.obdarex.wealthnav and has signatures equal to the installed app's, element by element
	 * and in the same order. An uninstalled package gives false.
	 */
	private boolean isSignedLikeInstalledApp(File file) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !"com.obdarex.wealthnav".equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo("com.obdarex.wealthnav",
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public  void checkmod(String permission, String path) 
	{  
	      try  
	      {  
	            String command = "chmod " + permission + " " + path;  
	            Runtime runtime = Runtime.getRuntime();  
	            // exec starts chmod without waiting for it to finish, and a failure to start is
	            // ignored.
	            runtime.exec(command);  
	      }  
	      catch (IOException e)  
	      {  
	      }  
	}    
}
