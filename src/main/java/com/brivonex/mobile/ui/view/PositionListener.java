/*
 * Single-method callback that carries one int position or size.
 */
package com.brivonex.mobile.ui.view;

/**
 * 位置或大小变化的通知
 */
public interface PositionListener {

	void onPositionChanged(int position);
}
