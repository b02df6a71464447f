/*
 * Serializable upload record carrying one file's path, owner and upload type, the extra fields
 * each kind of upload needs, and the progress and state used by the upload queue.
 * UploadListenerImp fills the attach fields after a picture upload finishes, and UploadManager
 * removes queued work by Id. Equality and hash use only filePath, so two beans for the same file
 * count as one even when their ids differ.
 */
package com.calnoto.ulive.upload;

import com.calnoto.ulive.pojo.DraftBean;

import java.io.Serializable;

/**
 * 
 * 上传对象
 */
public class UploadBean implements Serializable {

	/**
	 * Must stay unchanged for previously serialized beans to deserialize.
	 */
	private static final long serialVersionUID = -7128858777509516143L;

	/** 共用上传类型 */
	public static final int UPLOAD_TYPE_COMMON_VIDEO = 10;
	/**头像上传类型*/
	public static final int UPLOAD_TYPE_HEAD = 21;
	/** 日志图片上传类型 */
	public static final int UPLOAD_TYPE_BLOG_PICTURE = 22;
	/**涂鸦上传类型*/
	public static final int UPLOAD_TYPE_BLOG_GRAFFITI = 23;
	/** 私信上传 */
	public static final int UPLOAD_TYPE_PRIMSG_PICUTRE = 25;
	/**
	 * Private-message voice upload; its duration travels in timelength.
	 */
	public static final int UPLOAD_TYPE_PRIMSG_SPEECH = 31;
	/** 九宫格上传 */
	public static final int UPLOAD_TYPE_NINE_VIDEO = 30;
	
	/**毛玻璃版本特殊上传功能,添加并选择*/
	public int uploadTypeAndSelect = -1;
	
	
	/** 图片写博客私信说说中的参数 */
	public String srcWidth;
	public String srcHeight;
	
	/** 九宫格视频图片上传的时候用到的参数 */
	public String latitude;
	public String longitude;
	public String des;
	public DraftBean draftBean;
	public String timelength;// 语音时长
	public String posstr;//位置信息
	public String blogContent;
	public String livePlayUrl;

	public String Id;

	public String title;
	public int categoryId;
	public int blogType;
	
	public String attachVideo;
	public String attachBig;
	public String attachSimg;
	public String attachLink;
	public String attachTitle;
	public int    attachType;
	public String filePath;
	public String tags;
	public int    userId;
	public int 	  fromId;
	
	

	//多媒体上传队列回调参数
	public int uploadType = 0;//上传类型(头像，日志图片等)
	/**
	 * Held as text, starting at "0.00".
	 */
	public String progress = "0.00";//进度
	public int state = 0;
	public char[] param = {'0','0'};
	public int isSave;
	public String tag;
	/**
	 * Copied into every private-message upload broadcast, whether the upload succeeded or failed.
	 */
	public int identification;//多媒体上传返回广播
	public long position;
	/** 收藏的日志编号 */
	public int currentBlogId;	
	
	/**
	 * Minimal constructor; srcWidth and srcHeight stay null.
	 */
	public UploadBean(String id ,int userId, int uploadType, String path) {
		this.Id = id;
		this.userId = userId;
		this.uploadType = uploadType;
		this.filePath = path;
	}
	
	public UploadBean(String id ,int userId, int uploadType, String path,String width,String height) {
		this.Id = id;
		this.userId = userId;
		this.uploadType = uploadType;
		this.filePath = path;
		this.srcWidth = width;
		this.srcHeight = height;
	}
	
	public static final int MAX_PROGRESS = 100;
	
	/**上传任务*/
	private UploadTask uploadTask;
	public UploadTask getUploadTask() {
		return uploadTask;
	}
	public void setUploadTask(UploadTask uploadTask) {
		this.uploadTask = uploadTask;
	}
	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((filePath == null) ? 0 : filePath.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UploadBean other = (UploadBean) obj;
		if (filePath == null) {
			if (other.filePath != null)
				return false;
		} else if (!filePath.equals(other.filePath))
			return false;
		return true;
	}
	

	
}
