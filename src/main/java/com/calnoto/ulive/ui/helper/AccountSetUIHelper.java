/*
 * Drives the account settings screen of AccountSetActivity. initView inflates the layout, caches
 * its views and registers this helper as the click listener on each interactive one; initViewData
 * then fills them from a User. onClick turns taps into calls on the activity: picking or taking a
 * photo, editing the nickname, binding, unbinding or changing the phone, linking Sina or QQ,
 * logging out and saving. The activity reports results back through the public setters. initView
 * must run before any other method, since every view field stays null until it does.
 */
package com.calnoto.ulive.ui.helper;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.fragment.activity.AccountSetActivity;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.BindPhoneNumActivity;
import com.calnoto.ulive.fragment.activity.NickNameActivity;
import com.calnoto.ulive.pojo.User;
import com.calnoto.ulive.share.SinaSDK;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.utils.PreferencesUtils;
import com.calnoto.ulive.view.CustomDialog;
import com.calnoto.ulive.view.RoundedImageView;

/**
 * 个人中心设置页
 * 
 *
 */
@SuppressLint("InflateParams")
public class AccountSetUIHelper extends BaseFragmentActivityUIHelper<AccountSetActivity>
		implements View.OnClickListener {
    
    /**
     * The last User passed to initViewData; a null value leaves every view untouched.
     */
    private User user;
    
	private TextView rightView;
	private RelativeLayout photoLayout;
	private RelativeLayout nickNameLayout;
	private RoundedImageView photoView;
	private TextView nickNameView;
	private TextView phoneView;
	private TextView bindView;
	private TextView changeView;
	private TextView exitView;
	private ImageView sinaIcon;
	private ImageView qqIcon;
	/**
	 * The unmasked mobile number, kept for the unbind and change-number flows while phoneView
	 * shows only a masked form; it is set only when the number is validated and non-empty.
	 */
	private String phone;
	private ProgressBar progressBar;

	public AccountSetUIHelper(BaseFragmentActivity<?> fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public void initView() {
		fragmentActivity.setContentView(R.layout.account_set_act);
		ImageView backiv = (ImageView) fragmentActivity.findViewById(R.id.back_iv);
		backiv.setOnClickListener(this);

		TextView mainTitle = (TextView) fragmentActivity.findViewById(R.id.title_text_tv);
		mainTitle.setText(fragmentActivity.getResources().getString(R.string.account_set_text));

		// The progress bar shares the title bar slot with the complete button, and
		// setProgressBarState shows one while hiding the other.
		progressBar = (ProgressBar) fragmentActivity.findViewById(R.id.pb_save_edit);
		
		// The title bar's right text is reused as a complete button, and a tap on it calls
		// saveEditUpdate through onClick.
		rightView = (TextView) fragmentActivity.findViewById(R.id.right_tv);
		rightView.setVisibility(View.VISIBLE);
		rightView.setText(fragmentActivity.getResources().getString(R.string.complete_text));
		rightView.setOnClickListener(this);

		photoLayout = (RelativeLayout) fragmentActivity.findViewById(R.id.account_set_photo_rl);
		photoLayout.setOnClickListener(this);
		photoView = (RoundedImageView) fragmentActivity.findViewById(R.id.account_set_photo_iv);

		nickNameLayout = (RelativeLayout) fragmentActivity
				.findViewById(R.id.account_set_nick_name_rl);
		nickNameLayout.setOnClickListener(this);
		nickNameView = (TextView) fragmentActivity.findViewById(R.id.account_set_nick_name_tv);

		phoneView = (TextView) fragmentActivity.findViewById(R.id.account_set_phone_num);
		bindView = (TextView) fragmentActivity.findViewById(R.id.account_set_bind_tv);
		bindView.setOnClickListener(this);

		changeView = (TextView) fragmentActivity.findViewById(R.id.account_set_change_tv);
		changeView.setOnClickListener(this);
		
		sinaIcon = (ImageView) fragmentActivity.findViewById(R.id.account_set_act_bind_sina);
		qqIcon = (ImageView) fragmentActivity.findViewById(R.id.account_set_act_bind_QQ);
		sinaIcon.setOnClickListener(this);
		qqIcon.setOnClickListener(this);
		
		exitView = (TextView) fragmentActivity.findViewById(R.id.account_set_exit_tv);
		exitView.setOnClickListener(this);
	}

	@Override
	public void initViewData(Object data) {
		// The cast has no type check, so data must be a User or null.
		user = (User) data;
		if (null != user) {
			// The avatar URL is loaded only while the activity's isPicSelect flag is false, so a
			// picture the activity has flagged as selected is not replaced by the stored one.
			if(!extractFragmentActivity().isPicSelect){
				CalnotoApp.imageLoader.displayImage(user.getImageurl(), photoView);
				extractFragmentActivity().isPicSelect = false;
			}
			nickNameView.setText(user.getName());
			// A validation value of 1 marks the phone as bound; any other value shows the bind
			// label and leaves the change-number link as it was.
			if (user.getMobileIsValidate() == 1) {
				if (!TextUtils.isEmpty(user.getMobile())) {
					phone = user.getMobile();
					// Keeps the first three and last four characters, so 13812345678 becomes
					// 138****5678; the number needs at least four characters or substring throws.
					phoneView.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length()));
				}
				// The bind button's label doubles as state: onClick compares it with the bind
				// string to choose between binding and unbinding.
				bindView.setText(fragmentActivity.getResources().getString(R.string.account_set_relieve_bind_text));
				changeView.setVisibility(View.VISIBLE);
			}else {
				bindView.setText(fragmentActivity.getResources().getString(R.string.account_set_bind_text));
			}
			
			// The Sina icon follows the SDK's login state rather than a stored preference; when
			// logged in, the activity's sinaSdkInfo is also called.
			if(SinaSDK.isLogin()){
				sinaIcon.setImageResource(R.drawable.live_remind_open);
				extractFragmentActivity().sinaSdkInfo();
			}else{
				sinaIcon.setImageResource(R.drawable.live_remind_close);
			}
			
			// The stored QQ flag is consulted only when the account's from value is 3; otherwise
			// the icon keeps its layout default unless the next check turns it on.
			if (MainConstants.getAccount().getFrom()==3){
                if (PreferencesUtils.getInstance().isBindQQ()){
                    qqIcon.setImageResource(R.drawable.live_remind_open);
                }else{
                    qqIcon.setImageResource(R.drawable.live_remind_close);
                }
            }
			// A true monitorTencent result forces the QQ icon on whatever the check above decided,
			// and a false result never turns it off.
			if(extractFragmentActivity().monitorTencent()){
				qqIcon.setImageResource(R.drawable.live_remind_open);
			}
		}
	}
	
	/**
	 * The window's root view, used as the anchor when the photo popup is shown at the bottom of
	 * the screen.
	 */
	public View getDecorViews(){
		return fragmentActivity.getWindow().getDecorView();
	}
	
	/**
	 * Puts a bitmap straight into the avatar view without going through the image loader.
	 */
	public void setUserPhoto(Bitmap photo){
		photoView.setImageBitmap(photo);
	}
	
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			fragmentActivity.finish();
			break;
		case R.id.account_set_photo_rl:
            // initMediaUtils is called before the chooser is built, so the album and camera
            // actions below always run after it.
            extractFragmentActivity().initMediaUtils();
            View selectView = LayoutInflater.from(fragmentActivity).inflate(R.layout.account_set_select_photo_view, null);
            TextView albumText = (TextView) selectView.findViewById(R.id.account_select_photo_album);
            albumText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the system image picker; its result returns to the activity under
                    // ALBUM_REQUEST_CODE.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    extractFragmentActivity().startActivityForResult(intent, AccountSetActivity.ALBUM_REQUEST_CODE);
                    // Each choice closes the popup itself, and the null and isShowing checks make
                    // a second dismissal harmless.
                    if (photoPopup != null && photoPopup.isShowing()) {
                        photoPopup.dismiss();
                    }
                }
            });
            TextView phText = (TextView) selectView.findViewById(R.id.account_select_photo_photograph);
            phText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    extractFragmentActivity().photograph();
                    if (photoPopup != null && photoPopup.isShowing()) {
                        photoPopup.dismiss();
                    }
                }
            });
            TextView cancelText = (TextView) selectView.findViewById(R.id.account_select_photo_cancel);
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (photoPopup != null && photoPopup.isShowing()) {
                        photoPopup.dismiss();
                    }
                }
            });
            // A new full-screen, focusable popup is built on every tap, and the photoPopup field
            // points at the latest one so that the button handlers close that one.
            photoPopup = new PopupWindow(selectView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            photoPopup.setOnDismissListener( new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(photoPopup != null&& photoPopup.isShowing()) {
                        photoPopup.dismiss();
                    }
                    
                }
            });
            // A background drawable is set because PopupWindow on older platform versions only
            // dismisses on an outside touch or the back key when it has one.
            photoPopup.setBackgroundDrawable(new BitmapDrawable());
            photoPopup.showAtLocation(getDecorViews(), Gravity.BOTTOM, 0, 0);    
            // The animation style, outside touch and touch settings are applied after
            // showAtLocation, and update() is then called so that they reach the popup already on
            // screen.
            photoPopup.setAnimationStyle(R.style.wheel_data_widget_anim_style);  
            photoPopup.setOutsideTouchable(true);
            photoPopup.update();
            photoPopup.setTouchable(true);
			break;
		case R.id.account_set_nick_name_rl:
			Intent intent = new Intent(fragmentActivity, NickNameActivity.class);
			// The current nickname goes out under the USERNICK extra, and the edited result comes
			// back under NICKNAME_REQUEST_CODE.
			intent.putExtra("USERNICK", nickNameView.getText().toString().trim());
			fragmentActivity.startActivityForResult(intent, AccountSetActivity.NICKNAME_REQUEST_CODE);
			break;
		case R.id.account_set_bind_tv:
			Intent bindPhoneNumIntent = new Intent(fragmentActivity, BindPhoneNumActivity.class);
			// The label set by initViewData or the setters decides the flow: the bind label opens
			// BindPhoneNumActivity with operator true, and any other label asks for confirmation
			// and then unbinds the stored phone.
			if (bindView.getText().toString().equals(
					fragmentActivity.getResources().getString(R.string.account_set_bind_text))) {
				bindPhoneNumIntent.putExtra("operator", true);
				extractFragmentActivity().startActivityForResult(bindPhoneNumIntent,
						AccountSetActivity.BIND_PHONE_REQUEST_CODE);
			} else {
				CustomDialog dialog = new CustomDialog(extractFragmentActivity());
				dialog.setTitle(extractFragmentActivity().getResources().getString(R.string.unbind_hint_title_text));
				dialog.setMessage(extractFragmentActivity().getResources().getString(R.string.unbind_hint_contexn_text));
				dialog.setLeftBtnListener(extractFragmentActivity().getResources().getString(R.string.sureBtn), new CustomDialog.DialogListener() {
					
					@Override
					public void doClickButton(TextView btn, CustomDialog dialog) {
						extractFragmentActivity().unbindMobile(phone);
					}
				});
				dialog.show();
			}
			break;
		case R.id.account_set_change_tv:
			// Changing the number goes through the same activity with operator false and the
			// current number in mobilePhone, but only after the user confirms.
			CustomDialog dialog = new CustomDialog(extractFragmentActivity());
			dialog.setTitle(extractFragmentActivity().getResources().getString(R.string.bind_change_num_hint_title_text));
			dialog.setMessage(extractFragmentActivity().getResources().getString(R.string.bind_change_num_hint_context_text));
			dialog.setLeftBtnListener(extractFragmentActivity().getResources().getString(R.string.sureBtn), new CustomDialog.DialogListener() {
				
				@Override
				public void doClickButton(TextView btn, CustomDialog dialog) {
					Intent bindPhoneNumIntent = new Intent(fragmentActivity, BindPhoneNumActivity.class);
					bindPhoneNumIntent.putExtra("mobilePhone", phone);
					bindPhoneNumIntent.putExtra("operator", false);
					extractFragmentActivity().startActivityForResult(bindPhoneNumIntent,
							AccountSetActivity.BIND_PHONE_REQUEST_CODE);
				}
			});
			dialog.show();
			break;
		case R.id.account_set_act_bind_sina:
		    // Each tap toggles against the stored flag, asking the activity to unbind when bound
		    // and to bind otherwise; setbindThirdPpartyView is where the icon and a preference
		    // flag get updated.
		    if (PreferencesUtils.getInstance().isBindSina()) {
                extractFragmentActivity().bindSins(false);
            } else {
                extractFragmentActivity().bindSins(true);
            }
            break;
		case R.id.account_set_act_bind_QQ:
            if (PreferencesUtils.getInstance().isBindQQ()) {
                extractFragmentActivity().bindQQ(false);
            } else {
                extractFragmentActivity().bindQQ(true);
            }
            break;
		case R.id.account_set_exit_tv:
			LinearLayout view = (LinearLayout) LayoutInflater.from(fragmentActivity).inflate(
					R.layout.account_set_exit_dialog, null);
			final Dialog mDialog = new AlertDialog.Builder(fragmentActivity).create();
			// The dialog is shown first so its window is set up, and only then is the window's
			// content replaced with the custom layout; the buttons can be found only after that
			// replacement.
			mDialog.show();
			mDialog.getWindow().setContentView(view);

			Window compDialogWindow = mDialog.getWindow(); 
			Display d = fragmentActivity.getWindowManager().getDefaultDisplay(); 
			WindowManager.LayoutParams p = compDialogWindow.getAttributes();
			// The width is 80 percent of the display width, so a 1080-pixel display gives 864.
			p.width = (int) (d.getWidth() * 0.8); 
			compDialogWindow.setAttributes(p);

			TextView dialogCancel = (TextView) mDialog
					.findViewById(R.id.account_set_exit_cancel);
			dialogCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			
			TextView dialogSure = (TextView) mDialog.findViewById(R.id.account_set_exit_sure);
			dialogSure.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The dialog is passed to logoutRequest instead of being dismissed here.
					extractFragmentActivity().logoutRequest(mDialog);
				}
			});
			
			break;
		case R.id.right_tv:
			extractFragmentActivity().saveEditUpdate();
			break;
		default:
			break;
		}
	}
	
	/**
	 * When isBind is true, phone must have at least three characters. This mask keeps three
	 * leading and three trailing characters, so 13812345678 becomes 138*****678, unlike the
	 * three-plus-four mask in initViewData.
	 */
	public void setBindAfterView(boolean isBind, String phone){
		if (isBind) {
			phoneView.setText(phone.substring(0, 3)
					+ "*****"
					+ phone.substring(phone.length() - 3,
							phone.length()));
			bindView.setText(fragmentActivity.getResources().getString(R.string.account_set_relieve_bind_text));
			changeView.setVisibility(View.VISIBLE);
		} else {
			// With isBind false the change-number link keeps its current visibility, whereas
			// setUnBindAfterView hides it.
			phoneView.setText("");
			bindView.setText(fragmentActivity.getResources().getString(R.string.account_set_bind_text));
		}
	}
	
	public void setUnBindAfterView(){
		phoneView.setText("");
		bindView.setText(fragmentActivity.getResources().getString(R.string.account_set_bind_text));
		// INVISIBLE hides the link but keeps its space in the layout.
		changeView.setVisibility(View.INVISIBLE);
	}
	
	public void setClickable(boolean clickable){
		// Toggles whether the complete button reacts to taps, so a save can't be started from it
		// while it is disabled.
		rightView.setClickable(clickable);
	}
	
	/** sourse: 1 is Sina, 2 is QQ */
	public void setbindThirdPpartyView(int sourse , boolean flag){
	    // Any other source value falls to the default branch and changes neither icons nor
	    // preferences.
	    switch (sourse) {
        case 1:
            if (flag) {
                sinaIcon.setImageResource(R.drawable.live_remind_open);
            } else {
                sinaIcon.setImageResource(R.drawable.live_remind_close);
            }
            PreferencesUtils.getInstance().putBoolean("bindSins", flag);
            break;
        case 2:
            if (flag) {
                qqIcon.setImageResource(R.drawable.live_remind_open);
            } else {
                qqIcon.setImageResource(R.drawable.live_remind_close);
            }
            PreferencesUtils.getInstance().putBoolean("bindQQ", flag);
            break;

        default:
            break;
        }
    }
	
	/**
	 * True shows the spinner in place of the complete button and false restores the button, so
	 * after any call exactly one of the two is visible.
	 */
	public void setProgressBarState(boolean state){
		if(state){
			rightView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
			rightView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The popup last created by a tap on the photo row; it is null until the first tap and is read
	 * by the popup's own button handlers.
	 */
	PopupWindow photoPopup;
}
