/*
 * Backs a ListView of friends, each row showing a name, a text line, an avatar and a checkbox,
 * with at most one row checked at a time. Rows are inflated once per position and cached in
 * viewMap, ignoring convertView. Avatars go through SyncImageLoader: onScrollListener locks it
 * while the user drags or flings. When scrolling goes idle, loadImage limits it to the visible
 * positions and unlocks it, so the listener has to be set on the list for loading to resume.
 * setSelectItem walks the cached rows to set their checkboxes and records the choice, with -1
 * meaning none.
 */
package com.sellarix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarix.R;
import com.sellarix.bean.WeiboFriendBean;
import com.sellarix.http.DebugUtil;
import com.sellarix.http.SyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 微博好友列表适配器
 * 
 */

public class WeiboListAdapter extends BaseAdapter {
	protected static final int SUCCESS_GET_IMAGE = 0;
	private Context context;
	private List<WeiboFriendBean> contacts;
	private LayoutInflater mInflater;
	private ListView mListView;
	private List<ImageView> selectImgArr;
	private SyncImageLoader syncImageLoader;
	/**
	 * -1 means nothing is selected; the constructor sets it, overriding this initial 0.
	 */
	private int selectItem = 0;
	private HashMap<Integer, View> viewMap = null;

	public WeiboListAdapter(Context _context, ListView listView) {
		this.context = _context;
		this.mListView = listView;
		selectImgArr = new ArrayList<ImageView>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		syncImageLoader = new SyncImageLoader();
		viewMap = new HashMap<Integer, View>();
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
		// Requires setValues to have supplied a list; only getCount tolerates null.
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
		ImageView icon_img;
		TextView title_text;
		TextView content_text;
		CheckBox check;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// The cached view for each position keeps its checkbox state between binds, which
		// setSelectItem depends on.
		View contentView = viewMap.get(position);

		if (contentView != null) {
			holder = (ViewHolder) contentView.getTag();
		} else { // 初始化列表项
			contentView = mInflater.inflate(R.layout.friend_list_item, null);
			holder = new ViewHolder();
			holder.check = (CheckBox) contentView
					.findViewById(R.id.friend_list_check);
			holder.icon_img = (ImageView) contentView
					.findViewById(R.id.friend_list_head);
			holder.title_text = (TextView) contentView
					.findViewById(R.id.friend_list_name);
			holder.content_text = (TextView) contentView
					.findViewById(R.id.friend_list_description);
			contentView.setTag(holder);
			viewMap.put(position, contentView);
		}

		WeiboFriendBean contact = contacts.get(position);

		holder.title_text.setText(contact.name);
		holder.content_text.setText(contact.text);

		// The position is the key SyncImageLoader uses, and the listener gets the target ImageView
		// back together with the drawable.
		syncImageLoader.loadImage(position, contact.image, imageLoadListener,
				holder.icon_img);

		return contentView;
	}

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Drawable drawable, ImageView imgView) {
			imgView.setImageDrawable(drawable);
		}

		@Override
		public void onError(Integer t) {
			System.out.println("error");
		}

	};

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		/**
		 * 滚动状态改变时调用
		 */
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

				DebugUtil.debug("SCROLL_STATE_IDLE");

				loadImage();

				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				syncImageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 手指做了抛的动作（手指离开屏幕前，用力滑了一下）
				DebugUtil.debug("SCROLL_STATE_FLING");
				syncImageLoader.lock();
				break;
			}
		}

		/**
		 * 正在滚动时回调
		 */
		public void onScroll(AbsListView arg0, int arg01, int arg2, int arg3) {

		}
	};

	/*
	 * 循环及下载图片
	 */
	public void loadImage() {
		int start = mListView.getFirstVisiblePosition();
		int end = mListView.getLastVisiblePosition();
		// Clamps to the last item, e.g. with 10 contacts a reported last position of 10 becomes 9.
		if (end >= getCount()) {
			end = getCount() - 1;
		}
		syncImageLoader.setLoadLimit(start, end);
		syncImageLoader.unlock();
	}

	/**
	 * Choosing the row that is already checked unchecks it and resets selectItem to -1; choosing
	 * another row checks it and unchecks every other cached row. For example, with row 2 checked,
	 * setSelectItem(2) leaves nothing selected.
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

		// Rows rebind from the cache, so the checkbox states just set survive the refresh.
		notifyDataSetChanged();
	}

	public int getSelectItem() {
		return this.selectItem;
	}
}
