/*
 * Converts a User to and from rows of the user table. contentValuesUser builds ContentValues for
 * an insert or update, and getUser reads the cursor's current row back into a new User. Both use
 * the same column names, so a column added to one must also be added to the other and to the table
 * itself.
 */
package com.calnoto.ulive.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.calnoto.ulive.pojo.User;

/**
 * 表的字段与对象的转换
 */
public class DBConfig {

	/**
	 * 注销时清空的表
	 */
	public static final String[] CLEAR_TABLES = { "user", "blog", "followergroup", "allmsgtalk", "singlemsgtalk",
			"detailmsgtalk", "uploadfile", "searchhistory", "blogdraft", "hotrecomment" };

	/**
	 * user表的一行；isReturnImg为false时不写头像地址
	 */
	public static ContentValues contentValuesUser(User user, boolean isReturnImg) {
		ContentValues cv = new ContentValues();
		// Each key is the column name that getUser reads back; the two lists must stay aligned.
		cv.put("userid", user.getId());
		cv.put("username", user.getName());
		cv.put("useremail", user.getEmail());
		cv.put("usercert", user.getUsercert());
		cv.put("usercerttype", user.getUserCertType());
		cv.put("usermobile", user.getMobile());
		cv.put("usermobileIsvalidate", user.getMobileIsValidate());
		cv.put("userlastsysmessage", user.getLastSysMessage());
		cv.put("uservideocount", user.getVideoCount());
		cv.put("userblogcount", user.getBlogCount());
		cv.put("userfollowercount", user.getFollowerCount());
		cv.put("userfanscount", user.getFansCount());
		cv.put("userfavaritecount", user.getFavCount());
		cv.put("userlivecount", user.getLiveCount());
		cv.put("usergender", user.getGender());
		cv.put("uservalidateintroduction", user.getValidateIntroduction());
		cv.put("userintroduction", user.getIntroduction());
		cv.put("userprovince", user.getProvince());
		cv.put("usercity", user.getCity());
		cv.put("userschool", user.getSchool());
		cv.put("usersource", user.getSource());
		cv.put("userscrawlcount", user.getScrawlCount());
		cv.put("userpiccount", user.getPicCount());
		cv.put("userrectype", user.getRecType());
		cv.put("usertags", user.getTags());
		cv.put("userwork", user.getWork());
		cv.put("userbirthday", user.getBirthday());
		cv.put("usereduspecial", user.getEdu_special());
		cv.put("userpaicount", user.getPaiCount());
		cv.put("usertopiccount", user.getTopicCount());
		cv.put("usercollegeyear", user.getCollegeYear());
		// The boolean is stored as 1 or 0, and getUser treats only 1 as true.
		cv.put("userisfollow", user.isFollow() ? 1 : 0);
		// Leaving userpicurl out means an update with these values keeps the stored picture URL,
		// while an insert leaves that column at its default.
		if (isReturnImg) {
			cv.put("userpicurl", user.getImageurl());
		}
		return cv;
	}

	/**
	 * 从user表的当前行取出User
	 */
	public static User getUser(Cursor cursor) {
		// Reads the row the cursor is already on without moving it, so the caller must position
		// the cursor first.
		User user = new User();
		// The cursor must include every column read here, including userpicurl, since each index
		// is looked up by name.
		user.setId(cursor.getInt(cursor.getColumnIndex("userid")));
		user.setName(cursor.getString(cursor.getColumnIndex("username")));
		user.setEmail(cursor.getString(cursor.getColumnIndex("useremail")));
		// In an SQLite cursor a NULL field reads as 0 through getInt and as null through
		// getString.
		user.setUsercert(cursor.getInt(cursor.getColumnIndex("usercert")));
		user.setUserCertType(cursor.getString(cursor.getColumnIndex("usercerttype")));
		user.setMobile(cursor.getString(cursor.getColumnIndex("usermobile")));
		user.setMobileIsValidate(cursor.getInt(cursor.getColumnIndex("usermobileIsvalidate")));
		user.setLastSysMessage(cursor.getString(cursor.getColumnIndex("userlastsysmessage")));
		user.setVideoCount(cursor.getInt(cursor.getColumnIndex("uservideocount")));
		user.setBlogCount(cursor.getInt(cursor.getColumnIndex("userblogcount")));
		user.setFollowerCount(cursor.getInt(cursor.getColumnIndex("userfollowercount")));
		user.setFansCount(cursor.getInt(cursor.getColumnIndex("userfanscount")));
		user.setFavCount(cursor.getInt(cursor.getColumnIndex("userfavaritecount")));
		user.setLiveCount(cursor.getInt(cursor.getColumnIndex("userlivecount")));
		user.setGender(cursor.getString(cursor.getColumnIndex("usergender")));
		user.setValidateIntroduction(cursor.getString(cursor.getColumnIndex("uservalidateintroduction")));
		user.setIntroduction(cursor.getString(cursor.getColumnIndex("userintroduction")));
		user.setProvince(cursor.getString(cursor.getColumnIndex("userprovince")));
		user.setCity(cursor.getString(cursor.getColumnIndex("usercity")));
		user.setSchool(cursor.getString(cursor.getColumnIndex("userschool")));
		user.setSource(cursor.getString(cursor.getColumnIndex("usersource")));
		user.setScrawlCount(cursor.getInt(cursor.getColumnIndex("userscrawlcount")));
		user.setPicCount(cursor.getInt(cursor.getColumnIndex("userpiccount")));
		user.setRecType(cursor.getInt(cursor.getColumnIndex("userrectype")));
		user.setTags(cursor.getString(cursor.getColumnIndex("usertags")));
		user.setWork(cursor.getString(cursor.getColumnIndex("userwork")));
		user.setBirthday(cursor.getString(cursor.getColumnIndex("userbirthday")));
		user.setEdu_special(cursor.getString(cursor.getColumnIndex("usereduspecial")));
		user.setPaiCount(cursor.getInt(cursor.getColumnIndex("userpaicount")));
		user.setTopicCount(cursor.getInt(cursor.getColumnIndex("usertopiccount")));
		user.setCollegeYear(cursor.getInt(cursor.getColumnIndex("usercollegeyear")));
		user.setFollow(cursor.getInt(cursor.getColumnIndex("userisfollow")) == 1);
		// Read even when the row was written without a picture URL, in which case it comes back
		// null.
		user.setImageurl(cursor.getString(cursor.getColumnIndex("userpicurl")));
		return user;
	}
}
