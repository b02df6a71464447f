/*
 * Splits an emotion list into pages of 21 grid cells, 20 emotions plus a delete key, and serves
 * each page to the ViewFlow as a GridView backed by a FaceAdapter. A tap in a page hands the
 * Emotion in that cell to the OnEmotionSelectListener.
 */
package com.calnoto.ulive.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.calnoto.ulive.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewFlowAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Emotion> emotions;
	private OnEmotionSelectListener selectListener;

	public void setEmotionSelectListener(
			OnEmotionSelectListener emotionSelectListener) {
		this.selectListener = emotionSelectListener;
	}

	private int pageCount;// 页数
	/**
	 * One slot per page, null until that page's getView runs; getItem returns the slot as it is.
	 */
	private List<GridView> gridViews;
	private Context context;

	public ViewFlowAdapter(Context context, List<Emotion> emotions) {
		this.inflater = LayoutInflater.from(context);
		this.emotions = emotions;
		this.context = context;
		// Leaves room for one delete key per page: p = ceil(n / 21) is added to n, then pageCount
		// = ceil((n + p) / 21). For n = 45, p = 3 and pageCount = ceil(48 / 21) = 3 (20, 20 and 5
		// emotions); an empty list gives 0 pages.
		pageCount = emotions.size()/21;
		int addPage = emotions.size() % 21 == 0? 0 : 1;
		pageCount += addPage;
		pageCount = emotions.size() + pageCount;
		pageCount = pageCount/21 + (pageCount % 21 == 0? 0 : 1);
		gridViews = new ArrayList<GridView>(Collections.nCopies(pageCount, (GridView) null));
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Object getItem(int position) {
		return gridViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = convertView;
		FaceAdapter faceAdapter = null;
		final List<Emotion> items = new ArrayList<Emotion>(
				21);
		// Every page but the last takes the 20 emotions starting at position * 20, and cell 20 is
		// the delete key.
		if (position+1 < pageCount) {
			for (int i = 0; i < 20; i++) {
				items.add(emotions.get((position * 20) + i));
			}
			items.add(new Emotion(Emotion.DELETE,R.drawable.emotion_bg_delete));// 添加删除键
		} else {
			// The last page holds the remainder: for n = 45, size = 5, so 15 blank cells with
			// resId -1 pad it before the delete key, keeping 21 cells.
			int size = emotions.size() - (pageCount - 1) * 20;
			for (int i = 0; i < size; i++) {
				items.add(emotions.get((position * 20) + i));
			}
			int dis = 21 - size - 1;
			if (dis > 0) {
				for (int i = 0; i < dis; i++) {
					items.add(new Emotion("blank",-1));
				}
			}
			items.add(new Emotion(Emotion.DELETE,R.drawable.emotion_bg_delete));// 添加删除键
		}
		 
		// A recycled page keeps its grid, which gets this page's emotions below.
		if (convertView == null) {
			view = inflater.inflate(R.layout.gridview, null);
		}
		GridView grid = (GridView) view.findViewById(R.id.flowView);
		// Records this page's grid so getItem can return it.
		gridViews.set(position, grid);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int itemPosition, long id) {

				// selectListener must be set before the first tap. itemPosition indexes this
				// page's 21 items.
				selectListener.onFaceSelect(items.get(itemPosition));
			}
		});
		faceAdapter = new FaceAdapter(context, items);
		grid.setAdapter(faceAdapter);
		return view;
	}

	public interface OnEmotionSelectListener {
		public void onFaceSelect(Emotion emotion);
	}
}
