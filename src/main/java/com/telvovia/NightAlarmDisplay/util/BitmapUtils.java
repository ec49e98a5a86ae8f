package com.telvovia.NightAlarmDisplay.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.widget.ImageView;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;

public class BitmapUtils {

	/**
	 * Decodes the drawable resId at a reduced size, turns it by rotationDeg and sets it on target.
	 * The size is halved (inSampleSize) as long as the image stays at least targetWidthPx wide
	 * after the turn, which keeps big backgrounds out of memory. If memory still runs out, the
	 * image is left as it was and a toast says so.
	 *
	 * The only caller passes true for both flags; what they were meant to switch is not known,
	 * so they change nothing.
	 */
	public static void setResizedBitmap(int resId, int targetWidthPx, ImageView target,
			boolean flag1, boolean flag2, int rotationDeg, Activity actv)
	{
		try {
			Resources res = actv.getResources();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resId, options);

			// After a 90 or 270 degree turn the image's height runs across the screen.
			int widthOnScreen = (rotationDeg % 180 == 0) ? options.outWidth : options.outHeight;
			int sampleSize = 1;
			while (targetWidthPx > 0 && widthOnScreen / (sampleSize * 2) >= targetWidthPx) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);

			if (bitmap != null && rotationDeg % 360 != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(rotationDeg);
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				if (rotated != bitmap) {
					bitmap.recycle();
				}
				bitmap = rotated;
			}
			target.setImageBitmap(bitmap);
		} catch (OutOfMemoryError e) {
			Log.e(Consts.LOG_TAG, "Out of memory while loading background");
			HardwareUtil.showToastIfCan(actv, actv.getString(R.string.out_of_memory));
		}
	}
}
