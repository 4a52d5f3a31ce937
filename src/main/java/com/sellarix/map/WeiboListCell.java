/*
 * Binds a list of WeiboData items to the rows of a ListView, with a name line, a text line and two
 * images per row. getView fills each row at once and hands each image URL to a SyncImageLoader,
 * tagging the row with its position. The loader reports back through imageLoadListener, which sets
 * a drawable only while a row with that position tag is still attached. onScrollListener locks the
 * loader during touch scrolling and flinging. On idle, loadImage gives it the visible range and
 * unlocks it. downloadFile is a separate blocking fetch into a given ImageView.
 */
package com.sellarix.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarix.R;
import com.sellarix.application.Global;
import com.sellarix.data.WeiboData;
import com.sellarix.http.DebugUtil;
import com.sellarix.http.SyncImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WeiboListCell extends BaseAdapter{

	private List<WeiboData> contacts;
	private Context context;
	/**
	 * Last bitmap decoded by downloadFile; each call overwrites it.
	 */
	Bitmap bmImg;
	private LayoutInflater mInflater;
	protected static final int  SUCCESS_GET_IMAGE = 0; 
	private Resources resources;
	private List<ImageView> selectImgArr;
	private int selectItem = 0;
	private ListView mListView;
	SyncImageLoader syncImageLoader;
	public WeiboListCell(Context _context, List<WeiboData> _contacts,
			Resources _resources, ListView listView) {
		this.context = _context;
		this.contacts = _contacts;
		this.resources = _resources;
		this.mListView = listView;
		selectImgArr = new ArrayList<ImageView>();
		System.out.println("微博项 ："+"layout_inflater");
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (mInflater == null) {
			System.out.println("没发现");
		}
		syncImageLoader = new SyncImageLoader();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	public List<WeiboData> getItemList() {
		return contacts;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids change whenever the list is reordered or shrinks.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Recycled rows keep their previous images and background until the lines below reset
		// them.
		if (convertView != null) {
			view = convertView;
		} else {
			view = this.mInflater.inflate(R.layout.weibo_list_cell, null);
		}
		// 以位置作为标记，供异步加载图片时查找对应的行
		view.setTag(Integer.valueOf(position));
		ImageView iconImg = (ImageView) view
				.findViewById(R.id.icon_img);
		Button iconBtn = (Button) view
		.findViewById(R.id.icon_btn);
		TextView titleText = (TextView) view
				.findViewById(R.id.title_text);
		TextView contentText = (TextView) view
				.findViewById(R.id.content_text);
		ImageView img_check = (ImageView) view
		.findViewById(R.id.img_check);
		TextView kongText = (TextView) view
		.findViewById(R.id.kong_text);
			// Position indexes the backing list directly, so it must be below getCount().
			WeiboData contact = this.contacts.get(position);
			
			String title = contact.getName();
			titleText.setText(title);
			titleText.setTextColor(0xff10beff);
			
			String text = contact.getText();
			contentText.setText(text);
			contentText.setTextColor(0xff000000);
			
			// A null URL and an empty URL both hide the image; for example "" gives GONE and no
			// load.
			if(contact.getTwitpicImageUrl() != null){
				if(contact.getTwitpicImageUrl().length()==0){
					img_check.setVisibility(View.GONE);
				}else{
					img_check.setVisibility(View.VISIBLE);
					syncImageLoader.loadImage(position, contact.getTwitpicImageUrl(),
				                imageLoadListener, img_check);
				}
			}else{
				img_check.setVisibility(View.GONE);
			}
			
			// With no profile URL no load is started, so the icon stays as the inflated or
			// recycled view had it.
			if(contact.getProfileImageUrl() != null){
			//图片异步显示
            syncImageLoader.loadImage(position, contact.getProfileImageUrl(),
                    imageLoadListener, iconImg);
			}
			// Even positions (0, 2, 4, ...) get a faint translucent black background to stripe the
			// list.
			if (position % 2 == 0) {
				view.setBackgroundColor(0x12000000);
			}
		return view;
	}
	/**
	 * 加载图片
	 * */
	void downloadFile(String url, ImageView imView) {

		 // Runs on the calling thread and blocks until the image is read. The bitmap is recorded
		 // in Global as well as shown.
		 if(url != null && url.length() !=0){
		URL myFileUrl = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			// 打开连接
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			// 得到数据流的长度
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();

			bmImg = BitmapFactory.decodeStream(is);
            Global.getInstance().addbitmap(bmImg);
			imView.setImageBitmap(bmImg);
		} catch (IOException e) {
			e.printStackTrace();
		}
		 }
	}
	
	/**
	 * t is the position given to loadImage, and findViewWithTag compares it with each row's
	 * Integer tag. If row 5 was recycled to show row 12 before its image arrived, no row carries
	 * tag 5, so the drawable is dropped instead of landing on the wrong row.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		
		 @Override
         public void onImageLoad(Integer t, Drawable drawable,ImageView imgView) {
             View view = mListView.findViewWithTag(t);
             if(view != null){
            	 imgView.setImageDrawable(drawable);
             }
         }
         @Override
         public void onError(Integer t) {
             System.out.println("error");
         }
    };
   
    /**
     * 停止滑动 
     * 异步加载图片
     */
    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                DebugUtil.debug("SCROLL_STATE_IDLE");
                loadImage();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                syncImageLoader.lock();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                DebugUtil.debug("SCROLL_STATE_FLING");
                syncImageLoader.lock();
                break;
            default:
                break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }
    };

	/**
     * 异步加载图片
     */
    public void loadImage() {
        // The last visible position can run past the data, for example when the list has a footer.
        // With 10 items and a last visible position of 10, end becomes 9.
        int start = mListView.getFirstVisiblePosition();
        int end = mListView.getLastVisiblePosition();
        if (end >= getCount()) {
            end = getCount() - 1;
        }
        // The range is set before unlocking, so released loads are judged against the rows now on
        // screen.
        syncImageLoader.setLoadLimit(start, end);
        syncImageLoader.unlock();
    }
	/**
	 * @param selectItem
	 *            the selectItem to set
	 */
	public void setSelectItem(int selectItem) {
		// Only stores the value; nothing in this class reads it.
		this.selectItem = selectItem;
	}
}
