/*
 * Builds a whole row for SectionListAdapter, which then skips its own key binding.
 */
package com.brivonex.mobile.ui.view.adapter.binder;

import android.view.View;

/**
 * 由调用方自行创建列表项view
 */
public interface GalleryViewFactory {

	View createView(Object item, int position, View recycled);
}
