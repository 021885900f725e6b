/*
 * Named series of chart values. Because it extends FusionChartDataSource, it also carries that
 * class's chart, categories and dataset lists, all created empty along with data.
 */
package com.welrarix.unicom.SmartHome.chars;

import java.util.ArrayList;

public class FusionChartDataSet extends FusionChartDataSource{

	private String seriesname;
	private ArrayList<FusionChartValue> data;
	
	public FusionChartDataSet() {
		this.data = new ArrayList<FusionChartValue>();
	}

	public String getSeriesname() {
		return seriesname;
	}

	public void setSeriesname(String seriesname) {
		this.seriesname = seriesname;
	}

	public ArrayList<FusionChartValue> getData() {
		return data;
	}

	public void setData(ArrayList<FusionChartValue> data) {
		this.data = data;
	}
	
	
}
