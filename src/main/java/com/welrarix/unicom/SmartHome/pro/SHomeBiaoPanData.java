/*
 * Plain holder pairing an integer reading with a descriptive text; the fields start as 0 and null
 * until set.
 */
package com.welrarix.unicom.SmartHome.pro;

/**
 * 仪表盘数据：读数（温度）和对应的舒适程度文字
 */
public class SHomeBiaoPanData {
	private int zhiliang;
	private String chengdu;

	public int getZhiliang() {
		return zhiliang;
	}

	public void setZhiliang(int zhiliang) {
		this.zhiliang = zhiliang;
	}

	public String getChengdu() {
		return chengdu;
	}

	public void setChengdu(String chengdu) {
		this.chengdu = chengdu;
	}
}
