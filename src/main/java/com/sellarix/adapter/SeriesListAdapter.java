/*
 * Feeds an ExpandableListView with series rows and their sub-series, plus a leading row at
 * position 0 that only shows a fixed label. setValues copies the supplied lists into arrays and
 * marks each bean's collected flag, and the getters then shift every group position down by one to
 * index those arrays. Row views are built once per position, cached in maps and reused on later
 * binds. Each bind starts an AsyncImageTask that fetches the row icon into an external-storage
 * cache and applies it only if the view's tag still names that icon.
 */
package com.sellarix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.bean.SeriesBean;
import com.sellarix.data.AccountManager;
import com.sellarix.data.SqliteData;
import com.sellarix.http.ContactService;
import com.sellarix.http.MD5;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系列列表适配器
 * 
 */

public class SeriesListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Multiplier for the group row height: the height is roate * 80 pixels, so 2 gives 160.
	 */
	private int roate = 0;
	private List<SeriesBean> parent;// 父
	private HashMap<Integer, List<SeriesBean>> son;// 子
	/**
	 * group[i] and child[i] back list position i + 1; child[i] stays null when the series has no
	 * children.
	 */
	private SeriesBean[] group = null;
	private SeriesBean[][] child = null;
	private LayoutInflater mInflater;
	private File cache;

	/**
	 * Views are keyed by group position, and by "group,child" for child rows; convertView is
	 * ignored in favour of these caches.
	 */
	private Map<Integer, View> parentViewMap;
	private Map<String, View> sanViewMap;

	public SeriesListAdapter(Context _context, int roate) {
		this.mContext = _context;
		this.roate = roate;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Icon cache directory on external storage; mkdir creates only this one level.
		cache = new File(Environment.getExternalStorageDirectory(), "iButterfly");
		if (!cache.exists()) {
			System.out.println("创建文件夹");
			cache.mkdir();
		}
		parentViewMap = new HashMap<Integer, View>();
		sanViewMap = new HashMap<String, View>();

	}

	/**
	 * Children are looked up in childDataInfo by each parent's serialid, so childDataInfo must be
	 * non-null whenever parent is. A null parent leaves group and child holding whatever the
	 * previous call built.
	 */
	public void setValues(List<SeriesBean> parent,
			HashMap<Integer, List<SeriesBean>> childDataInfo) {
		this.parent = parent;
		this.son = childDataInfo;
		if (parent != null) {
			int p = parent.size();
			group = new SeriesBean[p];
			child = new SeriesBean[p][];
			for (int i = 0; i < p; i++) {
				//父
				group[i] = parent.get(i);
				// Sets the flag on the shared bean itself, from AccountManager keyed by the serial
				// id as a string.
				group[i].isCollected = AccountManager.getInstance(mContext).getCollectedSeries(group[i].serialid+"");
				List<SeriesBean> tempSon = childDataInfo.get(parent.get(i).serialid);
				if (tempSon != null) {
					int s = tempSon.size();
					SeriesBean[] temp = new SeriesBean[s];
					//子
					for (int j = 0; j < s; j++) {
						temp[j] = tempSon.get(j);
						temp[j].isCollected = AccountManager.getInstance(mContext).getCollectedSeries(temp[j].serialid+"");
					}
					child[i] = temp;
				}
			}
		}
	}

	public int getGroupCount() {
		// One extra row for position 0, e.g. 3 series give 4 groups.
		return  group == null ? 0 : (group.length + 1);
	}

	public int getChildrenCount(int groupPosition) {
		// Position 0 has no children; position n reads child[n - 1], and a series without children
		// reports 0.
		return  (groupPosition == 0) ? 0 : (child[groupPosition - 1] == null ? 0
				: child[groupPosition - 1].length);
	}

	public Object getGroup(int groupPosition) {
		// Valid only for positions 1 and up: position 0 would index -1, so callers handle row 0
		// before calling this.
		return group[groupPosition - 1];
	}

	public Object getChild(int groupPosition, int childPosition) {
		return child[groupPosition - 1][childPosition];
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	private class ViewHolder {
		ImageView icon_img;
		ImageView comp_img;
		TextView name_text;
		TextView count_text;
		ImageView falg_img;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Each position keeps its first inflated view for the adapter's lifetime, so a later
		// setValues rebinds the same view objects.
		View contentView = parentViewMap.get(groupPosition);

		if (contentView == null) {
			contentView = mInflater.inflate(R.layout.series_list_table_cell,
					null);
			LinearLayout series_linear = (LinearLayout) contentView
					.findViewById(R.id.series_linear);
			LinearLayout.LayoutParams series_linear_Params = (LinearLayout.LayoutParams) series_linear
					.getLayoutParams();
			series_linear_Params.height = roate * 80;
			series_linear.setLayoutParams(series_linear_Params);

			holder = new ViewHolder();
			holder.icon_img = (ImageView) contentView
					.findViewById(R.id.list_butterfly);
			holder.comp_img = (ImageView) contentView
					.findViewById(R.id.list_complete);
			holder.name_text = (TextView) contentView
					.findViewById(R.id.all_collect);
			holder.count_text = (TextView) contentView
					.findViewById(R.id.all_num);
			holder.falg_img = (ImageView) contentView
					.findViewById(R.id.list_flagimage);

			contentView.setTag(holder);
			parentViewMap.put(groupPosition, contentView);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		// Row 0 only sets its label; its icon, count and arrow keep whatever the layout defines.
		if (groupPosition == 0) {
			holder.name_text.setText("所有收藏");
		} else {

			SeriesBean series = (SeriesBean) getGroup(groupPosition);

			// The tag records which icon this view now expects; onPostExecute compares against it
			// so that a slow load cannot overwrite a newer one.
			holder.icon_img.setTag(series.icon_file);
			asyncloadImage(holder.icon_img, series.icon_file);

			holder.name_text.setText(series.name);

			if (series.isCollected) {
				holder.comp_img.setVisibility(View.VISIBLE);
				holder.count_text.setVisibility(View.GONE);
			} else {
				holder.comp_img.setVisibility(View.GONE);
				// With bNum 0 the count text's visibility is left unchanged, so a cached view that
				// once showed a count keeps its old text.
				if (series.bNum>0){
					holder.count_text.setVisibility(View.VISIBLE);
					int count = SqliteData.getSeriesButterflyCount(mContext,
							series.serialid + "");
					// Shown as the stored count over bNum, e.g. 3 and 10 give "3/10".
					holder.count_text.setText(count + "/" + series.bNum);
				}
			}

			// 判断isExpanded就可以控制是按下还是关闭，同时更换图片
			if (isExpanded) {
				holder.falg_img.setImageResource(R.drawable.list_arrow_down);
			} else {
				holder.falg_img.setImageResource(R.drawable.list_arrow);
			}

		}
		return contentView;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// The key joins the two numbers with a separator, so group 1 child 12 ("1,12") and group 11
		// child 2 ("11,2") keep views of their own.
		View contentView = sanViewMap.get(groupPosition + ","
				+ childPosition);

		if (contentView == null) {

			contentView = mInflater.inflate(
					R.layout.series_list_table_cell_san, null);
			holder = new ViewHolder();
			holder.icon_img = (ImageView) contentView
					.findViewById(R.id.list_butterfly);
			holder.comp_img = (ImageView) contentView
					.findViewById(R.id.list_complete);
			holder.name_text = (TextView) contentView
					.findViewById(R.id.all_collect);
			holder.count_text = (TextView) contentView
					.findViewById(R.id.all_num);
			contentView.setTag(holder);
			sanViewMap.put(groupPosition + "," + childPosition, contentView);

		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		if (groupPosition > 0) {
			SeriesBean series = (SeriesBean) getChild(groupPosition,
					childPosition);

			holder.icon_img.setTag(series.icon_file);
			asyncloadImage(holder.icon_img, series.icon_file);

			holder.name_text.setText(series.name);

			if (series.isCollected) {
				holder.comp_img.setVisibility(View.VISIBLE);
				holder.count_text.setVisibility(View.GONE);
			} else {
				holder.comp_img.setVisibility(View.GONE);
				// Unlike group rows, the count shows even when bNum is 0, giving e.g. "0/0".
				holder.count_text.setVisibility(View.VISIBLE);
				int count = SqliteData.getSeriesButterflyCount(mContext, series.serialid+"");
				holder.count_text.setText(count+"/"+series.bNum);
			}
		}

		return contentView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 异步线程加载头像
	 */
	private void asyncloadImage(final ImageView iv_header, final String path) {
		// A new task runs on every bind, including rebinds of a cached view, so the icon is
		// fetched each time a row is drawn.
		ContactService service = new ContactService();
		AsyncImageTask task = new AsyncImageTask(service, iv_header);
		task.execute(path);
	}

	/**
	 * 异步线程加载头像
	 * 
	 * 
	 */
	private final class AsyncImageTask extends AsyncTask<String, Integer, Uri> {
		private ContactService service;
		/**
		 * The path given to execute; it is written in doInBackground and read by onPostExecute on
		 * the UI thread.
		 */
		private String name;
		private ImageView iv_header;

		public AsyncImageTask(ContactService service, ImageView iv_header) {
			this.service = service;
			this.iv_header = iv_header;
		}

		@Override
		protected Uri doInBackground(String... params) {
			try {
				name = params[0];
				// Any exception returns null, which makes onPostExecute skip the view entirely.
				return service.getImageURI(params[0], cache,
						Global.getInstance().picURL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			if (iv_header != null && result != null) {
				Bitmap bm = null;
				FileInputStream fis;
				try {
					// Opens the file named by the MD5 of the path inside the cache directory
					// rather than the returned Uri, so it relies on getImageURI having stored the
					// image under that name.
					fis = new FileInputStream(cache + "/"
							+ MD5.getMD5(name));
					BufferedInputStream bis = new BufferedInputStream(fis);
					bm = BitmapFactory.decodeStream(bis);
					bis.close();
				} catch (FileNotFoundException e) {
					Toast.makeText(mContext, "皮肤文件找不到:", Toast.LENGTH_SHORT)
							.show();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A view rebound to another icon path carries a different tag, so this result is
				// dropped.
				if (iv_header.getTag().equals(name))
					iv_header.setImageBitmap(bm);
			}
		}
	}
}
