/*
 * Feeds a list of Theme objects to an adapter view, inflating a vertical or horizontal cell,
 * showing each theme's preview drawable, tinting the cell at currentPos, and marking paid themes
 * with a star while the full app is not bought. Recycled cells are reused as they are, so every
 * visual property is set again on each call to getView. Positions map straight onto indexes of the
 * given list.
 */
package com.telvovia.NightAlarmDisplay.app.theme;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.util.HardwareUtil;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;
import com.reptilemobile.BuyLibrary.BuyLibrary;

import java.util.ArrayList;

public class ThemeAdapter extends BaseAdapter {

	/**
	 * -1 highlights nothing, since adapter positions start at 0. A new value only shows on screen
	 * once the cells are bound again.
	 */
	public int currentPos = -1;
	private ArrayList<Theme> themes = new ArrayList<Theme>();
	boolean isVertical = true;
	/**
	 * Only when this is 0 do the leading free positions lose their star; in any other column every
	 * cell shows the star until the app is bought.
	 */
	int columnNr = 0;
	Activity actv;

	BuyLibrary buyLibrary;

	public ThemeAdapter(ArrayList<Theme> themes, int columnNr, boolean isVertical, Activity actv) {
		this.themes = themes;
		this.actv = actv;
		this.columnNr = columnNr;
		this.isVertical = isVertical;
		buyLibrary = new BuyLibrary(actv);
	}

	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are stable only while the list is not reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View grid;
		if (convertView == null) {
			new View(actv);
			LayoutInflater inflater = actv.getLayoutInflater();
			// The cell layout is chosen once, when a cell is first inflated. A recycled
			// convertView keeps the layout it was built with.
			if (isVertical == true)
				grid = inflater.inflate(R.layout.grid_cell_bg_ver, parent, false);
			else
				grid = inflater.inflate(R.layout.grid_cell_bg, parent, false);

		} else {
			grid = convertView;
		}
		View rlParent = grid.findViewById(R.id.rlParent);
		ImageView imageView = (ImageView) grid.findViewById(R.id.imageBg);
		ImageView imageStar = (ImageView) grid.findViewById(R.id.imageStar);

		// set cover color if current position
		if (position == currentPos)
			rlParent.setBackgroundColor(actv.getResources().getColor(R.color.primary_blue_transparent));
		else
			rlParent.setBackgroundColor(Color.TRANSPARENT);

		float imgRatio = 0.7f;
		int scrWidth = HardwareUtil.getScreenWidth(actv);
		int scrHeight = HardwareUtil.getScreenHeight(actv);
		int imgWidth = Math.round(scrWidth * imgRatio);

		if (scrHeight < scrWidth) {
			imgWidth = Math.round(scrHeight * imgRatio);
		}

		// The preview name is looked up as a drawable in the app's fixed package name, and a name
		// with no match yields resource id 0.
		int imgResId = actv.getResources().getIdentifier(themes.get(position).backgroundPreview,
				"drawable", "com.telvovia.NightAlarmDisplay");
		imageView.setImageResource(imgResId);

		new PrefsSwitch(actv);
		// Purchase state is queried on every cell bind rather than cached in the adapter.
		boolean isBougthFullApp = buyLibrary.isAppBought();

		if (isBougthFullApp == true)
			imageStar.setVisibility(View.GONE);
		else {
			// set image if not for free
			imageStar.setVisibility(View.VISIBLE);
			// for first column
			if (columnNr == 0)
				for (int i = 0; i < Consts.FREE_BG_POS.length + 1; i++)
					if (position == i)
						// set image if for free
						imageStar.setVisibility(View.GONE);
		}

		return grid;
	}

}
