/*
 * Finishes an image request made while binding a row. It finds the row's ImageView in the host
 * view by the tag url + position + key and passes the picture to the binder.
 */
package com.brivonex.mobile.ui.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.brivonex.mobile.ui.view.image.ImageLoadCallback;

final class SectionImageCallback implements ImageLoadCallback {

	final SectionListAdapter adapter;
	final int position;

	SectionImageCallback(SectionListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onImageLoaded(Drawable drawable, String url, String key) {
		if (adapter.hostView != null) {
			// If the row has since been rebound to another item, its tag no longer matches and
			// nothing is found, so the picture cannot land on the wrong row.
			View view = adapter.hostView.findViewWithTag(url + position + key);
			if (view instanceof ImageView) {
				adapter.binder.bindImage((ImageView) view, drawable, key);
			}
		} else if (drawable != null) {
			// 没有宿主view时重新绑定，取内存中已加载的图片
			adapter.notifyDataSetChanged();
		}
	}
}
