package com.welrarix.unicom.SmartHome.chars;

/**
 * Chart settings: the caption and the suffix shown after each value.
 */
public class FusionChartChart extends FusionChartBaseModel {

	private String caption;
	private String numberSuffix;

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getNumberSuffix() {
		return numberSuffix;
	}

	public void setNumberSuffix(String numberSuffix) {
		this.numberSuffix = numberSuffix;
	}
}
