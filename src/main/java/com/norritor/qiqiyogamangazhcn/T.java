/*
 * Static helpers for logging under the "CY" tag, fragment transactions, rendering text into a
 * bitmap, in-place shuffling, storing ints in the "data" preferences file, default locale queries,
 * and loading bitmaps from assets or resources.
 */
package com.norritor.qiqiyogamangazhcn;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class T {
	public static void log(String message) {
		Log.d("CY", message);
	}

	public static void addFrag(Activity activity, int id, Fragment fragment) {
		activity.getFragmentManager().beginTransaction().add(id, fragment)
				.commit();
	}

	/**
	 * Unlike addFrag, this puts the transaction on the back stack, so backFrag can pop it.
	 */
	public static void replaceFrag(Activity activity, int id, Fragment fragment) {
		activity.getFragmentManager().beginTransaction()
				.replace(id, fragment).addToBackStack(null).commit();
	}

	public static void backFrag(Activity activity) {
		activity.getFragmentManager().popBackStack();
	}
	

	public static Bitmap stringToBitmap(String string, Paint paint) {
		// Because ascent is negative, this is the full line height; e.g. ascent -20 and descent 5
		// give 25, a bitmap 30 pixels tall, and a baseline at y=25.
		int halfLeading = (int) (paint.getFontMetrics().descent - paint
				.getFontMetrics().ascent);
		// 获取需要创建的图片大小
		Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(string),
				(int) paint.getFontMetrics().descent + halfLeading,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pfd);
		canvas.drawText(string, 0, halfLeading, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return bitmap;
	}

	public static Bitmap stringToBitmap(String string, Paint paint, int size) {
		// This changes the caller's paint; the baseline then sits at size pixels, leaving room for
		// the descent below it.
		paint.setTextSize(size);
		// 获取需要创建的图片大小
		Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(string),
				(int) paint.getFontMetrics().descent + size,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.setDrawFilter(pfd);
		canvas.drawText(string, 0, size, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return bitmap;
	}

	public static void rand(Object[] data) {
		// Arrays.asList is backed by the array, so the shuffle reorders data itself.
		List<Object> list = Arrays.asList(data);
		Collections.shuffle(list);
	}

	public static void saveInt(Activity activity, String sKey, int value) {
		SharedPreferences.Editor sp = activity.getSharedPreferences("data",
				Context.MODE_PRIVATE).edit();
		sp.putInt(sKey, value);
		// commit writes synchronously and returns only once the value is stored.
		sp.commit();
		log("------------------save:" + sKey + "=" + value);
	}

	public static int getInt(Activity activity, String sKey, int defaultValue) {
		SharedPreferences sp = activity.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// Returns defaultValue when the key is absent.
		int value = sp.getInt(sKey, defaultValue);
		log("------------------get:" + sKey + "=" + value);
		return value;
	}

	public static String getLocaleLanguage(Activity activity) {
		return Locale.getDefault().getLanguage();
	}
	
	public static String getLocaleCountry(Activity activity) {
		return Locale.getDefault().getCountry();
	}

	public static Bitmap getBitmap(Activity activity, String sFileName) {
		Bitmap bm = null;
		try {
			InputStream is = activity.getAssets().open(sFileName);
			// Returns null if the asset cannot be opened, since the IOException is only logged;
			// decodeStream also returns null for data it cannot decode.
			bm = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			T.log(e.toString());
			e.printStackTrace();
		}
		return bm;
	}

	public static Bitmap getBitmap(Activity activity, int id) {
		// decodeResource returns null when the resource cannot be decoded.
		return BitmapFactory.decodeResource(activity.getResources(), id);
	}
}
