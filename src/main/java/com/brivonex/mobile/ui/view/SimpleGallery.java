/*
 * Gallery whose fling handling is switched off.
 */
package com.brivonex.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SimpleGallery extends Gallery {
	
	public SimpleGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Returning false without calling super means a fling gesture does not carry the gallery on
	 * beyond what the drag already moved.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

}
