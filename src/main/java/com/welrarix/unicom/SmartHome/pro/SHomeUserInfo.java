/*
 * Process-wide holder of the logged-in user's account, contact, session and system values, reached
 * only through getInstance because the constructor is private. Every field stays null until a
 * setter writes it, and the class has no method that clears them again.
 */
package com.welrarix.unicom.SmartHome.pro;

/**
 * 登录用户的信息: one per process. LoginActivity fills it and hands the same object to the
 * Session, so requests (SHomeTask) and screens read the same values.
 */
public class SHomeUserInfo {

	/**
	 * Created when the class is initialised, so getInstance never returns null and always returns
	 * this same object.
	 */
	private static SHomeUserInfo mInstance = new SHomeUserInfo();

	/** 用户ID */
	private String userId;
	/** 登录账号(手机号) */
	private String userAccount;
	private String userName;
	private String userEmail;
	private String userPhone;
	/** 会话ID */
	private String jsesSionId;
	/** 系统编码 */
	private String sysId;

	/**
	 * Private, so no code outside this class can create a second instance.
	 */
	private SHomeUserInfo() {
	}

	public static SHomeUserInfo getInstance() {
		return mInstance;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getJsesSionId() {
		return jsesSionId;
	}

	public void setJsesSionId(String jsesSionId) {
		this.jsesSionId = jsesSionId;
	}

	public String getSysId() {
		return sysId;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
}
