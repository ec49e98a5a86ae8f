package com.telvovia.NightAlarmDisplay.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose view is the layout named by getLayoutResourceId(). The fragment manager adds the
 * view to the container before onActivityCreated, so subclasses can find their views through the
 * activity from then on.
 */
public abstract class LayoutFragment extends Fragment {

	public abstract int getLayoutResourceId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(getLayoutResourceId(), container, false);
	}
}
