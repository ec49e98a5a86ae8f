package com.telvovia.NightAlarmDisplay.app.bgpicker.anim;

import android.graphics.Point;

import com.telvovia.NightAlarmDisplay.R;

public interface IAnimObject {

    /**
     * Interface fields are implicitly static final; implementing classes hide them with their own
     * instance fields.
     */
    public int nr = -1;
    public int id = -1;
    public boolean exists = true;

    public void create(float width, Point sPoint, Point ePoint, float velocityDp, float alpha);
    public void moveTo(float xDp, float yDp, int timeMs);
    public void remove();
    /** The number BgAnim gave the object; the field nr above is the interface's constant. */
    public int getNr();

    public final int IMG_RES_ID = R.drawable.bubble;
}
