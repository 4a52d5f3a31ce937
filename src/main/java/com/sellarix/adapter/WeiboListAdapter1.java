/*
 * Backs a ListView of friends shown by nickname, each row with a checkbox, allowing at most one
 * checked row. Views are inflated once per position and cached in viewMap. setSelectItem walks
 * those cached rows, toggling the chosen one and clearing the rest, and stores the choice, with -1
 * for none. No avatar is loaded for these rows.
 */
package com.sellarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarix.R;
import com.sellarix.bean.WeiboFriendBean;
import com.sellarix.http.SyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 微博好友列表适配器
 * 
 */

public class WeiboListAdapter1 extends BaseAdapter {
	protected static final int SUCCESS_GET_IMAGE = 0;
	private Context context;
	private List<WeiboFriendBean> contacts;
	private LayoutInflater mInflater;
	private ListView mListView;
	private List<ImageView> selectImgArr;
	private SyncImageLoader syncImageLoader;
	private int selectItem = 0;
	private HashMap<Integer, View> viewMap = null;

	public WeiboListAdapter1(Context _context, ListView listView) {
		this.context = _context;
		this.mListView = listView;
		selectImgArr = new ArrayList<ImageView>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		syncImageLoader = new SyncImageLoader();
		viewMap = new HashMap<Integer, View>();
		// -1 is the no-selection value that setSelectItem also uses.
		selectItem = -1;
	}

	public void setValues(List<WeiboFriendBean> contacts) {
		this.contacts = contacts;
	}

	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	public List<WeiboFriendBean> getItemList() {
		return contacts;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		CheckBox check;
		TextView title_text;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Each position keeps its own view, so a row's checkbox state persists when it scrolls
		// back into view.
		View contentView = viewMap.get(position);

		if (contentView != null) {
			holder = (ViewHolder) contentView.getTag();
		} else { // 初始化列表项
			contentView = mInflater.inflate(R.layout.friend_list_item1, null);
			holder = new ViewHolder();
			holder.check = (CheckBox) contentView
					.findViewById(R.id.friend_list_check);
			holder.title_text = (TextView) contentView
					.findViewById(R.id.friend_list_name);
			contentView.setTag(holder);
			viewMap.put(position, contentView);
		}

		WeiboFriendBean contact = contacts.get(position);

		// Rows show the nickname field rather than name.
		holder.title_text.setText(contact.nickname);

		return contentView;
	}

	/**
	 * Selecting a row that is already checked clears it and sets selectItem to -1; otherwise that
	 * row is checked and all other cached rows are unchecked. For example, selecting 4 while 1 is
	 * checked moves the check to 4.
	 */
	public void setSelectItem(int _selectItem) {
		selectItem = _selectItem;

		for (int i = 0; i < getCount(); i++) {
			// A position getView has not built yet (never scrolled into view) has no checkbox to set.
			if (viewMap.get(i) == null) {
				continue;
			}
			CheckBox checkBox = ((ViewHolder) viewMap.get(i).getTag()).check;
			if (i == selectItem) {
				if (checkBox.isChecked()) {
					this.selectItem = -1;
					checkBox.setChecked(false);
				} else {
					checkBox.setChecked(true);
				}

			} else {

				checkBox.setChecked(false);

			}
		}

		// Rebinding reuses the cached views, so their checkbox states stay as set above.
		notifyDataSetChanged();
	}

	public int getSelectItem() {
		return this.selectItem;
	}
}
