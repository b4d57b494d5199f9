/*
 * Menu screen with settings, about and update buttons. Pressing update posts UPDATE_MSG to
 * moreHandler, which runs UpdateAsyncTask: it shows a progress dialog, fetches the latest version
 * off the main thread, then compares it with GlobalApplication.version and opens updateDialog with
 * an offer or an up-to-date notice. Confirming an offer posts DOWNLOAD_MSG, which submits an APK
 * download to the shared Downloader. Between onCreate and onDestroy the activity is registered for
 * download events; for APK tasks it relabels the update button when the download starts and opens
 * the package installer on the file named by apkFileName when it completes.
 */
package com.dordazo.product.photo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordazo.product.photo.GlobalApplication;
import com.dordazo.product.photo.R;
import com.dordazo.product.photo.dispatcher.DispatcherEventEnum;
import com.dordazo.product.photo.download.DownloadItem;
import com.dordazo.product.photo.download.DownloadTask;
import com.dordazo.product.photo.download.Downloader;
import com.dordazo.product.photo.listener.DownloadEventListener;
import com.dordazo.product.photo.model.FrameImpl;
import com.dordazo.product.photo.model.VersionImpl;
import com.dordazo.product.photo.util.FileUtil;
import com.dordazo.product.photo.util.MyLogger;
import com.dordazo.product.photo.util.wsw_util.ExceptionUtil;
import com.dordazo.product.photo.util.wsw_util.FrameJsonUtil;
import com.dordazo.product.photo.util.wsw_util.ToastUtl;

import java.io.File;

public class MoreActivity extends Activity implements OnClickListener, DownloadEventListener {
	
	/**
	 * Message codes handled by moreHandler.
	 */
	private static final int UPDATE_MSG = 1;
	private static final int DOWNLOAD_MSG = 2;
	private static final int REQUEST_ERROR = 123;
	static final MyLogger logger = MyLogger.getLogger("MoreActivity");

	private Button mSetting;
	private Button mUpdata;
	private Button mAbout;
	
	private AlertDialog updateDialog = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Static so that the static sunmitDownload can record the target path, which the completion
	 * handler later reads to open the installer.
	 */
	static String apkFileName = "";
	private VersionImpl newVersionImpl = null;
	/**
	 * Set by UpdateAsyncTask.onPostExecute; the dialog's confirm button starts a download only
	 * when it is true and newVersionImpl is set.
	 */
	boolean bUpdate = false;
	boolean bDownloadCancel = false;
	
	TextView versionUpdateTv = null;
	ProgressBar versionUpdatePb = null;
	
	/**
	 * Created during construction on the UI thread, so its messages run there; this lets
	 * AsyncTask.execute be called from it and lets doInBackground report REQUEST_ERROR back to the
	 * UI thread.
	 */
	private Handler moreHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATE_MSG:

				new UpdateAsyncTask().execute();

				break;

			case DOWNLOAD_MSG:
				sunmitDownload(newVersionImpl);
				break;
			// Only the progress dialog is closed here; onPostExecute still runs afterwards and,
			// with versionImpl left null, shows the failure toast.
			case REQUEST_ERROR:
				showProgressDialog(false, "");
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more);
		
		mSetting = (Button)findViewById(R.id.setting);
		mUpdata = (Button)findViewById(R.id.updata);
		mAbout = (Button)findViewById(R.id.about);
		mSetting.setOnClickListener(this);
		mUpdata.setOnClickListener(this);
		mAbout.setOnClickListener(this);
		
		GlobalApplication.getInstance().getEventController().registerDownloadEvent(this);
		
		// Built once and reused; showUpdateDialog sets the message on each use.
		updateDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no fetched version, or when the fetched version needs no update,
						// confirming just closes the dialog.
						if (newVersionImpl != null && bUpdate) {
							Message msg = moreHandler.obtainMessage(DOWNLOAD_MSG);
							moreHandler.sendMessage(msg);
							bDownloadCancel = false;
						} else {
							dialog.dismiss();
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		
		View versionUpdateView = LayoutInflater.from(this).inflate(R.layout.version_update_layout,
				null);
		versionUpdateTv = (TextView) versionUpdateView.findViewById(R.id.versionUpdateTv);
		versionUpdateTv.setText("正在连接目标服务器...");
		versionUpdatePb = (ProgressBar) versionUpdateView.findViewById(R.id.versionUpdatePb);
		// showProgressDialog's show branch depends on this dialog being created here.
		progressDialog = new ProgressDialog(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		case R.id.setting:
			startActivity(new Intent(this,SettingActivity.class));
			break;
		case R.id.updata:
			// Each click leads to a new UpdateAsyncTask, since an AsyncTask instance can be
			// executed only once.
			Message msg = moreHandler.obtainMessage(UPDATE_MSG);
			moreHandler.sendMessage(msg);
			break;
		case R.id.about:
			startActivity(new Intent(this,AboutActivity.class));
			break;
		}
	}
	
	/**
	 * Builds an APK download item and hands it to the shared Downloader. The local file is
	 * FileUtil.PHOTO_APK plus the URL's last path segment: a URL ending in "/dl/app.apk" gives
	 * PHOTO_APK/app.apk, and a URL with no "/" gives index -1 + 1 = 0, so the whole string is
	 * used.
	 */
	public static void sunmitDownload(VersionImpl versionImpl) {

		DownloadItem item = new DownloadItem();
		item.productType = DownloadItem.DOWNLOAD_PRODUCT_APK;

		item.mShowName = "大头贴" + versionImpl.getNewVersion();
		item.mFileSize = -1000;
		item.mFileName = FileUtil.PHOTO_APK
				+ File.separator
				+ versionImpl.getNewVersionApk().substring(
						versionImpl.getNewVersionApk().lastIndexOf("/") + 1);
		apkFileName = item.mFileName;
		item.mUrl = versionImpl.getNewVersionApk();
		item.frameImpl = new FrameImpl("", "", "", "", "", "", "");

		Downloader.getDownloader().submitTask(item);
		logger.d(versionImpl.getNewVersionApk());
	}

	/**
	 * Fetches version info on a worker thread and reports the result on the UI thread; versionImpl
	 * is null when the request failed.
	 */
	private class UpdateAsyncTask extends AsyncTask<Void, Integer, Void> {

		VersionImpl versionImpl = null;
		String nerVersion = "";
		
		@Override
		protected void onPostExecute(Void result) {
			
			showProgressDialog(false, "");
			if (versionImpl != null) {
				nerVersion = versionImpl.getNewVersion();
				newVersionImpl = versionImpl;
				// Whether an update is offered depends only on what checkApkNeedUpdateOrNot
				// reports for the fetched version and the running one; bUpdate records that answer
				// for the confirm button.
				if (VersionImpl.checkApkNeedUpdateOrNot(versionImpl,
						GlobalApplication.version)) {
					showUpdateDialog(true, "当前版本号是" + GlobalApplication.version
							+ ",最新版本号是" + nerVersion + "，是否要更新?");
					bUpdate = true;
				} else {
					showUpdateDialog(true, "已是最新版本!");
					bUpdate = false;
				}
			} else {
				// no answer from the server: the request failed
				ToastUtl.makeToast(MoreActivity.this, "版本信息请求失败，请重试!");
			}
			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// On ExceptionUtil the field stays null, which onPostExecute treats as a failed
				// request.
				versionImpl = FrameJsonUtil.requestLastVersion(MoreActivity.this);

			} catch (ExceptionUtil e) {
				Message msg = moreHandler.obtainMessage(REQUEST_ERROR);
				moreHandler.sendMessage(msg);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog(true, "正在获取最新版本信息...");
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

			super.onProgressUpdate(values);
		}
	}
	
	
	/**
	 * Hiding dismisses only a dialog that is showing, so the second hide on the error path
	 * (REQUEST_ERROR and then onPostExecute) does nothing.
	 */
	private void showProgressDialog(boolean showOrNot, String msg){
		if(!showOrNot){
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
			} 
		} else {
			progressDialog.setMessage(msg);
			progressDialog.show();
		}
	}
	
	/**
	 * Every call in this class passes true, which sets the message and shows the shared dialog.
	 */
	private void showUpdateDialog(boolean showOrNot, String msg){
		if(!showOrNot){
			if(updateDialog == null){
				return;
			} else if(updateDialog.isShowing()){
				updateDialog.dismiss();
			}
		}
		updateDialog.setMessage(msg);
		updateDialog.show();
	}
	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate so the controller stops delivering events to
		// this destroyed activity.
		GlobalApplication.getInstance().getEventController().unRegisterDownloadEvent(this);
		super.onDestroy();
	}
	private int quite_index=0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(quite_index==0){
				ToastUtl.makeToast(this, "再按一次退出!");
				quite_index ++;
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						quite_index = 0;
						super.handleMessage(msg);
					}
				}.sendEmptyMessageDelayed(0, 2000);
				return true;
			}
			return false;
		}
			return super.onKeyDown(keyCode, event);
	}
	/**
	 * Reacts only to events for APK downloads; tasks of other product types are ignored.
	 */
	@Override
	public void handleDownloadEvent(Message msg) {
		// the unzip event carries no task
		if (msg.obj == null)
			return;
		DownloadTask downloadTask = (DownloadTask) msg.obj;
		DownloadItem downloadItem = downloadTask.getDlItem();
		if (downloadItem.productType == DownloadItem.DOWNLOAD_PRODUCT_APK) {
			switch (msg.what) {
			// download started
			case DispatcherEventEnum.DL_EVENT_DL_TASK_START:
				
				mUpdata.setText("新版本下载中...");
				// Disabling the button stops further update checks from being started while the
				// download runs.
				mUpdata.setClickable(false);
				break;
			// download finished: offer to install the apk
			case DispatcherEventEnum.DL_EVENT_DL_TASK_COMPLETE:
				
				// Opens the installer at once, then points the update button at the same file so
				// installing can be retried; from here on this button no longer starts an update
				// check.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(apkFileName)),
						"application/vnd.android.package-archive");
				startActivity(intent);
				mUpdata.setText("点击安装");
				mUpdata.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(
								apkFileName)),
								"application/vnd.android.package-archive");
						startActivity(intent);
					}
				});
				break;
			
			default:
				break;
			}
		}
		
	}
}
