/*
 * Shows a sequence of guide images, one per drawable resource id in the list, each as a
 * full-screen ImageView created when the pager asks for a page. The base pager adapter supplies
 * the context and getItem.
 */
package com.calnoto.ulive.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

public class GuidePagerAdapter extends BasePagerAdapter<Integer> {

    public GuidePagerAdapter(Context context, List<Integer> objects) {
        super(context, objects);
    }

    /**
     * The ImageView is added to the container and also returned, so the view itself serves as this
     * page's key object.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        ImageView iv = new ImageView(context);

        iv.setLayoutParams(layoutParams);
        // FIT_XY stretches the image to the view in both directions, so its aspect ratio is not
        // kept.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);// 完全填充
        iv.setImageResource(getItem(position));

        container.addView(iv);
        return iv;
    }
}
