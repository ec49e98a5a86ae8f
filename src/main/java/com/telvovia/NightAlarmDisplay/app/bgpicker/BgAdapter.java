/*
 * Supplies the cells of one background column, where each item is a drawable name shown as its
 * "_prev" preview inside a recycled or freshly inflated cell. The cell at currentPos gets a
 * translucent blue background. A star marks images that are still locked, worked out on every
 * getView from the purchase state and, for column 0 only, from the free positions in
 * Consts.FREE_BG_POS.
 */
package com.telvovia.NightAlarmDisplay.app.bgpicker;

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

public class BgAdapter extends BaseAdapter {

    /**
     * Position of the highlighted cell; -1 matches no position, so nothing is highlighted until a
     * caller sets it.
     */
    public int currentPos = -1;

    private String[] thumbIds = {};
    Activity actv;

    boolean isVertical = true;
    /**
     * Column index from the picker; only column 0 has free images, so any other value shows a star
     * on every cell when the app is not bought.
     */
    int columnNr = 0;

    public BgAdapter(String[] imgs, int columnNr, boolean isVertical, Activity context){
        thumbIds = imgs;
        actv = context;
        this.columnNr = columnNr;
        this.isVertical = isVertical;
    }

    @Override
    public int getCount() {
        return thumbIds.length;
    }

    @Override
    public Object getItem(int position) {
        return thumbIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        BuyLibrary buyLibrary = new BuyLibrary(actv);

        // A null v means no recycled view is available, so a new cell is inflated with the
        // vertical or horizontal layout; a recycled cell keeps the layout it was made with.
        if (v == null) {
            View grid = new View(actv);
            LayoutInflater inflater = actv.getLayoutInflater();
            if(isVertical)
                grid = inflater.inflate(R.layout.grid_cell_bg_ver, parent, false);
            else
                grid = inflater.inflate(R.layout.grid_cell_bg, parent, false);
            v = grid;
        }
        View rlParent = v.findViewById(R.id.rlParent);
        ImageView imageViewBase = (ImageView) v.findViewById(R.id.imageBg);
        ImageView imageViewStar = (ImageView) v.findViewById(R.id.imageStar);

        // Both branches set the colour because a recycled cell may still carry the highlight from
        // another position.
        if (position == currentPos) {
            rlParent.setBackgroundColor(actv.getResources().getColor(R.color.primary_blue_transparent));
        } else {
            rlParent.setBackgroundColor(Color.TRANSPARENT);
        }

        float imgRatio  = 0.7f;

        int scrWidth = HardwareUtil.getScreenWidth(actv);
        int scrHeight = HardwareUtil.getScreenHeight(actv);

        int size = Math.round(scrWidth*imgRatio);
        if(scrHeight<scrWidth)
            size = Math.round(scrHeight*imgRatio);

        // preview drawables use the "_prev" suffix
        int imgResId = actv.getResources().getIdentifier(thumbIds[position]+"_prev", "drawable", "com.telvovia.NightAlarmDisplay");
        imageViewBase.setImageResource(imgResId);

        // purchase
        PrefsSwitch prefs = new PrefsSwitch(actv);
        boolean isBougthFullApp = buyLibrary.isAppBought();
        // The star is set to GONE or VISIBLE on every call for the same recycling reason. Example:
        // if FREE_BG_POS held 0 and 3, cells 0 and 3 of column 0 lose the star, while cell 3 of
        // column 1 keeps it.
        if(isBougthFullApp){
            imageViewStar.setVisibility(View.GONE);
        }
        else{
            imageViewStar.setVisibility(View.VISIBLE);
            if(columnNr==0){
                for(int i=0;i<Consts.FREE_BG_POS.length;i++){
                    int pos = Consts.FREE_BG_POS[i];
                    if(position==pos){
                        imageViewStar.setVisibility(View.GONE);
                    }
                }
            }
        }
        return v;
    }

}
