/*
 * Shows a list of friend names parsed from a JSON string passed in the launching intent, and hands
 * the chosen name back by writing it to a static field of a share screen before closing. The
 * boolean "TAG" extra picks the format: when isSina is true, jsonString reads screen_name from
 * each entry of "users" and ShareActivity.name receives the choice; otherwise jsonTencentString
 * reads "name" from data.info and TencentShareActivity.tencentName receives it. One list,
 * mFriendships, backs both the ListView and the auto-complete drop-down, so it is filled before
 * either adapter is built.
 */
package com.dordazo.product.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Toast;

import com.weibo.net.ShareActivity;
import com.weibo.net.WeiboException;
import com.dordazo.product.photo.R;
import com.dordazo.product.photo.adapter.FriendshipsAdapter;
import com.dordazo.product.photo.model.Friendships;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendshipsActivity extends Activity implements AdapterView.OnItemClickListener{

	ListView mFriendshipsList;
	FriendshipsAdapter mFriendshipsAdapter;
	private Friendships mFriends = new Friendships();
	AutoCompleteTextView mAct;
	Bundle mBundle;
	/**
	 * Overwritten in onCreate from the "TAG" extra; Bundle.getBoolean yields false when that key
	 * is absent.
	 */
	boolean isSina = true; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.friendships);
		mFriendshipsList = (ListView) findViewById(R.id.friendships_list);
		mAct = (AutoCompleteTextView) findViewById(R.id.name_diy);
		mBundle = getIntent().getExtras();
		isSina = mBundle.getBoolean("TAG");
		String rlt = mBundle.getString("rlt");
		mFriendshipsList.setOnItemClickListener(this);
		// Names are added one entry at a time, so a parse error partway through still leaves the
		// earlier names in the list, shown alongside the failure toast.
		if(isSina){
			try {
				jsonString(rlt);
			} catch (WeiboException e) {
				e.printStackTrace();
				Toast.makeText(this, "好友列表读取失败", Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "好友列表读取失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			try {
				jsonTencentString(rlt);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "好友列表读取失败", Toast.LENGTH_SHORT).show();
			}
		}
		// Both adapters wrap the same mFriendships list filled just above, so the list rows and
		// the drop-down offer the same names.
		mFriendshipsAdapter = new FriendshipsAdapter(this,mFriendships);
		mFriendshipsList.setAdapter(mFriendshipsAdapter);
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, mFriendships);
		mAct.setAdapter(aa);
		mAct.setOnItemClickListener(mItemListener);
}
	/**
	 * Expects an object whose "users" array holds objects with a "screen_name" string; a missing
	 * key makes getString or getJSONArray throw JSONException.
	 */
	private void jsonString(String rlt) throws WeiboException, JSONException {
		JSONObject jsonRoot = new JSONObject(rlt);
		JSONArray jsonArray = jsonRoot.getJSONArray("users");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonFriend = (JSONObject) jsonArray.opt(i);
			String thisFriend = jsonFriend.getString("screen_name");
			// Overwritten on every pass, so after the loop it holds the last name parsed.
			mFriends.name = thisFriend;
			mFriendships.add(thisFriend);
		}

	}
	
	/**
	 * Expects the shape {"data":{"info":[{"name":...}, ...]}}; any missing level throws
	 * JSONException.
	 */
	private void jsonTencentString(String str) throws JSONException {
		JSONObject jsonRoot = new JSONObject(str);
		JSONObject jsonData = jsonRoot.getJSONObject("data");
		
		JSONArray jsonArray = jsonData.getJSONArray("info");
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonFriend = (JSONObject) jsonArray.opt(i);
			String thisFriend = jsonFriend.getString("name");
			mFriends.name = thisFriend;
			mFriendships.add(thisFriend);
		}
	}

	/**
	 * Field initializers run when the object is built, before onCreate, so the list exists by the
	 * time the parsers add to it.
	 */
	List<String> mFriendships = new ArrayList<String>();
	
	/**
	 * Handles a pick from the auto-complete drop-down. It reads the field's text, not the
	 * position, because the drop-down shows a filtered subset whose positions do not index
	 * mFriendships.
	 */
	AdapterView.OnItemClickListener mItemListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(isSina)
				ShareActivity.name = mAct.getText().toString();
			else
				TencentShareActivity.tencentName = mAct.getText().toString();
			finish();
		}
		
	};
	/**
	 * Handles a tap on a list row; the ListView shows mFriendships unfiltered and in order, so
	 * position indexes it directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String friendName = mFriendships.get(position);
		if(isSina)
			ShareActivity.name = friendName;
		else
			TencentShareActivity.tencentName = friendName;
		finish();
	}
}
