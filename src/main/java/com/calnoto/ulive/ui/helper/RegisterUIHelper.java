/*
 * Drives a sign-up screen: it binds the form views, checks the phone number, username, password
 * and school fields, and runs registration as a chain of HTTP calls. Sending a code enables the
 * commit button on success. A commit that passes every local check shows a non-cancelable dialog,
 * saves the password, then validates the phone code, and only on success calls the create-account
 * request. A successful create stores the returned token in the local database and finishes the
 * activity with a success result. The school field is filled from a two-wheel picker fed by an
 * asset XML that is parsed once and cached.
 */
package com.calnoto.ulive.ui.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.R;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.db.DB;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.LoginCalnotoActivity;
import com.calnoto.ulive.fragment.activity.RegisterActivity;
import com.calnoto.ulive.pojo.AccessToken;
import com.calnoto.ulive.pojo.AssetBean;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.pojo.ResultBean;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.ui.adapter.AssetAdapter;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.volleyutils.VolleyTools;
import com.calnoto.ulive.widget.kankan.OnWheelChangedListener;
import com.calnoto.ulive.widget.kankan.OnWheelScrollListener;
import com.calnoto.ulive.widget.kankan.WheelView;
import com.calnoto.ulive.widget.kankan.adapter.ArrayWheelAdapter;
import com.calnoto.ulive.xml.ParseXml;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 注册UI逻辑
 */
public class RegisterUIHelper extends BaseFragmentActivityUIHelper<RegisterActivity> implements View.OnClickListener {

    /**
     * Accepts only exactly 11 characters: a leading 1, a second character from the bracketed set,
     * then nine digits; e.g. "13812345678" matches, while a 10-digit or 12-digit string does not.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3,7,4,5,8]\\d{9}$");

    private View backButton;
    private TextView titleView;

    private View commitButton;

    private View sendCodeButton;

    private TextView phoneView;

    private TextView usernameView;

    private TextView schoolView;

    private TextView passwordView;

    private TextView confirmView;

    private TextView vercodeView;

    /**
     * Index of the province last confirmed in the picker; it and cityIndex start at 0 and are
     * restored the next time the picker opens.
     */
    private int provinceIndex;
    private int cityIndex;
    /**
     * True while the province wheel is being scrolled, so the city wheel is rebound once when
     * scrolling ends rather than on every intermediate change.
     */
    private boolean scrolling = false;
    private String schoolName;
    /**
     * Parsed lazily by universitySelector and kept for the life of this helper; each entry
     * supplies one province's list of school names.
     */
    private List<AssetBean> universities;
    /**
     * Created on commit and dismissed by every completion path of the validate and register
     * requests, so it must exist before either request starts.
     */
    private Dialog progressDialog;
    private AssetAdapter assetAdapter;
    /**
     * Password captured at commit time; it is stored with the token after registration succeeds.
     */
    private String savedPassword;
    public RegisterUIHelper(BaseFragmentActivity<?> fragmentActivity) {
        super(fragmentActivity);
    }

    /**
     * 统一加载滚轮View内数据
     */
    private void bindWheelAdapter(WheelView view, List<AssetBean> list, int position) {
        // Rebuilds the second wheel from the school names of the entry at position, then resets it
        // to its first item, so any earlier city choice is dropped.
        ArrayWheelAdapter<String> children = new ArrayWheelAdapter<String>(fragmentActivity,
                list.get(position).getSchools());
        children.setTextSize(18);
        view.setViewAdapter(children);
        view.setCurrentItem(0);
    }

    /**
     * 校园选择器弹出框
     */
    public void universitySelector() {
        // The XML is parsed only on first use; if parsing returns null, the picker is not shown
        // and the next call tries again.
        if (universities == null) {
            universities = ParseXml.parseAssetSource(fragmentActivity, "university.xml");
            if (universities == null) {
                return;
            }
        }
        View cityView = LayoutInflater.from(fragmentActivity).inflate(R.layout.cities_layout, null);
        final WheelView provinceView = (WheelView) cityView.findViewById(R.id.province);
        final WheelView cityWheelView = (WheelView) cityView.findViewById(R.id.city);
        provinceView.setVisibleItems(5);
        assetAdapter = new AssetAdapter(fragmentActivity, universities);
        provinceView.setViewAdapter(assetAdapter);
        provinceView.setCurrentItem(provinceIndex);
        cityWheelView.setVisibleItems(5);
        // Binding resets the city wheel to 0, so the saved cityIndex is applied after it. The
        // province was set above, before the change listener exists, so that call does not trigger
        // a rebind.
        bindWheelAdapter(cityWheelView, universities, provinceIndex);
        cityWheelView.setCurrentItem(cityIndex);

        provinceView.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // During a scroll, every step would fire this; the rebind is left to
                // onScrollingFinished. Taps that change the province without scrolling rebind here
                // at once.
                if (!scrolling) {

                    bindWheelAdapter(cityWheelView, universities, newValue);
                }
            }
        });

        provinceView.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                int currentItem = provinceView.getCurrentItem();
                bindWheelAdapter(cityWheelView, universities, currentItem);
            }
        });
        new AlertDialog.Builder(fragmentActivity).setTitle(R.string.choose_address).setView(cityView)
                .setPositiveButton(R.string.sureBtn, new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The selection is committed to the fields only on confirm; cancelling
                        // leaves the previous indices and school text untouched.
                        provinceIndex = provinceView.getCurrentItem();
                        cityIndex = cityWheelView.getCurrentItem();
                        // Reads the name from the cached list using both wheel positions, e.g.
                        // province 2 and city 5 give universities.get(2).getSchools().get(5).
                        schoolName = universities.get(provinceIndex).getSchools().get(cityIndex);
                        schoolView.setText(schoolName);
                    }
                }).setNegativeButton(R.string.cancel, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create().show();

    }

    @Override
    public void initView() {

        // The layout must be set before any findViewById below, or every lookup would return null.
        fragmentActivity.setContentView(R.layout.register);
        backButton = fragmentActivity.findViewById(R.id.global_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) fragmentActivity.findViewById(R.id.global_back_title_tv);
        titleView.setText("注册");
        schoolView = (TextView) fragmentActivity.findViewById(R.id.register_school_tv);
        schoolView.setOnClickListener(this);
        commitButton = fragmentActivity.findViewById(R.id.register_commit_tv);
        commitButton.setOnClickListener(this);
        sendCodeButton = fragmentActivity.findViewById(R.id.register_getvercod_tv);
        sendCodeButton.setOnClickListener(this);
        phoneView = (TextView) fragmentActivity.findViewById(R.id.register_phone_tv);
        usernameView = (TextView) fragmentActivity.findViewById(R.id.register_username_tv);
        passwordView = (TextView) fragmentActivity.findViewById(R.id.register_password_tv);
        confirmView = (TextView) fragmentActivity.findViewById(R.id.register_confirm_tv);
        vercodeView = (TextView) fragmentActivity.findViewById(R.id.register_vercode_tv);

    }

    @Override
    public void initViewData(Object data) {

    }

    /**
     * Opens the login activity on top of this one; this screen stays in the back stack.
     */
    protected void loginFromCalnoto() {
        Intent intent = new Intent();
        intent.setClass(fragmentActivity, LoginCalnotoActivity.class);
        fragmentActivity.startActivity(intent);

    }

    protected void requestSendMobileCode() {
        String url = UrlConstants.URL_USER_SEND_MOBILE_CODE;
        Map<String, String> params = new HashMap<String, String>();
        String phones = phoneView.getText().toString().trim();
        // Checks the trimmed number before any request is made; an invalid number only shows a
        // toast.
        if (phones.equals("") || !PHONE_PATTERN.matcher(phones).find()) {
            Toast.makeText(fragmentActivity, "请填入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        params.put("api_key", "YOUR_API_KEY");
        params.put("mobile", phones);
        VolleyTools.requestString(url, params, new Response.Listener() {
            @Override
            public void onResponse(Object response, Request request) {
                String result = (String) response;
                ResultBean resultBean = JsonUtils.readValue(result, ResultBean.class);
                // A missing or false result falls back to parsing the same body as an error
                // object; if that also fails, the generic send-failed string is shown.
                if (resultBean == null || !resultBean.isResult()) {
                    ErrorInfo errorInfo = JsonUtils.readValue(result, ErrorInfo.class);
                    Toast.makeText(fragmentActivity, errorInfo != null ? errorInfo.getError_description() : fragmentActivity.getString(R.string.global_send_failed), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (resultBean.isResult()) {
                    Toast.makeText(fragmentActivity, "验证码发送成功", Toast.LENGTH_SHORT).show();
                    // Enabling commit here means a successful code send is one way the register
                    // button becomes usable.
                    commitButton.setEnabled(true);
                    return;
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError, Request<?>
                    request) {
                // No dialog is open during code sending, so a network error only logs the trace.
                volleyError.printStackTrace();
            }
        });

    }

    /**
     * First step of the commit chain: the phone and code are read from the views at call time, and
     * only a true result moves on to requestRegister.
     */
    protected void requestValidateMobile() {
        String url = UrlConstants.URL_USER_VALIDATE_MOBILE2;
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("mobile", phoneView.getText().toString().trim());
        params.put("code", vercodeView.getText().toString().trim());
        VolleyTools.requestString(url, params, new Response.Listener() {
            @Override
            public void onResponse(Object response, Request request) {
                String result = (String) response;
                ResultBean resultBean = JsonUtils.readValue(result, ResultBean.class);
                if (resultBean == null || !resultBean.isResult()) {
                    ErrorInfo errorInfo = JsonUtils.readValue(result, ErrorInfo.class);
                    Toast.makeText(fragmentActivity, errorInfo != null ? errorInfo.getError_description() : fragmentActivity.getString(R.string.global_doit_failure), Toast.LENGTH_SHORT).show();
                    // The dialog is dismissed on each failure path so the non-cancelable dialog
                    // does not stay on screen.
                    progressDialog.dismiss();
                    return;
                }
                if (resultBean.isResult()) {
                    requestRegister();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError, Request<?>
                    request) {
                volleyError.printStackTrace();
                progressDialog.dismiss();
            }
        });
    }

    protected void requestRegister() {
        String url = UrlConstants.URL_USER_MOBILE_CREATE;
        Map<String, String> params = new HashMap<String, String>();
        params.put("api_key", "YOUR_API_KEY");
        params.put("mobile", phoneView.getText().toString().trim());
        params.put("username", usernameView.getText().toString().trim());
        // The trimmed password text is sent; the same trimmed value was saved in savedPassword at
        // commit.
        params.put("password", passwordView.getText().toString().trim());
        params.put("school", schoolView.getText().toString().trim());
        VolleyTools.requestString(url, params, new Response.Listener() {
            @Override
            public void onResponse(Object response, Request request) {
                String result = (String) response;
                AccessToken token = JsonUtils.readValue(result, AccessToken.class);

                // Success is judged by the presence of an access token, not by a result flag;
                // anything else is read as an error body.
                if (token == null || token.getAccess_token() == null) {
                    ErrorInfo errorInfo = JsonUtils.readValue(result, ErrorInfo.class);
                    Toast.makeText(fragmentActivity, errorInfo != null ? errorInfo.getError_description() : fragmentActivity.getString(R.string.global_doit_failure), Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    return;
                } else {
                    progressDialog.dismiss();
                    // The token is given the saved password, a from value of 0 and the id and name
                    // of its nested user before being inserted; getUser() is assumed to be present
                    // whenever a token is returned.
                    token.setPassword(savedPassword);
                    token.setFrom(0);
                    token.setUserId(token.getUser().getId());
                    token.setUserName(token.getUser().getName());
                    DB.getInstance(fragmentActivity).insert(token, 1);
                    Toast.makeText(fragmentActivity, "帐号注册成功!", Toast.LENGTH_SHORT).show();
                    extractFragmentActivity().setResult(LoginCalnotoActivity.LOGIN_RESULT_SUCCESS_CODE);
                    extractFragmentActivity().setResult(LoginCalnotoActivity.LOGIN_RESULT_SUCCESS_CODE);
                    // Finishing after setting the result hands the success code back to the
                    // activity that started this screen.
                    fragmentActivity.finish();

                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError, Request<?>
                    request) {
                volleyError.printStackTrace();
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view with the stored references, so each of the
        // four buttons has to be bound in initView first.
        if (v == backButton) {
            fragmentActivity.finish();
            return;
        }
        if (v == schoolView) {
            schoolView.requestFocus();
            universitySelector();
            return;
        }
        if (v == commitButton) {

            // Rejects any username containing characters other than ASCII letters, digits and
            // common CJK ideographs, including spaces inside the name.
            if (!usernamePattern.matcher(usernameView.getText().toString().trim()).matches()) {
                Toast.makeText(fragmentActivity, "用户名仅支持数字及英文与汉字", Toast.LENGTH_SHORT).show();
                return;
            }
            // The limit is on encoded bytes of the untrimmed text, not characters; with UTF-8,
            // "ab" (2 bytes) fails, "abcd" (4) passes, and "张三" counts 6 bytes and passes.
            if (usernameView.getText().toString().getBytes().length < 4 || usernameView.getText().toString().getBytes().length > 20) {
                Toast.makeText(fragmentActivity, "用户名必须在4～20之间", Toast.LENGTH_SHORT).show();
                return;
            }
            if (passwordView.getText().toString().getBytes().length < 4 || passwordView.getText().toString().getBytes().length > 20) {
                Toast.makeText(fragmentActivity, "密码长度必须在6～16之间", Toast.LENGTH_SHORT).show();
                return;
            }
            // These checks run in order and stop at the first empty field, so only one message is
            // shown per tap.
            if (phoneView.getText().toString().trim().equals("")) {
                Toast.makeText(fragmentActivity, "手机号不可为空", Toast.LENGTH_SHORT).show();
                return;
            } else if (schoolView.getText().toString().trim().equals("")) {
                Toast.makeText(fragmentActivity, "所在学校不可为空", Toast.LENGTH_SHORT).show();
                return;
            } else if (usernameView.getText().toString().trim().equals("")) {
                Toast.makeText(fragmentActivity, "用户名不可为空", Toast.LENGTH_SHORT).show();
                return;
            } else if (passwordView.getText().toString().trim().equals("")) {
                Toast.makeText(fragmentActivity, "密码不可为空", Toast.LENGTH_SHORT).show();
                return;
            } else if (!confirmView.getText().toString().trim().equals(passwordView.getText().toString().trim())) {
                Toast.makeText(fragmentActivity, "两次密码输入不一致,请重新修改", Toast.LENGTH_SHORT).show();
                return;
            } else if (vercodeView.getText().toString().trim().equals("")) {
                Toast.makeText(fragmentActivity, "验证码不可为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is created and shown before the request chain starts because the
            // asynchronous callbacks dismiss it.
            progressDialog = new Dialog(fragmentActivity);
            progressDialog.setTitle("注册中，请稍后...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The password is captured now so the value stored after registration is what was
            // submitted, even if the field changes while the requests run.
            savedPassword = passwordView.getText().toString().trim();
            requestValidateMobile();
            return;
        }
        if (v == sendCodeButton) {

            requestSendMobileCode();
            return;
        }
    }
    private final String urlRegex ="^([a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";
    private final String usernameRegex="^[a-zA-Z0-9\u4e00-\u9fa5]+$";
    /**
     * Same expression as usernameRegex, compiled once and used by both the commit check and the
     * watcher below.
     */
    private Pattern usernamePattern=Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$");
    /**
     * Set when the watcher restores the old text, so the change caused by that restore is neither
     * recorded nor checked again.
     */
    private boolean emojiBlocked;
    private String previousText;
    private int cursorPosition;
    // 输入中含有非数字、英文、汉字的内容（如表情）时恢复为之前的文本
    private TextWatcher usernameWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int
                before) {
            // Records the text before each edit so it can be put back; skipped during a restore so
            // the saved text is not overwritten.
            if (!emojiBlocked) {
                cursorPosition = usernameView.getSelectionEnd();
                previousText = s.toString();
            }
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!emojiBlocked) {
                // Inserted chunks shorter than three characters pass without a check; longer ones,
                // such as pasted text, are matched whole.
                if (count < 3)
                    return;
                CharSequence change = s.subSequence(start, start + count);
                if (!usernamePattern.matcher(change.toString()).matches()) {
                    emojiBlocked = true;
                    // setText re-enters this watcher; that nested onTextChanged sees the flag set
                    // and clears it, re-arming the check for the next edit.
                    usernameView.setText(previousText);
                    Toast.makeText(fragmentActivity, "不支持表情输入", Toast.LENGTH_SHORT).show();
                }
            } else {
                emojiBlocked = false;
            }
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
