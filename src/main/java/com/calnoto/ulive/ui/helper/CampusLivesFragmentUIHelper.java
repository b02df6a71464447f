/*
 * Drives the campus lives screen, which has a resizable prediction list on top and a live list
 * below. initView inflates the layout and subscribes to live-data changes through MainUIHelper. It
 * also wires drag callbacks and clicks. refreshListViewData receives each response map and sends
 * it to one list by its "type". The first response for each list creates that list's adapter and
 * registers the caller as its refresh and more listener. Dragging changes the prediction list's
 * height. Releasing it either collapses the list to two rows or stretches it to screen height and
 * refreshes with count 10. The pull-down branch of refreshListViewData checks that count to decide
 * whether to trim its results to two rows.
 */
package com.calnoto.ulive.ui.helper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.fragment.activity.LiveDetailActivity;
import com.calnoto.ulive.fragment.activity.MainActivity;
import com.calnoto.ulive.fragment.activity.MyProfileActivity;
import com.calnoto.ulive.fragment.fragments.BaseFragment;
import com.calnoto.ulive.fragment.fragments.CampusLivesFragment;
import com.calnoto.ulive.listeneres.OnLiveDataChangedListener;
import com.calnoto.ulive.pojo.Live;
import com.calnoto.ulive.ui.BaseFragmentUIHelper;
import com.calnoto.ulive.ui.adapter.CampusLivesListViewAdapter;
import com.calnoto.ulive.utils.ListViewResponseListenerWraper;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.utils.MiscUtils;
import com.calnoto.ulive.view.PullDownToRefreshListView;
import com.calnoto.ulive.view.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: CampusLivesFragmentUIHelper
 * @Description:最新直播Fragment  UI视图层
 */
@SuppressLint("NewApi")
public class CampusLivesFragmentUIHelper extends BaseFragmentUIHelper<CampusLivesFragment>
		                                 implements View.OnClickListener,
		                                            PullDownToRefreshListView.OnPullDownDraggedInterface ,
		                                            PullDownToRefreshListView.OnPullDownDraggingInterface
		                                 {
	
	private ImageView navMenuImg;
	private ImageView navProfileImg;
	private LinearLayout predictionContainer;
	private FrameLayout  pullDownContainer;
	private LinearLayout liveListContainer;
	
	/**
	 * Null until the first non-prediction response arrives, so a tap on the live list before that
	 * would fail.
	 */
	private CampusLivesListViewAdapter liveListAdapter;
	/**
	 * The top "prediction" list is resized by dragging. It collapses to at most two rows, or
	 * stretches to screen height to load more.
	 */
	private PullDownToRefreshListView predictionListView;
	
	private PullToRefreshListView liveListView;
	
	/**
	 * Null until the first prediction response. The drag and data-change handlers check for null
	 * before using it.
	 */
	private CampusLivesListViewAdapter predictionAdapter;
	private ImageView pullDownImg;
	/**
	 * Taken from the fragment's activity in initView, so the fragment must already be attached to
	 * it.
	 */
	private MainUIHelper mainUiHelper;

	public CampusLivesFragmentUIHelper(BaseFragment<?, ?> fragment) {
		super(fragment);
		TAG = CampusLivesFragmentUIHelper.class.getSimpleName(); 
	}
	
	@Override
	public View initView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.campuslives,container,false);
		// The prediction container and the pull-down container are hidden together when a
		// pull-down returns no predictions.
		predictionContainer=(LinearLayout) rootView.findViewById(R.id.campusLives_LiveProdiction_Container_LL);
		pullDownContainer=(FrameLayout) rootView.findViewById(R.id.campusLives_PullDown_Container_FL);
		liveListContainer=(LinearLayout) rootView.findViewById(R.id.campusLives_LiveList_Container_LL);
		
		predictionListView=(PullDownToRefreshListView) rootView.findViewById(R.id.campusLives_LiveProdiction_LstV);
		liveListView=(PullToRefreshListView) rootView.findViewById(R.id.campusLives_LiveList_LstV);
		
		pullDownImg=(ImageView) rootView.findViewById(R.id.campusLives_PullDown_ImgV);
		
		navMenuImg=(ImageView) rootView.findViewById(R.id.campusLives_HeaderNavMenu_ImgV);
		navProfileImg=(ImageView) rootView.findViewById(R.id.campusLives_HeaderNavProfile_ImgV);
		
		mainUiHelper=extractFragment().extractFragmentActivity().extractUiHelper();
		
		// The map must hold "nlid" as a String and "subscribe" and "favorite" as Integers. A
		// missing Integer throws on unboxing. Only predictionAdapter's matching item is updated,
		// and only when its subscribe value differs.
		mainUiHelper.addLiveDataChangedListeneres(new OnLiveDataChangedListener() {
			@Override
			public void OnLiveDataChanged(Map<String, Object> map) {
				LogUtil.d("OnLiveDataChanged map:"+map);
				if(map==null || map.isEmpty()){
					return;
				}
				String nlid=(String) map.get("nlid");
				int subscribe=(Integer) map.get("subscribe");
				int favorite=(Integer) map.get("favorite");
				if(predictionAdapter!=null){
					Live prediction=predictionAdapter.getLiveByNlid(nlid);
					if(prediction!=null && prediction.getSubscribe()!=subscribe){
						prediction.setSubscribe(subscribe);
						LogUtil.d("OnLiveDataChanged notifyDataSetChanged campusLiveProdictionViewAdapter");
						predictionAdapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		// The list view receives the arrow image so it can manage the image during drags.
		predictionListView.setPullDownImgV(pullDownImg);
		predictionListView.setOnPullDownDraggedInterface(this);
		predictionListView.setOnPullDownDraggingInterface(this);
		
		this.liveListView.setOnItemClickListener(new LiveListClickListener());
		// Both lists use their own listener with the same position shift.
		this.predictionListView.setOnItemClickListener(new PredictionClickListener());;
		
		navMenuImg.setOnClickListener(this);
		navProfileImg.setOnClickListener(this);
		
		return rootView;
	}

	@Override
	public void initViewData(Object objData) {

	}
	
	@Override
	public void onResume(){
		// Refreshes the profile icon on each resume so it follows the current login state.
		if (MainConstants.isLoginOrNot()) {
			navProfileImg.setBackgroundResource(R.drawable.main_content_nav_profile_on);
		} else {
			navProfileImg.setBackgroundResource(R.drawable.main_content_nav_profile_off);
		}
	}
	
	@Override
	public void onPullDownDragged(boolean isDropMinHeight) {
		// Collapsing stops at this many rows, or fewer if the adapter holds fewer.
		final int DEFAULT_PROD_LIVEITEM_COUNT=2;
		ViewGroup.MarginLayoutParams  prodListViewLp=(ViewGroup.MarginLayoutParams) this.predictionListView.getLayoutParams();
		//true直接拖到minHeight
	    //false 拖到 maxHeight继续请求数据
		if(isDropMinHeight){
			// With no adapter yet, releasing at the minimum changes nothing.
			if(this.predictionAdapter!=null){
				// Example: 5 items gives 2 rows, so the height is itemHeight*2. One item gives
				// itemHeight*1, and zero items gives a height of 0.
				int dragToIdx=predictionAdapter.getCount()<DEFAULT_PROD_LIVEITEM_COUNT?(predictionAdapter.getCount()):DEFAULT_PROD_LIVEITEM_COUNT;
				int newAdaListViewHeight=predictionAdapter.getItemHeight()*(dragToIdx);
				prodListViewLp.height=newAdaListViewHeight;
				prodListViewLp.bottomMargin=0;
				predictionListView.setLayoutParams(prodListViewLp);
				// Shows the lower live list again after the collapse.
				liveListContainer.setVisibility(View.VISIBLE);
			}
		}else{
			// The refresh listener is the listInvoker that refreshListViewData registered. If it
			// is still null, the expand path does nothing.
			ListViewResponseListenerWraper<?,Map<String,Object>>  refreshListener=(ListViewResponseListenerWraper<?, Map<String, Object>>) this.predictionListView.getOnRefreshListener();
			if(refreshListener!=null){
				// Count 10 marks the expanded state. refreshListViewData skips trimming to two
				// rows when it sees this count.
				refreshListener.setCount(10);
			  	int  [] wh=MiscUtils.getWH(extractFragment().extractFragmentActivity());
			  	// wh[1] is used as the new height, which stretches the list to the screen height.
			  	prodListViewLp.height=wh[1];
			  	this.predictionListView.setLayoutParams(prodListViewLp);
			  	// Starts a new request, which comes back through refreshListViewData as a
			  	// pull-down.
			  	predictionListView.doRefresh();
			}
		}
	}
	
	final class PredictionClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The first row position maps to item 0 and later positions shift down by one. For
			// example, a tap at 3 reads item 2, and taps at 0 and 1 both read item 0.
			if((position-1)<0){
				position=0;
			}else{
				position-=1;
			}
			Live liveItem=predictionAdapter.getItem(position);
			Intent intent=new Intent(fragment.getActivity(),LiveDetailActivity.class);
			intent.putExtra("nlid", liveItem.getNlid());
			// Started for a result with MainActivity's request code, so the result is delivered to
			// the main activity.
			extractFragment().extractFragmentActivity().startActivityForResult(intent,MainActivity.MainActivityChangLiveRequestCode);
		}
	}
	
	final class LiveListClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if((position-1)<0){
				position=0;
			}else{
				position-=1;
			}
			// Uses the same shifted position as the prediction listener, but indexes the live list
			// adapter.
			Live liveItem=liveListAdapter.getItem(position);
			Intent intent=new Intent(fragment.getActivity(),LiveDetailActivity.class);
			intent.putExtra("nlid", liveItem.getNlid());
			extractFragment().extractFragmentActivity().startActivityForResult(intent,MainActivity.MainActivityChangLiveRequestCode);
		}
	}

	@Override
	public void onPullDownDragging(int changeHeight) {
		ViewGroup.MarginLayoutParams prodListViewLp=(ViewGroup.MarginLayoutParams) this.predictionListView.getLayoutParams();
		// Adds the drag delta to the current height with no clamping. For example, 200 plus -30
		// gives 170.
		int newAdaListViewHeight=prodListViewLp.height+changeHeight;
		prodListViewLp.height=newAdaListViewHeight;
		predictionListView.setLayoutParams(prodListViewLp);
	}
	

	@Override
	public void onClick(View view) {
		// Matches on view identity rather than on ID.
		if(view==this.navMenuImg){
			mainUiHelper.showOrHideMenu();
		}else if(view==this.navProfileImg){
			Intent intent=new Intent(extractFragment().getActivity(),MyProfileActivity.class);
			extractFragment().getActivity().startActivity(intent);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refreshListViewData(ListViewResponseListenerWraper<CampusLivesFragment,?> listInvoker,Object objData,boolean isPullDown,boolean hasMore) {
		// The map must hold "type" as an Integer and "obj" as a Live.LiveList. A missing "type"
		// throws on unboxing.
		Map<String, Object> responseDataMap=(Map<String, Object>) objData;
		int type=(Integer) responseDataMap.get("type");
		List<Live> lives=((Live.LiveList)responseDataMap.get("obj")).getLives();
		
		// The prediction type goes to the top list, and every other type goes to the live list.
		if(CampusLivesFragment.LiveType.PRODICTION.getVal()==type){
			if(isPullDown){
				// An empty pull-down result hides the whole prediction section and returns before
				// onRefreshComplete is called.
				if(lives.isEmpty()){
					predictionContainer.setVisibility(View.GONE);
					pullDownContainer.setVisibility(View.GONE);
					return;
				}else if(lives.size()<=2){
					// With two or fewer items there is nothing to expand into, so the drag handle
					// is hidden.
					this.pullDownContainer.setVisibility(View.GONE);
				}else if(listInvoker.getCount()!=10){
					lives=lives.subList(0, 2);
					this.predictionListView.removeFooterView();
				}
			}else{
				// The load-more path adds the footer and reserves 25dp below the list.
				this.predictionListView.addFooterView();
			  	ViewGroup.MarginLayoutParams  prodListViewLp=(ViewGroup.MarginLayoutParams) this.predictionListView.getLayoutParams();
			  	prodListViewLp.bottomMargin=MiscUtils.dp_to_px(25, extractFragment().extractFragmentActivity());
			  	predictionListView.setLayoutParams(prodListViewLp);
				// When page 1 arrives through load-more, the old predictions are cleared first.
				if(listInvoker.getPage()==1 && predictionAdapter!=null){
					predictionAdapter.clearDataSet();
				}
			}
			
			// The first response registers listInvoker for both refresh and more. It signals
			// completion with onMoreComplete, even for a pull-down.
			if(predictionAdapter==null){
				predictionListView.setOnRefreshListener(listInvoker);
				predictionListView.setOnMoreListener(listInvoker);
				predictionAdapter=new CampusLivesListViewAdapter(this.fragment.getActivity(),lives,0);
				predictionListView.setAdapter(predictionAdapter);
				predictionListView.onMoreComplete(hasMore);
			}else{
				if(isPullDown){
					// Completion is signalled before the adapter's data is changed.
					predictionListView.onRefreshComplete(hasMore);
				}else{
					this.predictionListView.onMoreComplete(hasMore);
				}
				// isPullDown is passed through to the adapter along with the new items.
				predictionAdapter.changeDataSet(lives, isPullDown);
			}
			
			
		}else{
			lives=((Live.LiveList)responseDataMap.get("obj")).getLives();
			// The live list follows the same first-response and completion pattern. It has no
			// empty-result check or row trimming.
			if(liveListAdapter==null){
				liveListView.setOnRefreshListener(listInvoker);
				liveListView.setOnMoreListener(listInvoker);
				liveListAdapter=new CampusLivesListViewAdapter(this.fragment.getActivity(),lives,0);
				liveListView.setAdapter(liveListAdapter);
				liveListView.onMoreComplete(hasMore);
			}else{
				if(isPullDown){
					liveListView.onRefreshComplete(hasMore);
				}else{
					this.liveListView.onMoreComplete(hasMore);
				}
				liveListAdapter.changeDataSet(lives, isPullDown);
			}
		}
	}

}
