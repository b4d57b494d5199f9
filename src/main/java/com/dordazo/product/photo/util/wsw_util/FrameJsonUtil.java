/*
 * Client-side HTTP calls for a photo-frame catalogue: checking for a newer app version, sending
 * and confirming a dynamic login password, buying frames directly or charged to another phone, and
 * fetching frame lists that are turned into FrameImpl objects. Each method builds its own
 * form-encoded POST and its own DefaultHttpClient, goes through a fixed HTTP proxy when
 * NetworkUtil reports network type 0, blocks in execute until an answer or a failure arrives, and
 * parses a JSON body. The portal calls judge success by the answer's res field, while the older
 * BASE_URL calls read other keys. Calls share only these constants, the logger and device values
 * read from GlobalApplication, so no call order is needed. Failures come back in two ways: an
 * ExceptionUtil carrying a user-facing message, or a null, false or 0 return for encoding,
 * protocol, I/O or JSON errors that are only printed.
 */
package com.dordazo.product.photo.util.wsw_util;

import android.content.Context;
import android.util.Log;

import com.dordazo.product.photo.GlobalApplication;
import com.dordazo.product.photo.adapter.AllFrameListAdapter2;
import com.dordazo.product.photo.model.FrameImpl;
import com.dordazo.product.photo.model.VersionImpl;
import com.dordazo.product.photo.util.MyLogger;
import com.dordazo.product.photo.util.NetworkUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FrameJsonUtil {
	/**
	 * Shared by every call here; it logs the full response bodies of the version, purchase and
	 * list requests.
	 */
	static final MyLogger logger = MyLogger.getLogger("FrameJsonUtil");
	public static final String TAG = "frame_json_util";
	
	
	/**
	 * Portal endpoints for list paging, purchase, version check, sending the dynamic password,
	 * paying for another phone and dynamic-password login; all of them are posted UTF-8 forms and
	 * are answered with a res field.
	 */
	public static final String NEW_BASE_URL = "http://portal.example/zmxportal/clientinterface/photoSticker!getList";
	public static final String REQUEST_URL = "http://portal.example/zmxportal/clientinterface/userPhotoSticker!add";
	public static final String REQUEST_VERSION_URL = "http://portal.example/zmxportal/clientinterface/service!updatePhotoSticker";
	public static final String CREATE_DYNAMIC_PWD = "http://portal.example/zmxportal/clientinterface/userDynamic!getDynamicPwd";
	public static final String DAI_PAY = "http://portal.example/zmxportal/clientinterface/userPhotoSticker!doCDR";
	public static final String LOGIN_BY_DYNAMIC = "http://portal.example/zmxportal/clientinterface/userDynamic!login";
	/**
	 * Endpoint of the older calls (getNewHotFrameImpls, getNewAllFrameImpls, requestPayFrame,
	 * getHotFrameImpls, getAllFrameImpls), which encode the form and read the answer as GBK and do
	 * not check res.
	 */
	public static final String BASE_URL = "http://192.168.1.8:8080/DestPhotoDemoServer/servlet/DeskPhotoShowServlet";
	
	public static final String HOT_FRAME = "hot_frame";
	public static final String HOT_FRAME_FRONT_FIVE = "hot_frame_front_five";
	public static final String ALL_FRAME_FRONT_FIVE = "all_frame_front_five";
	
	/**
	 * Values for the _cmd field of the older endpoint; getHotFrameImpls sends hot_frame and
	 * getAllFrameImpls sends all_frame, and both use ALL_FRAME or ALL_FRAME_FRONT_FIVE as the
	 * _flag value.
	 */
	public static final String CMD_HOT_FRAME = "hot_frame";
	public static final String CMD_ALL_FRAME = "all_frame";
	public static final String ALL_FRAME = "all_frame";
	public static final String ALL_FRAME_SIZE = "all_frame_size";
	public static final String HOT_FRAME_SIZE = "hot_frame_size";
	/**
	 * Form field names of the older endpoint: _cmd selects the operation, _id names the frame
	 * being bought and _flag chooses which list variant is wanted.
	 */
	public static final String CMD = "_cmd";
	public static final String ID = "_id";
	public static final String FLAG = "_flag";
	public static final String CMD_REQUEST_BUY = "request_buy";
	public static final String CMD_IMEI = "imei token";
	public static final String CMD_ALREADY_BUY = "already buy";
	public static final String REQUEST_DATA_TYPE = "request_data_type";
	
	/**
	 * FRAME_PAY is the per-frame key that getNewHotFrameImpls and getNewAllFrameImpls read in
	 * place of isbuy.
	 */
	public static final String FRAME_ID = "FRAME_ID";
	public static final String FRAME_NAME = "frame_name";
	public static final String FRAME_URL = "frame_url";
	public static final String FRAME_PAY = "FRAME_PAY";
	public static final String FRAME_CATAGORY = "FRAME_CATAGORY";
	public static final String FRAME_PRICE = "FRAME_PRICE";
	
	/**
	 * Keys used both as portal form fields and as JSON answer keys. psurl holds the frame entries,
	 * total names the totals object as well as the count inside it, and res carries the server's
	 * result code.
	 */
	public static final String MENU_TYPE = "menutype";
	public static final String PAGE = "page";
	public static final String VERSION = "version";
	public static final String IMEI = "imei";
	public static final String TOKEN = "token";
	public static final String IMSI_KEY = "imsi";
	public static final String PHONE = "phone";
	public static final String CHANNEL_ID = "channelid";
	public static final String PSID = "psid";
	public static final String COVERIMG = "coverimg";
	public static final String PHOTOURL = "photourl";
	public static final String FOLDER = "folder";
	public static final String PSURL = "psurl";
	public static final String TOTAL = "total";
	public static final String THISTOTAL = "thistotal";
	public static final String TITLE = "title";
	public static final String SNAME = "sname";
	public static final String PRICE = "price";
	public static final String ISBUY = "isbuy";
	public static final String RES = "res";
	public static final String PAGESIZE = "pagesize";
	public static final String HICKYID = "hickyid";
	
	/**
	 * Key and values of the older endpoint's pay answer; requestPayFrame counts only pay_success
	 * as a completed purchase.
	 */
	public static final String PAY_FALIED = "pay_falied";
	public static final String PAY_RESULT = "pay_result";
	public static final String PAY_SUCCESS = "pay_success";
	
	/**
	 * Asks the portal for the newest version. It returns a filled VersionImpl when res is "1",
	 * returns null when encoding, protocol, I/O or JSON handling fails, and throws ExceptionUtil
	 * for no network, a timeout, a non-200 status, a res other than "1" or any other runtime
	 * error.
	 */
	public static VersionImpl requestLastVersion(Context context) throws ExceptionUtil{
		
		// NetworkUtil type -1 counts as no connection. It ends the call before any request is
		// built, and the message can be shown to the user as it is.
		if(NetworkUtil.getNetworkType(context) == -1) {
			throw new ExceptionUtil("没有网络连接,请网络设置!");
		}
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		HttpPost httpRequest = new HttpPost(REQUEST_VERSION_URL);
		
		// Only the token is posted here. Unlike the other portal calls, the version check sends no
		// version, IMEI, IMSI or request_data_type.
		params.add(new BasicNameValuePair(TOKEN, "2300"));
		logger.d("request real all frame impls");
		
		// Created before the request so that a successful answer can fill it. The I/O and JSON
		// handlers replace it with null, so a caller has to treat null separately from a thrown
		// ExceptionUtil.
		VersionImpl versionImpl = new VersionImpl();
		
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpClient httpClient=new DefaultHttpClient();
			
			// Network type 0 sends the request through a fixed HTTP proxy. The same two lines
			// appear in every method of this class.
			if(NetworkUtil.getNetworkType(context) == 0){
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			// The connect timeout is in milliseconds: 6 s here and in the list calls, 3.5 s in the
			// login and payment calls, and 3 s in requestPayFrame.
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 6000);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult=EntityUtils.toString(httpResponse.getEntity(),"utf-8");
				logger.d("json res: " + strResult);
				JSONObject jsonRoot = new JSONObject(strResult);
				String res = jsonRoot.getString(RES);
				// Only res "1" counts as success. The new version and the APK link are then both
				// required, because a missing key throws JSONException and the method returns null
				// instead of a partly filled object.
				if(res.equals("1")){
					String version = jsonRoot
							.getString(VersionImpl.NEW_VERSION);
					String newVersionApk = jsonRoot
							.getString(VersionImpl.NEW_VERSION_APK);
						
					versionImpl.setRes(res);
					versionImpl.setNewVersion(version);
					versionImpl.setNewVersionApk(newVersionApk);
				}else{
					throw new ExceptionUtil("版本信息请求失败，请重试!");
				}
			}else{
				// Any HTTP status other than 200 is reported with the timeout message, and the
				// status code itself is not passed on.
				throw new ExceptionUtil("网络请求超时，请稍后重试!");
			}
		} catch (ExceptionUtil e) {
			// the request's own error, such as a failure answer, keeps its reason
			throw e;
		} catch (ConnectTimeoutException e) {
			// ConnectTimeoutException is an IOException, so this handler has to stay above the
			// IOException one; if it were moved below, a timeout would quietly return null.
			throw new ExceptionUtil("网络请求超时，请稍后重试!");
		} catch (UnsupportedEncodingException e) {
			// Encoding, protocol, I/O and JSON failures are printed and turn the result into null
			// instead of raising an exception.
			versionImpl = null;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			versionImpl = null;
			e.printStackTrace();
		} catch (IOException e) {
			versionImpl = null;
			e.printStackTrace();
		} catch (JSONException e) {
			versionImpl = null;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			// Anything not caught above, such as a runtime error while parsing, becomes an
			// ExceptionUtil with the timeout message.
			throw new ExceptionUtil("网络请求超时，请稍后重试!");
			
		}
		
		return versionImpl;
		
	}
	
	/**
	 * Logs in with a phone number and a dynamic password. It returns the server's res parsed as an
	 * int, whatever its value, returns 0 when an encoding or protocol error is only printed, and
	 * throws ExceptionUtil for no network, a non-200 status, any other I/O error and any parsing
	 * problem.
	 */
	public static int requestLoginConfirm(Context context, String phone, String password) throws ExceptionUtil{
		if(NetworkUtil.getNetworkType(context) == -1) {
			throw new ExceptionUtil("没有网络连接,请网络设置!");
		}
		
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		HttpPost httpRequest = new HttpPost(LOGIN_BY_DYNAMIC);
		
		params.add(new BasicNameValuePair(VERSION, GlobalApplication.version));			//版本号
	    params.add(new BasicNameValuePair(TOKEN, "2300"));						//厂商名称
	    params.add(new BasicNameValuePair(IMSI_KEY, GlobalApplication.Imsi));			//USIM号
	    params.add(new BasicNameValuePair("model", "2300"));					//终端型号
	    // request_data_type "2" is sent by every portal call in this class except the version
	    // check.
	    params.add(new BasicNameValuePair(REQUEST_DATA_TYPE, "2"));
	    params.add(new BasicNameValuePair(PHONE, phone));  
	    params.add(new BasicNameValuePair("password", password));
		// This stays 0 when an encoding or protocol failure is only printed, so a return of 0
		// means no answer was read.
		int resultCode = 0;
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpClient httpClient=new DefaultHttpClient();
			if(NetworkUtil.getNetworkType(context) == 0){
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 3500);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult=EntityUtils.toString(httpResponse.getEntity(),"utf-8");
				Log.d("test", "json res received");
				
				JSONObject jsonRoot = new JSONObject(strResult);
				
				String res = jsonRoot.getString(RES);
				Log.d("test","" + res);
				// The answer has to contain a dynamicpwd object with a passwd field whatever res
				// says. The value read is not kept, but if the field is missing the JSONException
				// reaches the general handler and the call fails with the login-timeout message.
				JSONObject jsonDynamicPwd = (JSONObject) jsonRoot.get("dynamicpwd");
				jsonDynamicPwd.getString("passwd");
				Log.d("test", "dynamic password received");
				// Every numeric res is returned as it is, for example "1" gives 1 and "406" gives
				// 406. A non-numeric res throws NumberFormatException, which the general handler
				// turns into ExceptionUtil.
				resultCode = Integer.valueOf(res);
			}else{
				throw new ExceptionUtil("登录请求超时 !");
			}
		} catch (ConnectTimeoutException e) {
			// Must come before the IOException handler, because ConnectTimeoutException is itself
			// an IOException.
			throw new ExceptionUtil("登录请求超时!");
		} catch (UnsupportedEncodingException e) {
			
			// UnsupportedEncodingException and ClientProtocolException are both IOExceptions.
			// Keeping their handlers above the IOException one is what makes them return 0 instead
			// of throwing.
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
			// Unlike the payment calls, any other I/O failure in login is raised as a timeout
			// instead of returning 0.
			throw new ExceptionUtil("登录请求超时!");
		} catch (Exception e) {
			
			e.printStackTrace();
			throw new ExceptionUtil("登录请求超时!");
		}
		return resultCode;
	}
	/**
	 * Asks the portal to charge frame frameid to the given phone. It returns 1 on success, returns
	 * 403, 404, 99 or 400 when the server reports one of them, returns 0 when an encoding,
	 * protocol or I/O error is only printed, and otherwise ends in ExceptionUtil.
	 */
	public static int requestDaiPay(Context context, String frameid, String phone) throws ExceptionUtil{
		if(NetworkUtil.getNetworkType(context) == -1) {
			throw new ExceptionUtil("没有网络连接,请网络设置!");
		}
		
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		HttpPost httpRequest = new HttpPost(DAI_PAY);
		
		params.add(new BasicNameValuePair(VERSION, GlobalApplication.version));			//版本号
	    params.add(new BasicNameValuePair(TOKEN, "2300"));						//厂商名称
	    params.add(new BasicNameValuePair(IMSI_KEY, GlobalApplication.Imsi));			//USIM号
	    params.add(new BasicNameValuePair("model", "2300"));					//终端型号
	    params.add(new BasicNameValuePair(REQUEST_DATA_TYPE, "2"));
	    params.add(new BasicNameValuePair(PHONE, phone));  
	    // The channel id is a fixed string here and in requestNewPayFrameByPhone, while
	    // requestNewPayFrame sends the same value as its token.
	    params.add(new BasicNameValuePair(CHANNEL_ID, "wandoujia"));  
	    // psid carries the frame id, and it is the same key that identifies each entry in the list
	    // answers.
	    params.add(new BasicNameValuePair(PSID, frameid)); 

		int resultCode = 0;
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpClient httpClient=new DefaultHttpClient();
			if(NetworkUtil.getNetworkType(context) == 0){
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 3500);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String strResult=EntityUtils.toString(httpResponse.getEntity(),"utf-8");
				Log.d("test", "json res received");
				
				JSONObject jsonRoot = new JSONObject(strResult);
				
				String res = jsonRoot.getString(RES);
				Log.d("test","" + res);
				// The switch works on the parsed number. Worked cases: res "404" returns 404
				// without reading dynamicpwd, res "1" goes to default and returns 1 once
				// dynamicpwd.passwd is present, and res "7" throws. A non-numeric res already
				// fails inside Integer.valueOf.
				switch (Integer.valueOf(res)) {
				case 403:
					resultCode=403;
					break;
				case 404:
					resultCode=404;
					break;
				case 99:
					resultCode=99;
					break;
				case 400:
					resultCode=400;
					break;
				
				default:
					// This guard compares the original string, so only the exact text "1" passes.
					// For example "01" parses to 1, finds no matching case, reaches default and is
					// rejected here.
					if(!res.equals("1")){
						throw new ExceptionUtil("代付费失败!");
					}
					// A successful answer also has to include dynamicpwd.passwd. If it is missing,
					// the JSONException falls to the general handler and the call fails.
					JSONObject jsonDynamicPwd = (JSONObject) jsonRoot.get("dynamicpwd");
					jsonDynamicPwd.getString("passwd");
					Log.d("test", "dynamic password received");
					resultCode=1;
					break;
				}
				
			}else{
				// A non-200 status is a payment failure. The caller receives an ExceptionUtil on
				// this path just as on the res check above.
				throw new ExceptionUtil("代付费失败 !");
			}
		} catch (ConnectTimeoutException e) {
			throw new ExceptionUtil("代付费失败!");
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			// Plain I/O failures are only printed here, so the method returns 0 instead of raising
			// an exception.
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
			// Parsing errors, including a missing res or dynamicpwd, end here as a payment-failure
			// ExceptionUtil.
			throw new ExceptionUtil("代付费失败!");
		}
		return resultCode;
	}
	
	/**
	 * Asks the portal to send a dynamic password to the phone. It returns 1 when res is "1" and
	 * dynamicpwd.passwd is present, returns 201, 406, 407 or 99 as reported, returns 0 after a
	 * printed encoding, protocol or I/O error, and throws ExceptionUtil in every other case.
	 */
	public static int requestConfirm(Context context, String phone) throws ExceptionUtil{
		if(NetworkUtil.getNetworkType(context) == -1) {
			throw new ExceptionUtil("没有网络连接,请网络设置!");
		}
		
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		HttpPost httpRequest = new HttpPost(CREATE_DYNAMIC_PWD);
		
		params.add(new BasicNameValuePair(VERSION, GlobalApplication.version));			//版本号
	    params.add(new BasicNameValuePair(TOKEN, "2300"));						//厂商名称
	    params.add(new BasicNameValuePair(IMSI_KEY, GlobalApplication.Imsi));			//USIM号
	    params.add(new BasicNameValuePair("model", "2300"));					//终端型号
	    params.add(new BasicNameValuePair(REQUEST_DATA_TYPE, "2"));
	    params.add(new BasicNameValuePair(PHONE, phone));  
		int resultCode = 0;
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpClient httpClient=new DefaultHttpClient();
			if(NetworkUtil.getNetworkType(context) == 0){
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 3500);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			// The status is read once and only compared to 200; its value is not reported.
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			if(statusCode == HttpStatus.SC_OK) {
				String strResult=EntityUtils.toString(httpResponse.getEntity(),"utf-8");
				Log.d("test", "json res received");
				
				JSONObject jsonRoot = new JSONObject(strResult);
				
				String res = jsonRoot.getString(RES);
				Log.d("test","" + res);
				// Worked cases: res "201" returns 201, res "1" needs dynamicpwd.passwd and returns
				// 1, and res "500" reaches default and throws. The listed codes are returned
				// without any check of dynamicpwd.
				switch (Integer.valueOf(res)) {
				case 201:
					resultCode=201;
					break;
				case 406:
					resultCode=406;
					break;
				case 407:
					resultCode=407;
					break;
				case 99:
					resultCode=99;
					break;
				
				default:
					// The same exact-string guard as in requestDaiPay: only "1" gets through, and
					// any other unlisted code fails.
					if(!res.equals("1")){
						throw new ExceptionUtil("发送验证请求失败!");
					}
					JSONObject jsonDynamicPwd = (JSONObject) jsonRoot.get("dynamicpwd");
					jsonDynamicPwd.getString("passwd");
					Log.d("test", "dynamic password received");
					resultCode=1;
					break;
				}
				
			}else{
				throw new ExceptionUtil("发送验证请求失败 !");
			}
		} catch (ConnectTimeoutException e) {
			throw new ExceptionUtil("发送验证请求失败!");
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			// I/O failures are printed and the call returns 0, which matches requestDaiPay but not
			// requestLoginConfirm.
			e.printStackTrace();
		} catch (Exception e) {
			
			e.printStackTrace();
			throw new ExceptionUtil("发送验证请求失败!");
		}
		return resultCode;
	}

   /**
    * Records the purchase of frame frameid for a phone number, identifying the device by
    * GlobalApplication.Imsi. It returns true only for res "1" and false after printed encoding,
    * protocol, I/O or JSON errors. A non-1 res, a non-200 status, a timeout or any other error
    * raises ExceptionUtil.
    */
   public static boolean requestNewPayFrameByPhone(Context context, String frameid, String phone, 
		   String chanelId) throws ExceptionUtil{
		
		if(NetworkUtil.getNetworkType(context) == -1) {
			throw new ExceptionUtil("没有网络连接,请网络设置!");
		}
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		HttpPost httpRequest = new HttpPost(REQUEST_URL);
		// The frame id goes first under psid, followed by the version, token and IMSI that every
		// purchase call sends.
		params.add(new BasicNameValuePair(PSID, frameid));
		params.add(new BasicNameValuePair(VERSION, GlobalApplication.version));			//版本号
		params.add(new BasicNameValuePair(TOKEN, "2300"));						//厂商名称
		params.add(new BasicNameValuePair(IMSI_KEY, GlobalApplication.Imsi));			//USIM号
		params.add(new BasicNameValuePair(REQUEST_DATA_TYPE, "2"));
		params.add(new BasicNameValuePair(PHONE, phone));
		params.add(new BasicNameValuePair(CHANNEL_ID, "wandoujia"));
		
		logger.d("request pay frame impls id is : " + frameid);
		// This stays false on the paths that only print the exception, so false means the purchase
		// was not confirmed.
		boolean isPaySuccess = false;
		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpClient httpClient = new DefaultHttpClient();
			if(NetworkUtil.getNetworkType(context) == 0){
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 3500);
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			logger.d("status code is  " + statusCode);
			if(statusCode == HttpStatus.SC_OK) {
				String strResult=EntityUtils.toString(httpResponse.getEntity(),"utf-8");
				logger.d("json res: " + strResult);
				JSONObject jsonRoot = new JSONObject(strResult);
				String res = jsonRoot.getString(RES);
				Log.d("test","" + res);
				// A res of "1" is the only confirmation. Any other value is thrown inside the try
				// and then passed through unchanged by the ExceptionUtil handler below.
				if(res.equals("1")){
					isPaySuccess = true;
				}else{
					
					throw new ExceptionUtil("网络异常,购买相框失败!");
				}
			}else {
				throw new ExceptionUtil("网络请求超时，购买失败 !");
			}
		} catch (ExceptionUtil e) {
			throw e;
		} catch (ConnectTimeoutException e) {
			
			throw new ExceptionUtil("网络请求超时，购买失败!");
		
		} catch (UnsupportedEncodingException e) {
			// Encoding, protocol, I/O and JSON failures are all reported as false, not as an
			// exception.
			isPaySuccess = false;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			isPaySuccess = false;
			e.printStackTrace();
		} catch (IOException e) {
			isPaySuccess = false;
			e.printStackTrace();
		} catch (JSONException e) {
			isPaySuccess = false;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			// Anything unexpected, such as a NumberFormatException or a ClassCastException while
			// parsing, becomes a purchase-timeout ExceptionUtil.
			throw new ExceptionUtil("网络请求超时，购买失败!");
		}
		return isPaySuccess;
	}
	
	   /**
	    * Does the same purchase as requestNewPayFrameByPhone and returns results the same way. The
	    * differences are in the form: it adds the IMEI, reads the IMSI through
	    * AllFrameListAdapter2.getIMSI, sends an empty phone, and uses the token's value as the
	    * channel id.
	    */
	   public static boolean requestNewPayFrame(Context context, String frameid) throws ExceptionUtil{
			
			if(NetworkUtil.getNetworkType(context) == -1) {
				throw new ExceptionUtil("没有网络连接,请网络设置!");
			}
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			HttpPost httpRequest = new HttpPost(REQUEST_URL);
			params.add(new BasicNameValuePair(PSID, frameid));
			params.add(new BasicNameValuePair(VERSION, GlobalApplication.version));			//版本号
			params.add(new BasicNameValuePair(TOKEN, "2300"));						//厂商名称
			params.add(new BasicNameValuePair(IMEI, GlobalApplication.Imei));
			params.add(new BasicNameValuePair(REQUEST_DATA_TYPE, "2"));
			// The IMSI is obtained with this context at call time instead of from
			// GlobalApplication.Imsi, which the by-phone variant sends.
			String imsi = AllFrameListAdapter2.getIMSI(context);
			params.add(new BasicNameValuePair(IMSI_KEY, imsi));
			// The phone key is still sent, but with an empty value, so the form has the same
			// fields as the by-phone request.
			params.add(new BasicNameValuePair(PHONE, ""));
			params.add(new BasicNameValuePair(CHANNEL_ID, "2300"));
			
			logger.d("request pay frame impls id is : " + frameid);
			boolean isPaySuccess = false;
			try {
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
				HttpClient httpClient = new DefaultHttpClient();
				if(NetworkUtil.getNetworkType(context) == 0){
					HttpHost proxy = new HttpHost("10.0.0.172", 80);
					httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
				httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 3500);
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				logger.d("status code is  " + statusCode);
				if(statusCode == HttpStatus.SC_OK) {
					String strResult=EntityUtils.toString(httpResponse.getEntity(),"utf-8");
					logger.d("json res: " + strResult);
					JSONObject jsonRoot = new JSONObject(strResult);
					String res = jsonRoot.getString(RES);
					Log.d("test","" + res);
					// Only res "1" sets the result to true. Any other res becomes a
					// purchase-failure ExceptionUtil, which the handler below rethrows without
					// change.
					if(res.equals("1")){
						isPaySuccess = true;
					}else{
						
						throw new ExceptionUtil("网络异常,购买相框失败!");
					}
				}else {
					throw new ExceptionUtil("网络请求超时，购买失败 !");
				}
			} catch (ExceptionUtil e) {
				throw e;
			} catch (ConnectTimeoutException e) {
				
				throw new ExceptionUtil("网络请求超时，购买失败!");
			
			} catch (UnsupportedEncodingException e) {
				// As in the by-phone variant, these local failures return false and the caller
				// gets no message.
				isPaySuccess = false;
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				isPaySuccess = false;
				e.printStackTrace();
			} catch (IOException e) {
				isPaySuccess = false;
				e.printStackTrace();
			} catch (JSONException e) {
				isPaySuccess = false;
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				throw new ExceptionUtil("网络请求超时，购买失败!");
			}
			return isPaySuccess;
		}
	/*
	 * menutyp 1: 获取全部相框
     */
	public static ArrayList<FrameImpl> getRealAllFrameImpls(Context context, String page) throws ExceptionUtil
	{
		// Fetches one page of the full frame list (menutype 1) from the portal. It returns a list
		// of FrameImpl with one entry per psurl item, an empty list when thistotal is 0, and null
		// after a printed encoding, protocol, I/O or JSON error; no network, a timeout, a bad
		// status or a res other than "1" throw ExceptionUtil.
		if(NetworkUtil.getNetworkType(context) == -1) {
			throw new ExceptionUtil("没有网络连接,请检查网络设置!");
		}
		HttpPost httpRequest = new HttpPost(NEW_BASE_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// menutype selects the list: 1 asks for all frames here, and getRealHotFrameImpls sends 2
		// to the same endpoint.
		params.add(new BasicNameValuePair(MENU_TYPE, "1"));
		// The page value is forwarded exactly as the caller gives it, with no parsing or range
		// check in this class.
		params.add(new BasicNameValuePair(PAGE, page));
		params.add(new BasicNameValuePair(VERSION, GlobalApplication.version));
		params.add(new BasicNameValuePair(TOKEN, "2300"));
		params.add(new BasicNameValuePair(IMEI, GlobalApplication.Imei));
		params.add(new BasicNameValuePair(REQUEST_DATA_TYPE, "2"));
		
		logger.d("request real all frame impls");
		// This empty list is returned as it is when thistotal is 0. The I/O and JSON handlers
		// replace it with null.
		ArrayList<FrameImpl> result = new ArrayList<FrameImpl>();
		try
		{
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpClient httpClient = new DefaultHttpClient();
			if(NetworkUtil.getNetworkType(context) == 0){
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 6000);
			HttpResponse response = httpClient.execute(httpRequest);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
			{
				String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
				
				logger.d("json res: " + strResult);
				JSONObject jsonRoot = new JSONObject(strResult);
				
				String res = jsonRoot.getString(RES);
				
				// The empty branch only lets a res of "1" continue to parsing; any other res ends
				// the call with an ExceptionUtil.
				if(res.equals("1")){
					
				}else{
					throw new ExceptionUtil("相框信息请求失败!");
				}
				
				// The total object holds two counts. total is copied as a string into every
				// FrameImpl, and thistotal decides how psurl is read.
				JSONObject total = jsonRoot.getJSONObject(TOTAL);
				
				String allTotal = total.getString(TOTAL);
				
				String thisTotal = total.getString(THISTOTAL);
				
				int thisTotalInt = Integer.valueOf(thisTotal).intValue();
				
				// psurl changes shape with thistotal: it is a single object when thistotal is 1,
				// is not read at all when thistotal is 0, and is an array otherwise. Example:
				// thistotal "3" with a three-item psurl array produces three FrameImpls that all
				// carry the same total string.
				if(thisTotalInt == 1){
					JSONObject jsonEntity = (JSONObject)jsonRoot.get(PSURL);
					logger.d(": " 
							 + jsonEntity.getString(PSID) + " / "
							+ jsonEntity.getString(COVERIMG));
					
					// Constructor order is psid, folder, coverimg, photourl, title, sname, price,
					// isbuy, total. If any of these keys is missing, getString throws
					// JSONException and the whole result becomes null.
					FrameImpl frameImpl = new FrameImpl(jsonEntity.getString(PSID), 
							jsonEntity.getString(FOLDER), 
							jsonEntity.getString(COVERIMG),
							jsonEntity.getString(PHOTOURL),
							jsonEntity.getString(TITLE), 
							jsonEntity.getString(SNAME),
							jsonEntity.getString(PRICE),
							jsonEntity.getString(ISBUY),
							allTotal);
					result.add(frameImpl);
					
					
				}else if(thisTotalInt == 0){
					
				}else{
					// This cast expects an array. If psurl is an object while thistotal is above
					// 1, the ClassCastException reaches the general handler and becomes
					// ExceptionUtil.
					JSONArray jsonEntities = (JSONArray)jsonRoot.get(PSURL);
				
			
					// The loop follows the array's real length rather than thistotal, so a
					// mismatch between the two does not cause an index error.
					for(int i = 0; i < jsonEntities.length(); i++){
						JSONObject jsonEntity = (JSONObject)jsonEntities.get(i);
						logger.d(i + ": " 
								 + jsonEntity.getString(PSID) + " / "
								+ jsonEntity.getString(COVERIMG));
						
						FrameImpl frameImpl = new FrameImpl(jsonEntity.getString(PSID), 
								jsonEntity.getString(FOLDER), 
								jsonEntity.getString(COVERIMG),
								jsonEntity.getString(PHOTOURL),
								jsonEntity.getString(TITLE), 
								jsonEntity.getString(SNAME),
								jsonEntity.getString(PRICE),
								jsonEntity.getString(ISBUY),
								allTotal);
						result.add(frameImpl);
					}
				}
			}else{
				// A non-200 status uses the message that tells the user local data will be loaded.
				throw new ExceptionUtil("网络请求超时，加载本地数据!");
			}

		} catch (ExceptionUtil e) {
			throw e;
		} catch (ConnectTimeoutException e) {
			
			throw new ExceptionUtil("网络请求超时，加载本地数据!");
		} catch (UnsupportedEncodingException e) {
			// These failures return null and only print the stack trace, so the caller has no
			// message to show.
			result = null;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			result = null;
			e.printStackTrace();
		} catch (IOException e) {
			result = null;
			e.printStackTrace();
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionUtil("网络请求超时，加载本地数据!");
		}
		
		return result;
	}
	
	/**
	 * Fetches one page of the hot frame list (menutype 2) and returns results the same way as
	 * getRealAllFrameImpls. The one difference is that a total of 0 returns the empty list before
	 * thistotal or psurl is read.
	 */
	public static ArrayList<FrameImpl> getRealHotFrameImpls(Context context, String page) throws ExceptionUtil
	{
		if(NetworkUtil.getNetworkType(context) == -1) {
			throw new ExceptionUtil("没有网络连接,请检查网络设置!");
		}
		HttpPost httpRequest = new HttpPost(NEW_BASE_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// menutype 2 is the only difference in the form from the all-frames request.
		params.add(new BasicNameValuePair(MENU_TYPE, "2"));
		params.add(new BasicNameValuePair(PAGE, page));
		params.add(new BasicNameValuePair(VERSION, GlobalApplication.version));
		params.add(new BasicNameValuePair(TOKEN, "2300"));
		params.add(new BasicNameValuePair(IMEI, GlobalApplication.Imei));
		params.add(new BasicNameValuePair(REQUEST_DATA_TYPE, "2"));
		
		logger.d("request real hot frame impls");
		ArrayList<FrameImpl> result = new ArrayList<FrameImpl>();
		try
		{
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			HttpClient httpClient = new DefaultHttpClient();
			if(NetworkUtil.getNetworkType(context) == 0){
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 6000);
			HttpResponse response = httpClient.execute(httpRequest);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
			{
				String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
				
				logger.d("json res: " + strResult);
				JSONObject jsonRoot = new JSONObject(strResult);
				
				String res = jsonRoot.getString(RES);
				
				if(res.equals("1")){
					
				}else{
					throw new ExceptionUtil("相框信息请求失败!");
				}
				
				JSONObject total = jsonRoot.getJSONObject(TOTAL);
				String allTotal = total.getString(TOTAL);
				// total has to parse as an int. A total of "0" returns the empty list at once, so
				// in that case thistotal and psurl may be absent. A non-numeric total reaches the
				// general handler and throws.
				int sumTotal = Integer.valueOf(allTotal);
				if(sumTotal == 0){
					return result;
				}
				String thisTotal = total.getString(THISTOTAL);
				
				int thisTotalInt = Integer.valueOf(thisTotal).intValue();
				
				// The shape rules match getRealAllFrameImpls: a single object when thistotal is 1,
				// nothing read when it is 0, and an array otherwise.
				if(thisTotalInt == 1){
					JSONObject jsonEntity = (JSONObject)jsonRoot.get(PSURL);
					logger.d(": " 
							 + jsonEntity.getString(PSID) + " / "
							+ jsonEntity.getString(COVERIMG));
					
					FrameImpl frameImpl = new FrameImpl(jsonEntity.getString(PSID), 
							jsonEntity.getString(FOLDER), 
							jsonEntity.getString(COVERIMG),
							jsonEntity.getString(PHOTOURL),
							jsonEntity.getString(TITLE), 
							jsonEntity.getString(SNAME),
							jsonEntity.getString(PRICE),
							jsonEntity.getString(ISBUY),
							allTotal);
					result.add(frameImpl);
					
					
				}else if(thisTotalInt == 0){
					
				}else{
					// Only the array's length bounds the loop, and each entry needs all nine keys
					// or the result becomes null.
					JSONArray jsonEntities = (JSONArray)jsonRoot.get(PSURL);
				
			
					for(int i = 0; i < jsonEntities.length(); i++){
						JSONObject jsonEntity = (JSONObject)jsonEntities.get(i);
						logger.d(i + ": " 
								 + jsonEntity.getString(PSID) + " / "
								+ jsonEntity.getString(COVERIMG));
						
						FrameImpl frameImpl = new FrameImpl(jsonEntity.getString(PSID), 
								jsonEntity.getString(FOLDER), 
								jsonEntity.getString(COVERIMG),
								jsonEntity.getString(PHOTOURL),
								jsonEntity.getString(TITLE), 
								jsonEntity.getString(SNAME),
								jsonEntity.getString(PRICE),
								jsonEntity.getString(ISBUY),
								allTotal);
						result.add(frameImpl);
					}
				}
			}else{
				throw new ExceptionUtil("网络请求超时，加载本地数据!");
			}

		} catch (ExceptionUtil e) {
			// Rethrown unchanged so that the res, status and network messages survive the handlers
			// below.
			throw e;
		} catch (ConnectTimeoutException e) {
			
			throw new ExceptionUtil("网络请求超时，加载本地数据!");
		} catch (UnsupportedEncodingException e) {
			// Local failures return null, as they do in the all-frames call.
			result = null;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			result = null;
			e.printStackTrace();
		} catch (IOException e) {
			result = null;
			e.printStackTrace();
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionUtil("网络请求超时，加载本地数据!");
		}
		
		return result;
	}
	
		/**
		 * Older hot-list call to BASE_URL with menutype 1; getNewAllFrameImpls is the same but
		 * sends 0. There is no res check. psurl has to be an array, and total.thistotal, not
		 * total.total, becomes each FrameImpl's total. It returns null after printed encoding,
		 * protocol, I/O or JSON errors and throws ExceptionUtil otherwise.
		 */
		public static ArrayList<FrameImpl> getNewHotFrameImpls(Context context) throws ExceptionUtil
	{
		if(NetworkUtil.getNetworkType(context) == -1) {
			throw new ExceptionUtil("没有网络连接,请检查 网络设置!");
		}
		HttpPost httpRequest = new HttpPost(BASE_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(MENU_TYPE, "1"));
		logger.d("add params 0 all frame");
		ArrayList<FrameImpl> result = new ArrayList<FrameImpl>();
		try
		{
			// Both the form and the answer use GBK for this endpoint, while the portal calls use
			// UTF-8.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "gbk"));
			HttpClient httpClient = new DefaultHttpClient();
			if(NetworkUtil.getNetworkType(context) == 0){
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 6000);
			HttpResponse response = httpClient.execute(httpRequest);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
			{
				String strResult = EntityUtils.toString(response.getEntity(), "gbk");
				
				logger.d("get json data " + strResult);
				JSONObject jsonRoot = new JSONObject(strResult);
				// This cast expects an array even when there is a single entry. An object here
				// leads to a ClassCastException, which the general handler reports as
				// ExceptionUtil.
				JSONArray jsonEntities = (JSONArray)jsonRoot.get(PSURL);
				String allTotal;
				
				JSONObject total = jsonRoot.getJSONObject(TOTAL);
				// The page count thistotal is passed to every FrameImpl in the slot the portal
				// calls fill with total.
				allTotal = total.getString(THISTOTAL);
			
				for(int i = 0; i < jsonEntities.length(); i++)
				{
					JSONObject jsonEntity = (JSONObject)jsonEntities.get(i);
					logger.d(i + ": " 
							 + jsonEntity.getString(PSID) + " / "
							+ jsonEntity.getString(COVERIMG));
					
					// The 8-argument constructor takes no folder, and it takes FRAME_PAY in the
					// place where the portal calls pass isbuy. A missing key makes the whole
					// result null.
					FrameImpl frameImpl = new FrameImpl(jsonEntity.getString(PSID),
							jsonEntity.getString(COVERIMG), 
							jsonEntity.getString(PHOTOURL),
							jsonEntity.getString(TITLE), 
							jsonEntity.getString(SNAME),
							jsonEntity.getString(PRICE),
							jsonEntity.getString(FRAME_PAY),
							allTotal);
					result.add(frameImpl);
				}
			}
			else
			{
				throw new ExceptionUtil("网络请求超时，加载本地数据!");
			}

		} catch (ConnectTimeoutException e) {
			// There is no ExceptionUtil handler in this method; the timeout and status messages
			// are raised with the same text either way.
			throw new ExceptionUtil("网络请求超时，加载本地数据!");
		} catch (UnsupportedEncodingException e) {
			// Encoding, protocol, I/O and JSON failures return null to the caller.
			result = null;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			result = null;
			e.printStackTrace();
		} catch (IOException e) {
			result = null;
			e.printStackTrace();
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionUtil("网络请求超时，加载本地数据!");
		}
		
		
		
		return result;
	}
	
	/**
	 * Same as getNewHotFrameImpls except that menutype is 0. It reads psurl as an array, uses
	 * thistotal as each frame's total, and returns null after printed local failures.
	 */
	public static ArrayList<FrameImpl> getNewAllFrameImpls(Context context) throws ExceptionUtil
	{
		if(NetworkUtil.getNetworkType(context) == -1) {
			throw new ExceptionUtil("没有网络连接,请检查网络设置!");
		}
		HttpPost httpRequest = new HttpPost(BASE_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// menutype 0 is the only value that separates this request from the hot-list one.
		params.add(new BasicNameValuePair(MENU_TYPE, "0"));
		
		logger.d("add params 0 all frame");
		ArrayList<FrameImpl> result = new ArrayList<FrameImpl>();
		try
		{
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "gbk"));
			HttpClient httpClient = new DefaultHttpClient();
			if(NetworkUtil.getNetworkType(context) == 0){
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 6000);
			HttpResponse response = httpClient.execute(httpRequest);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
			{
				String strResult = EntityUtils.toString(response.getEntity(), "gbk");
				
				logger.d("get json data " + strResult);
				JSONObject jsonRoot = new JSONObject(strResult);
				JSONArray jsonEntities = (JSONArray)jsonRoot.get(PSURL);
				String allTotal;
				
				JSONObject total = jsonRoot.getJSONObject(TOTAL);
				// As in the hot-list variant, thistotal is the value stored as each frame's total.
				allTotal = total.getString(THISTOTAL);
				
			
				for(int i = 0; i < jsonEntities.length(); i++)
				{
					JSONObject jsonEntity = (JSONObject)jsonEntities.get(i);
					logger.d(i + ": " 
							 + jsonEntity.getString(PSID) + " / "
							+ jsonEntity.getString(COVERIMG));
					
					
					// Entries are built with the same 8-argument constructor as the hot-list
					// variant, so FRAME_PAY has to be present in each one.
					FrameImpl frameImpl = new FrameImpl(jsonEntity.getString(PSID),
							jsonEntity.getString(COVERIMG), 
							jsonEntity.getString(PHOTOURL),
							jsonEntity.getString(TITLE), 
							jsonEntity.getString(SNAME),
							jsonEntity.getString(PRICE),
							jsonEntity.getString(FRAME_PAY),
							allTotal);
					result.add(frameImpl);
				}
			}
			else
			{
				throw new ExceptionUtil("网络请求超时，加载本地数据!");
			}

		} catch (ConnectTimeoutException e) {
			throw new ExceptionUtil("网络请求超时，加载本地数据!");
		} catch (UnsupportedEncodingException e) {
			result = null;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			result = null;
			e.printStackTrace();
		} catch (IOException e) {
			result = null;
			e.printStackTrace();
		} catch (JSONException e) {
			result = null;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionUtil("网络请求超时，加载本地数据!");
		}
		
		return result;
	}
	
	/**
	 * Older purchase call to BASE_URL. It does no network pre-check and lets every network and
	 * JSON exception propagate unchanged. It returns false on a non-200 status, returns true when
	 * pay_result equals pay_success, and throws a plain Exception for any other pay_result.
	 */
	public static boolean requestPayFrame(String frameid, Context context) throws Exception
	{
		
		HttpPost httpRequest = new HttpPost(BASE_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// _cmd request_buy selects the purchase operation, and _id carries the frame id.
		params.add(new BasicNameValuePair(CMD, CMD_REQUEST_BUY));
		params.add(new BasicNameValuePair(ID, frameid));
		
		httpRequest.setEntity(new UrlEncodedFormEntity(params, "gbk"));
		HttpClient httpClient = new DefaultHttpClient();
		if(NetworkUtil.getNetworkType(context) == 0){
			HttpHost proxy = new HttpHost("10.0.0.172", 80);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		// This call uses the shortest connect timeout in the class, 3 s.
		httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 3000);
		HttpResponse response = httpClient.execute(httpRequest);
		
		boolean isPaySuccess = false;
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
		{
			String strResult = EntityUtils.toString(response.getEntity(), "gbk");
			logger.d("get json data " + strResult);
			JSONObject jsonRoot = new JSONObject(strResult);
			// A missing pay_result throws JSONException, and that exception reaches the caller
			// directly.
			String requestResult = jsonRoot.getString(PAY_RESULT);
			
			if(requestResult.equals(PAY_SUCCESS)){
				isPaySuccess = true;
			}else{
				// The plain Exception carries no message, so a caller can only tell that the
				// server did not answer pay_success.
				throw new Exception();
			}
		}
		
		return isPaySuccess;
	}
	
	/**
	 * Requests the hot frames from the older endpoint. It throws ExceptionUtil for no network, a
	 * non-200 status, a timeout or any unexpected error, and returns null after a printed
	 * encoding, protocol or I/O error.
	 */
	public static ArrayList<FrameImpl> getHotFrameImpls(Context context, int flag) throws ExceptionUtil
	{
		if(NetworkUtil.getNetworkType(context) == -1) {
			throw new ExceptionUtil("没有网络连接,请网络设置!");
		}
		HttpPost httpRequest = new HttpPost(BASE_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(CMD, CMD_HOT_FRAME));
		
		// flag 0 adds _flag=all_frame_front_five and flag 1 adds _flag=all_frame. Any other flag
		// value sends the request with no _flag field.
		if(flag == 0){
			params.add(new BasicNameValuePair(FLAG, ALL_FRAME_FRONT_FIVE));
			logger.d("add params frame front five");
		}else if(flag == 1){
			params.add(new BasicNameValuePair(FLAG, ALL_FRAME));
			logger.d("add params all frame");
		}
		
		ArrayList<FrameImpl> result = new ArrayList<FrameImpl>();
		try
		{
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "gbk"));
			HttpClient httpClient = new DefaultHttpClient();
			
			if(NetworkUtil.getNetworkType(context) == 0){
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 6000);
			HttpResponse response = httpClient.execute(httpRequest);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
			{
				// The answer is decoded as GBK, like every call to BASE_URL.
				String strResult = EntityUtils.toString(response.getEntity(), "gbk");
				logger.d("get json data " + strResult);
				
			}
			else
			{
				throw new ExceptionUtil("网络请求超时，加载本地数据!");
			}

		} catch (ConnectTimeoutException e) {
			throw new ExceptionUtil("网络请求超时，加载本地数据!");
		} catch (UnsupportedEncodingException e) {
			// Encoding, protocol and I/O failures return null; the call has no separate
			// JSONException handler.
			result = null;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			result = null;
			e.printStackTrace();
		} catch (IOException e) {
			result = null;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionUtil("网络请求超时，加载本地数据!");
		}
		
		return result;
	}
	
	/**
	 * Requests the full frame list from the older endpoint with _cmd all_frame. Failures are
	 * handled exactly as in getHotFrameImpls.
	 */
	public static ArrayList<FrameImpl> getAllFrameImpls(Context context, int flag) throws ExceptionUtil
	{
		if(NetworkUtil.getNetworkType(context) == -1) {
			throw new ExceptionUtil("没有网络连接,请网络设置!");
		}
		HttpPost httpRequest = new HttpPost(BASE_URL);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(CMD, CMD_ALL_FRAME));
		
		// Uses the same flag mapping as getHotFrameImpls: 0 and 1 choose the _flag value, and
		// other values omit the field.
		if(flag == 0){
			params.add(new BasicNameValuePair(FLAG, ALL_FRAME_FRONT_FIVE));
			logger.d("add params frame front five");
		}else if(flag == 1){
			params.add(new BasicNameValuePair(FLAG, ALL_FRAME));
			logger.d("add params all frame");
		}
		
		ArrayList<FrameImpl> result = new ArrayList<FrameImpl>();
		try
		{
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "gbk"));
			HttpClient httpClient = new DefaultHttpClient();
			if(NetworkUtil.getNetworkType(context) == 0){
				HttpHost proxy = new HttpHost("10.0.0.172", 80);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 6000);
			HttpResponse response = httpClient.execute(httpRequest);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
			{
				String strResult = EntityUtils.toString(response.getEntity(), "gbk");
				logger.d("get json data " + strResult);
			}
			else
			{
				throw new ExceptionUtil("网络请求超时，加载本地数据!");
			}

		} catch (ConnectTimeoutException e) {
			throw new ExceptionUtil("网络请求超时，加载本地数据!");
		} catch (UnsupportedEncodingException e) {
			// Encoding, protocol and I/O failures set the result to null, while timeouts and other
			// errors throw ExceptionUtil.
			result = null;
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			result = null;
			e.printStackTrace();
		} catch (IOException e) {
			result = null;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			throw new ExceptionUtil("网络请求超时，加载本地数据!");
		}
		
		return result;
	}
	
	


}
