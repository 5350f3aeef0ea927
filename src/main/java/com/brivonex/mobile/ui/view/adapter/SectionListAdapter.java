/*
 * Turns each item, a ResultMap or Map, into a row: keys[i] is read from the item and bound to the
 * view with id viewIds[i]. Text views get binder.transformValue; image views get a resource id or
 * a network picture. If a GalleryViewFactory is given, it builds every row instead. Network
 * pictures go through the shared ImageLoader. Sticky-header methods convert host list positions to
 * item indexes by subtracting the ListView's header count.
 */
package com.brivonex.mobile.ui.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.ui.view.ImageUtils;
import com.brivonex.mobile.ui.view.adapter.binder.DefaultAdapterCallback;
import com.brivonex.mobile.ui.view.adapter.binder.GalleryViewFactory;
import com.brivonex.mobile.ui.view.image.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 通用列表适配器：按keys取每项的值，绑定到viewIds对应的view上
 * 文本经binder转换后显示，Integer作为图片资源，网址异步加载后交给binder
 * 支持分组列表的停靠标题
 */
public class SectionListAdapter extends BaseAdapter {

	protected Context context;
	protected List data;
	private int layoutId;
	private String[] keys;
	protected int[] viewIds;
	private GalleryViewFactory viewFactory;
	/**
	 * By default, text values show unchanged and pictures are set directly. Replace it through
	 * setBinder to customise this.
	 */
	DefaultAdapterCallback binder = new DefaultAdapterCallback();
	/**
	 * Finished image loads look here for their tagged ImageView. When it is null, a successful
	 * load calls notifyDataSetChanged instead.
	 */
	View hostView;

	public SectionListAdapter(Context context, List data, int layoutId, String[] keys, int[] viewIds) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
		this.keys = keys;
		this.viewIds = viewIds;
	}

	/**
	 * This constructor leaves layoutId, keys and viewIds unset, so every row must come from
	 * viewFactory.
	 */
	public SectionListAdapter(Context context, List data, GalleryViewFactory viewFactory) {
		this.context = context;
		this.data = data;
		this.viewFactory = viewFactory;
	}

	/**
	 * 图片加载完成后在此view中按tag查找对应的ImageView
	 */
	public final void setHostView(View hostView) {
		this.hostView = hostView;
	}

	public final void setBinder(DefaultAdapterCallback binder) {
		this.binder = binder;
	}

	public final ImageLoader getImageLoader() {
		return ImageUtils.getImageLoader();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (viewFactory != null) {
			return viewFactory.createView(data.get(position), position, convertView);
		}

		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(layoutId, parent, false);
			holder = new ViewHolder();
			// Views are looked up once per inflated row and kept in the tag in the order of
			// viewIds, so keys[i] pairs with views[i].
			holder.views = new View[viewIds.length];
			for (int i = 0; i < viewIds.length; i++) {
				holder.views[i] = view.findViewById(viewIds[i]);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		bindItem(position, view, holder);
		return view;
	}

	protected final void bindItem(int position, View view, ViewHolder holder) {
		Object item = data.get(position);
		if (holder.views != null) {
			// Stops at the shorter of keys and views. A view id that is not found leaves a null
			// entry, which matches neither branch and is skipped.
			for (int i = 0; i < keys.length && i < holder.views.length; i++) {
				View v = holder.views[i];
				Object value = getValue(item, keys[i]);
				if (v instanceof ImageView) {
					bindImage((ImageView) v, value, position, keys[i]);
				} else if (v instanceof TextView) {
					// Results that are not CharSequence are shown through toString, and null shows
					// as empty text, so a missing key leaves the text blank.
					Object text = binder.transformValue(value, data, position, keys[i], v);
					((TextView) v).setText(text instanceof CharSequence ? (CharSequence) text : (text == null ? "" : text.toString()));
				}
			}
		}
		binder.onItemBound(view, position);
	}

	private void bindImage(ImageView view, Object value, int position, String key) {
		// Integer为图片资源id
		if (value instanceof Integer) {
			// Clearing the tag means a pending load for this row's earlier URL cannot find this
			// view.
			view.setTag(null);
			view.setImageResource(((Integer) value).intValue());
			return;
		}

		// tag为 url + position + key，加载完成后据此找回view
		String url = value == null ? "" : value.toString();
		view.setTag(url + position + key);
		Drawable drawable = null;
		// Only http and https addresses are requested. Any other value, or a picture not yet
		// cached, binds null.
		if (URLUtil.isNetworkUrl(url)) {
			drawable = getImageLoader().loadDrawable(url, key, new SectionImageCallback(this, position));
		}
		// Called even when drawable is null, so the binder decides what a missing picture looks
		// like.
		binder.bindImage(view, drawable, key);
	}

	static Object getValue(Object item, String key) {
		if (item instanceof ResultMap) {
			return ((ResultMap) item).get(key);
		} else if (item instanceof Map) {
			return ((Map) item).get(key);
		}
		return null;
	}

	/**
	 * 停靠标题的状态：0 不显示，2 显示，3 下一项是新分组的标题，停靠标题需上推
	 * position是宿主列表中的位置，含列表头部
	 */
	public final int getStickyState(int position) {
		int index = toItemIndex(position);
		if (index < 0 || index >= getCount()) {
			return 0;
		}
		Object section = getValue(data.get(index), "SECTION");
		if (!(section instanceof SectionInfo)) {
			return 0;
		}
		SectionInfo info = (SectionInfo) section;
		// For index 4 and a SectionInfo whose first count is 5, this returns 3, because the next
		// item begins a new section.
		if (index + 1 == info.getFirstCount() || index + 1 == info.getSecondCount()) {
			return 3;
		}
		return 2;
	}

	/**
	 * 把position所在分组的标题绑定到停靠的view上
	 */
	public final void bindSectionHeader(View header, int position) {
		int index = toItemIndex(position);
		if (index < 0 || index >= getCount()) {
			return;
		}
		Object item = data.get(index);
		TextView titleView = (TextView) header.findViewById(R.id.list_waitme_title_label);
		if (titleView != null) {
			titleView.setText(String.valueOf(getValue(item, "SECTION_TITLE")));
		}
		TextView typeView = (TextView) header.findViewById(R.id.list_waitme_title_char);
		if (typeView != null) {
			typeView.setText(String.valueOf(getValue(item, "SECTION_TYPE")));
		}
	}

	private int toItemIndex(int position) {
		if (hostView instanceof ListView) {
			// ListView header rows come before adapter items, so position 3 with one header is
			// item 2. Other host views use the position as it is.
			return position - ((ListView) hostView).getHeaderViewsCount();
		}
		return position;
	}
}
