/*
 * Adapter that gives one ranking row per RankingData, inflating ranking_cell only when no recycled
 * view is passed and then filling its rank, name and score texts. The list is kept as given, so
 * changes to it show after the list view is told to refresh.
 */
package com.sellarix.book;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sellarix.R;
import com.sellarix.data.RankingData;

import java.util.List;

/**
 * Rows of a ranking list: the rank number, the player's nickname and the score in points.
 */
public class OnLineOrderCell extends BaseAdapter {

	private List<RankingData> list;
	private LayoutInflater mInflater;

	public OnLineOrderCell(Context _context, List<RankingData> _list, Resources _resources) {
		this.list = _list;
		mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view just shows nothing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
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
		RankingData data = list.get(position);
		((TextView) view.findViewById(R.id.num_text)).setText(data.getNum());
		((TextView) view.findViewById(R.id.name_text)).setText(data.getName());
		((TextView) view.findViewById(R.id.score_text)).setText(data.getScore() + "pt");
		return view;
	}
}
