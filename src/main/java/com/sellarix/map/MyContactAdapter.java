/*
 * A list adapter for SeriesData rows. Each row has an icon loaded in the background, a name, and a
 * checkbox image driven by a select number (1 shows the on image, 2 the off image). Rows are
 * cached in viewMap by position instead of being recycled through convertView, and setSelectItem
 * relies on that cache to reach the checkbox of a row already shown. Each getView call starts an
 * AsyncImageTask: ContactService.getImageURI runs off the UI thread with the cache directory and
 * base URL. The bitmap is then decoded from the cache file named by the MD5 of the icon location.
 */
package com.sellarix.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellarix.R;
import com.sellarix.data.SeriesData;
import com.sellarix.http.ContactService;
import com.sellarix.http.MD5;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

public class MyContactAdapter extends BaseAdapter {
	
	protected static final int SUCCESS_GET_IMAGE = 0;
	private int selectItem;
	private Context context;
	private List<SeriesData> contacts;
	private LayoutInflater mInflater;
	private File cache;
	private String http_url;
	private int select_num;
	/**
	 * Row views keyed by list position. Entries are never removed, so the map grows to one view
	 * per distinct position displayed.
	 */
	private HashMap<Integer, View> viewMap;
	private Resources resources;
	
	
	public MyContactAdapter(Context _context, List<SeriesData> _contacts, File _cache, String _http_url, Resources _resources){
		this.context = _context; 
		this.contacts = _contacts;
		this.cache = _cache;
		this.http_url = _http_url;
		this.resources = _resources;
		select_num = 1;
		viewMap = new HashMap<Integer, View>();
	    System.out.println("layout_inflater");
		mInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(mInflater==null){
		System.out.println("没发现");}
		
	}

	@Override
	public int getCount() {
		 // A null list gives an empty adapter; getItem and getView still index contacts directly.
		 return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}
	
	public List<SeriesData> getItemList() {
		return contacts;
	}	

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    //对视图进行重用的判断
		ViewHolder viewHolder = null;
		// convertView is ignored. The view cached for this position is reused, or a new one is
		// inflated and stored, so a row view always belongs to exactly one position.
		View view = viewMap.get(position);
		
		if(view == null){
			  view = mInflater.inflate(R.layout.item, null);
			  viewHolder = new ViewHolder();
	   		  viewHolder.iv_header = (ImageView) view.findViewById(R.id.iv_header);
	   		  viewHolder.tv_name =  (TextView) view.findViewById(R.id.tv_name);
	   		  // 0xff404040 is an opaque dark grey in ARGB.
	   		  viewHolder.tv_name.setTextColor(0xff404040);
	   		  viewHolder.img_check = (ImageView) view.findViewById(R.id.img_check);
	   		  view.setTag(viewHolder);
	   		  viewMap.put(position, view);
		}else{
			 viewHolder = (ViewHolder) view.getTag();
		}
		
		
		SeriesData contact = contacts.get(position);	
		// The item keeps a reference to its checkbox view, which setSelectItem does not use. Its
		// select number picks the checkbox image; any value other than 1 or 2 leaves the image as
		// it was.
		contact.setIconImg(viewHolder.img_check);
		select_num = contact.getSelsectNum();
		//异步加载图片
		asyncloadImage(viewHolder.iv_header , contact.getIcon());
		viewHolder.tv_name.setText(contact.getName());
		if(select_num == 2){
			viewHolder.img_check.setImageResource(R.drawable.filter_check_off);
		}else if(select_num == 1){
			viewHolder.img_check.setImageResource(R.drawable.filter_check_on);
		}
	

		//奇偶行设置不同背景色
		if(position % 2 == 0){
			view.setBackgroundColor(0x12000000);
		}else{
			view.setBackgroundColor(0x00000000);
		}
		
		
		return view;
	}
	
	/**
	 * 异步加载图片
	 * @param iv_header
	 * @param location
	 */
	private void asyncloadImage(ImageView iv_header, String location) {
		ContactService service = new ContactService();
		
		
		AsyncImageTask task = new AsyncImageTask( service,iv_header);
		 task.execute(location);

		
	}
	
	class ViewHolder {
	    ImageView iv_header;
	    TextView tv_name;
	    ImageView img_check;
	     
	}
	
	/**
	 * 开启异步线程，加载图片
	 */
	private final class AsyncImageTask extends AsyncTask<String, Integer, Uri> { 
		
	    	
	    	private ContactService  service;
	    	private ImageView iv_header;
	    	/**
	    	 * The icon location recorded in doInBackground. onPostExecute uses it to rebuild the
	    	 * cache file name.
	    	 */
	    	private String name;
	    	
	    	public AsyncImageTask(ContactService service, ImageView iv_header ){
	    		this.service = service;
	    		this.iv_header = iv_header;
	    		
	    	}
	    	
			@Override
			protected Uri doInBackground(String... params) {
				Uri imageURI = null;
				try {
					name = params[0];
					// Any exception leaves the URI null, and onPostExecute then leaves the image
					// untouched.
					imageURI = service.getImageURI(params[0], cache, http_url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return imageURI;
			}	    	
	    	
			@Override
			protected void onPostExecute(Uri result) {
	    		super.onPostExecute(result);
	    		
	    		if(iv_header != null){
	    			
	    			// A non-null URI only signals that the load succeeded; the bitmap is read
	    			// straight from cache/MD5(name). If that file is missing, a toast is shown and
	    			// a null bitmap is set, which clears the image.
	    			if(result != null){
	       			 	Bitmap bm = null;
	    				
	    				try {
	    		                 FileInputStream fis = new FileInputStream(cache+"/"+MD5.getMD5(name));
	    					     BufferedInputStream bis = new BufferedInputStream(fis);
	    					       bm = BitmapFactory.decodeStream(bis);
	    					 
	    				} catch (FileNotFoundException e) {
	    					
	    					Toast.makeText(context, "皮肤文件找不到:", Toast.LENGTH_SHORT).show();
	    				} 
	    				
	    				iv_header.setImageBitmap(bm);
	    			}
	    		
	    		}
	    		
	    	}
	    }

	//按条目切换选中状态
	public void setSelectItem(int selectItem) {
		// Toggles the item's select number between 1 and 2, swaps its checkbox image and writes
		// the new value back to the item. The position must already have a view in viewMap,
		// because the checkbox is looked up there.
		this.selectItem = selectItem;
		SeriesData contact = contacts.get(selectItem);		
		select_num = contact.getSelsectNum();		
		ImageView img_check = ((ViewHolder) viewMap.get(selectItem).getTag()).img_check;
					
		// Example: 1 becomes 2 and shows the off image, and 2 becomes 1 and shows the on image.
		// Any other value is written back unchanged.
		if(select_num == 1){
			select_num = 2;
			img_check.setImageResource(R.drawable.filter_check_off);

		}else if(select_num == 2){
			select_num = 1;
			img_check.setImageResource(R.drawable.filter_check_on);

		}
		contact.setSelsectNum(select_num);

	}	

}
