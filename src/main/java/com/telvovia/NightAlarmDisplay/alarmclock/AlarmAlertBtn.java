package com.telvovia.NightAlarmDisplay.alarmclock;

import android.view.View;
import android.widget.Button;

import com.telvovia.NightAlarmDisplay.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * "Difficult buttons": four buttons carry the numbers 1 to 4 in a shuffled order, and pressing
 * them in order 1, 2, 3, 4 dismisses. A wrong press shuffles them and starts over.
 */
public class AlarmAlertBtn extends AlarmAlert {

	private final Button[] mButtons = new Button[4];
	private final ArrayList<Integer> mNumbers = new ArrayList<Integer>();
	/** The number to press next. */
	private int mNext;

	@Override
	protected int getLayoutId() {
		return R.layout.alarm_alert_btn;
	}

	@Override
	protected void initUI() {
		int[] ids = { R.id.alertBtn1, R.id.alertBtn2, R.id.alertBtn3, R.id.alertBtn4 };
		for (int i = 0; i < mButtons.length; i++) {
			final int pos = i;
			mNumbers.add(i + 1);
			mButtons[i] = (Button) findViewById(ids[i]);
			mButtons[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onNumberPressed(pos);
				}
			});
		}
		shuffle();
	}

	private void shuffle() {
		Collections.shuffle(mNumbers);
		for (int i = 0; i < mButtons.length; i++) {
			mButtons[i].setText(String.valueOf(mNumbers.get(i)));
			mButtons[i].setEnabled(true);
		}
		mNext = 1;
	}

	private void onNumberPressed(int pos) {
		if (mNumbers.get(pos) != mNext) {
			shuffle();
			return;
		}
		mButtons[pos].setEnabled(false);
		mNext++;
		if (mNext > mButtons.length) {
			dismiss();
		}
	}
}
