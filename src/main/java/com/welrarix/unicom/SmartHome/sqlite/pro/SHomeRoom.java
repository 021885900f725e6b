/*
 * Maps rows of SHOME_ROOM. Each room is linked to its place through PLACE_ID and carries its own
 * ID and name, all exposed through getters only.
 */
package com.welrarix.unicom.SmartHome.sqlite.pro;

import com.welrarix.sqlite.annotation.Column;
import com.welrarix.sqlite.annotation.Id;
import com.welrarix.sqlite.annotation.Table;

/**
 * 房间表信息
 */
@Table(name = "SHOME_ROOM")
public class SHomeRoom {

	/**
	 * Primary key _id, which has no accessor in this class.
	 */
	@Id
	@Column(name = "_id")
	private int id;

	/** 所属场所 */
	@Column(name = "PLACE_ID", length = 30, type = "varchar")
	private String placeId;

	/** 房间ID */
	@Column(name = "ROOM_ID", length = 30, type = "varchar")
	private String roomId;

	/** 房间名字 */
	@Column(name = "ROOM_NAME", length = 30, type = "varchar")
	private String roomName;

	public String getPlaceId() {
		return placeId;
	}

	public String getRoomId() {
		return roomId;
	}

	public String getRoomName() {
		return roomName;
	}

}
