/*
 * Holds one live broadcast, with fields named after the reply's JSON keys. Subscription and
 * favourite are int flags, read through hasSubscribe and hasFavorite. The start time is a string
 * of epoch seconds, which getDateWeekStartTime formats for display. Nested classes describe a
 * live's video segments and the list and detail reply shapes.
 */
package com.calnoto.ulive.pojo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 直播
 */
public class Live {

	/**
	 * 开始时间的显示格式，StringUtils.subYR/subHM/subWeek 从中截取各部分
	 */
	private static final String WEEK_DATE_FORMAT = "yyyy年MM月dd日 HH:mm EEEE";

	private String nlid;
	private String title;
	private String des;
	private String url;
	private String smallimg;
	private String imgurl;
	/**
	 * Epoch seconds kept as a string; getDateWeekStartTime and the reminder service parse it as a
	 * number.
	 */
	private String starttime;
	private int status;
	private String topic_name;
	private int guide_categoryid;
	private String guide_contact;
	/**
	 * Only the value 1 counts as subscribed in hasSubscribe; favorite below follows the same rule.
	 */
	private int subscribe;
	private int favorite;
	/**
	 * The video lists start empty, so their getters return non-null unless a setter is given null.
	 */
	private List<SubVideo> videos = new ArrayList<SubVideo>();
	private List<SubVideo> ad_video = new ArrayList<SubVideo>();
	private String m3u8_hd_url;
	private String m3u8_sd_url;
	private boolean play_full_m3u8;
	private String guide_title;

	public String getNlid() {
		return nlid;
	}

	public void setNlid(String nlid) {
		this.nlid = nlid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSmallimg() {
		return smallimg;
	}

	public void setSmallimg(String smallimg) {
		this.smallimg = smallimg;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTopic_name() {
		return topic_name;
	}

	public void setTopic_name(String topic_name) {
		this.topic_name = topic_name;
	}

	public int getGuide_categoryid() {
		return guide_categoryid;
	}

	public void setGuide_categoryid(int guide_categoryid) {
		this.guide_categoryid = guide_categoryid;
	}

	public String getGuide_contact() {
		return guide_contact;
	}

	public void setGuide_contact(String guide_contact) {
		this.guide_contact = guide_contact;
	}

	public int getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(int subscribe) {
		this.subscribe = subscribe;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public List<SubVideo> getVideos() {
		return videos;
	}

	public void setVideos(List<SubVideo> videos) {
		this.videos = videos;
	}

	public List<SubVideo> getAd_video() {
		return ad_video;
	}

	public void setAd_video(List<SubVideo> ad_video) {
		this.ad_video = ad_video;
	}

	public String getM3u8_hd_url() {
		return m3u8_hd_url;
	}

	public void setM3u8_hd_url(String m3u8_hd_url) {
		this.m3u8_hd_url = m3u8_hd_url;
	}

	public String getM3u8_sd_url() {
		return m3u8_sd_url;
	}

	public void setM3u8_sd_url(String m3u8_sd_url) {
		this.m3u8_sd_url = m3u8_sd_url;
	}

	public boolean isPlay_full_m3u8() {
		return play_full_m3u8;
	}

	public void setPlay_full_m3u8(boolean play_full_m3u8) {
		this.play_full_m3u8 = play_full_m3u8;
	}

	public String getGuide_title() {
		return guide_title;
	}

	public void setGuide_title(String guide_title) {
		this.guide_title = guide_title;
	}

	public boolean hasSubscribe() {
		// Any value other than exactly 1, such as 0 or 2, reads as false.
		return subscribe == 1;
	}

	public boolean hasFavorite() {
		return favorite == 1;
	}

	/**
	 * 由starttime(秒)得到"2014年03月04日 10:00 星期二"
	 */
	@JsonIgnore
	public String getDateWeekStartTime() {
		// A null or empty start time gives an empty string instead of a parse error.
		if (starttime == null || "".equals(starttime)) {
			return "";
		}
		// A non-numeric start time throws NumberFormatException. The seconds are multiplied to
		// milliseconds, so "90" becomes 90000 ms. Locale.CHINA gives a Chinese weekday name for
		// EEEE, and the device's default time zone sets the clock time. The @JsonIgnore above
		// keeps this derived value out of Jackson serialization.
		return new SimpleDateFormat(WEEK_DATE_FORMAT, Locale.CHINA).format(new Date(Long.valueOf(starttime) * 1000L));
	}

	/**
	 * 直播中的一段视频
	 */
	public static class SubVideo {
		private String title;
		private String imgurl;
		/**
		 * Unlike the outer Live, a segment's start time is a long, not a string.
		 */
		private long starttime;
		private String playurl;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public long getStarttime() {
			return starttime;
		}

		public void setStarttime(long starttime) {
			this.starttime = starttime;
		}

		public String getPlayurl() {
			return playurl;
		}

		public void setPlayurl(String playurl) {
			this.playurl = playurl;
		}

	}

	/**
	 * 直播列表 {lives[]}
	 */
	public static class LiveList {
		/**
		 * Starts empty, so getLives is non-null unless setLives is given null.
		 */
		private List<Live> lives = new ArrayList<Live>();

		public List<Live> getLives() {
			return lives;
		}

		public void setLives(List<Live> lives) {
			this.lives = lives;
		}
	}

	/**
	 * 直播详情 {lives: 一个直播}
	 */
	public static class LiveDetail {
		/**
		 * The detail reply reuses the "lives" key for a single Live, not a list.
		 */
		private Live lives;

		public Live getLives() {
			return lives;
		}

		public void setLives(Live lives) {
			this.lives = lives;
		}
	}
}
