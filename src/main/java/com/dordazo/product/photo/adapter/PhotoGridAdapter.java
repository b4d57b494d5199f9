/*
 * Fills a grid with thumbnails of photos named in a list of file names, resolved against
 * FileUtil.PHOTO_PATH when each cell is bound. setList swaps the backing list, and addData and
 * clearData change whichever list is current, which is also the caller's; none of them notifies
 * the grid. Cells are recycled through a ViewHolder tag and rebound every time.
 */
package com.dordazo.product.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordazo.product.photo.R;
import com.dordazo.product.photo.util.FileUtil;
import com.dordazo.product.photo.util.ImageUtil;

import java.io.File;
import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {
	/**
	 * Holds bare file names, not paths; "1.jpg" is read from PHOTO_PATH, a separator and "1.jpg".
	 */
	private List<String> dataList;// 内容列表
	private Context mContext;
	private LayoutInflater mInflater;

	public PhotoGridAdapter(Context context, List<String> list) {
		dataList = list;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	public void setList(List<String> list) {
		// Later addData and clearData calls act on this list, not the earlier one.
		dataList = list;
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
			convertView.setTag(myHolder);
		} else {
			myHolder = (ViewHolder) convertView.getTag();
		}

		// Decodes and shrinks the photo on every bind. When decoding returns null, the image view
		// is cleared, so a recycled cell shows no earlier photo.
		Bitmap mBitmap = ImageUtil.getBitmapFromFile(FileUtil.PHOTO_PATH
				+ File.separator + itemData);
		if (null != mBitmap)
			myHolder.mPhoto.setImageBitmap(ImageUtil.getGridThumbnail(mBitmap));
		else
			myHolder.mPhoto.setImageBitmap(null);
		return convertView;
	}
}
