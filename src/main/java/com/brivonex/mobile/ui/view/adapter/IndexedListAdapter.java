/*
 * A SectionListAdapter over a list of maps, using the city row layout, with a first-letter index
 * and optional keyword filtering. Filtering through KeywordFilter rebuilds the caller's list in
 * place from a copy made at construction, and resetItems restores that copy. getFilter returns
 * null until enableFiltering is called.
 */
package com.brivonex.mobile.ui.view.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;

import com.brivonex.mobile.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 按首字母索引的列表，支持关键字过滤。过滤结果直接写回构造时传入的列表，resetItems恢复全部数据
 */
public class IndexedListAdapter extends SectionListAdapter implements Filterable {

	private List allItems;
	private List excludedKeys = new ArrayList();
	private String sectionKey;
	private Filter filter;

	public IndexedListAdapter(Context context, ListView listView, List data, String[] keys, int[] viewIds) {
		super(context, data, R.layout.list_item_city, keys, viewIds);
		// A snapshot taken at construction. Later changes to the caller's list are not seen by
		// filtering or resetItems.
		this.allItems = new ArrayList(data);
		setHostView(listView);
	}

	public final void enableFiltering() {
		filter = new KeywordFilter(this);
	}

	/**
	 * 过滤时不参与匹配的键
	 */
	public final void setExcludedKeys(List excludedKeys) {
		this.excludedKeys = excludedKeys;
	}

	/**
	 * 取值首字母作为分组的键
	 */
	public final void setSectionKey(String sectionKey) {
		this.sectionKey = sectionKey;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	/**
	 * 首字母为section的第一项的位置，没有时返回-1
	 */
	public final int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// Scans the items currently shown, in order, and returns the first whose upper-cased
			// first letter equals section as a char code; for example, "beijing" matches section
			// 66 ('B').
			String value = String.valueOf(getValue(data.get(i), sectionKey));
			if (value.length() > 0 && Character.toUpperCase(value.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

	public final void resetItems() {
		setItems(allItems);
	}

	final void setItems(List items) {
		data.clear();
		data.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * 任一未排除的值包含关键字（不分大小写）的项
	 */
	final List filterItems(String keyword) {
		List result = new ArrayList();
		// Upper-casing both sides makes the match case-insensitive. An empty keyword matches every
		// item, because every string contains the empty string.
		String upper = keyword.toUpperCase();
		for (int i = 0; i < allItems.size(); i++) {
			Map item = (Map) allItems.get(i);
			Iterator entries = item.entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry entry = (Map.Entry) entries.next();
				if (!excludedKeys.contains(entry.getKey())
						&& String.valueOf(entry.getValue()).toUpperCase().contains(upper)) {
					result.add(item);
					break;
				}
			}
		}
		return result;
	}
}
