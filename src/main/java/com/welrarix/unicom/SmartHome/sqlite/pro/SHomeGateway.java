/*
 * Maps one gateway row of the SHOME_GATEWAY table through the sqlite annotations, and holds its
 * values only through getters and setters. Each field carries its column name, length and declared
 * type. A gateway is tied to a user by USER_ID, and to a place by PLACE_ID and PLACE_NAME.
 * SHomePlace uses the same column names, so rows of the two tables can be matched on those values.
 */
package com.welrarix.unicom.SmartHome.sqlite.pro;

import com.welrarix.sqlite.annotation.Column;
import com.welrarix.sqlite.annotation.Id;
import com.welrarix.sqlite.annotation.Table;

@Table(name = "SHOME_GATEWAY")
public class SHomeGateway {

	@Id
	@Column(name = "_id")
	private int id;

	/** 网关序列号 */
	@Column(name = "GATEWAY_SERIALNO", length = 30, type = "varchar")
	private String serialno;

	/** 网关名称 */
	@Column(name = "GATEWAY_NAME", length = 30, type = "varchar")
	private String gatewayName;

	/** 网关对应的用户account */
	@Column(name = "GATEWAY_WBACCOUNT", length = 30, type = "varchar")
	private String wbaccount;

	/** 网关状态 */
	@Column(name = "GATEWAY_STATUS", length = 30, type = "int")
	private String status;

	/** 网关下传感器数目 */
	@Column(name = "GATEWAY_SENSORNUM", length = 30, type = "int")
	private String sensornum;

	/** 关联用户 */
	@Column(name = "USER_ID", length = 30, type = "varchar")
	private String userId;

	/**
	 * placeId对应placeid
	 */
	@Column(name = "PLACE_ID", length = 30, type = "varchar")
	private String placeId;

	/**
	 * 场景名字
	 */
	@Column(name = "PLACE_NAME", length = 30, type = "varchar")
	private String placeName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * The linked place's id and name sit directly on the gateway row, and nothing in this class
	 * reads them from SHomePlace. A change to a place has to be written here as well for the two
	 * rows to match.
	 */
	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}
	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
	public String getSerialno() {
		return serialno;
	}

	public void setSerialno(String serialno) {
		this.serialno = serialno;
	}

	public String getGatewayName() {
		return gatewayName;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	public String getWbaccount() {
		return wbaccount;
	}

	public void setWbaccount(String wbaccount) {
		this.wbaccount = wbaccount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSensornum() {
		return sensornum;
	}

	public void setSensornum(String sensornum) {
		this.sensornum = sensornum;
	}

}
