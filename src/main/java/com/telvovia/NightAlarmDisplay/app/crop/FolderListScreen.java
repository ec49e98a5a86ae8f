package com.telvovia.NightAlarmDisplay.app.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.bgpicker.BgUtil;
import com.telvovia.NightAlarmDisplay.util.HardwareUtil;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick an image from local storage (through the system picker) and makes it the
 * background: the image is cropped to the screen's shape, scaled to the screen size and saved as
 * the app-private file BgUtil.tempBitmapName, and the background type is set to IMAGE. BgUtil
 * reads both when the main screen resumes.
 */
public class FolderListScreen extends Activity {

	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// After a re-creation the picker is already open
		if (savedInstanceState == null) {
			Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
			pickIntent.setType("image/*");
			startActivityForResult(pickIntent, PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			setImageAsBg(data.getData());
		}
		finish();
	}

	private void setImageAsBg(Uri uri) {
		int width = HardwareUtil.getScreenWidth(this);
		int height = HardwareUtil.getScreenHeight(this);

		try {
			Bitmap picked = decodeSampled(uri, width, height);
			// not an image the platform can decode
			if (picked == null) {
				return;
			}
			Bitmap bg = cropToSize(picked, width, height);

			FileOutputStream out = openFileOutput(BgUtil.tempBitmapName, Context.MODE_PRIVATE);
			bg.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();

			PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());
			prefs.setInt("backgroundType", BgUtil.BG_TYPE.IMAGE.ordinal());
		} catch (IOException e) {
			Log.e(Consts.LOG_TAG, "Can't set the picked image as background", e);
		}
	}

	/**
	 * Decodes the image at the smallest power-of-two reduction that still covers width x height.
	 */
	private Bitmap decodeSampled(Uri uri, int width, int height) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();

		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}

		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		in = getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	/**
	 * Cuts the centre of the bitmap to the shape of width x height and scales it to that size.
	 */
	private Bitmap cropToSize(Bitmap src, int width, int height) {
		float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
		int cropWidth = Math.min(src.getWidth(), Math.round(width / scale));
		int cropHeight = Math.min(src.getHeight(), Math.round(height / scale));
		Bitmap cropped = Bitmap.createBitmap(src, (src.getWidth() - cropWidth) / 2,
				(src.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
		return Bitmap.createScaledBitmap(cropped, width, height, true);
	}
}
