/*
 * Reacts to finished or failed uploads according to the bean's upload type. On success, blog
 * pictures get derived image urls written into the bean. Avatar uploads also post the new image to
 * the user-update service and refresh the stored account. Private-message pictures and speech are
 * announced by broadcast. On failure, private-message uploads go through resultHandler, which
 * broadcasts a result with path "null", drops the task from UploadManager and deletes its database
 * row. The bean handled last is kept in a field that the handler reads when the message arrives.
 */
package com.calnoto.ulive.upload;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calnoto.ulive.R;
import com.calnoto.ulive.app.CalnotoApp;
import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.constants.UrlConstants;
import com.calnoto.ulive.db.DB;
import com.calnoto.ulive.pojo.AccessToken;
import com.calnoto.ulive.pojo.DraftBean;
import com.calnoto.ulive.pojo.ErrorInfo;
import com.calnoto.ulive.pojo.UserBean;
import com.calnoto.ulive.utils.JsonUtils;
import com.calnoto.ulive.utils.LogUtil;
import com.calnoto.ulive.volleyutils.VolleyTools;

import java.util.HashMap;

public class UploadListenerImp implements UploadListener {


	UploadBean uploadBean;
	private DraftBean draftBean;
	/**
	 * Cleared when the avatar update service answers; this class never sets it to true.
	 */
	public boolean isUploading = false;
	private Context context;


	public UploadListenerImp() {
		super();
	}

	public UploadListenerImp(DraftBean draftBean) {
		super();
		this.draftBean = draftBean;
	}

	public UploadListenerImp(DraftBean draftBean, Context context) {
		super();
		this.draftBean = draftBean;
		this.context = context;
	}

	/** 获取access-token */
	public void addGetAccesstokenService() {
		// Requests an access token with the password grant, sending the stored account's refresh
		// token and credentials. The response is read but nothing is done with it, and no error
		// listener is passed.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "password");
		params.put("refresh_token", MainConstants.getAccount().getRefresh_token());
		params.put("username", MainConstants.getAccount().getUserName());
		params.put("password", MainConstants.getAccount().getPassword());
		params.put("api_key", "YOUR_API_KEY");
		params.put("secret_key", "YOUR_SECRET_KEY");
		VolleyTools.requestString(UrlConstants.URL_OAUTH2_ACCESS_TOKEN,
				params, new Response.Listener() {
					@Override
					public void onResponse(Object o, Request request) {
						String response = (String) o;
						if (response != null && !"".equals(response)) {
							// 返回结果暂不处理
						}
					}
				}, null);
	}

	@Override
	public String onUploadOver(UploadBean uploadBean,String result) {
		
		this.uploadBean = uploadBean;
		LogUtil.i(String.format("UploadTask-------> file:%s id:%s publish blog start ms:%d", this.uploadBean.filePath,this.uploadBean.Id,System.currentTimeMillis()));

		if (this.uploadBean.uploadType == UploadBean.UPLOAD_TYPE_BLOG_PICTURE 
				|| this.uploadBean.uploadType == UploadBean.UPLOAD_TYPE_BLOG_GRAFFITI){
			//生成附件地址
			if(!"".equals(result)){
				buildAttachUrls(result);
			}
		} else if (this.uploadBean.uploadType == UploadBean.UPLOAD_TYPE_COMMON_VIDEO){
			//上传普通视频
			resultHandler.sendEmptyMessage(UploadBean.UPLOAD_TYPE_COMMON_VIDEO);
			
		} else if(this.uploadBean.uploadType == UploadBean.UPLOAD_TYPE_HEAD){
			//上传头像
			if(this.uploadBean.uploadTypeAndSelect == 1){
				// Example: "a/b" becomes "a/b.jpeg"; a result already containing ".jpeg" anywhere
				// is left as it is.
				if (!result.contains(".jpeg")) {
					result += ".jpeg";
				}
				
			}else{
				// Here the returned value is the url without its extension, e.g. "img/b" for
				// "img/b.png", while the full url reaches the update service through attachLink. A
				// null means empty input or no dot, and skips the update.
				result = buildAttachUrls(result);
				if(result != null){
					addUpdateDataService(uploadBean.attachLink);
				}
			}
		} else if (this.uploadBean.uploadType == UploadBean.UPLOAD_TYPE_PRIMSG_PICUTRE) {
			//用于私信的图片上传
			Intent intent = new Intent();
			// Success broadcast: the uploaded picture url is in primsgPicturePath and the local
			// source file in srcPath.
			intent.setAction("com.calnoto.primsg.upload");
			intent.putExtra("primsgPicturePath", result);
			intent.putExtra("srcPath",uploadBean.filePath);
			intent.putExtra("identification",this.uploadBean.identification);
			CalnotoApp.getInstance().sendBroadcast(intent);
		}else if(this.uploadBean.uploadType == UploadBean.UPLOAD_TYPE_PRIMSG_SPEECH){
			Intent intent = new Intent();
			intent.setAction("com.calnoto.primsg.upload");
			intent.putExtra("primsgSpeechPath", result);
			intent.putExtra("primsgSpeechTimelength", this.uploadBean.timelength);
			intent.putExtra("identification", this.uploadBean.identification);
			intent.putExtra("srcPath", uploadBean.filePath);
			CalnotoApp.getInstance().sendBroadcast(intent);
		}
		return result;
	}

	/**
	 * 截取URL,获取图片地址（获取大图,小图,原图标题）
	 * 
	 * @param attachUrl
	 */
	private String buildAttachUrls(String attachUrl) {
		// Splits at the last dot. For "img/b.JPG" the extension becomes ".jpg" and dirPath
		// "img/b", giving attachBig "img/b_400X400.jpg", attachSimg "img/b_90X120.jpg" and
		// attachLink "img/b.jpg", and returning "img/b". GIFs keep attachBig equal to the original
		// url. With no dot nothing is set and null is returned.
		String result = null;
		String dirPath = null;  //文件夹路径
		String fileExtName = null; //扩展档名
		int nPos = 0;
		// Only avatar uploads are checked here for a null or empty url; the blog caller skips just
		// the empty string.
		if (uploadBean.uploadType == UploadBean.UPLOAD_TYPE_HEAD
				&& (attachUrl == null || attachUrl.length() <= 0)) {
			result = null;
		} else {
			nPos = attachUrl.lastIndexOf(".");
			if (nPos >= 0) {
				fileExtName = attachUrl.substring(nPos, attachUrl.length()).toLowerCase();
				dirPath = attachUrl.substring(0, attachUrl.length() - fileExtName.length());
				//gif 图片无缩略图
				if(fileExtName.equalsIgnoreCase(".gif")){
					uploadBean.attachBig = dirPath + fileExtName;
				}else{
					uploadBean.attachBig = dirPath + "_400X400" + fileExtName;
				}
				
				uploadBean.attachSimg = dirPath + "_90X120" + fileExtName;
				// 这里出问题了，上传图片的时候，路径万一是缩略图路径怎么解决。。。。
				uploadBean.attachLink = dirPath + fileExtName;
				result = dirPath;
			}
		}

		return result;
	}

	/**
	 * 请求修改头像
	 * 
	 * @param imageURL
	 */
	private void addUpdateDataService(String imageURL) {
		// Posts the new avatar url with the current access token. The reply is parsed first as a
		// user and, if that fails, as an error whose description is shown in a toast.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imageURL", imageURL);
		params.put("access_token", MainConstants.getAccount().getAccess_token());
		params.put("api_key", "YOUR_API_KEY");
		VolleyTools.requestString(UrlConstants.URL_USER_UPDATE_DATA, params,
				new Response.Listener() {
					@Override
					public void onResponse(Object o, Request request) {
						String response = (String) o;
						// 修改头像
						LogUtil.i("UploadListenerImp_addUpdateDataService_onResponse : " + response);
						// Reset before parsing, so it is cleared even when the reply is empty or
						// unparsable; the error listener below does not reset it.
						isUploading = false;
						if (response != null && !"".equals(response)) {
							UserBean user = JsonUtils.readValue(response, UserBean.class);
							if (user == null) {
								// 如果Json转换有错误,后台请求错误
								ErrorInfo errorInfo = JsonUtils.readValue(response,ErrorInfo.class);
								if (errorInfo != null) {
									Toast.makeText(CalnotoApp.getInstance(),errorInfo.getError_description(),Toast.LENGTH_SHORT).show();
								}
							} else {
								final AccessToken account = MainConstants.getAccount();
								account.setUser(user.getUsers());
								MainConstants.setAccount(account);
								// The database write runs on its own thread, while the in-memory
								// account was already replaced above.
								new Thread() {
									@Override
									public void run() {
										DB.getInstance(CalnotoApp.getInstance()).updateByUserId(account, 1);
									}
								}.start();
								Toast.makeText(CalnotoApp.getInstance(),
										CalnotoApp.getInstance().getString(R.string.update_head_success),
										Toast.LENGTH_SHORT).show();
								//发送广播
								CalnotoApp.getInstance().sendBroadcast(new Intent("send.success.headpic"));
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error,Request<?> request) {
						LogUtil.i("UploadListenerImp_addUpdateDataService_onErrorResponse : " + error);
					}
				});
	}

	@Override
	public void uploadProgress(UploadBean uploadBean,String progress) {

	}

	@Override
	public void onUploadError(UploadBean uploadBean) {
		this.uploadBean = uploadBean;
		// Private-message failures post their own type; every other type posts 11, for which the
		// handler has no case.
		if (this.uploadBean.uploadType == UploadBean.UPLOAD_TYPE_PRIMSG_PICUTRE || this.uploadBean.uploadType == UploadBean.UPLOAD_TYPE_PRIMSG_SPEECH) {
			resultHandler.sendEmptyMessage(this.uploadBean.uploadType);
		}else {
			resultHandler.sendEmptyMessage(11);
		}
	}

	/**
	 * Built in a field initializer, so it binds to the looper of the thread that constructs this
	 * listener; that thread must have a Looper.
	 */
	Handler resultHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch(msg.what){
			case UploadBean.UPLOAD_TYPE_PRIMSG_PICUTRE:
				Intent intent = new Intent();
				intent.setAction("com.calnoto.primsg.upload");
				// A failure is reported as the string "null" instead of a url, with the same
				// srcPath and identification as a success.
				intent.putExtra("primsgPicturePath", "null");
				intent.putExtra("srcPath",uploadBean.filePath);
				intent.putExtra("identification",uploadBean.identification);
				CalnotoApp.getInstance().sendBroadcast(intent);
				// The task then leaves the queue and its stored row is deleted, so neither the
				// queue nor the database holds it afterwards.
				UploadManager.getInstance().removeUploadTaskById(uploadBean.Id);
				DB.getInstance(CalnotoApp.getInstance()).delUploadBeanById(uploadBean.Id);
				break;
			case UploadBean.UPLOAD_TYPE_PRIMSG_SPEECH:
				Intent speechIntent = new Intent();
				speechIntent.setAction("com.calnoto.primsg.upload");
				speechIntent.putExtra("primsgSpeechPath", "null");
				speechIntent.putExtra("srcPath",uploadBean.filePath);
				speechIntent.putExtra("identification", uploadBean.identification);
				CalnotoApp.getInstance().sendBroadcast(speechIntent);
				UploadManager.getInstance().removeUploadTaskById(uploadBean.Id);
				DB.getInstance(CalnotoApp.getInstance()).delUploadBeanById(uploadBean.Id);
				break;
			}
			
			// Returning false lets the Handler also call its own handleMessage, which does nothing
			// by default.
			return false;
		}
	});
	
	private Handler toastHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(CalnotoApp.getInstance(), "", Toast.LENGTH_SHORT).show();
			return false;
		}
	});
	
}
