/*
 * The value is kept as a String, so this class does no numeric parsing or formatting of the point.
 */
package com.welrarix.unicom.SmartHome.chars;

/**
 * One point of a series.
 */
public class FusionChartValue extends FusionChartBaseModel {

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
