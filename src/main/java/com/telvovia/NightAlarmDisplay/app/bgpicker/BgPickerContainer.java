package com.telvovia.NightAlarmDisplay.app.bgpicker;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.HostActivity;

/**
 * Holds the three column pages of the background picker in a pager. Each page is inflated and
 * handed to setupView once, in onCreate, and the pager shows all three side by side.
 */
public abstract class BgPickerContainer extends HostActivity {

	private static final int COLUMNS = 3;

	private View[] pages = new View[COLUMNS];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.set_predefined);

		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < COLUMNS; i++) {
			pages[i] = inflater.inflate(R.layout.opt_bg_picker_column, null);
			setupView(pages[i], i);
		}

		ViewPager pager = (ViewPager) findViewById(R.id.optBgPickerPager);
		pager.setOffscreenPageLimit(COLUMNS - 1);
		pager.setAdapter(new ColumnsAdapter());
	}

	/**
	 * Fills the page of the given column (0, 1 or 2); the page holds the ListView gridviewImgs.
	 */
	public abstract void setupView(View v, int position);

	@Override
	protected int getContentAreaLayoutId() {
		return R.layout.opt_bg_picker;
	}

	private class ColumnsAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return COLUMNS;
		}

		@Override
		public float getPageWidth(int position) {
			return 1f / COLUMNS;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages[position]);
			return pages[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
