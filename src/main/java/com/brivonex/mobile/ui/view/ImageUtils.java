/*
 * Static helpers for the screens: building loading dialogs, reading dimensions, choosing
 * user-level and answer-status icons, comparing city names, reshaping bitmaps and writing them as
 * JPEG, and loading avatars. Every avatar goes through one lazily created ImageLoader that all
 * callers share. A picture already in memory is drawn at once with rounded corners. Otherwise the
 * placeholder shows and AvatarLoadCallback gets the picture later. The starting channel list is
 * built as ResultMap entries keyed chId, chIcon, actionId and chName.
 */
package com.brivonex.mobile.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.brivonex.mobile.R;
import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.location.ActionType;
import com.brivonex.mobile.net.response.json.ResultMap;
import com.brivonex.mobile.polling.CommonUtils;
import com.brivonex.mobile.ui.view.image.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 界面公共方法：图片处理、头像加载、对话框、尺寸及状态图标
 */
public final class ImageUtils {

	/**
	 * Created on first use by getImageLoader and shared with SectionListAdapter, so avatars and
	 * list pictures use one memory cache.
	 */
	private static ImageLoader imageLoader;

	/**
	 * 创建加载提示框，未显示
	 */
	public static ProgressDialog createProgressDialog(Context context) {
		return createProgressDialog(context, context.getString(R.string.lable_system_loader_message));
	}

	public static ProgressDialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(true);
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * 尺寸资源的像素值，取不到时返回fallback
	 */
	public static int getScaledDimension(int dimenRes, int fallback) {
		try {
			// Any failure, such as an unknown resource id, returns fallback. The result is already
			// converted to pixels for the screen density.
			return CacheManager.getContext().getResources().getDimensionPixelSize(dimenRes);
		} catch (Exception e) {
			return fallback;
		}
	}

	/**
	 * 用户级别图标，普通用户（类型为空或"0"）不显示
	 */
	public static void setLevelIcon(ImageView view, String userType) {
		if (CommonUtils.isEmpty(userType) || "0".equals(userType)) {
			view.setVisibility(View.GONE);
		} else {
			view.setImageResource(R.drawable.user_level_icon);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 问题是否已关闭（dealStatus为"2"）
	 */
	public static boolean isQuestionClosed(String dealStatus) {
		return "2".equals(dealStatus);
	}

	/**
	 * 问题状态图标：已解决、有回答、无回答
	 */
	public static void setAnswerStatus(ImageView view, int count, boolean resolved) {
		if (resolved) {
			view.setImageResource(R.drawable.answer_status_best);
		} else if (count > 0) {
			view.setImageResource(R.drawable.answer_status_answered);
		} else {
			view.setImageResource(R.drawable.answer_status_none);
		}
	}

	public static boolean isSameCity(String city, String otherCity) {
		// Empty names never match, so two missing cities do not count as the same city.
		if (CommonUtils.isEmpty(city) || CommonUtils.isEmpty(otherCity)) {
			return false;
		}
		// "北京" 与 "北京市" 视为同一城市
		return city.startsWith(otherCity) || otherCity.startsWith(city);
	}

	/**
	 * 加灰色边框
	 */
	public static Bitmap addBorder(Bitmap bitmap) {
		// The output is 4 pixels larger in each direction. A 100x100 bitmap becomes 104x104, with
		// the source drawn at (2,2) over the border colour.
		int border = 2;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth() + border * 2, bitmap.getHeight() + border * 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawColor(0xFFDDDDDD);
		canvas.drawBitmap(bitmap, border, border, null);
		return output;
	}

	public static Bitmap toRoundedCorners(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The rounded rectangle is drawn first as a mask. SRC_IN then keeps source pixels only
		// where the mask is opaque, so the corners outside the radius stay transparent.
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 等比缩放后居中裁剪为width x height
	 */
	public static Bitmap scaleToFit(Bitmap bitmap, int width, int height) {
		// The larger ratio makes the scaled image cover the target in both directions. For
		// example, 400x200 into 100x100 gives scale 0.5 and a scaled size of 200x100, and the crop
		// starts at x=50, y=0.
		float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		// Math.max stops rounding from leaving a side one pixel short of the target, which would
		// make the crop run past the edge.
		int scaledWidth = Math.max(width, Math.round(bitmap.getWidth() * scale));
		int scaledHeight = Math.max(height, Math.round(bitmap.getHeight() * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
		return Bitmap.createBitmap(scaled, (scaledWidth - width) / 2, (scaledHeight - height) / 2, width, height);
	}

	/**
	 * 等比缩放到width x height以内，不裁剪
	 */
	public static Bitmap scaleToFitNoCrop(Bitmap bitmap, int width, int height) {
		// The smaller ratio keeps both sides inside the target: 400x200 into 100x100 gives 100x50.
		// Each side is at least 1 pixel because createScaledBitmap rejects zero sizes.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
		// Quality 100 keeps the most detail; compressImageFile writes at 80.
		writeJpeg(path, bitmap, 100);
	}

	/**
	 * 把图片文件缩小到width x height以内，另存为dest
	 */
	public static File compressImageFile(File source, int width, int height, String dest) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source.getAbsolutePath(), options);
		int sampleSize = 1;
		// Doubles the sample size while the halved image would still reach the target. A 4000x3000
		// source with target 800x600 stops at 4 and decodes about 1000x750, which the next step
		// scales to 800x600.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		// New options so that inJustDecodeBounds is off and the second pass returns real pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
		// Sampling only divides by powers of two, so the decoded image can still be larger than
		// the target; it is then scaled down without cropping.
		if (bitmap.getWidth() > width || bitmap.getHeight() > height) {
			bitmap = scaleToFitNoCrop(bitmap, width, height);
		}
		writeJpeg(dest, bitmap, 80);
		return new File(dest);
	}

	private static void writeJpeg(String path, Bitmap bitmap, int quality) throws IOException {
		// Closed in finally, so a compress that throws does not leave the file handle open.
		FileOutputStream out = new FileOutputStream(path);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Synchronized so that two first calls at the same time cannot create two loaders with
	 * separate caches.
	 */
	public static synchronized ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader();
		}
		return imageLoader;
	}

	/**
	 * 加载头像，圆角显示，未加载时显示缺省头像
	 */
	public static void loadAvatar(ImageView view, String url) {
		// loadDrawable returns a picture only when it is already cached. Otherwise the null shown
		// here becomes the placeholder, and the loaded picture is delivered to AvatarLoadCallback
		// with the tag "AVATAR".
		setAvatar(view, getImageLoader().loadDrawable(url, "AVATAR", new AvatarLoadCallback(view)));
	}

	public static void loadSmallAvatar(ImageView view, String url) {
		// Rendered exactly like loadAvatar, with no separate size.
		loadAvatar(view, url);
	}

	static void setAvatar(ImageView view, Drawable drawable) {
		if (drawable != null) {
			// Treats the drawable as a BitmapDrawable and rounds the corners with an 8-pixel
			// radius on every call.
			view.setImageBitmap(toRoundedCorners(((BitmapDrawable) drawable).getBitmap(), 8.0F));
		} else {
			view.setImageResource(R.drawable.no_pic_header);
		}
	}

	/**
	 * 服务器返回频道列表前显示的频道
	 */
	public static List getWonderfulItems() {
		// Channel ids 1, 3 and 4 are fixed. Each entry pairs an icon and a name resource with an
		// action code.
		List items = new ArrayList();
		items.add(createChannel(1, R.drawable.wonderful_camera, ActionType.ACTION_READ_QUESTION_CAMERA, R.string.lable_channel_camera));
		items.add(createChannel(3, R.drawable.wonderful_hot, ActionType.ACTION_READ_QUESTION_HOT, R.string.lable_channel_hot));
		items.add(createChannel(4, R.drawable.wonderful_sq, ActionType.ACTION_READ_QUESTION_STRANGE, R.string.lable_channel_sq));
		return items;
	}

	private static ResultMap createChannel(int chId, int icon, ActionType action, int name) {
		ResultMap channel = new ResultMap();
		channel.put("chId", Integer.valueOf(chId));
		channel.put("chIcon", Integer.valueOf(icon));
		// actionId is stored as a String while chId and chIcon are Integers, so readers must cast
		// each one differently.
		channel.put("actionId", String.valueOf(action.code));
		channel.put("chName", CacheManager.getContext().getString(name));
		return channel;
	}
}
