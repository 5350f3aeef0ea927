/*
 * RelativeLayout that reports its new height to a PositionListener each time its size changes.
 */
package com.brivonex.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 监听大小变化
 */
public class SimpleRelativeLayout extends RelativeLayout {
	
	private PositionListener sizeListener;

	public SimpleRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final void setSizeListener(PositionListener listener) {
		this.sizeListener = listener;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(sizeListener != null) {
			// Only the new height is passed on; width and old sizes are dropped, and a listener
			// set after a change waits for the next one.
			sizeListener.onPositionChanged(h);
		}
	}
}
