/*
 * Models one post: its text, author, attachment and image data, interaction counters, location,
 * and live or on-demand video fields, all as plain properties. A post can nest the post it reposts
 * through fromStatus, and WeiboTrend groups posts under a topic with a total and a follow flag.
 * The author appears twice, as the User object and as flat userId, userName, userPic and userCert
 * fields, and no setter keeps the two in step.
 */
package com.calnoto.ulive.pojo;

import java.util.ArrayList;
import java.util.List;

public class Weibo {

	/*id,content,userid,created_date,formated_created_date,blog_type
	 attach_type,attach_title,attach_link,attach_video,nlid_code
	 attach_b_img,attach_s_img,from_id,attach_definded_img,source
	 broad_count,fav_count,comment_count
	 user_name,user_pic,user_cert*/
	private int id;
	private String content;
	/**
	 * Set independently of user; setUser does not update it, and setUserId does not touch the User
	 * object.
	 */
	private int userId;
	private String createdDate;
	private String formatedCreatedDate;
	private User user; //发布该微博的用户
	/**
	 * The explicit false here and on currentLike and collect matches Java's default, so a fresh
	 * object reads as not pinned, not liked and not collected.
	 */
	private boolean top = false; //是否置顶，默认为不置顶
	private int blogType;
	private int attachType;
	private String attachTitle;
	private String attachLink; //附件链接
	private String attachVideo; //视频的链接
	private String nlidCode;
	private String attachBImg;
	private String attachSImg;
	/**
	 * Parent id kept apart from fromStatus; setting one leaves the other unchanged, so they can
	 * disagree if only one is filled.
	 */
	private int fromId;
	private String attachDefinedImg; //图片地址
	private String source;
	private int broadCount; //转播的数量
	private int favCount;   //被收藏的数量
	private int commentCount; //评论的数量
	private int likeCount; //是否喜欢的数量
	private boolean currentLike = false; //默认这条微博不喜欢，此项判断是否当前用户喜欢此条微博
	private boolean collect = false; //微博是否收藏
	private String userName;
	/**
	 * An int here, unlike the String picture address held in User.
	 */
	private int userPic;
	private int userCert;
	private int currentBlogId; //此条微博的评论的前10名的微博id
	/**
	 * Coordinates are kept as Strings and stay null until set, so a caller must parse them before
	 * any numeric use.
	 */
	private String latitude;  //纬度
	private String longitude; //经度
	private int groupId;   //微群id
	private String videoplayerS; //虚拟直播的视频
	private String videoplayer; //直播视频
	private String rtspLiveUrl; //rtsp直播地址
	private String livePlayUrl; //直播播放地址
	private int status;  //直播微博状态0为已结束，1为直播中
	/**
	 * Null until setImages; getImages hands back the same list, so changes made through it show up
	 * in this object.
	 */
	private List<WeiboImage> images; //图片信息,图片中的链接
	/**
	 * Recursive: the nested Weibo has its own fromStatus, so a repost chain is followed through
	 * getFromStatus until it returns null.
	 */
	private Weibo fromStatus; //父微博信息 非0父微博ID , 0无转播
	private int playCount;   //点播量计数
	/**
	 * Held as a String, so the millisecond value must be parsed before any arithmetic.
	 */
	private String timeLength;    //点播视频时长 单位:毫秒
	private int toUid;       //点直播喜欢的主播ID
	private String position;    //点播的位置信息
	private String tags;      //点播的标签信息，如 音乐 动漫 等信息


	/**
	 * 热门话题模块
	 */
	public static class WeiboTrend {
		/**
		 * Static nesting means a WeiboTrend needs no enclosing Weibo. Its accessors rename
		 * properties: total is exposed as trend_total, and isIsfollow exposes isfollow.
		 */
		private int total;
		private boolean isfollow;
		/**
		 * Declared as ArrayList, unlike the List used for images, so setStatuses must receive that
		 * concrete type.
		 */
		private ArrayList<Weibo> statuses; // 话题下面的微博

		public int getTrend_total() {
			return total;
		}

		public void setTrend_total(int total) {
			this.total = total;
		}

		public boolean isIsfollow() {
			return isfollow;
		}

		public void setIsfollow(boolean isfollow) {
			this.isfollow = isfollow;
		}

		public ArrayList<Weibo> getStatuses() {
			return statuses;
		}

		public void setStatuses(ArrayList<Weibo> statuses) {
			this.statuses = statuses;
		}
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public String getFormatedCreatedDate() {
		return formatedCreatedDate;
	}
	public void setFormatedCreatedDate(String formatedCreatedDate) {
		this.formatedCreatedDate = formatedCreatedDate;
	}
	public int getBlogType() {
		return blogType;
	}
	public void setBlogType(int blogType) {
		this.blogType = blogType;
	}
	public int getAttachType() {
		return attachType;
	}
	public void setAttachType(int attachType) {
		this.attachType = attachType;
	}
	public String getAttachTitle() {
		return attachTitle;
	}
	public void setAttachTitle(String attachTitle) {
		this.attachTitle = attachTitle;
	}
	public String getAttachLink() {
		return attachLink;
	}
	public void setAttachLink(String attachLink) {
		this.attachLink = attachLink;
	}
	public String getAttachVideo() {
		return attachVideo;
	}
	public void setAttachVideo(String attachVideo) {
		this.attachVideo = attachVideo;
	}
	/**
	 * Underscore accessor, so the bean property is nlid_code, matching the snake_case names in the
	 * field list above.
	 */
	public String getNlid_code() {
		return nlidCode;
	}
	public void setNlid_code(String nlidCode) {
		this.nlidCode = nlidCode;
	}
	public String getAttachBImg() {
		return attachBImg;
	}
	public void setAttachBImg(String attachBImg) {
		this.attachBImg = attachBImg;
	}
	public String getAttachSImg() {
		return attachSImg;
	}
	public void setAttachSImg(String attachSImg) {
		this.attachSImg = attachSImg;
	}
	public int getFromId() {
		return fromId;
	}
	public void setFromId(int fromId) {
		this.fromId = fromId;
	}
	public String getAttachDefinedImg() {
		return attachDefinedImg;
	}
	public void setAttachDefinedImg(String attachDefinedImg) {
		this.attachDefinedImg = attachDefinedImg;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public int getBroadCount() {
		return broadCount;
	}
	public void setBroadCount(int broadCount) {
		this.broadCount = broadCount;
	}
	public int getFavCount() {
		return favCount;
	}
	public void setFavCount(int favCount) {
		this.favCount = favCount;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getUserPic() {
		return userPic;
	}
	public void setUserPic(int userPic) {
		this.userPic = userPic;
	}
	public int getUserCert() {
		return userCert;
	}
	public void setUserCert(int userCert) {
		this.userCert = userCert;
	}
	
	/**
	 * The accessor spells ID in capitals, so the bean property is currentBlogID rather than
	 * currentBlogId.
	 */
	public int getCurrentBlogID() {
		return currentBlogId;
	}
	public void setCurrentBlogID(int currentBlogId) {
		this.currentBlogId = currentBlogId;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public String getVideoplayerS() {
		return videoplayerS;
	}
	public void setVideoplayerS(String videoplayerS) {
		this.videoplayerS = videoplayerS;
	}
	public String getVideoplayer() {
		return videoplayer;
	}
	public void setVideoplayer(String videoplayer) {
		this.videoplayer = videoplayer;
	}
	public String getRtspLiveUrl() {
		return rtspLiveUrl;
	}
	/**
	 * rtspLiveUrl, livePlayUrl, videoplayer and videoplayerS are four independent strings; no
	 * accessor chooses among them by status.
	 */
	public void setRtspLiveUrl(String rtspLiveUrl) {
		this.rtspLiveUrl = rtspLiveUrl;
	}
	public String getLivePlayUrl() {
		return livePlayUrl;
	}
	public void setLivePlayUrl(String livePlayUrl) {
		this.livePlayUrl = livePlayUrl;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public List<WeiboImage> getImages() {
		return images;
	}
	public void setImages(List<WeiboImage> images) {
		this.images = images;
	}
	public Weibo getFromStatus() {
		return fromStatus;
	}
	public void setFromStatus(Weibo fromStatus) {
		this.fromStatus = fromStatus;
	}
	public int getPlayCount() {
		return playCount;
	}
	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}
	public String getTimeLength() {
		return timeLength;
	}
	public void setTimeLength(String timeLength) {
		this.timeLength = timeLength;
	}
	public int getToUid() {
		return toUid;
	}
	public void setToUid(int toUid) {
		this.toUid = toUid;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	/**
	 * isTop and setTop give the bean property top; the same is-getter form applies to currentLike
	 * and collect.
	 */
	public boolean isTop() {
		return top;
	}
	public void setTop(boolean top) {
		this.top = top;
	}

	/**
	 * Counters default to 0, and setters take any int, including negatives.
	 */
	public int getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}
	public boolean isCurrentLike() {
		return currentLike;
	}
	public void setCurrentLike(boolean currentLike) {
		this.currentLike = currentLike;
	}
	public boolean isCollect() {
		return collect;
	}
	public void setCollect(boolean collect) {
		this.collect = collect;
	}
	/**
	 * Returns the stored author object, or null if setUser was never called; userName and userId
	 * are not consulted.
	 */
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	


}
