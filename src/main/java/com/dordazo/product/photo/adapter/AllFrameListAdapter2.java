/*
 * Drives a ListView of photo frames, one row per FrameImpl, each showing an icon, name, category,
 * price and one button whose label and action follow the row's pay state: buy, download,
 * downloading or bought. Tapping buy opens a confirm dialog that either starts a purchase on a
 * worker thread or opens OrderDialogActivity; the answer comes back through myHandler, which
 * submits the frame's download. Download start, failure and completion events reach
 * handleDownloadEvent, which relabels the row's button, found by the tag BTN_TAG plus the image
 * URL. Each of these state changes is written to both FrameInfoDatabase frame tables and to the
 * matching entries of GlobalApplication's all and hot lists, whose changed flags are set.
 * curFrameImpl carries the row last tapped from the button listeners to requestPurchase and the
 * requestDaiPay request, so those calls depend on a tap coming first.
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
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dordazo.product.photo.BindingContainer;
import com.dordazo.product.photo.GlobalApplication;
import com.dordazo.product.photo.R;
import com.dordazo.product.photo.activity.ArrowsActivity;
import com.dordazo.product.photo.activity.OrderDialogActivity;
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
import com.dordazo.product.photo.util.SystemUtil;
import com.dordazo.product.photo.util.wsw_util.ExceptionUtil;
import com.dordazo.product.photo.util.wsw_util.FrameInfoDatabase;
import com.dordazo.product.photo.util.wsw_util.FrameJsonUtil;
import com.dordazo.product.photo.util.wsw_util.ToastUtl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AllFrameListAdapter2 extends BaseAdapter implements DownloadEventListener{
    /**
     * The row last tapped: set by the button listeners from the button's tag, then read by
     * requestPurchase, the what-5 case of myHandler and the download paths; it stays null until a
     * row button is tapped.
     */
    FrameImpl curFrameImpl = null;
    private LayoutInflater inflater;
    private Context context;
    /**
     * The list getView draws; the download paths replace it with GlobalApplication.gAllFrameImpls
     * once they find a matching entry there, so from then on the adapter shows the global list.
     */
    public ArrayList<FrameImpl> frameImpls = null;
    private Resources mResources;
    /**
     * Confirm-purchase dialog built once in the constructor; its message is reset with the tapped
     * row's price before each show.
     */
    private AlertDialog alertDialog;
    static final MyLogger logger = MyLogger.getLogger("AllFrameListAdapter2");
    /**
     * Supplies cached icons at once and loads the others in the background, see the end of
     * getView.
     */
    private AsyncImageLoader asyncImageLoader = null;
    /**
     * Used to find live row views by tag; findViewWithTag gives null for rows not currently
     * attached, so each lookup in this class is null-checked before use.
     */
    private ListView listView = null;
    /**
     * Prefix of each row button's tag, followed by the row's image URL; it is 7 characters long,
     * which is why the listeners call substring(7) to get the URL back.
     */
    public final static String BTN_TAG = "allimpl";

    /**
     * Set from the constructor's Activity, which must be an ArrowsActivity or the cast throws
     * ClassCastException.
     */
    ArrowsActivity parent;
    //绘制需要订购弹窗
    AlertDialog orderDialog;
    /**
     * Layout of the order dialog, inflated once in the constructor; the phone and code fields
     * below are looked up in it and kept for the dialog's lifetime.
     */
    View payView = null;
    EditText phoneEt;
    EditText confirmEt;
    ImageView getConfirmImage;
    TextView getPasswordText;
    /**
     * Phone number last accepted by the code link or taken for a purchase; the what-4 case sends
     * it with the confirm request.
     */
    String phoneString ="";
    String channle_id ="";
    String confirmString="";
    // 处理购买、获取验证码和代付费请求
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cases 1 and 3 are requestPurchase's answers, 4 sends a confirm-code request for
            // phoneString and 5 sends the requestDaiPay request for curFrameImpl.
            switch (msg.what) {
                case 1:
                    try {
                        // requestPurchase's answer: the row in obj, the result in arg1
                        final FrameImpl frameImpl = (FrameImpl) msg.obj;
                        // The network is checked again when the answer arrives; this return leaves
                        // handleMessage early and skips super.handleMessage.
                        if (NetworkUtil.getNetworkType(context) == -1) {
                            ToastUtl.makeToast(context, "没有网络连接，请检查网络设置后重试");
                            return;
                        }
                        // An arg1 of -1 means the request threw on the worker thread; rethrowing
                        // here sends it to the ExceptionUtil catch, which in case 1 only prints
                        // it.
                        if (msg.arg1 == -1) {
                            throw new ExceptionUtil(msg.getData().getString("error"));
                        }
                        // Only arg1 1 counts as bought; 0 falls through to the purchase-failed
                        // toast.
                        boolean result = msg.arg1 == 1;
                        if (result) {
                            // The row's button is null when that row is off screen; when found it
                            // is made unclickable while the download is submitted.
                            Button payBtn = ((Button) listView.findViewWithTag(BTN_TAG + frameImpl.getImageUrl()));
                            logger.d("async download execute");
                            if (payBtn != null) {
                                payBtn.setClickable(false);
                            }
                            // sunmitDownload returns without submitting when its path check fails;
                            // the state updates below run either way.
                            sunmitDownload(frameImpl);
                                logger.d("success got the btn by allimpl" + frameImpl.getImageUrl() + " tag");
                            // From here the frame is marked DOWNLOADING in memory, in both
                            // database tables and in the global lists, so getView takes its
                            // DOWNLOADING branch for this row.
                            frameImpl.setPayString(FrameImpl.DOWNLOADING);
                            // Both tables are written whichever list the row came from.
                            FrameInfoDatabase.getInstance(context).updataByFrameImpl(frameImpl, FrameInfoDatabase.ALL_FRAME_TABLE);
                            FrameInfoDatabase.getInstance(context).updataByFrameImpl(frameImpl, FrameInfoDatabase.HOT_FRAME_TABLE);
                            // Entries are matched with equals and only the first match is updated;
                            // frameImpls is pointed at the global list and a redraw requested only
                            // when a match is found.
                            if (GlobalApplication.gAllFrameImpls != null) {
                                for (int i = 0; i < GlobalApplication.gAllFrameImpls.size(); i++) {
                                    if (GlobalApplication.gAllFrameImpls.get(i).equals(frameImpl)) {
                                        logger.d("curImpl id : " + frameImpl.getId());
                                        GlobalApplication.gAllFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
                                        GlobalApplication.isAllFrameChanged = true;
                                        // From this point getView reads the global list, which
                                        // holds the updated entry.
                                        frameImpls = GlobalApplication.gAllFrameImpls;
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                            // The hot list gets the same state and its own changed flag, but no
                            // redraw is requested for it here.
                            if (GlobalApplication.gHotFrameImpls != null) {
                                for (int i = 0; i < GlobalApplication.gHotFrameImpls.size(); i++) {
                                    if (GlobalApplication.gHotFrameImpls.get(i).equals(frameImpl)) {
                                        GlobalApplication.gHotFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
                                        GlobalApplication.isHotFrameChanged = true;
                                        break;
                                    }else {
                                        // Logs each non-matching id beside curFrameImpl's id while
                                        // scanning.
                                        logger.d(GlobalApplication.gHotFrameImpls.get(i).getId()+", "+ curFrameImpl.getId());
                                    }
                                }
                            }
                        } else {
                            ToastUtl.makeToast(context, "购买出现异常，请重试!");
                        }
                    } catch (ExceptionUtil e) {
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                        // Any other exception ends in the generic network-error toast.
                        ToastUtl.makeToast(context,"网络异常，请检查网络配置！");
                    }
                    break;
                // Same steps as case 1 for a purchase sent with the phone number and channel; the
                // one difference is that an ExceptionUtil here also shows its tag as a toast.
                case 3:
                    try {
                        // requestPurchase's answer: the row in obj, the result in arg1
                        final FrameImpl frameImpl = (FrameImpl) msg.obj;
                        if (NetworkUtil.getNetworkType(context) == -1) {
                            ToastUtl.makeToast(context, "没有网络连接，请检查网络设置后重试");
                            return;
                        }
                        if (msg.arg1 == -1) {
                            throw new ExceptionUtil(msg.getData().getString("error"));
                        }
                        boolean result = msg.arg1 == 1;
                        if (result) {
                            Button payBtn = ((Button) listView.findViewWithTag(BTN_TAG + frameImpl.getImageUrl()));
                            logger.d("async download execute");
                            if (payBtn != null) {
                                payBtn.setClickable(false);
                            }
                            sunmitDownload(frameImpl);
                            logger.d("success got the btn by allimpl" + frameImpl.getImageUrl() + " tag");
                            frameImpl.setPayString(FrameImpl.DOWNLOADING);
                            FrameInfoDatabase.getInstance(context).updataByFrameImpl(frameImpl, FrameInfoDatabase.ALL_FRAME_TABLE);
                            FrameInfoDatabase.getInstance(context).updataByFrameImpl(frameImpl, FrameInfoDatabase.HOT_FRAME_TABLE);
                            if (GlobalApplication.gAllFrameImpls != null) {
                                for (int i = 0; i < GlobalApplication.gAllFrameImpls.size(); i++) {
                                    if (GlobalApplication.gAllFrameImpls.get(i).equals(frameImpl)) {
                                        logger.d("curImpl id : " + frameImpl.getId());
                                        GlobalApplication.gAllFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
                                        GlobalApplication.isAllFrameChanged = true;
                                        frameImpls = GlobalApplication.gAllFrameImpls;
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                            if (GlobalApplication.gHotFrameImpls != null) {
                                for (int i = 0; i < GlobalApplication.gHotFrameImpls.size(); i++) {
                                    if (GlobalApplication.gHotFrameImpls.get(i).equals(frameImpl)) {
                                        GlobalApplication.gHotFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
                                        GlobalApplication.isHotFrameChanged = true;
                                        break;
                                    }else {
                                        logger.d(GlobalApplication.gHotFrameImpls.get(i).getId()+", "+ curFrameImpl.getId());
                                    }
                                }
                            }
                        } else {
                            ToastUtl.makeToast(context, "购买出现异常，请重试!");
                        }
                    } catch (ExceptionUtil e) {
                        e.printStackTrace();
                        ToastUtl.makeToast(context, e.getExceptionTag());
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtl.makeToast(context,"网络异常，请检查网络配置！");
                    }
                    break;
                case 4:
                    try {
                        // Runs on the handler's thread, not a worker thread; phoneString was
                        // checked for 11 characters by the code link before this message was
                        // posted.
                        FrameJsonUtil.requestConfirm(context,phoneString);
                        Log.d("test","all frame 465 , phoneString"+phoneString);

                    } catch (ExceptionUtil e) {
                        e.printStackTrace();
                    }
                    break;

                case 5:

                    try {
                        // Uses curFrameImpl as it is when the message is handled, with the number
                        // from SystemUtil.getPhoneNum rather than phoneString; the returned code
                        // picks the toast: 1 success, 99 missing token, 400 missing content, 403
                        // empty phone, anything else failure.
                        int result = FrameJsonUtil.requestDaiPay(context,curFrameImpl.getId(),SystemUtil.getPhoneNum(context));
                        switch (result) {

                            case 1:
                                ToastUtl.makeToast(context, "代付费成功");
                                break;
                            case 99:
                                ToastUtl.makeToast(context, "token不存在");
                                break;
                            case 400:
                                ToastUtl.makeToast(context, "内容不存在");
                                break;
                            case 403:
                                ToastUtl.makeToast(context, "手机号为空");
                                break;
                            case 404:
                                ToastUtl.makeToast(context, "代付费失败 ");
                                break;
                            default:
                                ToastUtl.makeToast(context, "代付费失败");
                                break;
                        }
                    } catch (ExceptionUtil e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Asks the portal to buy curFrameImpl on a thread of its own, off the main thread, and hands
     * the answer to myHandler case what: the row in obj, and arg1 1 for a purchase, 0 for a
     * refusal or -1 for an error, whose text is in the data under "error".
     */
    private void requestPurchase(final int what, final String phone, final String channel) {
        // Copied into a final local so the thread keeps the row tapped now, even if curFrameImpl
        // changes before the thread runs.
        final FrameImpl frameImpl = curFrameImpl;
        new Thread() {
            @Override
            public void run() {
                // obtainMessage stores what and the row; arg1 and any error text are filled in
                // before sending.
                Message msg = myHandler.obtainMessage(what, frameImpl);
                try {
                    msg.arg1 = FrameJsonUtil.requestNewPayFrameByPhone(context, frameImpl.getId(), phone, channel) ? 1 : 0;
                } catch (ExceptionUtil e) {
                    msg.arg1 = -1;
                    msg.getData().putString("error", e.getExceptionTag());
                }
                // Sent after arg1 is set on both paths, so the handler gets an answer unless
                // something other than ExceptionUtil is thrown, which ends the thread without
                // sending.
                myHandler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * Counts the user as logged in on network type 0; otherwise only when SystemUtil gives a
     * number of exactly 11 characters, so an empty or 10-digit number returns false.
     */
    protected boolean isUserLogined() {
        if(NetworkUtil.getNetworkType(context)==0)return true;
        String number = SystemUtil.getPhoneNum(context);
        return !(TextUtils.isEmpty(number) || number.length() != 11);
    }
    //获取SIM卡的imsi
    public static String getIMSI(Context context){
        // 取得telephonyManager 对象
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // 返回唯一的用户ID;就是这张卡的编号神马的
        String imsi=telephonyManager.getSubscriberId();
        // Null and empty subscriber ids both come back as an empty string, so callers get no null
        // here.
        if(TextUtils.isEmpty(imsi)){
            imsi="";
        }
        return imsi;
    }
    /**
     * Builds a DownloadItem for the frame's photo and submits it to the shared Downloader, naming
     * the target file after the frame's folder and the photo URL's extension.
     */
    public static void sunmitDownload(FrameImpl curFrameImpl) {
        DownloadItem downloadItem = new DownloadItem();
        downloadItem.productType = DownloadItem.DOWNLOAD_PRODUCT_IMAGE;
        downloadItem.mShowName = curFrameImpl.getName();
        downloadItem.mFileSize = -1000L;
        // For folder f1 and a photo URL ending in a.png the name is PHOTO_FRAME/f1/frame.png; the
        // extension is cut at the last dot anywhere in the URL, and a URL with no dot makes
        // substring(-1) throw.
        downloadItem.mFileName = FileUtil.PHOTO_FRAME+ File.separator+curFrameImpl.getFolder()+ "/frame"+curFrameImpl.getPhotoUrl().substring(curFrameImpl.getPhotoUrl().lastIndexOf("."));
        // The canonical-path check keeps a folder value such as ../x from placing the file outside
        // PHOTO_FRAME; in that case nothing is submitted and only a log line is written.
        if (!isInsideFrameDir(downloadItem.mFileName)) {
            logger.d("invalid frame file path: " + downloadItem.mFileName);
            return;
        }
        downloadItem.mUrl = curFrameImpl.getPhotoUrl();
        downloadItem.frameImpl = curFrameImpl;
        // handleDownloadEvent reads the row back from an item's frameImpl field, which is why it
        // is set above.
        Downloader.getDownloader().submitTask(downloadItem);
        logger.d(curFrameImpl.getName() + ";" +curFrameImpl.getPhotoUrl());
    }

    /**
     * True only when path resolves, after .. segments and links, to something strictly under
     * PHOTO_FRAME; the folder itself gives false because the trailing separator is required, a
     * base of /x/frame does not match /x/frame2/y, and any IOException while resolving gives
     * false.
     */
    private static boolean isInsideFrameDir(String path) {
        try {
            String base = new File(FileUtil.PHOTO_FRAME).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Wires the adapter to its list, registers it for download events and builds the buy-confirm
     * and order dialogs once, to be reused by every row.
     */
    public AllFrameListAdapter2(Activity context, ArrayList<FrameImpl> frameImpls, ListView listView) {
        this.listView = listView;
        this.asyncImageLoader = new AsyncImageLoader(); // 异步加载图片
        // 注册下载事件监听
        GlobalApplication.getInstance().getEventController().registerDownloadEvent(this);
        inflater = context.getLayoutInflater();
        this.context = context;
        parent = (ArrowsActivity)context;
        mResources = context.getResources();
        this.frameImpls = frameImpls;
        // Its buy button picks one of three routes: no network (type -1) only toasts, type 0 buys
        // with no phone or channel via case 1, and any other type buys with the stored number via
        // case 3 when GlobalApplication.bLogin is set and a number exists, otherwise it opens
        // OrderDialogActivity.
        alertDialog = new AlertDialog.Builder(this.context).setTitle("确认信息")
                .setPositiveButton("购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Log.d("test", "network type : "+NetworkUtil.getNetworkType(context));
                        if(NetworkUtil.getNetworkType(context)==-1){
                            ToastUtl.makeToast(context,"没有网络连接，请检查网络设置后重试");
                        }else {
                            if(NetworkUtil.getNetworkType(context)==0){
                                alertDialog.dismiss();
                                requestPurchase(1, "", "");
                            }else {
                                alertDialog.dismiss();
                                if (GlobalApplication.bLogin && !TextUtils.isEmpty(SystemUtil.getPhoneNum(context))) {
                                    phoneString = SystemUtil.getPhoneNum(context);
                                    requestPurchase(3, phoneString, "123");
                                } else
                                    OrderDialogActivity.lunch(context);
                            }}
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                })
                .create();

        payView =LayoutInflater.from(context).inflate(R.layout.order_dialog, null);
        phoneEt = (EditText) payView.findViewById(R.id.phone_input);
        confirmEt = (EditText) payView.findViewById(R.id.password_input);
        getConfirmImage = (ImageView) payView.findViewById(R.id.order_confirm);
        getPasswordText = (TextView) payView.findViewById(R.id.text_get_password);
        getPasswordText.setText(Html.fromHtml("<u>获取验证码<u>"));
        // Accepts only an 11-character entry, stores it in phoneString and posts what 4, so the
        // confirm request is sent from myHandler.
        getPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String poneNum = phoneEt.getText().toString();
                if (TextUtils.isEmpty(poneNum) || phoneEt.getText().length() != 11) {
                    Toast.makeText(context, "请输入正确的手机号码", 2000).show();
                    return;
                } else {
                    phoneString = poneNum;
                    Message msg = new Message();
                    msg.what = 4;
                    myHandler.sendMessage(msg);
                }
            }
        });
        getConfirmImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Its confirm button starts the same purchase as network type 0, case 1 with empty phone
        // and channel, after its own network check.
        orderDialog = new AlertDialog.Builder(context).setView(payView)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(NetworkUtil.getNetworkType(context)==-1){
                            ToastUtl.makeToast(context,"没有网络连接，请检查网络设置后重试");
                            return;
                        }
                        alertDialog.dismiss();
                        requestPurchase(1, "", "");
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        orderDialog.dismiss();
                    }
                })
                .create();
    }

    /** 发起代付费请求 */
    public void getDaiPay() {
        // Posting instead of calling means the request runs after the current listener returns,
        // reading curFrameImpl at that time.
        Message msg =new Message();
        msg.what =5;
        myHandler.sendMessage(msg);
    }


    @Override
    public int getCount() {
        // frameImpls must be non-null before the list asks for its size.
        return frameImpls.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position, not the FrameImpl; the frame is read from frameImpls by
        // position instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
	
        // A fresh row is inflated on each call and convertView is not reused, so the tags set
        // below always land on a new view.
        View v = inflater.inflate(R.layout.all_bighead_item, null);
        ImageView imageIcon = (ImageView) v.findViewById(R.id.allbighead_imageview);
        TextView name = (TextView) v.findViewById(R.id.allbighead_nametv);
        TextView category = (TextView)v.findViewById(R.id.allbighead_categorytv);
        TextView price = (TextView) v.findViewById(R.id.allbighead_pricetv);
        final Button btnBuy = (Button) v.findViewById(R.id.allbighead_buyBtn);
        final ProgressBar pb = (ProgressBar) v.findViewById(R.id.downloadProgressBar);
        // The row's pay state decides the button: HAD_PAY, DOWNLOADING, or anything else, which is
        // shown as buy.
        final FrameImpl mPostInfo = frameImpls.get(position);
        String url = mPostInfo.getImageUrl();
        // The progress bar is tagged with the photo URL and the icon with the image URL; the icon
        // tag is what the loader callback searches for.
        pb.setTag(mPostInfo.getPhotoUrl());
        imageIcon.setTag(url);
        logger.d("tag is All"+url);
        name.setText(mPostInfo.getName());
        category.setText("分类: "+mPostInfo.getCatagory());
        price.setText("价格:"+mPostInfo.getPrice() + "元");
        logger.d(mPostInfo.getId() + " : " + mPostInfo.getPayString());
        // A bought frame whose file exists gets the pay_btn_bk1 background, the bought label and
        // no clicks.
        if (mPostInfo.getPayString().equals(FrameImpl.HAD_PAY)) {
            if (FileUtil.checkFileExistOrNot(mPostInfo)) {
                btnBuy.setBackgroundResource(R.drawable.pay_btn_bk1);
                btnBuy.setText("已购买");
                btnBuy.setClickable(false);
            } else {
                // Bought but not on disk: shown as downloading only while BindingContainer holds a
                // task for the photo URL and there is a network; otherwise it offers a download.
                if (BindingContainer.getInstance().hasDownloadTask(mPostInfo.getPhotoUrl()) && NetworkUtil.getNetworkType(context)!=-1) {
                    btnBuy.setText("下载中");
                    btnBuy.setClickable(false);
                    btnBuy.setBackgroundResource(R.drawable.pay_btn_bk1);
                } else {
                    btnBuy.setText("下载");
                    btnBuy.setTag(BTN_TAG+url);
                    btnBuy.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The tag is BTN_TAG plus the image URL, so dropping its 7 characters
                            // leaves the URL, which is matched against each row to set
                            // curFrameImpl and the price; if none matches, curFrameImpl keeps its
                            // earlier value.
                            String s = (String) v.getTag();
                            s = s.substring(7);
                            String pri = null;
                            FrameImpl tmpImpl;
                            for (int i = 0; i < getCount(); i++) {
                                tmpImpl = frameImpls.get(i);
                                String tmpUrl = tmpImpl.getImageUrl();
                                if (tmpUrl.equals(s)) {
                                    pri = tmpImpl.getPrice();
                                    curFrameImpl = tmpImpl;
                                    break;
                                }
                            }
                            final Button btnB = (Button) v;
                            // The same label check is shared by all three listeners: a buy label
                            // shows the confirm dialog with the price, a download label goes to
                            // download.
                            if (btnB.getText().equals("购买")) {
                                logger.d("购买");
                                alertDialog.setMessage(mResources.getString(R.string.paytips_1) + pri + "元" + mResources.getString(R.string.paytips_2));
                                alertDialog.show();
                            } else if (btnB.getText().equals("下载")){
                                logger.d("下载");

                                // Without both the login flag and a stored number, and off network
                                // type 0, the order screen opens instead of downloading.
                                if (!(GlobalApplication.bLogin && !TextUtils.isEmpty(SystemUtil.getPhoneNum(context))) && NetworkUtil.getNetworkType(context)!=0) {
                                    //需要进入页面进行订购
                                    //弹起对话框
                                    OrderDialogActivity.lunch(context);
                                } else {
                                    // getDaiPay only posts what 5, so its request runs after this
                                    // listener, using the curFrameImpl just set; in this branch it
                                    // is posted before the network check.
                                    getDaiPay();
                                    if(NetworkUtil.getNetworkType(context)==-1){
                                        ToastUtl.makeToast(context,"没有网络连接，请检查网络设置后重试");
                                    }else {
                                        // The button is relabelled at once, then the same
                                        // DOWNLOADING updates as in myHandler follow for the
                                        // database and the global lists.
                                        sunmitDownload(curFrameImpl);
                                        btnB.setText("下载中");
                                        btnB.setClickable(false);
                                        FrameImpl curImpl = curFrameImpl;
                                        curImpl.setPayString(FrameImpl.DOWNLOADING);
                                        FrameInfoDatabase.getInstance(context).updataByFrameImpl(curImpl, FrameInfoDatabase.ALL_FRAME_TABLE);
                                        FrameInfoDatabase.getInstance(context).updataByFrameImpl(curImpl, FrameInfoDatabase.HOT_FRAME_TABLE);
                                        if (GlobalApplication.gAllFrameImpls != null) {
                                            for (int i = 0; i < GlobalApplication.gAllFrameImpls.size(); i++) {
                                                if (GlobalApplication.gAllFrameImpls.get(i).equals(curImpl)) {
                                                    logger.d("curImpl id : " + curImpl.getId());
                                                    GlobalApplication.gAllFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
                                                    GlobalApplication.isAllFrameChanged = true;
                                                    frameImpls = GlobalApplication.gAllFrameImpls;
                                                    notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                        if (GlobalApplication.gHotFrameImpls != null) {
                                            for (int i = 0; i < GlobalApplication.gHotFrameImpls.size(); i++) {
                                                if (GlobalApplication.gHotFrameImpls.get(i).equals(curImpl)) {
                                                    GlobalApplication.gHotFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
                                                    GlobalApplication.isHotFrameChanged = true;
                                                    break;
                                                }else {
                                                    logger.d(GlobalApplication.gHotFrameImpls.get(i).getId()+", "+ curImpl.getId());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        } else if (mPostInfo.getPayString().equals(FrameImpl.DOWNLOADING)) {
            // A row marked downloading but with no task in BindingContainer offers the download
            // again; unlike the bought branch, network state is not consulted when choosing the
            // label.
            if (BindingContainer.getInstance().hasDownloadTask(mPostInfo.getPhotoUrl())) {
                btnBuy.setText("下载中");
                btnBuy.setClickable(false);
                btnBuy.setBackgroundResource(R.drawable.pay_btn_bk1);
            } else {
                btnBuy.setText("下载");
                btnBuy.setTag(BTN_TAG+url);
                btnBuy.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Here the network is checked before any lookup, so no download and no
                        // getDaiPay happen offline.
                        if(NetworkUtil.getNetworkType(context)==-1){
                            ToastUtl.makeToast(context,"没有网络连接，请检查网络设置后重试");
                        }else {
                            String s = (String) v.getTag();
                            s = s.substring(7);
                            String pri = null;
                            FrameImpl tmpImpl;
                            for (int i = 0; i < getCount(); i++) {
                                tmpImpl = frameImpls.get(i);
                                String tmpUrl = tmpImpl.getImageUrl();
                                if (tmpUrl.equals(s)) {
                                    pri = tmpImpl.getPrice();
                                    curFrameImpl = tmpImpl;
                                    break;
                                }
                            }
                            final Button btnB = (Button) v;
                            if (btnB.getText().equals("购买")) {
                                logger.d("购买");
                                alertDialog.setMessage(mResources.getString(R.string.paytips_1) + pri + "元" + mResources.getString(R.string.paytips_2));
                                alertDialog.show();
                            } else if (btnB.getText().equals("下载")) {
                                logger.d("下载");
                                if (!(GlobalApplication.bLogin && !TextUtils.isEmpty(SystemUtil.getPhoneNum(context))) && NetworkUtil.getNetworkType(context)!=0) {
                                    //需要进入页面进行订购
                                    OrderDialogActivity.lunch(context);
                                } else {
                                    // The download is submitted right after getDaiPay without
                                    // another network check, that check having been made at the
                                    // top of this listener.
                                    getDaiPay();
                                    sunmitDownload(curFrameImpl);
                                    btnB.setText("下载中");
                                    btnB.setClickable(false);
                                    FrameImpl curImpl = curFrameImpl;
                                    curImpl.setPayString(FrameImpl.DOWNLOADING);
                                    FrameInfoDatabase.getInstance(context).updataByFrameImpl(curImpl, FrameInfoDatabase.ALL_FRAME_TABLE);
                                    FrameInfoDatabase.getInstance(context).updataByFrameImpl(curImpl, FrameInfoDatabase.HOT_FRAME_TABLE);
                                    if (GlobalApplication.gAllFrameImpls != null) {
                                        for (int i = 0; i < GlobalApplication.gAllFrameImpls.size(); i++) {
                                            if (GlobalApplication.gAllFrameImpls.get(i).equals(curImpl)) {
                                                logger.d("curImpl id : " + curImpl.getId());
                                                GlobalApplication.gAllFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
                                                GlobalApplication.isAllFrameChanged = true;
                                                frameImpls = GlobalApplication.gAllFrameImpls;
                                                notifyDataSetChanged();
                                                break;
                                            }
                                        }
                                    }
                                    if (GlobalApplication.gHotFrameImpls != null) {
                                        for (int i = 0; i < GlobalApplication.gHotFrameImpls.size(); i++) {
                                            if (GlobalApplication.gHotFrameImpls.get(i).equals(curImpl)) {
                                                GlobalApplication.gHotFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
                                                GlobalApplication.isHotFrameChanged = true;
                                                break;
                                            }else {
                                                logger.d(GlobalApplication.gHotFrameImpls.get(i).getId()+", "+ curImpl.getId());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } else {
            // Any other pay state is treated as unpaid: pay_btn_bk2 background and the buy label.
            btnBuy.setBackgroundResource(R.drawable.pay_btn_bk2);
            btnBuy.setText("购买");
            btnBuy.setTag(BTN_TAG+url);
            btnBuy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(NetworkUtil.getNetworkType(context)==-1){
                        ToastUtl.makeToast(context,"没有网络连接，请检查网络设置后重试");
                    }else {
                        String s = (String) v.getTag();
                        s = s.substring(7);
                        String pri = null;
                        FrameImpl tmpImpl;
                        for (int i = 0; i < getCount(); i++) {
                            tmpImpl = frameImpls.get(i);
                            String tmpUrl = tmpImpl.getImageUrl();
                            if (tmpUrl.equals(s)) {
                                pri = tmpImpl.getPrice();
                                curFrameImpl = tmpImpl;
                                break;
                            }
                        }
                        final Button btnB = (Button) v;
                        // Tapping buy sets curFrameImpl and shows the confirm dialog; the purchase
                        // itself starts from that dialog's button.
                        if (btnB.getText().equals("购买")) {
                            logger.d("购买");
                            alertDialog.setMessage(mResources.getString(R.string.paytips_1) + pri + "元" + mResources.getString(R.string.paytips_2));
                            alertDialog.show();
                        } else if (btnB.getText().equals("下载")) {
                            logger.d("下载");
                            if (!(GlobalApplication.bLogin && !TextUtils.isEmpty(SystemUtil.getPhoneNum(context))) && NetworkUtil.getNetworkType(context)!=0) {
                                //需要进入页面进行订购
                                OrderDialogActivity.lunch(context);
                            } else {
                                // This path submits the download but leaves the row's pay state
                                // and the global lists unchanged; handleDownloadEvent updates them
                                // when a start event arrives.
                                getDaiPay();
                                sunmitDownload(curFrameImpl);
                            }
                        }
                    }
                }
            });
        }
        // loadDrawable returns the cached icon now or null, and calls back when a load finishes;
        // the callback finds the ImageView by its URL tag rather than holding imageIcon, so if no
        // attached row shows that URL any more the image is skipped.
        Drawable cachedImage = asyncImageLoader.loadDrawable(context, url,
                new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(
                            Drawable imageDrawable,
                            String imageUrl) {
                        ImageView imageViewByTag = (ImageView) listView
                                .findViewWithTag(imageUrl);
                        logger.d("Drawable cachedImage = asyncImageLoader.loadDrawable( )-->");
                        if (imageViewByTag != null && imageDrawable != null) {
                            imageViewByTag.setImageDrawable(imageDrawable);
                        }
                    }
                });
        // Until the load finishes the row shows loading_icon.
        if (cachedImage == null) {
            imageIcon.setImageResource(R.drawable.loading_icon);
        } else {
            imageIcon.setImageDrawable(cachedImage);
        }
        return v;

    }

    /**
     * Runs for each download event; only items of productType DOWNLOAD_PRODUCT_IMAGE are handled,
     * and each event sets a button label and a pay state that is written to both database tables
     * and the global lists.
     */
    @Override
    public void handleDownloadEvent(Message msg) {

        // Start marks DOWNLOADING, failure or no space reverts to HAD_PAY so the row offers the
        // download again, and completion marks HAD_PAY and copies the frame's icon.
        switch (msg.what) {
            case DispatcherEventEnum.DL_EVENT_DL_TASK_START: // 下载中
                    DownloadTask downloadTask = (DownloadTask) msg.obj;
                    DownloadItem downloadItem = downloadTask.getDlItem();
                    if (downloadItem.productType == DownloadItem.DOWNLOAD_PRODUCT_IMAGE) {
                        //更新按钮状态
                            final FrameImpl frameImpl = downloadItem.frameImpl;
                            Button payBtn = ((Button)listView.findViewWithTag(BTN_TAG+frameImpl.getImageUrl()));
                            if (payBtn != null) {
                                payBtn.setText("下载中");
                                payBtn.setClickable(false);
                                // Here the in-memory state changes only when the button is found;
                                // the database writes below store whatever state the row then has.
                                frameImpl.setPayString(FrameImpl.DOWNLOADING);
                            }
                            FrameInfoDatabase.getInstance(context).updataByFrameImpl(frameImpl, FrameInfoDatabase.ALL_FRAME_TABLE);

                            FrameInfoDatabase.getInstance(context).updataByFrameImpl(frameImpl, FrameInfoDatabase.HOT_FRAME_TABLE);
                            if (GlobalApplication.gAllFrameImpls != null) {
                                for (int i = 0; i < GlobalApplication.gAllFrameImpls.size(); i++) {
                                    if (GlobalApplication.gAllFrameImpls.get(i).equals(frameImpl)) {
                                        logger.d("curImpl id : " + frameImpl.getId());
                                        GlobalApplication.gAllFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
                                        GlobalApplication.isAllFrameChanged = true;
                                        frameImpls = GlobalApplication.gAllFrameImpls;
                                        notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                            if (GlobalApplication.gHotFrameImpls != null) {
                                for (int i = 0; i < GlobalApplication.gHotFrameImpls.size(); i++) {
                                    if (GlobalApplication.gHotFrameImpls.get(i).equals(frameImpl)) {
                                        GlobalApplication.gHotFrameImpls.get(i).setPayString(FrameImpl.DOWNLOADING);
                                        GlobalApplication.isHotFrameChanged = true;
                                        break;
                                    }else {
                                        logger.d(GlobalApplication.gHotFrameImpls.get(i).getId()+", "+ frameImpl.getId());
                                    }
                                }
                            }
                    }
                break;
            // Failure and no-space share this branch through the fall-through.
            case DispatcherEventEnum.DL_EVENT_DL_TASK_FAILED: // 下载失败
            case DispatcherEventEnum.DL_EVENT_DL_TASK_NOSPACE: // 下载取消

                    // downloadTask and downloadItem are the variables declared in the start case,
                    // reused here because the whole switch body is one scope.
                    downloadTask = (DownloadTask) msg.obj;
                    downloadItem = downloadTask.getDlItem();
                    if (downloadItem.productType == DownloadItem.DOWNLOAD_PRODUCT_IMAGE) {
                        //更新按钮状态
                        final FrameImpl frameImpl = downloadItem.frameImpl;

                        // The button gets the download label and the buy background; its clickable
                        // flag is not changed here.
                        Button payBtn = ((Button)listView.findViewWithTag(BTN_TAG+frameImpl.getImageUrl()));
                        if (payBtn != null) {
                            payBtn.setText("下载");
                            payBtn.setBackgroundResource(R.drawable.pay_btn_bk2);
                        }
                        // The state goes back to HAD_PAY, not unpaid, so getView then offers
                        // download rather than buy.
                        frameImpl.setPayString(FrameImpl.HAD_PAY);
                        FrameInfoDatabase.getInstance(context).updataByFrameImpl(frameImpl, FrameInfoDatabase.ALL_FRAME_TABLE);
                        FrameInfoDatabase.getInstance(context).updataByFrameImpl(frameImpl, FrameInfoDatabase.HOT_FRAME_TABLE);
                        if (GlobalApplication.gAllFrameImpls != null) {
                            for (int i = 0; i < GlobalApplication.gAllFrameImpls.size(); i++) {
                                if (GlobalApplication.gAllFrameImpls.get(i).equals(frameImpl)) {
                                    logger.d("curImpl id : " + frameImpl.getId());
                                    GlobalApplication.gAllFrameImpls.get(i).setPayString(FrameImpl.HAD_PAY);
                                    GlobalApplication.isAllFrameChanged = true;
                                    frameImpls = GlobalApplication.gAllFrameImpls;
                                    notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                        if (GlobalApplication.gHotFrameImpls != null) {
                            for (int i = 0; i < GlobalApplication.gHotFrameImpls.size(); i++) {
                                if (GlobalApplication.gHotFrameImpls.get(i).equals(frameImpl)) {
                                    GlobalApplication.gHotFrameImpls.get(i).setPayString(FrameImpl.HAD_PAY);
                                    GlobalApplication.isHotFrameChanged = true;
                                    break;
                                }else {
                                    logger.d(GlobalApplication.gHotFrameImpls.get(i).getId()+", "+ frameImpl.getId());
                                }
                            }
                        }
                    }
                break;
            case DispatcherEventEnum.DL_EVENT_DL_TASK_COMPLETE: // 下载完成

                    downloadTask = (DownloadTask) msg.obj;
                    downloadItem = downloadTask.getDlItem();
                    if (downloadItem.productType == DownloadItem.DOWNLOAD_PRODUCT_IMAGE) {
                        //更新按钮状态
                        final FrameImpl frameImpl = downloadItem.frameImpl;

                        // Set to the same bought look that getView gives a HAD_PAY row whose file
                        // exists.
                        Button payBtn = ((Button)listView.findViewWithTag(BTN_TAG+frameImpl.getImageUrl()));
                        if (payBtn != null) {
                            payBtn.setText("已购买");
                            payBtn.setBackgroundResource(R.drawable.pay_btn_bk1);
                            payBtn.setClickable(false);
                        }
                        // For an image URL ending in abc.jpg and folder f2, the copy goes from
                        // PHOTO_FRAME_ICON/abc.jpg to PHOTO_FRAME/f2/icon.jpg.
                        String srcIconPath = FileUtil.PHOTO_FRAME_ICON + "/"// 原始图片路径
                                + frameImpl.getImageUrl().substring(frameImpl.getImageUrl().lastIndexOf("/") + 1);
                        String destIconPath = FileUtil.PHOTO_FRAME + "/"// 目的图片路径
                                + frameImpl.getFolder() + "/" + "icon"
                                + frameImpl.getImageUrl().substring(frameImpl.getImageUrl().lastIndexOf("."));
                        // 复制相框预览图
                        try {
                            // Same path check as sunmitDownload; a failing path or a failed copy
                            // only logs, and the frame is still marked bought below.
                            if (isInsideFrameDir(destIconPath)) {
                                FileUtil.copyFile(srcIconPath, destIconPath);
                            } else {
                                logger.d("invalid frame icon path: " + destIconPath);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        frameImpl.setPayString(FrameImpl.HAD_PAY);
                        FrameInfoDatabase.getInstance(context).updataByFrameImpl(frameImpl, FrameInfoDatabase.ALL_FRAME_TABLE);
                        FrameInfoDatabase.getInstance(context).updataByFrameImpl(frameImpl, FrameInfoDatabase.HOT_FRAME_TABLE);
                        if (GlobalApplication.gAllFrameImpls != null) {
                            for (int i = 0; i < GlobalApplication.gAllFrameImpls.size(); i++) {
                                if (GlobalApplication.gAllFrameImpls.get(i).equals(frameImpl)) {
                                    logger.d("curImpl id : " + frameImpl.getId());
                                    GlobalApplication.gAllFrameImpls.get(i).setPayString(FrameImpl.HAD_PAY);
                                    GlobalApplication.isAllFrameChanged = true;
                                    frameImpls = GlobalApplication.gAllFrameImpls;
                                    notifyDataSetChanged();
                                    break;
                                }
                            }
                        }
                        if (GlobalApplication.gHotFrameImpls != null) {
                            for (int i = 0; i < GlobalApplication.gHotFrameImpls.size(); i++) {
                                if (GlobalApplication.gHotFrameImpls.get(i).equals(frameImpl)) {
                                    GlobalApplication.gHotFrameImpls.get(i).setPayString(FrameImpl.HAD_PAY);
                                    GlobalApplication.isHotFrameChanged = true;
                                    break;
                                }else {
                                    logger.d(GlobalApplication.gHotFrameImpls.get(i).getId()+", "+ frameImpl.getId());
                                }
                            }
                        }
                    }
                break;
        }

    }
}
