/*
 * Shows a screen whose six image buttons make the clock bigger, smaller or default-sized, or move
 * it up, down or back to its default position, each by calling a ClockUtil with the hosting
 * activity. The buttons are found in the activity's view tree, not in the fragment's own view.
 * onResume looks them up again and rebinds every listener, replacing the ClockUtil each time.
 * Clicks do nothing unless the host is a MainActivity.
 */
package com.telvovia.NightAlarmDisplay.app.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.LayoutFragment;
import com.telvovia.NightAlarmDisplay.app.main.MainActivity;
import com.telvovia.NightAlarmDisplay.util.ClockUtil;

public class FragmentResizeClock extends LayoutFragment {
    private ImageButton ibSmaller, ibDefaultSize, ibBigger, ibUp, ibDown, ibDefaultPosition;
    ClockUtil clockUtil;
    /**
     * Set only when the host is a MainActivity and stays null otherwise, so each click handler
     * checks it before acting.
     */
    MainActivity actv;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUi();
    }
    @Override
    public void onResume() {
        // initUi must run before setUi, because setUi attaches listeners to the button fields that
        // initUi fills.
        initUi();
        setUi();
        super.onResume();
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_resize_clock;
    }

    public void initUi() {
        // A new ClockUtil is built on every call, so the listeners set afterwards use the latest
        // instance.
        clockUtil=new ClockUtil(getActivity());
        // findViewById returns null when the id is not in the activity's hierarchy, and setUi
        // would then throw on that button.
        ibBigger = ((ImageButton)getActivity().findViewById(R.id.ibBigger));
        ibSmaller = ((ImageButton)getActivity().findViewById(R.id.ibSmaller));
        ibDefaultSize = ((ImageButton)getActivity().findViewById(R.id.ibDefaultSize));
        ibUp = ((ImageButton)getActivity().findViewById(R.id.ibUp));
        ibDown = ((ImageButton)getActivity().findViewById(R.id.ibDown));
        ibDefaultPosition = ((ImageButton)getActivity().findViewById(R.id.ibDefaultPosition));

    }

    public void setUi(){
        if (getActivity() instanceof MainActivity) {
            actv = (MainActivity) getActivity();
        }

        // Each handler passes the activity to ClockUtil, which makes the actual size or position
        // change.
        ibBigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actv!=null){clockUtil.resizeUp(actv);}
            }
        });
        ibSmaller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actv!=null){clockUtil.resizeDown(actv);}
            }
        });
        ibDefaultSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actv!=null){clockUtil.resizeDefault(actv);}
            }
        });
        ibUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actv!=null){clockUtil.positionUp(actv);}
            }
        });
        ibDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actv!=null){clockUtil.positionDown(actv);}
            }
        });
        ibDefaultPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actv!=null){clockUtil.positionDefault(actv);}
            }
        });
    }
}
