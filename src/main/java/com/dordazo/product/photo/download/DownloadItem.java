/*
 * Records one resource download as a Serializable set of public mutable fields: URL, names, sizes,
 * progress, status and product details, plus an optional FrameImpl. Status holds one of the five
 * DOWNLOAD_STATUS codes, numbered 1 to 5. toString writes the field values to the log instead of
 * into its result.
 */
package com.dordazo.product.photo.download;

import com.dordazo.product.photo.model.FrameImpl;
import com.dordazo.product.photo.util.MyLogger;

import java.io.Serializable;

public class DownloadItem implements Serializable {

	/**
	 * 资源下载项
	 */
	
	/**
	 * 正在下载
	 */
	public static final int DOWNLOAD_STATUS_RUNNING = 1;
	/**
	 * 下载失败
	 */
	public static final int DOWNLOAD_STATUS_FAILED =2;
	/**
	 * 等待下载
	 */
	public static final int DOWNLOAD_STATUS_WAITING =3;
	/**
	 * 暂停下载
	 */
	public static final int DOWNLOAD_STATUS_PAUSED =4;
	/**
	 * 完成下载
	 */
	public static final int DOWNLOAD_STATUS_FINISHED =5;
	
	/**
	 * A fixed serial version id keeps stored items readable as long as the class stays compatible.
	 */
	private static final long serialVersionUID = -6511286988223401015L;

	public int productType;
	
	 public static int DOWNLOAD_PRODUCT_FRAME=1;
	 public static int DOWNLOAD_PRODUCT_APK=2;
	 public static int DOWNLOAD_PRODUCT_IMAGE=3;
	 
	 private final MyLogger logger = MyLogger.getLogger("DownloadItem");
	/**
	 * 绘图页
	 */
	public FrameImpl frameImpl;

	/**
	 * ID
	 */
	public int mItemId;

	/**
	 * URL
	 */
	public String mUrl;

	/**
	 * 在“下载管理”里面显示的名字
	 */
	public String mShowName;

	/**
	 * 存储的名字
	 */
	public String mFileName;

	/**
	 * 文件大小
	 */
	public long mFileSize;

	/**
	 * 已下载文件大小
	 */
	public long mDownloadSize;

	/**
	 * 百分比
	 */
	public int mProgress;

	/**
	 * 状态
	 */
	public int mStatus;

	/**
	 * 下载资源类型
	 */
	public int mType;

	/**
	 * 产品文件夹
	 */
	public int mProductFolder;

	/**
	 * 产品版本
	 */
	public String mProductVersion;

	@Override
	public String toString() {
		// The return value is Object's default class name and hash text, so the listed field
		// values appear only in the log.
		logger.d("mShowName: "+mShowName + ", mFileName: " + mFileName + ", mUrl: " + mUrl + ", mFileSize: " + mFileSize + ", mProductFolder: " + mProductFolder + ", mProductVersion: " + mProductVersion);
		return super.toString();
	}

}
