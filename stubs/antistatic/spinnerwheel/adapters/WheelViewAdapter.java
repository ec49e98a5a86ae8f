/*
 * Stand-in for the antistatic.spinnerwheel library, which no registry serves: what a wheel asks
 * of its adapter, the number of items and a view for each.
 */
package antistatic.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
