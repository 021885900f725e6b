/*
 * Top-level chart model that groups one chart settings object, a list of categories and a list of
 * datasets. The constructor creates all three up front, so callers can add to the lists straight
 * away. The setters store the given objects themselves, and passing null makes the matching getter
 * return null.
 */
package com.welrarix.unicom.SmartHome.chars;

import java.util.ArrayList;

public class FusionChartDataSource extends FusionChartBaseModel{

	private FusionChartChart chart;
	private ArrayList<FusionChartCategory> categories;
	private ArrayList<FusionChartDataSet> dataset;
	
	public FusionChartDataSource() {
		this.chart = new FusionChartChart();
		this.categories = new ArrayList<FusionChartCategory>();
		this.dataset = new ArrayList<FusionChartDataSet>();
	}

	public FusionChartChart getChart() {
		return chart;
	}

	public void setChart(FusionChartChart chart) {
		this.chart = chart;
	}

	public ArrayList<FusionChartCategory> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<FusionChartCategory> categories) {
		this.categories = categories;
	}

	public ArrayList<FusionChartDataSet> getDataset() {
		return dataset;
	}

	public void setDataset(ArrayList<FusionChartDataSet> dataset) {
		this.dataset = dataset;
	}

	
}
