/*
 * Chart model object that holds one list of labels. The constructor creates the list empty, so
 * getCategory returns non-null until setCategory replaces it.
 */
package com.welrarix.unicom.SmartHome.chars;

import java.util.ArrayList;

public class FusionChartCategory extends FusionChartBaseModel {

	private ArrayList<FusionChartLabel> category;
	
	public FusionChartCategory() {
		this.category = new ArrayList<FusionChartLabel>();
	}

	public ArrayList<FusionChartLabel> getCategory() {
		return category;
	}

	public void setCategory(ArrayList<FusionChartLabel> category) {
		this.category = category;
	}
	
	
}
