/*
 * Stand-in for the maker's billing and trial library (com.reptilemobile.BuyLibrary), which can't
 * be had. The app's screens extend this activity for ActionBarSherlock's action bar, menus and
 * the support fragment manager.
 */
package com.reptilemobile.BuyLibrary;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public abstract class BaseActivity extends SherlockFragmentActivity {
}
