/*
 * Wraps the app-private SharedPreferences file named "prefs" with typed getters and setters for
 * boolean, int, String, long and float values, plus String arrays stored as one encoded string.
 * Each setter writes through the single Editor made in the constructor and commits at once.
 * Getters return the caller's default when the key is absent. The getOrSet variants also store
 * that default, so the first read of a key writes its initial value.
 */
package com.telvovia.NightAlarmDisplay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.telvovia.NightAlarmDisplay.app.Consts;

public class PrefsSwitch {
	/**
	 * Both are created once in the constructor. All writes in this class share the same Editor,
	 * and each setter commits right after its put.
	 */
	SharedPreferences prefs = null;
	SharedPreferences.Editor edit = null;

	public PrefsSwitch( Context ctx) {
		prefs = ctx.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		edit = prefs.edit();
	}

	public void remove(String key) {
		try {
			// The contains check skips the commit when there is nothing to remove.
			if (prefs.contains(key)) {
				edit.remove(key);
				edit.commit();
			}
		} catch (NullPointerException e) {
			Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
		}
	}

	public boolean setBoolean(String key, boolean val) {
		boolean res = false;
		try {
			edit.putBoolean(key, val);
			// commit writes synchronously and its boolean result is not read; res is true whenever
			// no NullPointerException was caught, not only when the write succeeded.
			edit.commit();
			res = true;
		} catch (NullPointerException e) {
			Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
		}
		return res;
	}

	public boolean getBoolean(String key, boolean v) {
		boolean result = v;
		// Storage is read only when the key exists. For example, getBoolean("x", true) on a file
		// without "x" returns true and writes nothing.
		if (prefs.contains(key)) {
			try {
				result = prefs.getBoolean(key, v);
			} catch (NullPointerException e) {
				Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
			}
		}
		return result;
	}

	public boolean contains(String key) {
		try {
			return prefs.contains(key);
		} catch (NullPointerException e) {
			Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
		}
		return false;
	}

	/**
	 * Read-or-seed: returns the stored value if present, otherwise stores v and returns it.
	 * Example: a first call getOrSetBoolean("K", false) stores false, and a later
	 * getOrSetBoolean("K", true) still returns false.
	 */
	public boolean getOrSetBoolean(String key, boolean v) {
		boolean result = v;
		if (prefs.contains(key)) {
			try {
				result = prefs.getBoolean(key, v);
			} catch (NullPointerException e) {
				Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
			}
		} else
			setBoolean(key, result);
		return result;
	}

	public boolean setInt(String key, int val) {
		boolean res = false;
		try {
			edit.putInt(key, val);
			edit.commit();
			res = true;
		} catch (NullPointerException e) {
			Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
		}
		return res;
	}

	public int getInt(String key, int v) {
		int result = v;
		if (prefs.contains(key)) {
			try {
				result = prefs.getInt(key, v);
			} catch (NullPointerException e) {
				Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
			}
		}
		return result;
	}

	/**
	 * Same read-or-seed pattern as getOrSetBoolean, with setInt storing the default.
	 */
	public int getOrSetInt(String key, int v) {
		int result = v;
		if (prefs.contains(key)) {
			try {
				result = prefs.getInt(key, v);
			} catch (NullPointerException e) {
				Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
			}
		} else
			setInt(key, result);
		return result;
	}

	public boolean setString(String key, String val) {
		boolean res = false;
		try {
			edit.putString(key, val);
			edit.commit();
			res = true;
		} catch (NullPointerException e) {
			Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
		}
		return res;
	}

	public String getString(String key, String v) {
		String result = v;
		if (prefs.contains(key)) {
			try {
				result = prefs.getString(key, v);
			} catch (NullPointerException e) {
				Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
			}
		}
		return result;
	}

	/**
	 * Same read-or-seed pattern, with setString storing the default.
	 */
	public String getOrSetString(String key, String v) {
		String result = v;
		if (prefs.contains(key)) {
			try {
				result = prefs.getString(key, v);
			} catch (NullPointerException e) {
				Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
			}
		} else
			setString(key, result);
		return result;
	}

	public boolean setLong(String key, long val) {
		boolean res = false;
		try {
			edit.putLong(key, val);
			edit.commit();
			res = true;
		} catch (NullPointerException e) {
			Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
		}
		return res;
	}

	/**
	 * The default is a boxed Long and is unboxed into result before the key is looked up.
	 */
	public long getLong(String key, Long v) {
		long result = v;
		if (prefs.contains(key)) {
			try {
				result = prefs.getLong(key, v);
			} catch (NullPointerException e) {
				Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
			}
		}
		return result;
	}

	/**
	 * Same read-or-seed pattern, with setLong storing the default.
	 */
	public long getOrSetLong(String key, long v) {
		long result = v;
		if (prefs.contains(key)) {
			try {
				result = prefs.getLong(key, v);
			} catch (NullPointerException e) {
				Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
			}
		} else
			setLong(key, result);
		return result;
	}

	public boolean setFloat(String key, float v) {
		boolean res = false;
		try {
			edit.putFloat(key, v);
			edit.commit();
			res = true;
		} catch (NullPointerException e) {
			Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
		}
		return res;
	}

	public float getFloat(String key, float v) {
		float result = v;
		if (prefs.contains(key)) {
			try {
				result = prefs.getFloat(key, v);
			} catch (NullPointerException e) {
				Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
			}
		}
		return result;
	}

	/**
	 * Same read-or-seed pattern, with setFloat storing the default.
	 */
	public float getOrSetFloat(String key, float v) {
		float result = v;
		if (prefs.contains(key)) {
			try {
				result = prefs.getFloat(key, v);
			} catch (NullPointerException e) {
				Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
			}
		} else
			setFloat(key, result);
		return result;
	}

	/**
	 * Listeners go on the underlying preferences file, so they see changes committed by any setter
	 * here.
	 */
	public void registerOnSharedPreferenceChangeListener(
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		try {
			prefs.registerOnSharedPreferenceChangeListener(listener);
		} catch (NullPointerException e) {
			Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
		}
	}

	public void unregisterOnSharedPreferenceChangeListener(
			SharedPreferences.OnSharedPreferenceChangeListener listener) {
		try {
			prefs.unregisterOnSharedPreferenceChangeListener(listener);
		} catch (NullPointerException e) {
			Log.e(Consts.LOG_TAG, "NullPointerException in prefs");
		}
	}

	/**
	 * Encodes the whole array into one string with ListUtils.codeArray, stores it under arrayName,
	 * and returns commit's own result, unlike the other setters.
	 */
	public boolean setArray(String arrayName, String[] array) {
		String data = ListUtils.codeArray(array);
		edit.putString(arrayName, data);
		return edit.commit();
	}

	public String[] getArray(String arrayName) {
		String[] resultArray = null;
		try {
			// A missing key passes "" to decodeArray. Any exception during loading or decoding is
			// logged, and null is returned.
			String data = prefs.getString(arrayName, "");
			resultArray = ListUtils.decodeArray(data);
		} catch (Exception e) {
			Log.e(Consts.LOG_TAG, "Can't load array " + arrayName
					+ " from preferences!");
		}
		return resultArray;
	}
}
