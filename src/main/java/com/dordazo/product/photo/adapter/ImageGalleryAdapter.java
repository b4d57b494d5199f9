/*
 * Shows GalleryImage entries, each cell with the bitmap loaded from the entry's image path and its
 * tag name beneath it. The list is a public field held by reference, so callers may change it
 * directly. A new cell is inflated from menu_gallary_item and its two views are kept in a
 * ViewHolder tag, while reused cells get both views rebound.
 */
package com.dordazo.product.photo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordazo.product.photo.R;
import com.dordazo.product.photo.model.GalleryImage;
import com.dordazo.product.photo.util.ImageUtil;

import java.util.List;

public class ImageGalleryAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	public List<GalleryImage> mGalleryImages;

	public ImageGalleryAdapter(Context context,
			List<GalleryImage> mGalleryImages) {
		mContext = context;
		this.mGalleryImages = mGalleryImages;
		mLayoutInflater = LayoutInflater.from(mContext);

	}

	@Override
	public int getCount() {
		return mGalleryImages.size();
	}

	@Override
	public Object getItem(int position) {
		return mGalleryImages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.menu_gallary_item,
					null);
			mViewHolder.image = (ImageView) convertView
					.findViewById(R.id.main_image);
			mViewHolder.txtTagName = (TextView) convertView
					.findViewById(R.id.txtTagName);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();

		}
		if (mGalleryImages.size() > 0) {
			// The bitmap is loaded from disk on every bind, with no cache.
			mViewHolder.image.setImageBitmap(ImageUtil.getLoacalBitmap(
					mGalleryImages.get(position).getImagePath()));
			// 标签名显示在图片下方，并输出到日志
			mViewHolder.txtTagName.setText(mGalleryImages.get(position).getTagName());
			// Log.e rejects a null message with a NullPointerException, so every entry needs a
			// non-null tag name.
			Log.e("txtTagName", mGalleryImages.get(position).getTagName());

		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView image;
		private TextView txtTagName;
	}

}
