/*
 * Supplies the cells of one emotion page to a grid. Each cell is an inflated item whose ImageView
 * is sized from wh[0] and shows the emotion's drawable as its background, and a ViewHolder kept in
 * the view tag saves the lookup when a view is recycled.
 */
package com.calnoto.ulive.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.utils.MiscUtils;
import com.calnoto.ulive.utils.UIUtils;

import java.util.List;

public class FaceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Emotion> emotions;

	public FaceAdapter(Context context, List<Emotion> emotions) {
		this.inflater = LayoutInflater.from(context);
		this.emotions = emotions;
	}

	@Override
	public int getCount() {
		return emotions.size();
	}

	@Override
	public Object getItem(int position) {
		return emotions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] wh = MiscUtils.getWH();
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.emotion_grid_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.face_item_img);

			// Icons are square at a tenth of wh[0], e.g. 108 by 108 px when wh[0] is 1080.
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(wh[0] / 10, wh[0] / 10);
			holder.icon.setLayoutParams(flp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Emotion emotion = emotions.get(position);
		// The delete key gets a smaller, wider-than-tall box, 98 by 72 px when wh[0] is 1080,
		// pushed down 10 density units.
		if (emotion.getName().equals(Emotion.DELETE)) {
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(wh[0] / 11, wh[0] / 15);
			flp.topMargin = (int) (10 * UIUtils.getDensity());
			holder.icon.setLayoutParams(flp);
		}

		// Blank fillers have resId -1, so no background is set for them.
		if (emotion.getResId() > 0) {
			holder.icon.setBackgroundResource(emotion.getResId());
		}

		return convertView;
	}

	final class ViewHolder {
		ImageView icon;
	}

}
