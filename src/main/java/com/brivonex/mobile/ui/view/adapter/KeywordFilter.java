/*
 * Adapts the adapter's keyword matching to android.widget.Filter. Matching reads only the full
 * copy, and the matches are written back to the adapter when results are published.
 */
package com.brivonex.mobile.ui.view.adapter;

import android.widget.Filter;

import java.util.List;

final class KeywordFilter extends Filter {

	final IndexedListAdapter adapter;

	KeywordFilter(IndexedListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {
		// A null constraint becomes an empty keyword, which matches all items; surrounding spaces
		// are trimmed.
		List items = adapter.filterItems(constraint == null ? "" : constraint.toString().trim());
		FilterResults results = new FilterResults();
		results.values = items;
		results.count = items.size();
		return results;
	}

	@Override
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		adapter.setItems((List) results.values);
	}
}
