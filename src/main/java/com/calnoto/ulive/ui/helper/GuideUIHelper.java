/*
 * Shows the first-launch guide: initView loads seven drawable pages into a ViewPager through
 * GuidePagerAdapter and makes the enter image visible once the last page is selected. Tapping that
 * image opens MainActivity and finishes this activity.
 */
package com.calnoto.ulive.ui.helper;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.GuideActivity;
import com.calnoto.ulive.fragment.activity.MainActivity;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.ui.adapter.GuidePagerAdapter;
import com.calnoto.ulive.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页的辅助类
 */
public class GuideUIHelper extends BaseFragmentActivityUIHelper<GuideActivity>
implements View.OnClickListener{
	
	private ViewPager guideViewPager;//导引ViewPager 
	private ImageView gotoImageView;//“进入”ImageView
	private GuidePagerAdapter guideAdapter;//导引ViewPager adapter
	
	public GuideUIHelper(BaseFragmentActivity<?> fragmentActivity) {
		super(fragmentActivity);
		// TAG labels the page-listener log lines below.
		TAG = GuideUIHelper.class.getSimpleName();
	}

	@Override
	public void initView() {
		setContentView(R.layout.guide);
		guideViewPager=(ViewPager) findViewById(R.id.guide_ViewPager);
		
		gotoImageView=(ImageView) findViewById(R.id.guide_goto_ImgV);
		gotoImageView.setOnClickListener(this);
		
		// Page order follows list order, so adding or removing an entry changes which position
		// counts as the last one.
		List<Integer> imageIDList=new ArrayList<Integer>();
		imageIDList.add(R.drawable.guide_01);
		imageIDList.add(R.drawable.guide_02);
		imageIDList.add(R.drawable.guide_03);
		imageIDList.add(R.drawable.guide_04);
		imageIDList.add(R.drawable.guide_05);
		imageIDList.add(R.drawable.guide_06);
		imageIDList.add(R.drawable.guide_07);
		guideAdapter=new GuidePagerAdapter(extractFragmentActivity(), imageIDList);
		guideViewPager.setAdapter(guideAdapter);
		guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				LogUtil.d(TAG, "onPageSelected "+position);
				// The last index is getCount()-1, which is 6 for seven images if the adapter has
				// one page per id. Nothing here hides the image again, so swiping back keeps it
				// shown.
				if(position==guideAdapter.getCount()-1){
					gotoImageView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				LogUtil.d(TAG, "onPageScrolled "+position+" "+positionOffsetPixels+" "+positionOffset);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				LogUtil.d(TAG, "onPageScrollStateChanged "+state);
			}
		});
	}

	@Override
	public void initViewData(Object viewData) {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.guide_goto_ImgV:
			Intent intent = new Intent(extractFragmentActivity(),MainActivity.class);
			extractFragmentActivity().startActivity(intent);
			// Finishing the guide keeps it off the back stack once the main screen is open.
			extractFragmentActivity().finish();
			break;
		}
	}
}
