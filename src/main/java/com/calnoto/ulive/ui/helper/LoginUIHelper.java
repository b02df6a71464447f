/*
 * Drives the login screen: initView binds five clickable views to onClick, which opens account
 * login or registration for a result, finishes on back, or starts a QQ or Weibo sign-in. The two
 * third-party paths then run the same sequence. They show a non-cancellable dialog and post
 * openuid, access_token_ex, app and api_key to URL_THIRDPART_LOGIN. They parse the reply as an
 * AccessToken, write platform credentials to MyPreferences and call MainConstants.setAccount.
 * Finally they save the account to DB on a background thread and finish the activity. Between the
 * click and the server reply, the callbacks hand state to each other through the fields
 * loadingDialog, loginType and accessToken, and onDestroy reads loadingDialog as well.
 */
package com.calnoto.ulive.ui.helper;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.config.MyPreferences;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.db.DB;
import com.calnoto.ulive.fragment.activity.BaseFragmentActivity;
import com.calnoto.ulive.fragment.activity.LoginActivity;
import com.calnoto.ulive.fragment.activity.LoginCalnotoActivity;
import com.calnoto.ulive.fragment.activity.MainActivity;
import com.calnoto.ulive.fragment.activity.RegisterActivity;
import com.calnoto.ulive.pojo.AccessToken;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.share.SinaSDK;
import com.calnoto.ulive.share.TencentSDK;
import com.calnoto.ulive.ui.BaseFragmentActivityUIHelper;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.volleyutils.VolleyTools;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen helper. It offers CALNOTO account login, registration, QQ login and Weibo login. The
 * two third-party logins trade the platform's uid and token for an AccessToken from the server,
 * store it, then finish the activity.
 */
public class LoginUIHelper extends BaseFragmentActivityUIHelper<LoginActivity> implements View.OnClickListener {

    /**
     * onClick tells these views apart by comparing references, not ids, so they must be the exact
     * objects found in initView.
     */
    private View calnotoLoginView,backView,weiboLoginView,tencentLoginView;
    private TextView registerView,titleView;
    /**
     * Built on the UI thread when a third-party request starts. Every reply branch dismisses it,
     * and so does onDestroy.
     */
    Dialog loadingDialog;
    /**
     * Platform code sent with the account: 1 for "sina", 2 for "renren", 3 for "qq". It is copied
     * into AccessToken.setFrom and chooses which preferences are written after a successful reply.
     */
    int loginType;
    /**
     * Created in initView. The Weibo handler reads its uid and token from here, and both paths
     * write back to it once the server returns a user.
     */
    MyPreferences preferences;
    /**
     * Created at the end of initView. The QQ path calls login on it, and after a QQ success it
     * supplies the token, open id and expiry that are saved.
     */
    public Tencent mTencent;
    /**
     * Latest reply parsed by either login path. The background save task reads this field after
     * onResponse has already returned.
     */
    AccessToken accessToken;
    /**
     * Starts true. While true, the save task clears the password and inserts or updates this
     * user's row.
     */
    boolean saveToDatabase = true;
    /**
     * Starts at 0. Any value other than 3 makes the save task call updateLoginUserAll before the
     * row is written.
     */
    int accountType = 0;

    public LoginUIHelper(BaseFragmentActivity<?> activity) {
        super(activity);
    }

    /**
     * Paint.setFlags replaces the whole flag set with UNDERLINE_TEXT_FLAG alone, rather than
     * adding to the existing flags.
     */
    protected void setUIEffect() {
        registerView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * Inflates the layout, binds listeners and sets the title. If an account is already logged in,
     * it leaves for MainActivity instead.
     */
    @Override
    public void initView() {
        this.fragmentActivity.setContentView(R.layout.login);
        registerView = (TextView) this.fragmentActivity.findViewById(R.id.login_register_tv);
        this.registerView.setOnClickListener(this);
        calnotoLoginView = this.fragmentActivity.findViewById(R.id.login_calnoto_tv);
        this.calnotoLoginView.setOnClickListener(this);
        backView = this.fragmentActivity.findViewById(R.id.global_back);
        this.backView.setOnClickListener(this);
        titleView = (TextView) this.fragmentActivity.findViewById(R.id.global_back_title_tv);
        this.titleView.setText("登录");
        tencentLoginView = this.fragmentActivity.findViewById(R.id.login_tencent_tv);
        this.tencentLoginView.setOnClickListener(this);
        weiboLoginView = this.fragmentActivity.findViewById(R.id.login_weibo_tv);
        this.weiboLoginView.setOnClickListener(this);
        this.setUIEffect();

        // finish() only marks the activity to close, so initView continues past this block:
        // MainActivity is started and preferences and mTencent are still created.
        if(MainConstants.isLoginOrNot()){
            Toast.makeText(this.fragmentActivity, "登陆成功", Toast.LENGTH_SHORT).show();
            this.fragmentActivity.finish();
            final Intent intent = new Intent();
            intent.setClass(this.fragmentActivity, MainActivity.class);
            this.fragmentActivity.startActivity(intent);
        }
        preferences = new MyPreferences(this.fragmentActivity);
        // The Tencent client is built from TencentSDK's app id and the application context; the QQ
        // click handler needs it.
        mTencent = Tencent.createInstance(TencentSDK.TENCENT_APP_ID, CalnotoApp.getInstance().getApplicationContext());

    }

    @Override
    public void initViewData(Object param) {
    }

    /***
     * 使用CUCTV账号登录
     */
    protected void loginFromCalnoto(){
        // The result returns under LOGIN_REQUEST_CODE. Registration uses the same code, so the
        // request code alone cannot tell the two apart.
        final Intent intent = new Intent();
        intent.setClass(this.fragmentActivity, LoginCalnotoActivity.class);
        this.fragmentActivity.startActivityForResult(intent,LoginActivity.LOGIN_REQUEST_CODE);
    }

    /**
     * Checks the views in a fixed order; a click from any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        if(v == this.calnotoLoginView){
            this.loginFromCalnoto();
        }else if(v == this.backView){
            this.fragmentActivity.finish();
        }else if(v == this.registerView){
            final Intent intent = new Intent();
            intent.setClass(this.fragmentActivity, RegisterActivity.class);
            this.fragmentActivity.startActivityForResult(intent,LoginActivity.LOGIN_REQUEST_CODE);
        }else if (v == this.tencentLoginView) {
            // Asks QQ for scope "all". QqLoginListener.onComplete hands the returned JSON to the
            // onLoginResult override below.
            mTencent.login(this.fragmentActivity, "all", new QqLoginListener() {
                @Override
                protected void onLoginResult(JSONObject vals) {
                    try {

                        // getString throws JSONException when openid or access_token is missing.
                        // The catch then only prints the trace, so no dialog appears and no
                        // request is sent.
                        final String openuid = vals.getString("openid");
                        final String access_token_ex = vals.getString("access_token");
                        final String app = "qq";
                        // runOnUiThread runs the block at once if already on the UI thread,
                        // otherwise it posts it. The request below is queued without waiting for
                        // the dialog.
                        fragmentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog = new Dialog(fragmentActivity);
                                loadingDialog.setTitle("登录中，请稍后...");
                                loadingDialog.setCancelable(false);
                                loadingDialog.show();
                            }
                        });
                        // app is fixed to "qq" here, so this chain sets loginType to 3.
                        if (app != null) {
                            if (app.equals("sina")) {
                                loginType = 1;
                            } else if (app.equals("renren")) {
                                loginType = 2;
                            } else if (app.equals("qq")) {
                                loginType = 3;
                            }

                            // Form fields for the exchange: the platform's user id and token, the
                            // platform name, and the api key.
                            final Map<String, String> map = new HashMap<String, String>();
                            map.put("openuid", openuid);
                            map.put("access_token_ex", access_token_ex);
                            map.put("app", app);
                            map.put("api_key", "YOUR_API_KEY");

                            // Volley passes the body to the first listener and failures to the
                            // second. The body arrives as an Object and is cast to String.
                            VolleyTools.requestString(UrlConstants.URL_THIRDPART_LOGIN,map, new Response.Listener() {
                                @Override
                                public void onResponse(Object o, Request request) {
                                    String response = (String) o;
                                    // A null or empty body skips all parsing, and the method only
                                    // dismisses the dialog at its end.
                                    if (response != null
                                            && !"".equals(response)) {
                                        // A null result means the body could not be read as an
                                        // AccessToken. A result without access_token is treated as
                                        // an error body, read again as ErrorInfo, and its
                                        // error_description is shown.
                                        accessToken = JsonUtils
                                                .readValue(response,
                                                        AccessToken.class);

                                        if (accessToken == null) {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                            Toast.makeText(fragmentActivity,R.string.login_failed,Toast.LENGTH_SHORT).show();
                                            return;
                                        } else if (accessToken.getAccess_token() == null) {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                            ErrorInfo errorInfo = JsonUtils
                                                    .readValue(response,
                                                            ErrorInfo.class);
                                            Toast.makeText(fragmentActivity,errorInfo.getError_description(),Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // Copies the nested user's id and name onto the token
                                        // itself. The preference keys and DB calls below use
                                        // getUserId.
                                        accessToken.setUserId(accessToken
                                                .getUser().getId());
                                        accessToken.setUserName(accessToken
                                                .getUser().getName());
                                        // Only a user id above zero counts as a login. An id of 0
                                        // or below falls through to the login_failed toast further
                                        // down.
                                        if (accessToken.getUser().getId() > 0) {
                                            accessToken.setFrom(loginType);
                                            if (loginType == 1) {
                                                // resetSina receives "0", the same key the Weibo
                                                // handler read its credentials under, together with
                                                // the server's user id as a string.
                                                preferences
                                                        .resetSina("0",
                                                                accessToken
                                                                        .getUserId()
                                                                        + "");
                                            } else if (loginType == 2) {
                                            } else if (loginType == 3) {
                                                // For QQ, the token and open id come from mTencent
                                                // rather than from the server reply, and they are
                                                // stored under the server user id.
                                                preferences.setTencentAccessToken(String.valueOf(accessToken.getUserId()),
                                                        mTencent.getAccessToken());
                                                preferences.setTencentUid(String.valueOf(accessToken.getUserId()),
                                                        mTencent.getOpenId());
                                                // 保存过期时间点（毫秒）
                                                String expires_in = System
                                                        .currentTimeMillis()
                                                        + mTencent
                                                        .getExpiresIn()
                                                        * 1000L + "";
                                                // Stores an absolute deadline. The two numbers are
                                                // added before the string append, so a clock of
                                                // 1000000 ms and getExpiresIn() of 7200 give
                                                // "8200000".
                                                preferences
                                                        .setTencentExpires_in(String.valueOf(accessToken.getUserId()),
                                                                expires_in);
                                            }
                                            // The account is set before the database write below
                                            // starts.
                                            MainConstants.setAccount(accessToken);

                                            // Runs on THREAD_POOL_EXECUTOR, so it does not wait
                                            // behind tasks on the serial AsyncTask executor.
                                            // onPostExecute finishes the activity on the UI thread
                                            // after the write.
                                            new AsyncTask<Void, Void, Void>() {

                                                @Override
                                                protected void onPreExecute() {

                                                }

                                                @Override
                                                protected Void doInBackground(
                                                        Void... params) {
                                                    // With the default accountType of 0 this always
                                                    // runs, and it always runs before this user's row is
                                                    // written.
                                                    if (accountType != 3) {
                                                        DB.getInstance(fragmentActivity).updateLoginUserAll();
                                                    }
                                                    if (saveToDatabase) {
                                                        // The password is nulled on the shared accessToken
                                                        // object itself before it is stored.
                                                        accessToken
                                                                .setPassword(null);
                                                        // 查询该用户是否在数据库
                                                        if (DB.getInstance(CalnotoApp.getInstance().getApplicationContext()).isExist(
                                                                accessToken
                                                                        .getUserId())) {
                                                            // Updates the row if this user id already exists,
                                                            // otherwise inserts one. Both calls pass 1 as the
                                                            // second argument.
                                                            DB.getInstance(CalnotoApp.getInstance().getApplicationContext())
                                                                    .updateByUserId(
                                                                            accessToken,
                                                                            1);
                                                        } else {
                                                            DB.getInstance(CalnotoApp.getInstance().getApplicationContext())
                                                                    .insert(accessToken,
                                                                            1);
                                                        }
                                                    }
                                                    return null;
                                                }

                                                @Override
                                                protected void onPostExecute(
                                                        Void result) {
                                                    fragmentActivity.finish();
                                                }

                                            }
                                                    .executeOnExecutor(
                                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                                            new Void[0]);
                                        } else if (accessToken != null) {
                                            // Reached only when the user id is 0 or below, because
                                            // a null accessToken returned earlier.
                                            Toast.makeText(fragmentActivity,R.string.login_failed,Toast.LENGTH_SHORT).show();
                                        }
                                    }

                                    // Covers the empty-body case, the successful case and the
                                    // non-positive-id case. The two early returns above already
                                    // dismissed the dialog themselves.
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            },new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError, Request<?> request) {
                                    // Any network or HTTP failure dismisses the dialog and shows
                                    // the same login_failed message.
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    Toast.makeText(fragmentActivity,R.string.login_failed,Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A missing openid or access_token ends here with only a stack trace, and
                        // the user sees no message.
                        e.printStackTrace();
                    }
                }
            });
        }else if(v == this.weiboLoginView){
            // SinaSDK reports back through sinaLoginHandler, which acts only on a message whose
            // what is 0.
            SinaSDK.login(this.fragmentActivity, sinaLoginHandler, true);
        }
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
    /**
     * On what 0 it reads the Weibo uid and token stored in MyPreferences under key 0 and runs the
     * same server exchange as the QQ path. Other message codes are ignored.
     */
    private Handler sinaLoginHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // getSinaUid takes the int 0 and getSinaAccessToken takes the string "0"; the
                    // uid is turned into a String for the form.
                    final String openuid = String.valueOf(preferences
                            .getSinaUid(0));
                    final String access_token_ex = preferences
                            .getSinaAccessToken("0");
                    final String app = "sina";
                    fragmentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog = new Dialog(fragmentActivity);
                            loadingDialog.setTitle("登录中，请稍后...");
                            loadingDialog.setCancelable(false);
                            loadingDialog.show();
                        }
                    });

                    // app is fixed to "sina" here, so loginType becomes 1 and the resetSina branch
                    // below is the one taken.
                    if (app != null) {
                        if (app.equals("sina")) {
                            loginType = 1;
                        } else if (app.equals("renren")) {
                            loginType = 2;
                        } else if (app.equals("qq")) {
                            loginType = 3;
                        }

                        final Map<String, String> map = new HashMap<String, String>();
                        map.put("openuid", openuid);
                        map.put("access_token_ex", access_token_ex);
                        map.put("app", app);
                        map.put("api_key", "YOUR_API_KEY");

                        // Same request, parsing, preference writes and background save as the QQ
                        // path, using the Weibo uid and token.
                        VolleyTools.requestString(UrlConstants.URL_THIRDPART_LOGIN,map, new Response.Listener() {
                            @Override
                            public void onResponse(Object o, Request request) {
                                String response = (String) o;
                                if (response != null
                                        && !"".equals(response)) {
                                    accessToken = JsonUtils
                                            .readValue(response,
                                                    AccessToken.class);

                                    if (accessToken == null) {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        Toast.makeText(fragmentActivity,R.string.login_failed,Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if (accessToken.getAccess_token() == null) {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        ErrorInfo errorInfo = JsonUtils
                                                .readValue(response,
                                                        ErrorInfo.class);
                                        Toast.makeText(fragmentActivity,errorInfo.getError_description(),Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    accessToken.setUserId(accessToken
                                            .getUser().getId());
                                    accessToken.setUserName(accessToken
                                            .getUser().getName());
                                    // A positive server user id is required before the account is
                                    // stored; otherwise login_failed is shown.
                                    if (accessToken.getUser().getId() > 0) {
                                        accessToken.setFrom(loginType);
                                        if (loginType == 1) {
                                            preferences
                                                    .resetSina("0",
                                                            accessToken
                                                                    .getUserId()
                                                                    + "");
                                        } else if (loginType == 2) {
                                        } else if (loginType == 3) {
                                            preferences.setTencentAccessToken(String.valueOf(accessToken.getUserId()),
                                                    mTencent.getAccessToken());
                                            preferences.setTencentUid(String.valueOf(accessToken.getUserId()),
                                                    mTencent.getOpenId());
                                            // 保存过期时间点（毫秒）
                                            String expires_in = System
                                                    .currentTimeMillis()
                                                    + mTencent
                                                    .getExpiresIn()
                                                    * 1000L + "";
                                            preferences
                                                    .setTencentExpires_in(String.valueOf(accessToken.getUserId()),
                                                            expires_in);
                                        }
                                        MainConstants.setAccount(accessToken);

                                        // As on the QQ path, the save runs on the thread pool and
                                        // the activity finishes in onPostExecute.
                                        new AsyncTask<Void, Void, Void>() {

                                            @Override
                                            protected void onPreExecute() {

                                            }

                                            @Override
                                            protected Void doInBackground(
                                                    Void... params) {
                                                if (accountType != 3) {
                                                    DB.getInstance(fragmentActivity).updateLoginUserAll();
                                                }
                                                if (saveToDatabase) {
                                                    accessToken
                                                            .setPassword(null);
                                                    // 查询该用户是否在数据库
                                                    if (DB.getInstance(CalnotoApp.getInstance().getApplicationContext()).isExist(
                                                            accessToken
                                                                    .getUserId())) {
                                                        DB.getInstance(CalnotoApp.getInstance().getApplicationContext())
                                                                .updateByUserId(
                                                                        accessToken,
                                                                        1);
                                                    } else {
                                                        DB.getInstance(CalnotoApp.getInstance().getApplicationContext())
                                                                .insert(accessToken,
                                                                        1);
                                                    }
                                                }
                                                return null;
                                            }

                                            @Override
                                            protected void onPostExecute(
                                                    Void result) {
                                                fragmentActivity.finish();
                                            }

                                        }
                                                .executeOnExecutor(
                                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                                        new Void[0]);
                                    } else if (accessToken != null) {
                                        Toast.makeText(fragmentActivity,R.string.login_failed,Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // Dismisses the dialog for the empty-body, success and
                                // non-positive-id cases alike.
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        },new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError, Request<?> request) {
                                // Network failure on the Weibo path: dismisses the dialog and
                                // shows login_failed.
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                Toast.makeText(fragmentActivity,R.string.login_failed,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adapts Tencent's IUiListener: onComplete forwards the JSON to onLoginResult, which does
     * nothing unless overridden, as onClick does. Errors and cancellation show nothing to the
     * user.
     */
    class QqLoginListener implements IUiListener {
        @Override
        public void onComplete(JSONObject values) {
            final String msg = "QQ_LOGIN  onComplete -- " + values.toString();
            onLoginResult(values);
        }

        protected void onLoginResult(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            String msg = "QQ_LOGIN  onError -- " + e.toString();
        }

        @Override
        public void onCancel() {
        }
    }

}
