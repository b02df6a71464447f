/*
 * Holds a user's profile data, with counters, flags and contact details as plain fields behind
 * getters and setters. Only getUserPicUrl does real work: it checks the image URL against
 * MainConstants.USERPIC_FLAG and, on a match, asks MiscUtils for a resized address. toString
 * prints every field, so it must be edited by hand whenever a field is added or renamed.
 */
package com.calnoto.ulive.pojo;

import com.calnoto.ulive.constants.MainConstants;
import com.calnoto.ulive.utils.MiscUtils;

public class User {
	
	/**
	 * The numeric id and idStr are separate fields; neither setter updates the other, so a caller
	 * that fills one leaves the other at 0 or null.
	 */
	private int id;
	private String idStr;
	private String name;
	/**
	 * Raw picture address; getUserPicUrl reads it and may return a rewritten copy, but never
	 * changes this field.
	 */
	private String imageurl;
	private String email;
	private String province;
	private String city;
	private String school;
	private String source;
	/**
	 * Counts are plain ints, so an unset count reads as 0 and cannot be told apart from a real
	 * zero.
	 */
	private int followerCount;
	private int blogCount;
	private int fansCount;
	private int favCount;
	private int videoCount;
	private int liveCount;
	private int statusCount;
	/**
	 * Held as an int alongside the string userCertType; the two are set separately, and nothing
	 * here checks that they agree.
	 */
	private int usercert;
	private String userCertType;
	/**
	 * validateIntroduction is a separate field; nothing copies introduction into it or back.
	 */
	private String introduction;
	private String gender;
	private String validateIntroduction;
	/**
	 * Stored as an int rather than a boolean, so the setter accepts any value.
	 */
	private int mobileIsValidate;
	private String mobile;
	private String lastSysMessage;
	//上传的信息的数量。
	private int scrawlCount;
	private int picCount;
	private int recType;
	/**
	 * One String, not a list; any splitting into separate tags is left to the caller.
	 */
	private String tags;
	private String work;  //工作
	private String birthday; //生日
	private String eduSpecial; //专业
	private int paiCount; //胖友数
	private int topicCount; //微话题数
	private int collegeYear; //入学年份
	private int status;
	private boolean follow; //是否关注
	/**
	 * isPush is an int whose getter is getIsPush, so its bean property is isPush, while the
	 * boolean fields use is-getters and appear as follow, related and mutualIdol.
	 */
	private int isPush;
	private String pushInfo;
	private boolean related; //是否是相关明星
	private String banner;
	private String sourceName;
	private String background;
	private boolean mutualIdol; //是否互相关注
	/**
	 * Setters store values as given with no checks, so negative counts, empty strings and nulls
	 * all pass through.
	 */
	public int getId() {
		return id;
	}
	/**
	 * AccessToken.setUserId calls this to mirror its own userId into the User it holds.
	 */
	public void setId(int id) {
		this.id = id;
	}
	public String getIdStr() {
		return idStr;
	}
	public void setIdStr(String idStr) {
		this.idStr = idStr;
	}
	public String getName() {
		return name;
	}
	/**
	 * AccessToken.setUserName also calls this, so a User held by an AccessToken follows its
	 * userName.
	 */
	public void setName(String name) {
		this.name = name;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public int getFollowerCount() {
		return followerCount;
	}
	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}
	public int getBlogCount() {
		return blogCount;
	}
	public void setBlogCount(int blogCount) {
		this.blogCount = blogCount;
	}
	public int getFansCount() {
		return fansCount;
	}
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}
	public int getFavCount() {
		return favCount;
	}
	public void setFavCount(int favCount) {
		this.favCount = favCount;
	}
	public int getVideoCount() {
		return videoCount;
	}
	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
	public int getLiveCount() {
		return liveCount;
	}
	public void setLiveCount(int liveCount) {
		this.liveCount = liveCount;
	}
	public int getStatusCount() {
		return statusCount;
	}
	public void setStatusCount(int statusCount) {
		this.statusCount = statusCount;
	}
	public int getUsercert() {
		return usercert;
	}
	public void setUsercert(int usercert) {
		this.usercert = usercert;
	}
	public String getUserCertType() {
		return userCertType;
	}
	public void setUserCertType(String userCertType) {
		this.userCertType = userCertType;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getValidateIntroduction() {
		return validateIntroduction;
	}
	public void setValidateIntroduction(String validateIntroduction) {
		this.validateIntroduction = validateIntroduction;
	}
	public int getMobileIsValidate() {
		return mobileIsValidate;
	}
	public void setMobileIsValidate(int mobileIsValidate) {
		this.mobileIsValidate = mobileIsValidate;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getLastSysMessage() {
		return lastSysMessage;
	}
	public void setLastSysMessage(String lastSysMessage) {
		this.lastSysMessage = lastSysMessage;
	}
	public int getScrawlCount() {
		return scrawlCount;
	}
	public void setScrawlCount(int scrawlCount) {
		this.scrawlCount = scrawlCount;
	}
	public int getPicCount() {
		return picCount;
	}
	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}
	public int getRecType() {
		return recType;
	}
	public void setRecType(int recType) {
		this.recType = recType;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getWork() {
		return work;
	}
	public void setWork(String work) {
		this.work = work;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	/**
	 * Underscore accessor names make the bean property edu_special, matching the label toString
	 * prints, while the field is eduSpecial.
	 */
	public String getEdu_special() {
		return eduSpecial;
	}
	public void setEdu_special(String eduSpecial) {
		this.eduSpecial = eduSpecial;
	}
	public int getPaiCount() {
		return paiCount;
	}
	public void setPaiCount(int paiCount) {
		this.paiCount = paiCount;
	}
	public int getTopicCount() {
		return topicCount;
	}
	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}
	public int getCollegeYear() {
		return collegeYear;
	}
	public void setCollegeYear(int collegeYear) {
		this.collegeYear = collegeYear;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * Boolean flags default to false, so an object that was never set reads as not followed.
	 */
	public boolean isFollow() {
		return follow;
	}
	public void setFollow(boolean follow) {
		this.follow = follow;
	}
	public int getIsPush() {
		return isPush;
	}
	public void setIsPush(int isPush) {
		this.isPush = isPush;
	}
	public String getPushInfo() {
		return pushInfo;
	}
	public void setPushInfo(String pushInfo) {
		this.pushInfo = pushInfo;
	}
	public boolean isRelated() {
		return related;
	}
	public void setRelated(boolean related) {
		this.related = related;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public String getSourceName() {
		return sourceName;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	/**
	 * Background, banner and imageurl are independent strings; only imageurl goes through
	 * getUserPicUrl.
	 */
	public String getBackground() {
		return background;
	}
	public void setBackground(String background) {
		this.background = background;
	}
	public boolean isMutualIdol() {
		return mutualIdol;
	}
	public void setMutualIdol(boolean mutualIdol) {
		this.mutualIdol = mutualIdol;
	}
	/**
	 * 可以自行取得的User头像地址，按图片宽度自处理（宽高都取宽度）
	 */
	public String getUserPicUrl(int width, int height) {
		// Null, or a URL without the flag, is returned as is; otherwise width goes in for both
		// dimensions, so getUserPicUrl(120, 80) asks for 120 by 120 and height has no effect.
		return (imageurl != null && imageurl.contains(MainConstants.USERPIC_FLAG))
				? MiscUtils.convertUserPicURLDimensions(imageurl, width, width)
				: imageurl;
	}
	@Override
	public String toString() {
		// Concatenates all 43 fields in declaration order; null strings print as "null" and
		// booleans as true or false. Labels mostly match field names, but eduSpecial shows as
		// edu_special and follow as isFollow.
		return "User [id=" + id + ", idStr=" + idStr + ", name=" + name
				+ ", imageurl=" + imageurl + ", email=" + email + ", province="
				+ province + ", city=" + city + ", school=" + school
				+ ", source=" + source + ", followerCount=" + followerCount
				+ ", blogCount=" + blogCount + ", fansCount=" + fansCount
				+ ", favCount=" + favCount + ", videoCount=" + videoCount
				+ ", liveCount=" + liveCount + ", statusCount=" + statusCount
				+ ", usercert=" + usercert + ", userCertType=" + userCertType
				+ ", introduction=" + introduction + ", gender=" + gender
				+ ", validateIntroduction=" + validateIntroduction
				+ ", mobileIsValidate=" + mobileIsValidate + ", mobile="
				+ mobile + ", lastSysMessage=" + lastSysMessage
				+ ", scrawlCount=" + scrawlCount + ", picCount=" + picCount
				+ ", recType=" + recType + ", tags=" + tags + ", work=" + work
				+ ", birthday=" + birthday + ", edu_special=" + eduSpecial
				+ ", paiCount=" + paiCount + ", topicCount=" + topicCount
				+ ", collegeYear=" + collegeYear + ", status=" + status
				+ ", isFollow=" + follow + ", isPush=" + isPush + ", pushInfo="
				+ pushInfo + ", related=" + related + ", banner=" + banner
				+ ", sourceName=" + sourceName + ", background=" + background
				+ ", mutualIdol=" + mutualIdol + "]";
	}
	
}
