/*
 * Passes the context, items and column count unchanged to the dynamic grid library's adapter and
 * adds no behaviour of its own.
 */
package com.welrarix.unicom.SmartHome.view.adapter;

import android.content.Context;

import org.askerov.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

/**
 * 首页网格适配器基类：与拖拽网格的适配器相同（上下文、数据、列数），子类只需实现getView
 */
public abstract class BaseMainGridAdapter extends BaseDynamicGridAdapter {

	public BaseMainGridAdapter(Context context, List<?> items, int columnCount) {
		super(context, items, columnCount);
	}
}
