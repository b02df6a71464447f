/*
 * Carries one login's tokens, expiry and account fields, plus an embedded User that setUserId and
 * setUserName keep in step with their own fields.
 */
package com.calnoto.ulive.pojo;

import java.io.Serializable;

public class AccessToken implements Serializable {

	public static final String UserLoginInfo = "UserLoginInfo";
	private static final long serialVersionUID = -7389779128560132817L;
	private int expiresIn;
	private String refreshToken;
	private String accessToken;
	private int userId;
	private String userName;
	private String password;
	private int defaultLogin;
	private ErrorInfo errorInfo;
	public final String LABEL = "user";
	private int flag = 2;
	private int from = 0;
	/**
	 * Built up front so setUserId and setUserName can write into it without a null check; setUser
	 * replaces it, and nothing set earlier is copied into the new object.
	 */
	private User user = new User();
	
	
	
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	/**
	 * Accessors use underscore names such as expires_in over camelCase fields, so bean
	 * introspection reports the underscore property names.
	 */
	public int getExpires_in() {
		return expiresIn;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setExpires_in(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getRefresh_token() {
		// A null refresh token reads as an empty string, unlike getAccess_token, which returns
		// null until set.
		return refreshToken == null ? "" : refreshToken;
	}

	public void setRefresh_token(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public String getAccess_token() {
		return accessToken;
	}

	public void setAccess_token(String accessToken) {
		this.accessToken = accessToken;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
		user.setId(this.userId);
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
		user.setName(this.userName);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getDefaultLogin() {
		return defaultLogin;
	}

	public void setDefaultLogin(int defaultLogin) {
		this.defaultLogin = defaultLogin;
	}
	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

}
