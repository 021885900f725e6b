package com.welrarix.unicom.SmartHome.view.util;

/**
 * 主界面把操作（如返回键）交给当前页面处理
 */
public interface OnMainListener {
	/**
	 * @return true when the page handled the action itself
	 */
	boolean onMainAction();
}
