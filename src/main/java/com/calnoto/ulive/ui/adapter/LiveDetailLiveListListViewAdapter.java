/*
 * Lists a live's sub-videos with a thumbnail, title and formatted start time, and highlights the
 * row whose position matches the activity's current playing position. The highlighted row is
 * tracked as the inherited previous-selected view. getView clears it when that row is recycled for
 * another position, selectedItemByView moves the highlight, and selectedItemByPosition maps an
 * adapter position to an on-screen child.
 */
package com.calnoto.ulive.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.fragment.fragments.LiveDetailListFragment;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.BaseFragmentUIHelper;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.StringUtils;

import java.util.Date;
import java.util.List;

public class LiveDetailLiveListListViewAdapter extends BaseListViewAdapter<Live.SubVideo> {

    private BaseFragmentUIHelper<LiveDetailListFragment> fragmentHelper;

    public LiveDetailLiveListListViewAdapter(BaseFragmentUIHelper<LiveDetailListFragment> pFragmentHelper,
            ListView pListView, List<Live.SubVideo> dataSet) {
        // The base receives the fragment's activity as context and the ListView, which
        // selectedItemByPosition later queries.
        super(pFragmentHelper.extractFragment().getActivity(), pListView, dataSet);
        fragmentHelper = pFragmentHelper;
        TAG = LiveDetailLiveListListViewAdapter.class.getSimpleName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The playing position is read fresh on every bind, so scrolling reflects the activity's
        // current selection.
        int currentPlayingPosition = fragmentHelper.extractFragment().extractFragmentActivity()
                .getCurrentPlayingPosition();

        final String tag = TAG + " getView position:" + position + " currentPlayingPosition:" + currentPlayingPosition;
        LiveDetailLiveHolder holder;

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.livedetail_list_adapter_item, null);
            holder = new LiveDetailLiveHolder();
            holder.containerLayout = (RelativeLayout) convertView
                    .findViewById(R.id.livedetail_List_SubVideo_Container_RL);

            holder.thumbImage = (ImageView) convertView.findViewById(R.id.livedetail_List_SubVideoImg_ImgV);
            holder.nameText = (TextView) convertView.findViewById(R.id.livedetail_List_SubVideoName_TxtV);
            holder.timeText = (TextView) convertView.findViewById(R.id.livedetail_List_SubVideoTime_TxtV);

            convertView.setTag(holder);
        } else {
            holder = (LiveDetailLiveHolder) convertView.getTag();

            // A recycled row that carried the highlight and is now bound to a different position
            // is cleared, so the highlight does not travel to another item.
            if (getPrevSelectedView() == convertView && currentPlayingPosition != position) {
                setItemSelected(getPrevSelectedView(), false);
            }
        }

        // A match both highlights this row and records it as the previous-selected view.
        if (currentPlayingPosition == position) {
            selectedItemByView(convertView);
        }

        final Live.SubVideo subvideo = getItem(position);

        CalnotoApp.imageLoader.displayImage(subvideo.getImgurl(), holder.thumbImage);

        holder.nameText.setText(subvideo.getTitle());

        // Start times are in seconds, and 1000L forces long arithmetic. For example, 3,000,000
        // seconds times 1000 is 3,000,000,000, which is beyond int's maximum of 2,147,483,647.
        holder.timeText.setText(StringUtils.HUMAN_TIME_DATE_WEEK_SDF.format(new Date(subvideo.getStarttime() * 1000L)));

        return convertView;
    }

    /**
     * The view must be one created by getView, because its tag is cast to the holder.
     */
    private static void setItemSelected(View pView, boolean pSelected) {
        LiveDetailLiveHolder holder = (LiveDetailLiveHolder) pView.getTag();
        holder.setSelected(pSelected);
    }

    public void selectedItemByView(View view) {
        LogUtil.d(TAG, "selectedItemByView view:" + view + " pre:" + getPrevSelectedView());

        // The old row is cleared only when it differs from the new one, so calling this twice with
        // the same view keeps it highlighted.
        if (null != getPrevSelectedView() && getPrevSelectedView() != view) {
            setItemSelected(getPrevSelectedView(), false);
        }

        // A null view still clears the old highlight but leaves nothing selected, and the
        // previous-selected reference keeps the old view.
        if (null != view) {
            setItemSelected(view, true);

            setPrevSelectedView(view);
        }
    }

    /**
     * Example: with last visible 12 and 5 children, the first visible position is 8, so position
     * 10 maps to child 2. A position outside the visible range makes getChildAt return null, which
     * only clears the old highlight.
     */
    public void selectedItemByPosition(int pPosition) {
        int lastVisiblePosition = listView.getLastVisiblePosition();
        int childCount = listView.getChildCount();
        int firstVisiblePosition = lastVisiblePosition - childCount + 1;

        LogUtil.d("lastVisiblePosition:" + lastVisiblePosition + " childCount:" + childCount
                + " beginVisiblePosition:" + firstVisiblePosition);

        selectedItemByView(listView.getChildAt(pPosition - firstVisiblePosition));
    }

    final class LiveDetailLiveHolder {
        RelativeLayout containerLayout;
        ImageView thumbImage;
        TextView nameText;
        TextView timeText;

        /**
         * Selected rows get the highlight text color and background; unselected rows get gray text
         * on a transparent background.
         */
        final void setSelected(boolean pSelected) {
            //颜色
            int nameTextResid = pSelected ? R.color.global_listview_item_selected_text_color : R.color.gray;
            int timeTextResid = pSelected ? R.color.global_listview_item_selected_text_color : R.color.gray_color;
            //背景色
            int conLayResid = pSelected ? R.color.global_listview_item_selected_bg : R.color.transparent;

            // context here is the enclosing adapter's field, reached because the holder is an
            // inner class.
            nameText.setTextColor(context.getResources().getColor(nameTextResid));
            timeText.setTextColor(context.getResources().getColor(timeTextResid));
            containerLayout.setBackgroundResource(conLayResid);
        }
    }
}
