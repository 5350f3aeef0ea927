/*
 * A row's looked-up views, indexed in the same order as the adapter's viewIds.
 */
package com.brivonex.mobile.ui.view.adapter;

import android.view.View;

/**
 * 列表项中按viewIds顺序找到的view
 */
public class ViewHolder {

	public View[] views;
}
