/*
 * Builds and drives the personal profile screen. initView inflates the layout, binds the views,
 * routes clicks to onClick and opens the subscription tab first; initViewData then picks the
 * logged-in or logged-out header. loadUserPic fills in the name and avatar and stores the avatar
 * URL, which the avatar click later opens full size. The two tabs share one container:
 * onTabSelected creates each fragment on first use, then only hides and shows them, and keeps the
 * tab labels' icon and colour in step.
 */
package com.calnoto.ulive.ui.helper;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.fragment.activity.AccountSetActivity;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.LoginActivity;
import com.calnoto.ulive.fragment.activity.MultiplePictureActivity;
import com.calnoto.ulive.fragment.activity.MyProfileActivity;
import com.calnoto.ulive.fragment.fragments.MyProfileCollectFragment;
import com.calnoto.ulive.fragment.fragments.MyProfileSubscibeFragment;
import com.calnoto.ulive.pojo.User;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.utils.MiscUtils;
import com.calnoto.ulive.view.RoundedImageView;
import com.calnoto.ulive.view.UIRunnable;

/**
 * 个人中心界面
 */
public class MyProfileUIHelper extends BaseFragmentActivityUIHelper<MyProfileActivity> implements View.OnClickListener {

	/**
	 * 我收藏的页面tab位置角标
	 */
	public static final int PROFILE_COLLECT_INDEX = 1;
	/**
	 * 我订阅的页面tab位置角标
	 */
	public static final int PROFILE_SUBSCIBE_INDEX = 0;

	/**
	 * 订阅选项卡Fragment
	 */
	private MyProfileSubscibeFragment subscribeFragment;
	/**
	 * 收藏选项卡Fragment
	 */
	private MyProfileCollectFragment collectFragment;

	/**
	 * Fragment管理器
	 */
	private FragmentManager fragmentManager;

	/**
	 * 当前选中的tab索引
	 */
	private int currentTab = 0;

	/**
	 * 我订阅选项卡
	 */
	private TextView subscribeTv;
	/**
	 * 我收藏选项卡
	 */
	private TextView collectTv;

	/**
	 * 退出按钮
	 */
	private ImageView closeIv;

	/**
	 * 账户设置
	 */
	private TextView accountSetTv;
	/**
	 * 个人头像地址
	 */
	private String userImageUrl;
	/**
	 * 个人图片
	 */
	private RoundedImageView userPhotoIv;

	/**
	 * 个人名
	 */
	private TextView userNameTv;

	/**
	 * 整体布局
	 */
	public LinearLayout myProfileOverallLl;

	/**
	 * 个人中心头布局
	 */
	public RelativeLayout myProfileHeadRl;

	/**
	 * 个人中心默认背景
	 */
	public ImageView personalDefaultBgIv;
	/**
	 * Set through setUser, or replaced by the object passed to initViewData when the user is
	 * logged in.
	 */
	private User user;

	public MyProfileUIHelper(BaseFragmentActivity<?> context) {
		super(context);
		TAG = MyProfileUIHelper.class.getSimpleName();
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * 定义屏幕刷新Runnable
	 */
	public UIRunnable headerRunnable;

	@Override
	public void initView() {
		// The layout must be inflated before any findViewById call below; otherwise those lookups
		// find nothing.
		fragmentActivity.setContentView(R.layout.my_profile);

		fragmentManager = fragmentActivity.getSupportFragmentManager();

		myProfileOverallLl = (LinearLayout) fragmentActivity.findViewById(R.id.my_profile_overall_ll);
		myProfileHeadRl = (RelativeLayout)fragmentActivity.findViewById(R.id.my_profile_head_rl);
		personalDefaultBgIv = (ImageView) fragmentActivity.findViewById(R.id.personal_default_bg_iv);

		closeIv = (ImageView) fragmentActivity.findViewById(R.id.my_profile_close_iv);
		closeIv.setOnClickListener(this);

		// No click listener is attached here, so account settings stays inert until loadUserPic
		// runs for a logged-in user.
		accountSetTv = (TextView) fragmentActivity.findViewById(R.id.my_profile_account_set_tv);

		userPhotoIv = (RoundedImageView) fragmentActivity.findViewById(R.id.my_profile_photo_iv);
		userPhotoIv.setOnClickListener(this);
		userNameTv = (TextView) fragmentActivity.findViewById(R.id.my_profile_user_name);

		subscribeTv = (TextView) fragmentActivity.findViewById(R.id.my_profile_subscibe_tv);
		collectTv = (TextView) fragmentActivity.findViewById(R.id.my_profile_collect_tv);
		subscribeTv.setOnClickListener(this);
		collectTv.setOnClickListener(this);

		// With currentTab at 0, the subscription label is styled as selected, and the subscription
		// fragment is created and added to the container.
		updateTabStyles(currentTab);
		onTabSelected(currentTab);

		headerRunnable = new UIRunnable(fragmentActivity);
	}

	@Override
	public void onClick(View view) {
		// Each clickable view registered in initView or loadUserPic is dispatched here by its
		// resource id.
		switch (view.getId()) {

			case R.id.my_profile_close_iv:
				// 关闭
				fragmentActivity.finish();
				break;
			case R.id.my_profile_account_set_tv:
				// 未登录，登录
				if (!MainConstants.isLoginOrNot()) {
					Intent loginIntent = new Intent(fragmentActivity, LoginActivity.class);
					fragmentActivity.startActivity(loginIntent);
				} else {
					// 账户设置
					Intent intent = new Intent(fragmentActivity, AccountSetActivity.class);
					// Opened with request code 9, so any result comes back to the hosting
					// activity's result callback.
					fragmentActivity.startActivityForResult(intent, 9);
				}
				break;

			// 大头像
			case R.id.my_profile_photo_iv:
				// 未登录
				if (!MainConstants.isLoginOrNot()) {
					Intent loginIntent = new Intent(extractFragmentActivity(), LoginActivity.class);
					extractFragmentActivity().startActivity(loginIntent);
				} else {
					Intent intent = new Intent();
					intent.setClass(extractFragmentActivity(), MultiplePictureActivity.class);
					// Uses the URL saved by loadUserPic, with its size part removed by MiscUtils;
					// it is still null if no user has been loaded.
					intent.putExtra("imageUrl", MiscUtils.removePicURLDimensions(userImageUrl));
					extractFragmentActivity().startActivity(intent);
				}
				break;

			// 订阅
			case R.id.my_profile_subscibe_tv:
				onTabSelected(PROFILE_SUBSCIBE_INDEX);
				break;

			// 收藏
			case R.id.my_profile_collect_tv:
				onTabSelected(PROFILE_COLLECT_INDEX);
				break;
		}
	}

	/**
	 * Both existing fragments are hidden first, so that at most one is visible. The chosen one is
	 * then added to my_center_layout on its first use, or shown again later, so its state survives
	 * tab switches. An index other than 0 or 1 leaves both hidden and the styles unchanged.
	 */
	public void onTabSelected(int tabIndex) {

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (subscribeFragment != null) {
			transaction.hide(subscribeFragment);
		}

		if (collectFragment != null) {
			transaction.hide(collectFragment);
		}

		switch (tabIndex) {
			case PROFILE_SUBSCIBE_INDEX:// 订阅
				if (subscribeFragment == null) {
					subscribeFragment = MyProfileSubscibeFragment.newInstance();
					transaction.add(R.id.my_center_layout, subscribeFragment);
				} else {
					transaction.show(subscribeFragment);
				}
				updateTabStyles(PROFILE_SUBSCIBE_INDEX);
				break;
			case PROFILE_COLLECT_INDEX:// 收藏
				if (collectFragment == null) {
					collectFragment = MyProfileCollectFragment.newInstance();
					transaction.add(R.id.my_center_layout, collectFragment);
				} else {
					transaction.show(collectFragment);
				}
				updateTabStyles(PROFILE_COLLECT_INDEX);
				break;
		}

		// This lets the transaction commit even after the activity has saved its state, at the
		// cost that the change may be missing when that state is restored.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 设置tab选中状态
	 */
	private void updateTabStyles(int selectedPosition) {
		// Only indexes 0 and 1 are handled: the selected tab gets black text and its "on" or
		// pressed icon, and the other tab gets gray text and its off icon.
		switch (selectedPosition) {

			case PROFILE_SUBSCIBE_INDEX:// 订阅
				applyTabStyle(subscribeTv, fragmentActivity.getResources().getDrawable(R.drawable.my_profile_subscibe_on), fragmentActivity.getResources().getColor(R.color.black));
				applyTabStyle(collectTv, fragmentActivity.getResources().getDrawable(R.drawable.global_collection_unpressed), fragmentActivity.getResources().getColor(R.color.gray_color));
				break;
			case PROFILE_COLLECT_INDEX:// 收藏
				applyTabStyle(subscribeTv, fragmentActivity.getResources().getDrawable(R.drawable.my_profile_subscibe_off), fragmentActivity.getResources().getColor(R.color.gray_color));
				applyTabStyle(collectTv, fragmentActivity.getResources().getDrawable(R.drawable.global_collection_pressed), fragmentActivity.getResources().getColor(R.color.black));
				break;
		}
	}

	/**
	 * 加载不同tab样式
	 */
	private static void applyTabStyle(TextView tab, Drawable drawable, int color) {
		tab.setTextColor(color);
		// setCompoundDrawables needs explicit bounds; with the default empty bounds the icon would
		// draw at zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tab.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public void initViewData(Object obj) {
		// Logged in: the passed object is cast to User and shown. Logged out: the header is
		// cleared to its placeholder state.
		if(MainConstants.isLoginOrNot()) {
			user = (User)obj;
			loadUserPic(user);
		}else{
			// 未登录，隐藏账户设置
			accountSetTv.setVisibility(View.INVISIBLE);
			userNameTv.setText("");
			userPhotoIv.setImageResource(R.drawable.my_profile_unlogin_photo);
		}
	}

	/**
	 * 加载大头像
	 *
	 * @param user
	 */
	public void loadUserPic(User user) {
		// 设置信息
		if (user != null) {
			// 设置用户名
			userNameTv.setText(user.getName());
			// Kept for the avatar click, which opens this image full size.
			userImageUrl = user.getImageurl();

			// 加载头像
			CalnotoApp.imageLoader.displayImage(user.getImageurl(), userPhotoIv);
			
			// 设置登录标志
			if (MainConstants.isLoginOrNot()) {// 已经登录
				// This is the only place where account settings becomes visible and clickable.
				accountSetTv.setVisibility(View.VISIBLE);
				accountSetTv.setOnClickListener(this);
			}
		}

	}
}
