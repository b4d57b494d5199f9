/*
 * Fills a gallery from a list of file names under FileUtil.PHOTO_PATH, decoding each photo when a
 * new cell is inflated from photo_item. Photos narrower than three quarters of the screen go
 * through scaleBitmapToThreeQuarterWidth, wider ones are set as decoded, and a photo that fails to
 * decode leaves the new view without an image. addData and clearData change the caller's list and
 * do not notify the gallery.
 */
package com.dordazo.product.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordazo.product.photo.GlobalSettingParameter;
import com.dordazo.product.photo.R;
import com.dordazo.product.photo.util.FileUtil;
import com.dordazo.product.photo.util.ImageUtil;

import java.io.File;
import java.util.List;

/**
 * Like PhotoGridAdapter, but it shows each photo at full size, passing narrow ones through
 * scaleBitmapToThreeQuarterWidth.
 */
public class PhotoShowGalleryAdapter extends BaseAdapter {
	private List<String> dataList;// 内容列表
	private Context mContext;
	private LayoutInflater mInflater;

	public PhotoShowGalleryAdapter(Context context, List<String> list) {
		dataList = list;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addData(List<String> list) {
		// Null or empty lists are ignored rather than added.
		if (list != null && list.size() > 0) {
			dataList.addAll(list);
		}
	}

	/**
	 * 添加内容
	 * 
	 * @param data
	 */
	public void addData(String data) {
		// Null names are skipped, so this method never adds an entry that would build a path from
		// null.
		if (data != null) {
			dataList.add(data);
		}
	}

	public void clearData() {
		if (dataList != null) {
			dataList.clear();
		}
	}

	class ViewHolder {
		ImageView mPhoto;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder myHolder;
		String itemData = dataList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.photo_item, null);
			myHolder = new ViewHolder();
			myHolder.mPhoto = (ImageView) convertView
					.findViewById(R.id.photo_item);
			Bitmap bm = ImageUtil.getBitmapFromFile(FileUtil.PHOTO_PATH
					+ File.separator + itemData);
			if (null != bm) {
				// The limit divides first in integers: a 1000-pixel screen gives 1000 / 4 * 3 =
				// 750, so a 600-wide photo is scaled and an 800-wide one is not.
				if (bm.getWidth() < GlobalSettingParameter.SCREEN_WIDTH / 4 * 3) {
					bm = ImageUtil.scaleBitmapToThreeQuarterWidth(bm);
					myHolder.mPhoto.setImageBitmap(bm);
				} else
					myHolder.mPhoto.setImageBitmap(bm);
			}
			convertView.setTag(myHolder);
		} else {
			myHolder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}
}
