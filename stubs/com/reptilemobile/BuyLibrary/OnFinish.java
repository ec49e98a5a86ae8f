/*
 * Stand-in for the maker's billing and trial library (com.reptilemobile.BuyLibrary): the callback
 * that forceUpdate calls once the purchase state is refreshed.
 */
package com.reptilemobile.BuyLibrary;

public interface OnFinish {
	public void onFinish();
}
