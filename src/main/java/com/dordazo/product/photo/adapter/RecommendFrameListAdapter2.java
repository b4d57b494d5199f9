/*
 * Feeds a ListView of recommended frames, one row each with a thumbnail, name, category, price and
 * a button whose label follows the frame's pay state. A click on "购买" records the row in
 * curFrameImpl and opens a reused confirm dialog; confirming runs the purchase request on a worker
 * thread, and myHandler takes the answer back and submits the download. Download events from the
 * event controller, which this adapter joins in its constructor, find the row's button by its
 * "hotimpl"+image URL tag. They also update the FrameImpl pay string, both database tables and the
 * global all and hot lists, setting their changed flags.
 */
package com.dordazo.product.photo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordazo.product.photo.BindingContainer;
import com.dordazo.product.photo.GlobalApplication;
import com.dordazo.product.photo.R;
import com.dordazo.product.photo.activity.ArrowsActivity;
import com.dordazo.product.photo.dispatcher.DispatcherEventEnum;
import com.dordazo.product.photo.download.DownloadItem;
import com.dordazo.product.photo.download.DownloadTask;
import com.dordazo.product.photo.download.Downloader;
import com.dordazo.product.photo.listener.DownloadEventListener;
import com.dordazo.product.photo.model.FrameImpl;
import com.dordazo.product.photo.util.AsyncImageLoader;
import com.dordazo.product.photo.util.FileUtil;
import com.dordazo.product.photo.util.MyLogger;
import com.dordazo.product.photo.util.NetworkUtil;
import com.dordazo.product.photo.util.wsw_util.ExceptionUtil;
import com.dordazo.product.photo.util.wsw_util.FrameInfoDatabase;
import com.dordazo.product.photo.util.wsw_util.FrameJsonUtil;
import com.dordazo.product.photo.util.wsw_util.ToastUtl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RecommendFrameListAdapter2 extends BaseAdapter implements DownloadEventListener{
	static final MyLogger logger=MyLogger.getLogger("RecommendFrameListAdapter2");

	/**
	 * Prefix for the buy button's tag. Clicks and download events rebuild BTN_TAG + image URL to
	 * find a button, and the click handlers strip these 7 characters to get the URL back.
	 */
	public static final String BTN_TAG = "hotimpl";

	private LayoutInflater inflater;
	/**
	 * Fetches thumbnails. The result is matched back to a row by the "Hot"+URL tag on its
	 * ImageView.
	 */
	private AsyncImageLoader asyncImageLoader;
	private Context context;
	private ListView listView;
	private Resources mResources;
	/**
	 * Built once in the constructor and reused for every purchase; each click sets its message
	 * with the price before showing it.
	 */
	private AlertDialog alertDialog;
	/**
	 * The row whose button was last clicked, found by matching image URLs in the click handlers.
	 * The dialog's confirm button and myHandler case 2 read it.
	 */
	FrameImpl curFrameImpl = null;
	ArrowsActivity parent;
	/**
	 * Backing list of the rows. It is replaced by GlobalApplication.gHotFrameImpls when a hot-list
	 * entry changes state, so later getView calls read the global list.
	 */
	public ArrayList<FrameImpl> frameImpls = null;
	View payView = null;
	/**
	 * The context must be an ArrowsActivity, or the cast into parent throws ClassCastException.
	 * Registering for download events here means handleDownloadEvent can run for as long as the
	 * controller holds this adapter.
	 */
	public RecommendFrameListAdapter2(Activity context,
			ArrayList<FrameImpl> listImpls, ListView listView) {
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
		GlobalApplication.getInstance().getEventController().registerDownloadEvent(this);
		inflater = context.getLayoutInflater();
		this.context = context;
		parent = (ArrowsActivity) context;
		mResources = context.getResources();
		frameImpls = listImpls;

		alertDialog = new AlertDialog.Builder(this.context)
		.setTitle("确认信息")
		.setPositiveButton("购买", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Network type -1 is treated as no connection: the dialog stays open and only a
				// toast is shown.
				if(NetworkUtil.getNetworkType(context)==-1){
					ToastUtl.makeToast(context, "没有网络连接，请检查网络设置后重试");										
				}else{
					alertDialog.dismiss();
					// The purchase request runs on its own thread, off the main thread. myHandler
					// case 1 gets the row that opened the dialog and the answer: arg1 is 1 for a
					// purchase, 0 for a refusal and -1 for an error, whose text is in the data.
					final FrameImpl frameImpl = curFrameImpl;
					new Thread() {
						@Override
						public void run() {
							Message msg = myHandler.obtainMessage(1, frameImpl);
							try {
								msg.arg1 = FrameJsonUtil.requestNewPayFrame(context, frameImpl.getId()) ? 1 : 0;
							} catch (ExceptionUtil e) {
								msg.arg1 = -1;
								msg.getData().putString("error", e.getExceptionTag());
							}
							myHandler.sendMessage(msg);
						}
					}.start();
				}	
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		}).create();
	}
	@Override
	public int getCount() {
		// The row count follows whichever list frameImpls currently points to.
		return frameImpls.size();		
	}
	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the FrameImpl; callers use
		// frameImpls.get(position) for the data.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView. The tags set below are what the
		// image callback and the download events use to find this row's views later.
		convertView = inflater.inflate(R.layout.all_bighead_item, null);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.allbighead_imageview);
		TextView nameTv = (TextView) convertView.findViewById(R.id.allbighead_nametv);
		TextView categoryTv = (TextView) convertView.findViewById(R.id.allbighead_categorytv);
		TextView priceTv = (TextView)convertView.findViewById(R.id.allbighead_pricetv);
		final Button buyBtn = (Button) convertView.findViewById(R.id.allbighead_buyBtn);
		ProgressBar archProgressBar = (ProgressBar)convertView.findViewById(R.id.downloadProgressBar);

		//显示图片
		FrameImpl bigHeadUrlImpl = frameImpls.get(position);
        String imageUrl = bigHeadUrlImpl.getImageUrl();
        // The progress bar is tagged with the raw photo URL, which myHandler case 2 looks up.
        archProgressBar.setTag(bigHeadUrlImpl.getPhotoUrl());
        imageView.setTag("Hot"+imageUrl);

        nameTv.setText(bigHeadUrlImpl.getName()); 
        categoryTv.setText("分类: "+bigHeadUrlImpl.getCatagory()); 
        priceTv.setText("价格:"+bigHeadUrlImpl.getPrice()+"元"); 
        //显示购买按钮
        if(bigHeadUrlImpl.getPayString().equals(FrameImpl.HAD_PAY)){
        	// indexOf uses equals and gives -1 when absent. The contains test on the next line
        	// comes first in the && chain, so get(-1) is never reached.
        	int index=GlobalApplication.gAllFrameImpls.indexOf(bigHeadUrlImpl);
        	if(GlobalApplication.gAllFrameImpls.contains(bigHeadUrlImpl)&&GlobalApplication.gAllFrameImpls.get(index).getPayString().equals(FrameImpl.DOWNLOADING)){//查看GlobalApplication的全部列表中是否正在下载
        		buyBtn.setText("下载中");
    			buyBtn.setBackgroundResource(R.drawable.pay_btn_bk1);
    			buyBtn.setClickable(false);
        	}else if(!FileUtil.checkFileExistOrNot(bigHeadUrlImpl)){             //下载的文件不存在才能显示下载按钮（FileUtil.checkFileExistOrNot是检查文件的）
        		// Even with a task registered, "下载中" is shown only while a network is up. With no
        		// network the row falls back to "下载" so the user can retry.
        		if(BindingContainer.getInstance().hasDownloadTask(bigHeadUrlImpl.getPhotoUrl())&& NetworkUtil.getNetworkType(context)!=-1){//下载线程管理器是否包含下载的url
        			//如果下载线程管理器里面有，就说明正在下载
            		buyBtn.setText("下载中");
            		buyBtn.setClickable(false);
            		buyBtn.setBackgroundResource(R.drawable.pay_btn_bk1);
            	}else{
            		//线程管理器里面没有，显示“下载”
            		buyBtn.setText("下载");
            		// Only clickable buttons get the tag, so download events find no button for
            		// rows in the already-bought state.
            		buyBtn.setTag(BTN_TAG+imageUrl);
            		buyBtn.setBackgroundResource(R.drawable.pay_btn_bk2);
            		buyBtn.setOnClickListener(new View.OnClickListener() {

            			@Override
            			public void onClick(View v) {
            				if(NetworkUtil.getNetworkType(context)!=-1){
            					String url =  (String) v.getTag();
            					url = url.substring(7);  //去掉"hotimpl"前缀，得到图片url

            					String priceString = null;
            					// Linear search by image URL sets curFrameImpl and the price. If
            					// nothing matches, curFrameImpl keeps its earlier value and
            					// priceString stays null.
            					for(int i=0; i<getCount(); i++) {
            						FrameImpl bigHeadUrlImpl = frameImpls.get(i);

            						if(bigHeadUrlImpl.getImageUrl().equals(url)) {
            							priceString = bigHeadUrlImpl.getPrice();
            							curFrameImpl = bigHeadUrlImpl;

            							break;
            						}
            					}

            					Button btn = (Button) v;
            					// The label, not the pay state, picks the action, so the branch
            					// follows whatever text the button shows at click time.
            					if(btn.getText().equals("购买")) {   //显示“购买”按钮的
            						logger.d("购买");

            						alertDialog.setMessage(mResources.getString(R.string.paytips_1)
            								+priceString+"元"+mResources.getString(R.string.paytips_2));
            						alertDialog.show();

            					}else if(btn.getText().equals("下载")) {     //显示“下载”按钮的
            						logger.d("下载");

            						//修改按钮的text，并提交下载任务
            						sunmitDownload(curFrameImpl);
            						btn.setText("下载中");
            						btn.setClickable(false);
            						final FrameImpl curImpl = curFrameImpl;
            						curFrameImpl.setPayString(FrameImpl.DOWNLOADING);
            						FrameInfoDatabase.getInstance(context).updataByFrameImpl(curImpl, FrameInfoDatabase.ALL_FRAME_TABLE);
            						FrameInfoDatabase.getInstance(context).updataByFrameImpl(curImpl, FrameInfoDatabase.HOT_FRAME_TABLE);
            						if (GlobalApplication.gAllFrameImpls != null) {
            							for (int i = 0; i < GlobalApplication.gAllFrameImpls.size(); i++) {
            								if (GlobalApplication.gAllFrameImpls.get(i).equals(curImpl)) {
            									logger.d("curImpl id : "+ curImpl.getId());
            									GlobalApplication.gAllFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
            									GlobalApplication.isAllFrameChanged = true;								
            									break;
            								}
            							}
            						}
            						if(GlobalApplication.gHotFrameImpls != null) {
            							for (int i = 0; i < GlobalApplication.gHotFrameImpls.size(); i++) {
            								if (GlobalApplication.gHotFrameImpls.get(i).equals(curImpl)) {
            									GlobalApplication.gHotFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
            									GlobalApplication.isHotFrameChanged= true;								
            									// Swapping in the global hot list and calling
            									// notifyDataSetChanged rebuilds the rows from the
            									// updated entry.
            									frameImpls = GlobalApplication.gHotFrameImpls;
            									notifyDataSetChanged();
            									break;
            								} else {
            									logger.d(GlobalApplication.gHotFrameImpls
            											.get(i).getId() + ", " + curImpl.getId());
            								}
            							}
            						}

            					}
            				}
            				else{
            					ToastUtl.makeToast(context, "没有网络连接，请检查网络设置后重试");										
            				}
            			}
            		});

            	}
        		 //如果下载的文件存在的话，就显示为“已购买”，而且不能点击
        	}else{
        		buyBtn.setBackgroundResource(R.drawable.pay_btn_bk1);
        		buyBtn.setText("已购买");
        		buyBtn.setClickable(false);
        	}
        }else if(bigHeadUrlImpl.getPayString().equals(FrameImpl.DOWNLOADING) ){
        	if( BindingContainer.getInstance().hasDownloadTask(bigHeadUrlImpl.getPhotoUrl())){
        		buyBtn.setText("下载中");
        		buyBtn.setClickable(false);
        		buyBtn.setBackgroundResource(R.drawable.pay_btn_bk1);
        	}else{
        		buyBtn.setText("下载");
        		buyBtn.setTag(BTN_TAG+imageUrl);
        		buyBtn.setOnClickListener(new View.OnClickListener() {

        			@Override
        			public void onClick(View v) {
        				if(NetworkUtil.getNetworkType(context)!=-1){
        					String url =  (String) v.getTag();
        					// Strips the 7-character "hotimpl" prefix, as in the paid branch.
        					url = url.substring(7);

        					String priceString = null;
        					for(int i=0; i<getCount(); i++) {
        						FrameImpl bigHeadUrlImpl = frameImpls.get(i);

        						if(bigHeadUrlImpl.getImageUrl().equals(url)) {
        							priceString = bigHeadUrlImpl.getPrice();
        							curFrameImpl = bigHeadUrlImpl;

        							break;
        						}
        					}

        					Button btn = (Button) v;
        					if(btn.getText().equals("购买")) {
        						logger.d("购买");

        						alertDialog.setMessage(mResources.getString(R.string.paytips_1)
        								+priceString+"元"+mResources.getString(R.string.paytips_2));
        						alertDialog.show();

        					}else if(btn.getText().equals("下载")) {
        						logger.d("下载");
        						btn.setClickable(false);
        						// In this branch the list refresh happens on the all-list match
        						// below, and frameImpls is not swapped.
        						sunmitDownload(curFrameImpl);
        						btn.setText("下载中");
        						final FrameImpl curImpl = curFrameImpl;
        						curFrameImpl.setPayString(FrameImpl.DOWNLOADING);
        						FrameInfoDatabase.getInstance(context).updataByFrameImpl(curImpl, FrameInfoDatabase.ALL_FRAME_TABLE);
        						FrameInfoDatabase.getInstance(context).updataByFrameImpl(curImpl, FrameInfoDatabase.HOT_FRAME_TABLE);
        						if (GlobalApplication.gAllFrameImpls != null) {
        							for (int i = 0; i < GlobalApplication.gAllFrameImpls.size(); i++) {
        								if (GlobalApplication.gAllFrameImpls.get(i).equals(curImpl)) {
        									logger.d("curImpl id : "+ curImpl.getId());
        									GlobalApplication.gAllFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
        									GlobalApplication.isAllFrameChanged = true;
        									notifyDataSetChanged();
        									break;                        									
        								}
        							}
        						}
        						if(GlobalApplication.gHotFrameImpls != null) {
        							for (int i = 0; i < GlobalApplication.gHotFrameImpls.size(); i++) {
        								if (GlobalApplication.gHotFrameImpls.get(i).equals(curImpl)) {
        									GlobalApplication.gHotFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
        									GlobalApplication.isHotFrameChanged = true;
        									break;
        								} else {
        									logger.d(GlobalApplication.gHotFrameImpls
        											.get(i).getId() + ", " + curImpl.getId());
        								}
        							}
        						}                    		
        					}
        				}
        				else{
        					ToastUtl.makeToast(context, "没有网络连接，请检查网络设置后重试");										
        				}
        			}
        		});
        	}

		}else{
			//显示“购买”按钮
			buyBtn.setBackgroundResource(R.drawable.pay_btn_bk2);
			buyBtn.setText("购买");
			buyBtn.setTag(BTN_TAG+imageUrl);
			buyBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(NetworkUtil.getNetworkType(context)!=-1){
						String url =  (String) v.getTag();
						url = url.substring(7);

						String priceString = null;
						for(int i=0; i<getCount(); i++) {
							FrameImpl bigHeadUrlImpl = frameImpls.get(i);

							if(bigHeadUrlImpl.getImageUrl().equals(url)) {
								priceString = bigHeadUrlImpl.getPrice();
								curFrameImpl = bigHeadUrlImpl;

								break;
							}
						}

						Button btn = (Button) v;
						if(btn.getText().equals("购买")) {
							logger.d("购买");

							alertDialog.setMessage(mResources.getString(R.string.paytips_1)
									+priceString+"元"+mResources.getString(R.string.paytips_2));
							alertDialog.show();

						}else if(btn.getText().equals("下载")) {
							logger.d("下载");
							btn.setClickable(false);
							// This branch only submits the download; the pay state and the lists
							// are left for the DL_EVENT_DL_TASK_START event to update.
							sunmitDownload(curFrameImpl);

						}
					}
					else{
						ToastUtl.makeToast(context, "没有网络连接，请检查网络设置后重试");										
					}
				}
			});

		}
		
		// A cached drawable is returned at once; otherwise the callback fires later. By then the
		// row may have been replaced, so it looks the ImageView up again by tag in the ListView
		// and does nothing if either the view or the drawable is null.
		Drawable cachedImage = asyncImageLoader.loadDrawable(context, imageUrl, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView imageViewByTag = (ImageView) listView.findViewWithTag("Hot"+imageUrl);
				logger.d("Drawable cachedImage = asyncImageLoader.loadDrawable( )-->");
				
				if (imageViewByTag == null || imageDrawable == null) {
					logger.d("imageViewByTag is null!");
				}
				
				if (imageViewByTag != null && imageDrawable != null) {
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});
		
		// With no cached image, the loading icon is shown until the callback sets the real image.
		if (cachedImage == null) {
			imageView.setImageResource(R.drawable.loading_icon);
		} else {
			imageView.setImageDrawable(cachedImage);
		}

		return convertView;
	}
	/**
	 * Builds a DownloadItem for the frame and hands it to the Downloader. The target file is
	 * PHOTO_FRAME/<folder>/frame plus the photo URL's extension: a photo URL ending in "p.png"
	 * gives ".../<folder>/frame.png". The photo URL must contain a dot, or lastIndexOf gives -1
	 * and substring throws.
	 */
	public static void sunmitDownload(FrameImpl frameImpl) {
		DownloadItem di = new DownloadItem();
		di.productType = DownloadItem.DOWNLOAD_PRODUCT_IMAGE;
		di.mShowName = frameImpl.getName();
		di.mFileSize = -1000L;
		di.mFileName = FileUtil.PHOTO_FRAME + File.separator + frameImpl.getFolder()
				+ "/frame"+frameImpl.getPhotoUrl().substring(frameImpl.getPhotoUrl().lastIndexOf("."));
		di.mUrl = frameImpl.getPhotoUrl();
		di.frameImpl = frameImpl;

		Downloader.getDownloader().submitTask(di);
		logger.d(frameImpl.getName()+";"+frameImpl.getPhotoUrl());
	}

	@Override
	public void handleDownloadEvent(Message msg) {
		// The events come from the download event controller: started, failed (reset to
		// downloadable) and finished.
		switch(msg.what){
		case DispatcherEventEnum.DL_EVENT_DL_TASK_START://显示"下载中"
			DownloadTask task1 = (DownloadTask)(msg.obj);
			DownloadItem di1 = task1.getDlItem();
			if(di1.productType == DownloadItem.DOWNLOAD_PRODUCT_IMAGE) {
				FrameImpl curImpl = di1.frameImpl;

				Button btn = (Button) listView.findViewWithTag(BTN_TAG+curImpl.getImageUrl());
				if(btn != null) {
					btn.setText("下载中");
					btn.setClickable(false);
					// The pay string is set here only when the button was found. The database
					// writes below still run and save curImpl in its current state.
					curImpl.setPayString(FrameImpl.DOWNLOADING);

				}
				FrameInfoDatabase.getInstance(context).updataByFrameImpl(curImpl, FrameInfoDatabase.ALL_FRAME_TABLE);
				FrameInfoDatabase.getInstance(context).updataByFrameImpl(curImpl, FrameInfoDatabase.HOT_FRAME_TABLE);
				if (GlobalApplication.gAllFrameImpls != null) {
					for (int i = 0; i < GlobalApplication.gAllFrameImpls.size(); i++) {
						if (GlobalApplication.gAllFrameImpls.get(i).equals(curImpl)) {
							logger.d("curImpl id : "+ curImpl.getId());
							GlobalApplication.gAllFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
							GlobalApplication.isAllFrameChanged = true;								
							break;
						}
					}
				}
				if(GlobalApplication.gHotFrameImpls != null) {
					for (int i = 0; i < GlobalApplication.gHotFrameImpls.size(); i++) {
						if (GlobalApplication.gHotFrameImpls.get(i).equals(curImpl)) {
							GlobalApplication.gHotFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
							GlobalApplication.isHotFrameChanged= true;								
							frameImpls = GlobalApplication.gHotFrameImpls;
							notifyDataSetChanged();
							break;
						} else {
							logger.d(GlobalApplication.gHotFrameImpls
									.get(i).getId() + ", " + curImpl.getId());
						}
					}
				}
			}			
			break;

		case DispatcherEventEnum.DL_EVENT_DL_TASK_FAILED://恢复显示"下载"

			DownloadTask task = (DownloadTask)(msg.obj);
			DownloadItem di = task.getDlItem();
			if(di.productType == DownloadItem.DOWNLOAD_PRODUCT_IMAGE) {
				FrameImpl curImpl = di.frameImpl;

				// Restores the label and background and makes the button clickable again, so the
				// download can be retried. The pay string is left as it is.
				Button btn = (Button) listView.findViewWithTag(BTN_TAG+curImpl.getImageUrl());
				if(btn != null) {
					btn.setText("下载");
					btn.setBackgroundResource(R.drawable.pay_btn_bk2);
					btn.setClickable(true);


				}
			}
			break;


		case DispatcherEventEnum.DL_EVENT_DL_TASK_COMPLETE://显示"已购买"，并复制图标
			DownloadTask task2 = (DownloadTask)(msg.obj);
			DownloadItem di2 = task2.getDlItem();
			if(di2.productType == DownloadItem.DOWNLOAD_PRODUCT_IMAGE) {
				FrameImpl curImpl = di2.frameImpl;

				Button btn2 = (Button) listView.findViewWithTag(BTN_TAG+curImpl.getImageUrl());
				if(btn2 != null) { 
					// Completion marks the frame HAD_PAY whether or not its button is visible.
					btn2.setText("已购买");
					btn2.setBackgroundResource(R.drawable.pay_btn_bk1);
					btn2.setClickable(false);
				}
				curImpl.setPayString(FrameImpl.HAD_PAY);

				// Copies the cached thumbnail into the frame folder. An image URL ".../x/b.jpg"
				// gives from PHOTO_FRAME_ICON/b.jpg and to PHOTO_FRAME/<folder>/icon.jpg. A failed
				// copy is only printed, and the state updates continue.
				String from = FileUtil.PHOTO_FRAME_ICON + "/"+curImpl.getImageUrl().substring(curImpl.getImageUrl().lastIndexOf("/")+1);
				String to = FileUtil.PHOTO_FRAME + "/"+curImpl.getFolder()+"/"+"icon"+curImpl.getImageUrl().substring(curImpl.getImageUrl().lastIndexOf("."));

				try {
					FileUtil.copyFile(from, to);
				} catch (IOException e) {
					e.printStackTrace();
				}

				FrameInfoDatabase.getInstance(context).updataByFrameImpl(curImpl, FrameInfoDatabase.ALL_FRAME_TABLE);
				FrameInfoDatabase.getInstance(context).updataByFrameImpl(curImpl, FrameInfoDatabase.HOT_FRAME_TABLE);
				if (GlobalApplication.gAllFrameImpls != null) {
					for (int i = 0; i < GlobalApplication.gAllFrameImpls.size(); i++) {
						if (GlobalApplication.gAllFrameImpls.get(i).equals(curImpl)) {
							logger.d("curImpl id : "+ curImpl.getId());
							GlobalApplication.gAllFrameImpls.get(i).setPayString(FrameImpl.HAD_PAY);
							GlobalApplication.isAllFrameChanged = true;
							break;
						}
					}
				}
				if(GlobalApplication.gHotFrameImpls != null) {
					for (int i = 0; i < GlobalApplication.gHotFrameImpls.size(); i++) {
						if (GlobalApplication.gHotFrameImpls.get(i).equals(curImpl)) {
							GlobalApplication.gHotFrameImpls.get(i).setPayString(FrameImpl.HAD_PAY);
							GlobalApplication.isHotFrameChanged= true;								
							frameImpls = GlobalApplication.gHotFrameImpls;
							notifyDataSetChanged();
							break;
						} else {
							logger.d(GlobalApplication.gHotFrameImpls
									.get(i).getId() + ", " + curImpl.getId());
						}
					}
				}
			}

			break;
		}
	}
	/**
	 * Runs on the thread that built the adapter. Case 1 takes the answer of a purchase request that
	 * ran on its own thread.
	 */
	private Handler myHandler = new Handler(){
		// The no-argument Handler binds to the looper of the thread running the field initializer,
		// which is the one calling the constructor, so this code can touch the views.
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1://点击购买的时候发生的
				FrameImpl frameImpl = (FrameImpl) msg.obj;

				// The network is checked again when the answer arrives. With none, the method
				// returns before super.handleMessage.
				if(!(NetworkUtil.getNetworkType(context)==-1)){
					try {
						if (msg.arg1 == -1) {
							// Rethrowing the worker's error text sends it down the same toast path
							// as an ExceptionUtil thrown here.
							throw new ExceptionUtil(msg.getData().getString("error"));
						}
						// arg1 1 means bought; 0 falls to the "购买出现异常" toast.
						boolean ret = msg.arg1 == 1;

						if(ret) {
							// The list may have scrolled while the request ran, so the row's button
							// can be gone; the download starts either way.
							Button btn = (Button) listView.findViewWithTag(BTN_TAG+frameImpl.getImageUrl());
							logger.d("async download execute");
							if (btn != null) {
								btn.setClickable(false);
							}
							// The download is submitted even when the button is off screen. The
							// DOWNLOADING state then goes to both tables and both global lists, as
							// in the click handlers.
							sunmitDownload(frameImpl);
							logger.d("success got the btn by "+BTN_TAG+frameImpl.getImageUrl()+" tag");
							frameImpl.setPayString(FrameImpl.DOWNLOADING);
							FrameInfoDatabase.getInstance(context).updataByFrameImpl(frameImpl, FrameInfoDatabase.ALL_FRAME_TABLE);
							FrameInfoDatabase.getInstance(context).updataByFrameImpl(frameImpl, FrameInfoDatabase.HOT_FRAME_TABLE);
							if(GlobalApplication.gAllFrameImpls != null) {
								for(int i = 0; i < GlobalApplication.gAllFrameImpls.size(); i++) {
									if(GlobalApplication.gAllFrameImpls.get(i).equals(frameImpl)) {
										GlobalApplication.gAllFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
										GlobalApplication.isAllFrameChanged = true;
										break;
									}
								}
							}
							if(GlobalApplication.gHotFrameImpls != null) {
								for(int i = 0; i < GlobalApplication.gHotFrameImpls.size(); i++) {
									if(GlobalApplication.gHotFrameImpls.get(i).equals(frameImpl)) {
										GlobalApplication.gHotFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
										GlobalApplication.isHotFrameChanged = true;
										frameImpls = GlobalApplication.gHotFrameImpls;
										notifyDataSetChanged();
										break;
									} else {
										logger.d(GlobalApplication.gHotFrameImpls.get(i).getId() + ", " + frameImpl.getId());
									}
								}  
							}


						}
						else{
							ToastUtl.makeToast(context, "购买出现异常，请重试!");
						}
					} catch (ExceptionUtil e) {
						e.printStackTrace();
						ToastUtl.makeToast(context, e.getExceptionTag());
					}catch (Exception e) {
						e.printStackTrace();
						ToastUtl.makeToast(context, "网络异常，请检查网络配置！");
					}
				}
				else{
					ToastUtl.makeToast(context, "没有网络连接，请检查网络设置后重试");										
					return;
				}
				break;
			case 2:
				logger.d("myHandler  2 : Get msg ,msg.what is " + msg.arg1);
				int downloadProgress = msg.arg1;
				// Finds the progress bar and the button of curFrameImpl by their tags. At 100 the
				// bar is hidden and the button shown; any other value sets the bar's progress.
				ProgressBar progressBar = (ProgressBar)listView.findViewWithTag(curFrameImpl.getPhotoUrl());
				Button payBtn = (Button) listView.findViewWithTag(BTN_TAG+curFrameImpl.getImageUrl());
				if(downloadProgress == 100) {


					// findViewWithTag returns null when the row is off screen, and these calls
					// would then throw NullPointerException.
					progressBar.setVisibility(View.INVISIBLE);
					payBtn.setVisibility(View.VISIBLE);

				}else{
					progressBar.setProgress(downloadProgress);
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

}
