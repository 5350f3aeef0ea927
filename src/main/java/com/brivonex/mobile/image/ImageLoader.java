/*
 * Turns an image URL into a Drawable, reading a cached copy first and downloading only when no
 * cache file exists or the file fails to decode. The cache file is the CommonUtils.toCacheKey
 * value plus ".img" in CacheManager's cache dir. A download is written there and then decoded from
 * disk. Errors are printed and give null, as does an empty URL.
 */
package com.brivonex.mobile.image;

import android.graphics.drawable.Drawable;

import com.brivonex.mobile.app.CacheManager;
import com.brivonex.mobile.polling.CommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片下载代理
 * 
 */
public final class ImageLoader {

	/**
	 * 根据url获取图片
	 * 
	 * @param imageUrl
	 *            图片地址
	 * @return
	 */
	public static Drawable loadImage(final String imageUrl) {
		Drawable drawable = null;
		if (!CommonUtils.isEmpty(imageUrl)) {
			String key = CommonUtils.toCacheKey(imageUrl);
			String imagePath = CacheManager.getCacheDir() + File.separator
					+ key + ".img";
			if (CommonUtils.fileExists(imagePath)) {
				drawable = decodeFile(imagePath);
			}
			if (drawable == null) {
				drawable = downloadUnderLock(imageUrl, key);
			}
		}

		return drawable;
	}

	private static Drawable downloadUnderLock(String imageUrl, String key) {
		String lockKey;
		try {
			// Downloads are serialized per interned lock string, so URLs sharing their first 15
			// characters share one lock. A URL shorter than 15 throws here and falls back to its
			// length mod 8; for example, length 10 gives "2".
			lockKey = imageUrl.substring(0, 15);
		} catch (Exception e) {
			lockKey = String.valueOf(imageUrl.length() % 8);
		}
		Drawable drawable = null;
		synchronized (lockKey.intern()) {
			drawable = downloadImage(imageUrl, key);
		}

		return drawable;
	}

	private static Drawable decodeFile(final String imagePath) {
		Drawable drawable = null;
		synchronized (imagePath) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(imagePath);
				drawable = Drawable.createFromStream(fis, "src");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		}

		return drawable;
	}

	private static Drawable downloadImage(final String imageUrl,
			final String key) {
		Drawable drawable = null;
		InputStream is = null;
		try {
			URL url = new URL(imageUrl);
			is = (InputStream) url.getContent();
			// Without a key the stream is decoded directly and nothing is cached.
			if (!CommonUtils.isEmpty(key) && null != is) {
				String imagePath = CacheManager.getCacheDir() + File.separator
						+ key + ".img";
				CommonUtils.saveToFile(is, imagePath);
				drawable = decodeFile(imagePath);
			} else {
				drawable = Drawable.createFromStream(is, "src");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}

		return drawable;
	}
}
