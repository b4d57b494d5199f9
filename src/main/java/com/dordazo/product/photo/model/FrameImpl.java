/*
 * Describes one photo frame template: id, name, category, price, purchase state, image and
 * download URLs, and whether it sits in cache or on the SD card. equals matches frames by id,
 * image URL and folder, and getAbsoluteSavePath turns photoUrl into a local path under
 * FileUtil.PHOTO_FRAME.
 */
package com.dordazo.product.photo.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.dordazo.product.photo.util.FileUtil;

public class FrameImpl {
	private String id;
	private String name;
	private String folder;
	private String imageUrl;
	/*
	 * 文件的网络路径
	 */
	private String photoUrl;
	private String price;
	private String catagory;
	private Drawable drawable;
	private String payString;
	// 已购买: 1  或者未购买: 0  或者下载中 ： "下载中"
	public static final String HAD_PAY = "1";
	public static final String UN_PAY = "0";
	public static final String DOWNLOADING = "下载中";
	public static final String HAD_PAY_BUT_DELETE="had_pay_but_delete";
	/**
	 * Kept as text; stays null when the first constructor is used.
	 */
	private String totalSize;
	
	private boolean isInCache;
	
	private boolean isInSDCard;

	/**
	 * Leaves folder and totalSize null; equals still works, as TextUtils.equals treats two null
	 * folders as equal.
	 */
	public FrameImpl(String id, String imageUrl, String photoUrl,
			String name, String catagory, String price, String payString) {
		this.id = id;
		this.imageUrl = imageUrl;
		this.photoUrl = photoUrl;
		this.name = name;
		this.catagory = catagory;
		this.price = price;
		this.payString = payString;
	}
	
	public FrameImpl(String id, String imageUrl, String photoUrl,
			String name, String catagory, String price, String payString,
			String totalSize) {
		this.id = id;
		this.imageUrl = imageUrl;
		this.photoUrl = photoUrl;
		this.name = name;
		this.catagory = catagory;
		this.price = price;
		this.payString = payString;
		this.totalSize = totalSize;
	}
	
	/**
	 * @param folder  模板组的文件名
	 */
	public FrameImpl(String id, String folder, String imageUrl, String photoUrl,
			String name, String catagory, String price, String payString,
			String totalSize) {
		this.id = id;
		this.folder = folder;
		this.imageUrl = imageUrl;
		this.photoUrl = photoUrl;
		this.name = name;
		this.catagory = catagory;
		this.price = price;
		this.payString = payString;
		this.totalSize = totalSize;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCatagory() {
		return catagory;
	}

	public void setCatagory(String catagory) {
		this.catagory = catagory;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public boolean isInCache() {
		return isInCache;
	}

	public void setInCache(boolean isInCache) {
		this.isInCache = isInCache;
	}

	public boolean isInSDCard() {
		return isInSDCard;
	}

	public void setInSDCard(boolean isInSDCard) {
		this.isInSDCard = isInSDCard;
	}

	public String getPayString() {
		return payString;
	}

	public void setPayString(String payString) {
		this.payString = payString;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}
	
	@Override
	public boolean equals(Object o) {
		FrameImpl another = (FrameImpl) o;
		// Price, name and pay state are not compared, so a frame whose pay state changed still
		// equals its earlier copy.
		if (this.id.equals(another.getId())
				&& this.imageUrl.equals(another.getImageUrl())  
				&& TextUtils.equals(this.folder, another.getFolder())) {
			return true;
		} else {
			return false;
		}	
	}
	
	/*
	 * 下载文件的本地保存路径: zip 包为所在文件夹, 其他为 id 加原后缀的文件
	 */
	public String getAbsoluteSavePath() {
		String path = null;
		if (this == null) {
			return path;
		}
		if (this.photoUrl.endsWith(".zip")) {
			path = FileUtil.PHOTO_FRAME+"/"+this.folder+"/";
		} else {
			// The suffix starts at the last dot in the whole URL, so "x.tar.gz" yields ".gz".
			path = FileUtil.PHOTO_FRAME+"/"+this.folder+"/"+this.id+this.photoUrl.substring(this.photoUrl.lastIndexOf("."));
		}
		Log.d("frameImpl", path);
		return path;
	}
}
