/*
 * Maps one row of the alarmmessageinfo table through the Table, Id and Column annotations. Each
 * alarm property is stored as a varchar column next to the owning user's ID.
 */
package com.welrarix.unicom.SmartHome.sqlite.pro;

import com.welrarix.sqlite.annotation.Column;
import com.welrarix.sqlite.annotation.Id;
import com.welrarix.sqlite.annotation.Table;
import com.elterix.home.app.AlarmMessageInfo;

/**
 * 告警消息缓存 (table alarmmessageinfo): one alarm of one user.
 */
@Table(name = "alarmmessageinfo")
public class SHomeAlarmMessageInfo {

	/**
	 * Primary key column _id; this class has no getter or setter for it.
	 */
	@Id
	@Column(name = "_id")
	private int id;

	/** 关联用户 */
	@Column(name = "USER_ID", length = 30, type = "varchar")
	private String userId;

	/** 告警ID */
	@Column(name = "ALARM_ID", length = 30, type = "varchar")
	private String alarmId;

	/** 告警传感器ID */
	@Column(name = "SENSOR_ID", length = 30, type = "varchar")
	private String sensorId;

	/** 告警内容 */
	@Column(name = "MESSAGE", length = 200, type = "varchar")
	private String message;

	/** 告警时间 */
	@Column(name = "TIME", length = 30, type = "varchar")
	private String time;

	public SHomeAlarmMessageInfo() {
		super();
	}

	/**
	 * Copies the server alarm's ID, sensor ID, message and time, and tags the row with userId so
	 * that lookups by USER_ID and ALARM_ID find it. TIME keeps the server's string exactly as
	 * given.
	 */
	public SHomeAlarmMessageInfo(String userId, AlarmMessageInfo info) {
		super();
		this.userId = userId;
		alarmId = info.getId();
		sensorId = info.getSensorId();
		message = info.getMessage();
		time = info.getTime();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public String getMessage() {
		return message;
	}

	public String getTime() {
		return time;
	}

}
