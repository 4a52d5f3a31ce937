/*
 * List adapter for butterfly series with an extra "all collections" header row at position 0, so
 * series n is shown at row n+1. Each series row starts an AsyncImageTask, which fetches the row's
 * icon through ContactService into the iButterfly folder on external storage and then decodes the
 * cached file. The ImageView's tag holds the icon name the row wants, and a finished task draws
 * its bitmap only if the tag still matches. Rows alternate between a transparent and a light grey
 * background.
 */
package com.sellarix.book;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.data.ButterflySeries;
import com.sellarix.http.ContactService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SeriesListTableCell extends BaseAdapter {

	private Context context;
	private List<ButterflySeries> contacts;
	private Resources resources;
	/**
	 * Stored by setSelectItem, but getView does not read it.
	 */
	private int selectItem = 0;
	private LayoutInflater mInflater;
	protected static final int SUCCESS_GET_IMAGE = 0;
	private File cache;

	public SeriesListTableCell(Context _context, List<ButterflySeries> _contacts, Resources _resources) {
		this.context = _context;
		this.contacts = _contacts;
		this.resources = _resources;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Downloaded icons are kept here under their icon name; onPostExecute reads them back from
		// cache/name.
		cache = new File(Environment.getExternalStorageDirectory(), "iButterfly");
		if(!cache.exists()) {
			System.out.println("创建文件夹");
			cache.mkdir();	
		}
	}
	
	// One extra row for the "all collections" entry at the top
	@Override
	public int getCount() {
		// A null list gives no rows at all, not even the header; an empty list gives just the
		// header.
		return contacts == null ? 0 : contacts.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Offset by one like getView: row n holds contacts[n-1], and the header row 0 holds none.
		return position == 0 ? null : contacts.get(position - 1);
	}
	
	public List<ButterflySeries> getItemList() {
		return contacts;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView != null) {
			view = convertView;
		} else {
			view = mInflater.inflate(R.layout.series_list_table_cell, null);
		}

		ImageView icon_img = (ImageView) view.findViewById(R.id.list_butterfly);
		TextView name_text = (TextView) view.findViewById(R.id.all_collect);
		TextView all_num = (TextView) view.findViewById(R.id.all_num);
		ImageView complete_img = (ImageView) view.findViewById(R.id.list_complete);
		if(position ==0){
			
			InputStream is = context.getResources().openRawResource(R.drawable.list_butterfly);
			Bitmap bitmap =  BitmapFactory.decodeStream(is);  
			// The header row waits for no series icon, so a late download for a recycled row is not
			// shown here.
			icon_img.setTag(null);
			icon_img.setImageBitmap(bitmap);
			name_text.setText("所有收藏");
			all_num.setVisibility(View.GONE);
			
		}else{
			
			ButterflySeries contact = contacts.get(position-1);
			icon_img.setTag(contact.getIcon());
			asyncloadImage(icon_img, contact.getIcon());
			name_text.setText(contact.getName());
			// A series without butterflies hides the counter rather than showing "0/0", which also
			// avoids dividing by zero in the angle.
			if(contact.getButterflies().size()>0){
				all_num.setVisibility(View.VISIBLE);
				all_num.setText(contact.getCount()+"/"+contact.getButterflies().size());
				// Share of collected butterflies in degrees: 3 of 4 gives round(360 * 0.75) = 270.
				int angle = Math.round(360f*((float)contact.getCount()/(float)contact.getButterflies().size()));
				System.out.println("角度；angle："+angle);
				DrawView drawView = new DrawView(context);
				drawView.myPostInvalidate(angle);
				drawView.setMinimumHeight(36);
				drawView.setMinimumWidth(36);
				drawView.invalidate();
			}else{
				all_num.setVisibility(View.GONE);
			}
		}
		// Parity counts the header, so the first series, at row 1, gets the shaded background.
		if (position % 2 == 0) {
			view.setBackgroundColor(Color.TRANSPARENT);
		} else {
			// An alpha of 0x12 out of 0xFF is about 7% black.
			view.setBackgroundColor(Color.argb(0x12, 0, 0, 0));
		}

		return view;
	}

	private void asyncloadImage(ImageView iv_header, String path) {
		ContactService service = new ContactService();
		// A new task is started for every bind. In a recycled row, an older task can finish later;
		// the view's tag tells which icon the row waits for.
		AsyncImageTask task = new AsyncImageTask(service, iv_header);
		task.execute(path);

	}
	public void setSelectItem(final int _selectItem) {
		this.selectItem = _selectItem;
		System.out.println("==selectItem===" + selectItem);

	}
	private final class AsyncImageTask extends AsyncTask<String, Integer, Uri> {

		private ContactService service;
		private ImageView iv_header;
		private String name;

		public AsyncImageTask(ContactService service, ImageView iv_header) {
			this.service = service;
			this.iv_header = iv_header;
		}

		@Override
		protected Uri doInBackground(String... params) {
			Uri imageURI = null;
			try {
				name = params[0];
				// Any exception leaves imageURI null, and onPostExecute then does nothing, so the
				// row keeps its previous image.
				imageURI=	service.getImageURI(params[0], cache,Global.getInstance().getkBaseURL());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return imageURI;
		}

		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			// The bitmap is read from cache/name rather than from the returned Uri; a missing file
			// shows a toast and leaves bm null.
			if (iv_header != null && result != null) {
				Bitmap bm = null;
				try {
					FileInputStream fis = new FileInputStream(cache+"/"+name);
					BufferedInputStream bis = new BufferedInputStream(fis);
					bm = BitmapFactory.decodeStream(bis);
					bis.close();
				} catch (FileNotFoundException e) {
					Toast.makeText(context, "皮肤文件找不到:", Toast.LENGTH_SHORT).show();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Checked after decoding, so a stale result for a row that now shows another
				// series or the header is dropped.
				if (name.equals(iv_header.getTag()))
					iv_header.setImageBitmap(bm);
			}
		}
	}

}
