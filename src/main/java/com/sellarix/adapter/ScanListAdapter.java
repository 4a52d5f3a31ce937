package com.sellarix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.ScanButterfyBean;
import com.sellarix.http.SyncImageLoader;

import java.util.ArrayList;

/**
 * Scan record list adapter: one row per scan with the butterfly's picture, name, scan time and id.
 * Pictures load in the background and wait while the list is being scrolled.
 */
public class ScanListAdapter extends BaseAdapter {

	private ArrayList<ScanButterfyBean> infoList;
	private LayoutInflater mInflater;
	private ListView mListView;
	private SyncImageLoader syncImageLoader;

	public ScanListAdapter(Context _context, ListView listView) {
		mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = listView;
		syncImageLoader = new SyncImageLoader();
		mListView.setOnScrollListener(onScrollListener);
	}

	/**
	 * null empties the list.
	 */
	public void setValues(ArrayList<ScanButterfyBean> _infoList) {
		this.infoList = _infoList;
	}

	@Override
	public int getCount() {
		return infoList == null ? 0 : infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView time;
		TextView id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.scan_list_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.scanlist_item_image);
			holder.name = (TextView) view.findViewById(R.id.scanlist_item_name);
			holder.time = (TextView) view.findViewById(R.id.scanlist_item_time);
			holder.id = (TextView) view.findViewById(R.id.scanlist_item_id);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ScanButterfyBean info = infoList.get(position);
		holder.name.setText(info.butterfly_name);
		holder.time.setText(info.scan_time);
		holder.id.setText(info.butterfly_id);
		// The tag tells a late picture of a recycled row from the one the row now shows.
		String url = Global.getInstance().picURL + info.butterfly_pic;
		holder.image.setImageDrawable(null);
		holder.image.setTag(url);
		syncImageLoader.loadImage(position, url, imageLoadListener, holder.image);
		return view;
	}

	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		@Override
		public void onImageLoad(Integer t, Drawable drawable, ImageView imgView) {
			if (t < getCount() && imgView.getTag() != null
					&& imgView.getTag().equals(Global.getInstance().picURL + infoList.get(t).butterfly_pic)) {
				imgView.setImageDrawable(drawable);
			}
		}

		@Override
		public void onError(Integer t) {
		}
	};

	AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Only the rows now on screen are loaded once the list stops.
				int start = mListView.getFirstVisiblePosition();
				int end = mListView.getLastVisiblePosition();
				if (end >= getCount()) {
					end = getCount() - 1;
				}
				syncImageLoader.setLoadLimit(start, end);
				syncImageLoader.unlock();
			} else {
				syncImageLoader.lock();
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};
}
