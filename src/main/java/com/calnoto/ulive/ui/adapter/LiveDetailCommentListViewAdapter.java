/*
 * Binds each Weibo comment to a row with a rounded avatar, the user's name and the content text,
 * reusing recycled rows through a CommentHolder kept as the view tag. Images come from the
 * application-wide imageLoader.
 */
package com.calnoto.ulive.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.pojo.Weibo;
import com.calnoto.ulive.utils.StringUtils;
import com.calnoto.ulive.view.BlogTextView;
import com.calnoto.ulive.view.RoundedImageView;

import java.util.List;

public class LiveDetailCommentListViewAdapter extends BaseListViewAdapter<Weibo> {

    public LiveDetailCommentListViewAdapter(Context context, List<Weibo> dataSet) {
        super(context, dataSet);
        TAG = LiveDetailCommentListViewAdapter.class.getSimpleName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String tag = TAG;

        CommentHolder holder;

        if (null == convertView) {
            // Inflated with a null root, so the row's XML layout params are not applied; the list
            // assigns its own.
            convertView = inflater.inflate(R.layout.livedetail_comment_adapter_item, null);
            holder = new CommentHolder();

            holder.avatarImage = (RoundedImageView) convertView
                    .findViewById(R.id.livedetail_Comment_userHeader_RoundImgV);
            holder.userNameText = (TextView) convertView.findViewById(R.id.livedetail_Comment_userName_TxtV);
            holder.contentText = (BlogTextView) convertView.findViewById(R.id.livedetail_Comment_Content_TxtV);

            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }

        final Weibo weibo = getItem(position);

        // getUser() must be non-null for every comment, since both the avatar and the name read
        // from it.
        CalnotoApp.imageLoader.displayImage(weibo.getUser().getImageurl(), holder.avatarImage);
        holder.userNameText.setText(weibo.getUser().getName());
        // The pound-sign removal is applied before the text is set, and textHighLight(false) is
        // called on every bind, so recycled rows are treated the same way as new ones.
        holder.contentText.setText(StringUtils.removePoundSign(weibo.getContent()));
        holder.contentText.textHighLight(false);

        return convertView;
    }

    final class CommentHolder {
        RoundedImageView avatarImage;
        TextView userNameText;
        BlogTextView contentText;
    }
}
