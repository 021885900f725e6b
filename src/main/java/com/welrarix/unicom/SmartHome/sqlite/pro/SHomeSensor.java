/*
 * Maps rows of SHOME_SENSOR: a sensor with its user and the IDs and names of its place, room and
 * gateway, all stored as varchar columns. Access is uneven: the place, room and gateway names can
 * only be set here, while the room ID, gateway ID and sensor name can only be read.
 */
package com.welrarix.unicom.SmartHome.sqlite.pro;

import com.welrarix.sqlite.annotation.Column;
import com.welrarix.sqlite.annotation.Id;
import com.welrarix.sqlite.annotation.Table;

/**
 * 传感器表信息: a sensor with the place, room and gateway it belongs to.
 */
@Table(name = "SHOME_SENSOR")
public class SHomeSensor {

	/**
	 * Row key _id, exposed through getId only; nothing in this class sets it.
	 */
	@Id
	@Column(name = "_id")
	private int id;

	/** 关联用户 */
	@Column(name = "USER_ID", length = 30, type = "varchar")
	private String userId;

	/**
	 * Together with USER_ID, this column narrows a lookup to the sensors of one place.
	 */
	@Column(name = "PLACE_ID", length = 30, type = "varchar")
	private String placeId;

	@Column(name = "PLACE_NAME", length = 30, type = "varchar")
	private String placeName;

	@Column(name = "ROOM_ID", length = 30, type = "varchar")
	private String roomId;

	@Column(name = "ROOM_NAME", length = 30, type = "varchar")
	private String roomName;

	@Column(name = "GATEWAY_ID", length = 30, type = "varchar")
	private String gatewayId;

	@Column(name = "GATEWAY_NAME", length = 30, type = "varchar")
	private String gatewayName;

	@Column(name = "SENSOR_NAME", length = 30, type = "varchar")
	private String sensorName;

	public SHomeSensor() {
		super();
	}

	public int getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getGatewayId() {
		return gatewayId;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	public String getSensorName() {
		return sensorName;
	}

}
