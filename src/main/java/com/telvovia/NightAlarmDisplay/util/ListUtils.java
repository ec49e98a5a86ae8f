package com.telvovia.NightAlarmDisplay.util;

import java.util.ArrayList;

public class ListUtils {

	/**
	 * Writes each element as its length, a colon and the element itself, e.g. {"ab", ""} gives
	 * "2:ab0:". Any text survives, and an empty array gives "".
	 */
	public static String codeArray(String[] array)
	{
		StringBuilder data = new StringBuilder();
		for (String item : array) {
			data.append(item.length()).append(':').append(item);
		}
		return data.toString();
	}

	/**
	 * The inverse of codeArray; "" gives an empty array.
	 */
	public static String[] decodeArray(String data)
	{
		ArrayList<String> items = new ArrayList<String>();
		int pos = 0;
		while (pos < data.length()) {
			int colon = data.indexOf(':', pos);
			int length = Integer.parseInt(data.substring(pos, colon));
			items.add(data.substring(colon + 1, colon + 1 + length));
			pos = colon + 1 + length;
		}
		return items.toArray(new String[items.size()]);
	}

	/**
	 * The elements of first followed by those of second, in a new array.
	 */
	public static String[] concat(String[] first, String[] second)
	{
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
