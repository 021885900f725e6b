/*
 * Plain holder for a cache query or result: user id, type, sensor type, a map key, a query flag
 * and a list of rows.
 */
package com.welrarix.unicom.SmartHome.cache;

import java.util.List;

public class CacheData {
	private String userId;
	private String type;
	private String sensorType;
	private String mapKey;
	private boolean queryType;
	/**
	 * Raw List: the element type depends on what the caller stores, so readers must cast.
	 */
	private List list;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isQueryType() {
		return queryType;
	}

	public void setQueryType(boolean queryType) {
		this.queryType = queryType;
	}

	public String getSensorType() {
		return sensorType;
	}

	public void setSensorType(String sensorType) {
		this.sensorType = sensorType;
	}

	public String getMapKey() {
		return mapKey;
	}

	public void setMapKey(String mapKey) {
		this.mapKey = mapKey;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

}
