/*
 * Shows two paged lists of photo frames, an all-frames tab and a recommended tab, and keeps their
 * data in static fields of GlobalApplication that onDestroy resets. Each load request is posted to
 * myHandler as a message, which starts an AsyncRequestFrame. Its background step runs
 * requestFrameByFlag, which fetches one page through FrameJsonUtil and advances the page counter.
 * Its main-thread step binds the adapter, or on failure reads the same page number from
 * FrameInfoDatabase, and picks the ViewFlipper child. At start it also finds bought frames whose
 * files are missing and, once the user confirms, fetches them again with AsyncReDownload.
 */
package com.dordazo.product.photo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dordazo.product.photo.GlobalApplication;
import com.dordazo.product.photo.R;
import com.dordazo.product.photo.adapter.AllFrameListAdapter2;
import com.dordazo.product.photo.adapter.RecommendFrameListAdapter2;
import com.dordazo.product.photo.listener.DownloadEventListener;
import com.dordazo.product.photo.model.FrameImpl;
import com.dordazo.product.photo.util.FileUtil;
import com.dordazo.product.photo.util.MyLogger;
import com.dordazo.product.photo.util.SystemUtil;
import com.dordazo.product.photo.util.wsw_util.ExceptionUtil;
import com.dordazo.product.photo.util.wsw_util.FrameInfoDatabase;
import com.dordazo.product.photo.util.wsw_util.FrameJsonUtil;
import com.dordazo.product.photo.util.wsw_util.ToastUtl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Registers with the application's event controller in onCreate and unregisters in onStop; the
 * download event callback it receives does nothing.
 */
public class ArrowsActivity extends Activity implements OnClickListener,
		DownloadEventListener {
	final static MyLogger logger = MyLogger.getLogger("ArrowsActivity");

	/**
	 * The tab layout currently highlighted. It is static because refreshTab is static, and it
	 * decides which tab retryBtn reloads and whether onPreExecute shows the dialog or the footer
	 * progress bars.
	 */
	static View lastFootView;

	LinearLayout allFrameLayout;
	LinearLayout hotFrameLayout;

	ListView allFrameListView;
	ListView hotFrameListView;
	/**
	 * Footer of the recommended list holding its "more" text and progress bar; it is removed once
	 * every recommended frame is shown.
	 */
	View hotFrameListFootView;

	/**
	 * Children used: 3 before the first result, 1 for the all list, 2 for the recommended list
	 * (also when nothing is recommended), 0 when a load fails with no local data.
	 */
	ViewFlipper mainViewFlipper;

	ProgressBar allFrameLoadProgressBar;
	ProgressBar hotFrameLoadProgressBar;

	ScrollView allFrameScrollView;
	ScrollView hotFrameScrollView;
	ProgressDialog loadingDialog = null;

	/**
	 * Footer of the all list, removed once the list holds every frame.
	 */
	View footView;
	Button retryBtn;
	public AllFrameListAdapter2 allFrameListAdapter;
	public RecommendFrameListAdapter2 hotFrameListAdapter;
	/**
	 * Set by assignment to the shared GlobalApplication list, so it refers to that same list
	 * object.
	 */
	ArrayList<FrameImpl> allFrameImpls = null;
	ArrayList<FrameImpl> hotFrameImpls = null;

	TextView more_allFrame_textView;
	TextView more_hotFrame_textView;

	AlertDialog confirmFrameDialog = null;
	/**
	 * Written by requestFrameByFlag on the background thread for recommended requests and read in
	 * onPostExecute, to tell an empty recommended list (ERROR_NO_HOT) from a failed request
	 * (ERROR_NETWORK).
	 */
	private int error_code = 0;

	public static final int ERROR_NETWORK = 1;
	public static final int ERROR_NO_HOT = 2;

	private static final int RETRY_REQUEST = 1;
	private static final int SHOW_ERROR = 2;

	/**
	 * Created with the activity on the main thread, so messages are handled there. Request tasks
	 * are therefore started from the UI thread, and toasts asked for by background code are shown
	 * on it.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case RETRY_REQUEST:
				// arg1 chooses the list (0 all, 1 recommended) and arg2 is number_flag; each
				// message starts a new task.
				new AsyncRequestFrame().execute(msg.arg1, msg.arg2);
				break;
			case SHOW_ERROR:
				ToastUtl.makeToast(ArrowsActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrowspage);

		// Paired with the unregister call in onStop.
		GlobalApplication.getInstance().getEventController()
				.registerDownloadEvent(this);

		initilaze();
	}

	public static final String packagename = "com.dordazo.product.photo";

	/**
	 * Returns the package's versionName, "" when getPackageInfo gives null, and null when the
	 * lookup throws, for example for a package that is not installed.
	 */
	public static String getApkVersion(Context context, String packageName) {
		String versionCode = "";

		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			if (packageInfo != null) {
				versionCode = packageInfo.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return versionCode;
	}

	private void initilaze() {
		FileUtil.createZKPhotoFolder(this);

		// The result may be null, as getApkVersion returns null on failure.
		GlobalApplication.version = getApkVersion(this, packagename);
		
		TelephonyManager teleManager=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A device id shorter than 11 characters, or null, is stored as "", so a 10-character id
		// becomes "".
		GlobalApplication.Imei = teleManager.getDeviceId();
		if(null==GlobalApplication.Imei||GlobalApplication.Imei.length()<11){
			GlobalApplication.Imei = "";
		}
		GlobalApplication.Imsi = teleManager.getSubscriberId();
		if(TextUtils.isEmpty(GlobalApplication.Imsi)){
			GlobalApplication.Imsi = "";
		}

		allFrameLayout = (LinearLayout) findViewById(R.id.allFrame_layout);
		hotFrameLayout = (LinearLayout) findViewById(R.id.hotFrame_layout);
		allFrameLayout.setOnClickListener(this);
		hotFrameLayout.setOnClickListener(this);

		// Seeded with the other tab because refreshTab returns at once when given the current tab.
		// This way the call below really highlights the all tab and resets the recommended tab's
		// background.
		lastFootView = hotFrameLayout;
		refreshTab(allFrameLayout);

		allFrameListView = (ListView) findViewById(R.id.allFrameListView);
		hotFrameListView = (ListView) findViewById(R.id.hotFrameListView);

		mainViewFlipper = (ViewFlipper) findViewById(R.id.mainViewFlipper);
		// Stays on child 3 until the first request's onPostExecute picks another.
		mainViewFlipper.setDisplayedChild(3);
		retryBtn = (Button) findViewById(R.id.retryBtn);
		retryBtn.setOnClickListener(this);
		// Both footers are inflated without a parent and added to their lists before any adapter
		// is set in onPostExecute.
		footView = LayoutInflater.from(this).inflate(
				R.layout.more_frame_layout, null);

		allFrameLoadProgressBar = (ProgressBar) footView
				.findViewById(R.id.more_frame_progressbar);
		allFrameLoadProgressBar.setVisibility(View.INVISIBLE);

		hotFrameListFootView = LayoutInflater.from(this).inflate(
				R.layout.more_hot_frame_layout, null);

		hotFrameLoadProgressBar = (ProgressBar) hotFrameListFootView
				.findViewById(R.id.more_frame_progressbar2);
		hotFrameLoadProgressBar.setVisibility(View.INVISIBLE);

		allFrameListView.addFooterView(footView);
		hotFrameListView.addFooterView(hotFrameListFootView);

		more_allFrame_textView = (TextView) footView
				.findViewById(R.id.more_frame_tv);
		more_allFrame_textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// number_flag 1 asks for the next page of the all list, using the page counter the
				// previous load left.
				sendMsgRequestFrame(0, 1);

			}
		});

		more_hotFrame_textView = (TextView) hotFrameListFootView
				.findViewById(R.id.more_hotframe_tv);

		more_hotFrame_textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same as above for the recommended list.
				sendMsgRequestFrame(1, 1);
			}
		});

		// The positive button starts the background re-download of the missing frames; both
		// buttons dismiss the dialog.
		confirmFrameDialog = new AlertDialog.Builder(this).setTitle("确认信息")
				.setMessage("检测到有部分已购买相框未下载成功，是否需要在后台重新下载到手机 ?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new AsyncReDownload().execute();
						confirmFrameDialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						confirmFrameDialog.dismiss();
					}
				}).create();

		// Without an SD card the activity finishes after a toast and sends no request.
		if (!FileUtil.checkSDCard()) {
			ToastUtl.makeToast(this, "请确认您的手机中有SD卡！");
			finish();
		} else {
			// bought frames whose files are gone are offered for download again
			for (FrameImpl impl : FrameInfoDatabase.getInstance(this).getAlreadyBuyImplsFromDB()) {
				if (!FileUtil.checkFileExistOrNot(impl))
					GlobalApplication.gDeletedFrameImpls.add(impl);
			}
			// The dialog appears only when at least one bought frame is missing; the first
			// all-frames request is sent either way.
			if (GlobalApplication.gDeletedFrameImpls.size() > 0)
				confirmFrameDialog.show();
			sendMsgRequestFrame(0, 0);
		}

	}

	/**
	 * Posts the request instead of running it, so AsyncRequestFrame is always created and executed
	 * on the main thread.
	 */
	private void sendMsgRequestFrame(int cmd_flag, int number_flag) {
		Message msg = new Message();
		msg.what = RETRY_REQUEST;
		msg.arg1 = cmd_flag;
		msg.arg2 = number_flag;
		myHandler.sendMessage(msg);
	}

	/**
	 * Called from the background thread inside requestFrameByFlag; the handler shows the toast on
	 * the main thread.
	 */
	private void sendMsgShowErrorToast(String errorInfo) {
		Message msg = new Message();
		msg.what = SHOW_ERROR;
		msg.obj = errorInfo;
		myHandler.sendMessage(msg);
	}

	/**
	 * Runs on the AsyncTask background thread and returns whether a network page was fetched.
	 * cmd_flag 0 loads the all list and 1 the recommended list; number_flag 0 and 1 follow the
	 * same steps, except that only the 0 branches also catch a generic Exception. A page counter
	 * advances only on success: with curAllPageNo 1 and a page of 10 frames, the frames go to
	 * GlobalApplication, the counter becomes 2 and true is returned. Any other flag value returns
	 * false.
	 */
	private boolean requestFrameByFlag(int cmd_flag, int number_flag) {

		ArrayList<FrameImpl> impls;
		if (cmd_flag == 0) {
			if (number_flag == 0) {
				try {
					impls = FrameJsonUtil.getRealAllFrameImpls(this,
							String.valueOf(GlobalApplication.curAllPageNo));
					// A null or empty page leaves curAllPageNo unchanged, so the fallback in
					// onPostExecute reads the same page number from the database.
					if (null != impls && impls.size() >= 1) {
						logger.d("全部页面数据请求成功");
						GlobalApplication.putImplsIntoAllFrameImpls(impls);
						GlobalApplication.curAllPageNo++;
						return true;

					} else {
						sendMsgShowErrorToast("网络数据请求出错，加载本地数据!");
						return false;
					}
				} catch (ExceptionUtil e) {
					e.printStackTrace();

					return false;
				} catch (Exception e) {
					// No return here, so control reaches the final return false.
					logger.d("exception e : " + e.toString());
					e.printStackTrace();
				}
			} else if (number_flag == 1) {
				try {
					impls = FrameJsonUtil
							.getRealAllFrameImpls(this,
									String.valueOf(GlobalApplication.curAllPageNo));
					if (null != impls && impls.size() >= 1) {
						logger.d("全部页面数据请求成功");
						GlobalApplication.putImplsIntoAllFrameImpls(impls);
						GlobalApplication.curAllPageNo++;
						return true;

					} else {
						sendMsgShowErrorToast("网络数据请求出错，加载本地数据!");
						return false;
					}
				} catch (ExceptionUtil e) {
					e.printStackTrace();

					return false;
				}
			}

		} else if (cmd_flag == 1) {
			// an empty recommended list seen by an earlier request says nothing of this one
			error_code = 0;
			if (number_flag == 0) {
				try {
					impls = FrameJsonUtil
							.getRealHotFrameImpls(this,
									String.valueOf(GlobalApplication.curHotPageNo));

					// null counts as a network failure; the fallback reads local data for it.
					if (null == impls) {
						sendMsgShowErrorToast("网络数据请求出错，加载本地数据!");
						error_code = ERROR_NETWORK;
						return false;
					} else if (impls.size() < 1) {
						sendMsgShowErrorToast("目前没有可推荐的大头贴!");
						GlobalApplication.putImplsIntoHotFrameImpls(impls);
						error_code = ERROR_NO_HOT;
						return false;
					}
					logger.d("推荐页面数据请求成功");
					GlobalApplication.putImplsIntoHotFrameImpls(impls);
					GlobalApplication.curHotPageNo++;
					return true;

				} catch (ExceptionUtil e) {
					e.printStackTrace();

					return false;
				} catch (Exception e) {
					logger.d("exception e : " + e.toString());
					e.printStackTrace();
				}

			} else if (number_flag == 1) {
				try {
					impls = FrameJsonUtil
							.getRealHotFrameImpls(this,
									String.valueOf(GlobalApplication.curHotPageNo));
					if (null == impls) {
						sendMsgShowErrorToast("网络数据请求出错，加载本地数据!");
						error_code = ERROR_NETWORK;
						return false;
					} else if (impls.size() < 1) {
						sendMsgShowErrorToast("目前没有可推荐的大头贴!");
						GlobalApplication.putImplsIntoHotFrameImpls(impls);
						error_code = ERROR_NO_HOT;
						return false;
					}
					logger.d("推荐页面数据请求成功");
					GlobalApplication.putImplsIntoHotFrameImpls(impls);
					GlobalApplication.curHotPageNo++;
					return true;

				} catch (ExceptionUtil e) {
					e.printStackTrace();

					return false;
				}
			}
		}
		// Reached for flag values outside 0 and 1 and after a generic exception in a number_flag 0
		// branch.
		return false;
	}

	/**
	 * Creates the dialog on first use and reuses it afterwards, so show and dismiss always act on
	 * one instance.
	 */
	private void showLoadingDialog(boolean bShow) {
		if (null == loadingDialog) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage(getBaseContext().getResources().getString(
					R.string.loading));
		}
		if (bShow)
			loadingDialog.show();
		else
			loadingDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the shared lists, sizes and page counters so a later launch starts again from
		// page 1 with empty lists; it also clears the saved phone number and the login flag.
		GlobalApplication.gAllFrameImpls = new ArrayList<FrameImpl>();
		GlobalApplication.gHotFrameImpls = new ArrayList<FrameImpl>();
		GlobalApplication.gDeletedFrameImpls = new ArrayList<FrameImpl>();
		GlobalApplication.curAllFrameSize = 0;
		GlobalApplication.curHotFrameSize = 0;
		GlobalApplication.curAllPageNo = 1;
		GlobalApplication.curHotPageNo = 1;
		SystemUtil.savePhoneNum("", this);
		GlobalApplication.bLogin = false;

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * doInBackground stores the flags and result in fields, and AsyncTask makes them visible to
	 * onPostExecute on the main thread.
	 */
	private class AsyncRequestFrame extends AsyncTask<Integer, Void, Void> {
		int cmd_flag = 0;
		int number_flag = 0;

		boolean request_result = false;

		@Override
		protected Void doInBackground(Integer... params) {
			cmd_flag = params[0];
			number_flag = params[1];

			request_result = requestFrameByFlag(cmd_flag, number_flag);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Hides the dialog and both progress bars, whichever onPreExecute showed.
			showLoadingDialog(false);
			allFrameLoadProgressBar.setVisibility(View.INVISIBLE);
			hotFrameLoadProgressBar.setVisibility(View.INVISIBLE);
			if (!request_result) {
				logger.d("request error!");
				// fall back to the locally cached frames
				ArrayList<FrameImpl> frameImpls;
				// Fallback for the all list: reads page curAllPageNo from ALL_FRAME_TABLE. For
				// example, if the network fails on page 2 and the table has rows for page 2, those
				// rows are shown and the counter becomes 3.
				if (cmd_flag == 0) {
					frameImpls = FrameInfoDatabase.getInstance(
							ArrowsActivity.this).getFrameImplsFromDB(
							FrameInfoDatabase.ALL_FRAME_TABLE,
							GlobalApplication.curAllPageNo);
					if (null != frameImpls && frameImpls.size() >= 1) {
						GlobalApplication.curAllPageNo++;
						GlobalApplication.putImplsIntoAllFrameImpls(frameImpls);
						logger.d("刷新全部页面listview : framImpls size is "
								+ frameImpls.size());
						// The adapter is created on the first successful load and later only gets
						// the new list and a change notice.
						if (null == allFrameListAdapter) {
							allFrameListAdapter = new AllFrameListAdapter2(
									ArrowsActivity.this,
									GlobalApplication.gAllFrameImpls,
									allFrameListView);
							allFrameListView.setAdapter(allFrameListAdapter);
						} else {
							allFrameListAdapter.frameImpls = GlobalApplication.gAllFrameImpls;
							allFrameListAdapter.notifyDataSetChanged();
						}
						logger.d("刷新全部页面listview : framImpls size is "
								+ GlobalApplication.curAllFrameSize);
						// Removes the "more" footer when the database count equals the number of
						// frames shown, for example 25 and 25.
						if (FrameInfoDatabase.allFrameInDB == GlobalApplication.gAllFrameImpls
								.size())
							allFrameListView.removeFooterView(footView);

						mainViewFlipper.setDisplayedChild(1);
					} else
						mainViewFlipper.setDisplayedChild(0);
				} else if (cmd_flag == 1) {
					// An empty recommended list shows child 2 and returns without reading the
					// database.
					if (error_code == ERROR_NO_HOT) {
						mainViewFlipper.setDisplayedChild(2);
						return;
					}
					frameImpls = FrameInfoDatabase.getInstance(
							ArrowsActivity.this).getFrameImplsFromDB(
							FrameInfoDatabase.HOT_FRAME_TABLE,
							GlobalApplication.curHotPageNo);
					if (null != frameImpls && frameImpls.size() >= 1) {
						GlobalApplication.curHotPageNo++;
						GlobalApplication.putImplsIntoHotFrameImpls(frameImpls);
						logger.d("刷新推荐页面listview");
						if (null == hotFrameListAdapter) {
							hotFrameListAdapter = new RecommendFrameListAdapter2(
									ArrowsActivity.this,
									GlobalApplication.gHotFrameImpls, hotFrameListView);
							hotFrameListView.setAdapter(hotFrameListAdapter);
						} else {
							hotFrameListAdapter.frameImpls = GlobalApplication.gHotFrameImpls;
							hotFrameListAdapter.notifyDataSetChanged();
						}
						logger.d("刷新推荐页面listview : framImpls size is "
								+ GlobalApplication.curHotFrameSize);
						if (FrameInfoDatabase.hotFrameInDB == GlobalApplication.gHotFrameImpls
								.size())
							hotFrameListView
									.removeFooterView(hotFrameListFootView);
						mainViewFlipper.setDisplayedChild(2);
					} else
						mainViewFlipper.setDisplayedChild(0);
				}

			} else {
				if (cmd_flag == 0) {
					logger.d("刷新全部页面listview");
					// Success path: binds the shared list, which requestFrameByFlag has just
					// updated.
					allFrameImpls = GlobalApplication.gAllFrameImpls;
					logger.d("all frame impls size "
							+ GlobalApplication.gAllFrameImpls.size());
					if (null == allFrameListAdapter) {
						allFrameListAdapter = new AllFrameListAdapter2(
								ArrowsActivity.this, allFrameImpls,
								allFrameListView);

						allFrameListView.setAdapter(allFrameListAdapter);
					} else {
						allFrameListAdapter.frameImpls = allFrameImpls;
						allFrameListAdapter.notifyDataSetChanged();
					}
					logger.d("size : " + GlobalApplication.gAllFrameImpls.size());
					// The footer goes once the first frame's total, a string, equals the list size
					// as text: a total of "30" with 30 frames matches "30".
					if (GlobalApplication.gAllFrameImpls.get(0).getTotalSize()
							.equals(String
									.valueOf(GlobalApplication.gAllFrameImpls
											.size())))
						allFrameListView.removeFooterView(footView);
					// Passes the whole shared list to ALL_FRAME_TABLE, the table that the failure
					// path above reads from.
					FrameInfoDatabase.getInstance(ArrowsActivity.this)
							.updataByFrameImpls(GlobalApplication.gAllFrameImpls,
									FrameInfoDatabase.ALL_FRAME_TABLE);

					mainViewFlipper.setDisplayedChild(1);

				} else if (cmd_flag == 1) {

					logger.d("刷新推荐页面listview");
					hotFrameImpls = GlobalApplication.gHotFrameImpls;
					logger.d("hot frame impls size "
							+ GlobalApplication.gHotFrameImpls.size());
					if (null == hotFrameListAdapter) {
						hotFrameListAdapter = new RecommendFrameListAdapter2(
								ArrowsActivity.this, hotFrameImpls,
								hotFrameListView);

						hotFrameListView.setAdapter(hotFrameListAdapter);
					} else {
						hotFrameListAdapter.frameImpls = hotFrameImpls;
						hotFrameListAdapter.notifyDataSetChanged();
					}
					logger.d("size : " + GlobalApplication.gHotFrameImpls.size());
					// Same footer rule as for the all list, using the first recommended frame's
					// total.
					if (GlobalApplication.gHotFrameImpls.get(0).getTotalSize()
							.equals(String
									.valueOf(GlobalApplication.gHotFrameImpls
											.size())))
						hotFrameListView.removeFooterView(hotFrameListFootView);
					// Writes to HOT_FRAME_TABLE, the table read by the recommended fallback.
					FrameInfoDatabase.getInstance(ArrowsActivity.this)
							.updataByFrameImpls(GlobalApplication.gHotFrameImpls,
									FrameInfoDatabase.HOT_FRAME_TABLE);

					mainViewFlipper.setDisplayedChild(2);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// A full dialog covers the first load of the active tab, when its shared list is
			// empty; later pages show only the small footer progress bars.
			if (lastFootView == allFrameLayout
					&& GlobalApplication.gAllFrameImpls.size() == 0)
				showLoadingDialog(true);
			else if (lastFootView == hotFrameLayout
					&& GlobalApplication.gHotFrameImpls.size() == 0)
				showLoadingDialog(true);
			else {
				allFrameLoadProgressBar.setVisibility(View.VISIBLE);
				hotFrameLoadProgressBar.setVisibility(View.VISIBLE);
				logger.d("show progressBar");
			}
			super.onPreExecute();
		}
	}

	/**
	 * Resets the old tab's transition, then resets and reverses the new tab's over 50 ms. Both
	 * backgrounds must be TransitionDrawables. If the cast or transition fails for the new tab,
	 * the exception is dropped and lastFootView keeps the old tab.
	 */
	public static void refreshTab(LinearLayout view) {
		if (lastFootView == view)
			return;
		else {
			if (lastFootView != null) {

				TransitionDrawable backgroundDrawable = (TransitionDrawable) lastFootView
						.getBackground();
				backgroundDrawable.resetTransition();
			}
			if (view != null) {
				try {
					TransitionDrawable backgroundDrawable = (TransitionDrawable) view
							.getBackground();
					backgroundDrawable.resetTransition();
					backgroundDrawable.reverseTransition(50);
					lastFootView = view;
				} catch (Exception e) {
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allFrame_layout:
			// With data already loaded, the list is only rebound when GlobalApplication has set
			// the change flag, and the flag is cleared afterwards. Otherwise the first page is
			// requested.
			if (null != GlobalApplication.gAllFrameImpls
					&& GlobalApplication.gAllFrameImpls.size() >= 1) {

				if (GlobalApplication.isAllFrameChanged) {
					allFrameImpls = GlobalApplication.gAllFrameImpls;
					allFrameListAdapter.frameImpls = allFrameImpls;
					allFrameListAdapter.notifyDataSetChanged();
					GlobalApplication.isAllFrameChanged = false;
				}

				mainViewFlipper.setDisplayedChild(1);
			} else {
				sendMsgRequestFrame(0, 0);
				mainViewFlipper.setDisplayedChild(1);
			}

			refreshTab(allFrameLayout);
			break;
		case R.id.hotFrame_layout:

			if (null != GlobalApplication.gHotFrameImpls
					&& GlobalApplication.gHotFrameImpls.size() >= 1) {
				if (GlobalApplication.isHotFrameChanged) {
					hotFrameImpls = GlobalApplication.gHotFrameImpls;
					hotFrameListAdapter.frameImpls = hotFrameImpls;
					hotFrameListAdapter.notifyDataSetChanged();
					GlobalApplication.isHotFrameChanged = false;
				}
				mainViewFlipper.setDisplayedChild(2);
			} else {
				// With no recommended data and the recommended tab already active, the click does
				// nothing, not even refreshTab.
				if (lastFootView == hotFrameLayout)
					break;
				sendMsgRequestFrame(1, 0);
				mainViewFlipper.setDisplayedChild(2);
				logger.d(" hot frame clicked");

			}
			refreshTab(hotFrameLayout);
			break;
		// Retries the first-page request of whichever tab lastFootView marks.
		case R.id.retryBtn:
			if (lastFootView == allFrameLayout)
				sendMsgRequestFrame(0, 0);
			else if (lastFootView == hotFrameLayout)
				sendMsgRequestFrame(1, 0);
			break;
		default:
			break;
		}

	}

	/**
	 * Runs on a background thread over every frame in gDeletedFrameImpls, fetching the frame's
	 * file when it is absent, unzipping it and copying its icon. Afterwards it reports whether any
	 * file is still missing.
	 */
	private class AsyncReDownload extends AsyncTask<Void, Void, Void> {
		// set when a frame's file is still missing after its download
		private boolean failed = false;

		@Override
		protected Void doInBackground(Void... params) {
			if (FileUtil.checkSDCard()) {
				String imageUrl;
				String fileName;
				for (FrameImpl frameImpl : GlobalApplication.gDeletedFrameImpls) {
					imageUrl = frameImpl.getPhotoUrl();
					// A frame with an empty or null photo URL is skipped; the ones after it are
					// still processed.
					if (null == imageUrl || imageUrl.length() == 0)
						continue;
					// The saved name is "frame" plus the photo URL's extension: a URL ending in
					// "/abc.zip" is saved as frame.zip in PHOTO_FRAME/<folder>/.
					fileName = "frame"
							+ imageUrl.substring(imageUrl.lastIndexOf("."));
					String frameFolder = FileUtil.PHOTO_FRAME + "/"
							+ frameImpl.getFolder();
					String imagePath = FileUtil.PHOTO_FRAME + "/"
							+ frameImpl.getFolder() + "/";
					File file = new File(imagePath, fileName);

					// The icon is copied from the icon folder, under the last path segment of the
					// image URL, to icon plus that URL's extension in the frame folder. For an
					// image URL ending in "/p.png" that means <icon folder>/p.png to
					// <folder>/icon.png.
					String srcIconPath = FileUtil.PHOTO_FRAME_ICON
							+ "/"
							+ frameImpl.getImageUrl().substring(
									frameImpl.getImageUrl().lastIndexOf("/") + 1);
					String destIconPath = FileUtil.PHOTO_FRAME
							+ "/"
							+ frameImpl.getFolder()
							+ "/"
							+ "icon"
							+ frameImpl.getImageUrl().substring(
									frameImpl.getImageUrl().lastIndexOf("."));
					// Frames whose folder or file names resolve outside PHOTO_FRAME or
					// PHOTO_FRAME_ICON, such as a folder of "../x", are logged and skipped before
					// anything is created or written.
					if (!isWithin(FileUtil.PHOTO_FRAME, frameFolder)
							|| !isWithin(frameFolder, file.getPath())
							|| !isWithin(frameFolder, destIconPath)
							|| !isWithin(FileUtil.PHOTO_FRAME_ICON, srcIconPath)) {
						logger.d("invalid frame path : " + frameImpl.getFolder());
						continue;
					}
					FileUtil.createFolder(frameFolder);
					// A file already present is neither downloaded, unzipped nor copied, and it
					// does not count as failed.
					if (!file.exists() && !file.isDirectory()) {
						try {
							URL url = new URL(imageUrl);
							int size;
							HttpURLConnection connection = (HttpURLConnection) url
									.openConnection();
							// Waits at most 6 seconds to connect, and only a 200 response writes
							// the file. Other codes leave no file, but the icon copy still runs
							// and the frame counts as failed.
							connection.setConnectTimeout(6000);
							connection.setRequestMethod("GET");
							connection.connect();
							if (connection.getResponseCode() == 200) {
								size = connection.getContentLength();
								logger.d("start downloading frame " + fileName
										+ " size is : " + size);

								FileOutputStream fos = new FileOutputStream(
										file);
								InputStream is = connection.getInputStream();
								try {
									byte temp[] = new byte[4096];
									int len;
									// Copies the body in 4096-byte chunks until read returns -1.
									while ((len = is.read(temp)) != -1) {
										fos.write(temp, 0, len);
									}
									logger.d("frame " + fileName + " download complete!");
								} catch (IOException e) {
									// A partial file would pass the exists check above next time,
									// and the frame's folder, left empty, the check that offers
									// the frame again.
									fos.close();
									file.delete();
									new File(frameFolder).delete();
									throw e;
								} finally {
									fos.close();
									is.close();
									connection.disconnect();
								}
							}
							// A .zip file is extracted into the frame's folder, with one second
							// attempt if the first throws.
							if (file.exists() && file.getName().endsWith(".zip")) {
								try {
									FileUtil.unZipSource(imagePath + fileName,
											FileUtil.PHOTO_FRAME + "/"
													+ frameImpl.getFolder());
								} catch (Exception e) {
									try {
										FileUtil.unZipSource(imagePath
												+ fileName, FileUtil.PHOTO_FRAME
												+ "/" + frameImpl.getFolder());
									} catch (Exception e2) {
										e2.printStackTrace();
									}
									logger.d(e.toString());
								}

							}
							FileUtil.copyFile(srcIconPath, destIconPath);
						} catch (IOException e) {
							logger.d(e.toString() + "图片下载及保存时出现异常！");
						}
						// Checked after every attempt, so any frame left without its file makes
						// the final toast report a partial failure.
						if (!file.exists()) {
							failed = true;
						}
					}
				}
			} else
				ToastUtl.makeToast(ArrowsActivity.this, "下载相框需要安装SD卡！");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The pending list is cleared; frames still missing are offered again at the next
			// start of the shop.
			GlobalApplication.gDeletedFrameImpls = new ArrayList<FrameImpl>();
			// The toast wording depends only on failed; skipped frames do not change it.
			ToastUtl.makeToast(ArrowsActivity.this, failed ? "部分相框重新下载失败，请稍后重试!"
					: "恭喜您，重新下载相框成功!");
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			ToastUtl.makeToast(ArrowsActivity.this, "开始重新下载已购买的相框!");

			super.onPreExecute();
		}

	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. The separator
	 * suffix keeps "/a/bc" from counting as inside "/a/b". A path that cannot be resolved gives
	 * false and is rejected.
	 */
	private static boolean isWithin(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.equals(base)
					|| target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Counts back presses; a message delayed by 2000 ms resets it to 0.
	 */
	private int quite_index = 0;

	// back must be pressed twice within two seconds to leave
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean intercept = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// First press: a toast, the counter set to 1, a reset scheduled, and the event
			// consumed by returning true.
			if (quite_index == 0) {

				ToastUtl.makeToast(this, "再按一次退出!");
				quite_index++;

				// A new Handler on the main thread for each first press; its only job is the
				// delayed reset.
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						quite_index = 0;
						super.handleMessage(msg);
					}
				}.sendEmptyMessageDelayed(0, 2000);
			} else {

				// A second press within two seconds returns false without calling super.
				return intercept;
			}

			intercept = true;

		} else {

			// Keys other than back get the default handling.
			intercept = super.onKeyDown(keyCode, event);
		}

		return intercept;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the registration made in onCreate.
		GlobalApplication.getInstance().getEventController()
				.unRegisterDownloadEvent(this);

	}

	@Override
	public void handleDownloadEvent(Message msg) {

	}
}
