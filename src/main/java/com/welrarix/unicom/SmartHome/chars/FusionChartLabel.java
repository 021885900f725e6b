/*
 * A single String property, read and written through its getter and setter, on top of the shared
 * chart base model.
 */
package com.welrarix.unicom.SmartHome.chars;

/**
 * One X axis label.
 */
public class FusionChartLabel extends FusionChartBaseModel {

	private String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
