/*
 * Feeds a list view with plain strings, one row per entry, each inflated from friendships_item and
 * shown in its friend_name text view. The list given to the constructor is kept as is, so addData
 * and clearData change the caller's list too, and none of them notifies the view. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package com.dordazo.product.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordazo.product.photo.R;

import java.util.List;

/**
 * 好友
 * 
 * @ClassName: FriendshipsAdapter
 */
public class FriendshipsAdapter extends BaseAdapter {
	private List<String> dataList;// 内容列表
	private Context mContext;
	private LayoutInflater mInflater;

	public FriendshipsAdapter(Context context, List<String> list) {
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
		TextView mName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder myHolder;
		String itemData = dataList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.friendships_item, null);
			myHolder = new ViewHolder();
			myHolder.mName = (TextView) convertView
					.findViewById(R.id.friend_name);
			convertView.setTag(myHolder);
		} else {
			// A reused row already holds its ViewHolder, so only the text is rebound.
			myHolder = (ViewHolder) convertView.getTag();
		}
		myHolder.mName.setText(itemData);
		return convertView;
	}
}
