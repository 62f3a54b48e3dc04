/*
 * Converts sizes by the ratio of the display's pixel size to 720 wide and 1280 high. The ratios
 * are fixed once from the display metrics in the constructor. Heights and widths scale separately,
 * and font sizes use a blended factor.
 */
package com.calvemex.android.irangstory.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

@SuppressLint("DefaultLocale")
public class ScreenScaler {

	private DisplayMetrics metrics;
	private Display display;

	private float heightScale;
	private float widthScale;
	private int screenWidth;
	private int screenHeight;
	private Context context;
	private float scaledDensity;

	public ScreenScaler(Context context) {
		this.context = context;
		display = ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		metrics = new DisplayMetrics();
		display.getMetrics(metrics);

		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		// A 1080×1920 display gives heightScale 1.5 and widthScale 1.5, so scaleHeight(100)
		// returns 150; the int cast truncates any fraction.
		heightScale = screenHeight / 1280.0f;
		widthScale = screenWidth / 720.0f;
		scaledDensity = metrics.scaledDensity;
	}

	public void setViewHeight(View view, int height) {
		if (view == null) {
			return;
		}
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// height is measured against 1280 rows, so 200 on a 1920-high screen becomes 300 px.
		lp.height = (int) (heightScale * height);

		view.setLayoutParams(lp);
	}

	public int scaleHeight(float height) {
		return (int) (heightScale * height);
	}

	public int scaleWidth(float width) {
		return (int) (widthScale * width);
	}

	public float scaleFontSize(float fontSize) {
		float ret;
		// On GINGERBREAD_MR1 and earlier, the constructor's height ratio is used. Later versions
		// read the display size again, which can differ from metrics.heightPixels.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1){
			ret = heightScale;
		}
		else{
			Point size = new Point();
			// If display is null, size stays 0×0 and the ratio becomes 0.
			if( display != null){
				display.getSize(size);
			}
			ret = size.y / 1280.0f;
		}
		// With a ratio of 1.5 and scaledDensity 3, (1.5 + 1.5) / 2 = 1.5, so the minimum is 1.5.
		// With scaledDensity 2, (1.5 + 1) / 2 = 1.25 is smaller, and a 20 font becomes 25.
		float replaceRatio = (ret + scaledDensity/2) / 2;

		return fontSize * Math.min(ret, replaceRatio);
	}
}
