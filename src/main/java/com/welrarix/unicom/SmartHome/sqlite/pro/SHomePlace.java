/*
 * Maps one place (scene) row of SHOME_PLACE and converts it to and from the app's PlaceInfo. The
 * PlaceInfo constructor flattens the list of gateway ids into one comma-separated string for
 * storage. getPlaceInfo splits that string back into a list, so an id that itself contains a comma
 * comes back as two ids.
 */
package com.welrarix.unicom.SmartHome.sqlite.pro;

import com.welrarix.sqlite.annotation.Column;
import com.welrarix.sqlite.annotation.Id;
import com.welrarix.sqlite.annotation.Table;
import com.elterix.home.app.PlaceInfo;

import java.util.Arrays;

@Table(name = "SHOME_PLACE")
public class SHomePlace {

	@Id
	@Column(name = "_id")
	private int id;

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

	/**
	 * 场景是否被启用 true启用 false未被启用
	 */
	@Column(name = "PLACE_ISSTARTS", length = 30, type = "varchar")
	private String isstarts;

	/**
	 * 传感器IDs
	 */
	@Column(name = "PLACE_SENSORIDS", length = 30, type = "varchar")
	private String sensorIds;

	/**
	 * 网关的ID
	 */
	@Column(name = "PLACE_GATEWAYIDS", length = 30, type = "varchar")
	// xxx,xxxx,xxxx,xxx组合以逗号分隔
	private String gatewayIds;
	
	public SHomePlace() {
		super();
	}

	public SHomePlace(PlaceInfo info) {
		super();
		userId = info.getAccount();
		placeId = info.getId();
		placeName = info.getName();
		isstarts = info.getIsstarts();
		sensorIds = info.getSensorIds();
		// For ids A and B the loop builds "A,B," and the substring cuts the trailing comma to give
		// "A,B". The size check matters because that cut would throw on an empty string.
		if (info.getGatewayIds().size() > 0) {
			String ids = "";
			for (int i = 0; i < info.getGatewayIds().size(); i++) {
				ids += info.getGatewayIds().get(i) + ",";
			}
			ids = ids.substring(0, ids.length() - 1);
			gatewayIds = ids;
		} else {
			// No gateways are stored as an empty string rather than null, and getPlaceInfo treats
			// it as having no list to set.
			gatewayIds = "";
		}
	}

	/**
	 * Reads every value from the place argument, not from this object, and builds a new PlaceInfo
	 * on each call.
	 */
	public PlaceInfo getPlaceInfo(SHomePlace place){
		PlaceInfo info = new PlaceInfo();
		info.setAccount(place.getUserId());
		info.setId(place.getPlaceId());
		info.setIsstarts(place.getIsstarts());
		info.setName(place.getPlaceName());
		info.setSensorIds(place.getSensorIds());
		// Null and empty both skip the split and leave the PlaceInfo's gateway list as it was
		// constructed. Otherwise "A,B" becomes the fixed-size list [A, B] from Arrays.asList.
		if (place.getGatewayIds()!=null&&!place.getGatewayIds().equals("")) {
			info.setGatewayIds(Arrays.asList(place.getGatewayIds().split(",")));
		}
		return info;
	}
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

	public String getIsstarts() {
		return isstarts;
	}

	public void setIsstarts(String isstarts) {
		this.isstarts = isstarts;
	}

	public String getSensorIds() {
		return sensorIds;
	}

	public void setSensorIds(String sensorIds) {
		this.sensorIds = sensorIds;
	}

	public String getGatewayIds() {
		return gatewayIds;
	}

	public void setGatewayIds(String gatewayIds) {
		this.gatewayIds = gatewayIds;
	}

}
