package com.welrarix.unicom.SmartHome.UDPClient;

import com.elterix.home.app.AlarmMessageInfo;
import com.elterix.home.app.SensorDataInfo;
import com.elterix.home.app.UserInfo;

/**
 * One UDP message, as JSON: the login packet (userinfo, systemCode, sessionId) and the server's
 * pushes (event, alarmMessageInfo or sensorinfo). Event 1001 asks the client to log in again.
 */
public class UDPData {

	private UserInfo userinfo;
	private String systemCode;
	private String sessionId;
	private Integer event;
	private AlarmMessageInfo alarmMessageInfo;
	private SensorDataInfo sensorinfo;

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	public String getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Integer getEvent() {
		return event;
	}

	public void setEvent(Integer event) {
		this.event = event;
	}

	public AlarmMessageInfo getAlarmMessageInfo() {
		return alarmMessageInfo;
	}

	public void setAlarmMessageInfo(AlarmMessageInfo alarmMessageInfo) {
		this.alarmMessageInfo = alarmMessageInfo;
	}

	public SensorDataInfo getSensorinfo() {
		return sensorinfo;
	}

	public void setSensorinfo(SensorDataInfo sensorinfo) {
		this.sensorinfo = sensorinfo;
	}
}
