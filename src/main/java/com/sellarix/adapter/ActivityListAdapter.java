package com.sellarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarix.R;
import com.sellarix.d3dloader.ButterflyData;

import java.util.List;

/**
 * Activity ranking list adapter: one row per butterfly that has its own ranking, showing its name.
 */
public class ActivityListAdapter extends BaseAdapter {

	private List<ButterflyData> data;
	private LayoutInflater mInflater;

	public ActivityListAdapter(Context _context) {
		mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(List<ButterflyData> _data) {
		this.data = _data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.ranking_cell, null);
		}
		ButterflyData butterfly = data.get(position);
		((TextView) view.findViewById(R.id.num_text)).setText(String.valueOf(position + 1));
		((TextView) view.findViewById(R.id.name_text)).setText(butterfly.getname());
		// An activity row has no score of its own; its ranking opens on a tap.
		((TextView) view.findViewById(R.id.score_text)).setText("");
		return view;
	}
}
