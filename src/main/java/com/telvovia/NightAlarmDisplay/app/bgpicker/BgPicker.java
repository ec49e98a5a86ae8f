/*
 * Shows the predefined backgrounds in three columns and turns a tap into either the colour editor
 * or a purchase prompt. setupView gives each column page its image list from Consts and a click
 * listener tied to that column. Each of those listeners passes the tap to handleItemClick, which
 * picks the same list again by column number. The purchase state comes from BuyLibrary on each
 * tap, and users who have not bought the app may open only the column-0 positions in FREE_BG_POS.
 * finish and onDestroy share the dialog field: finishing shows a loading dialog and destruction
 * dismisses it.
 */
package com.telvovia.NightAlarmDisplay.app.bgpicker;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.EditBgColor;
import com.telvovia.NightAlarmDisplay.app.HostActivity;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;
import com.reptilemobile.BuyLibrary.BuyLibrary;

import yuku.ambilwarna.AmbilWarnaDialog;

public class BgPicker extends BgPickerContainer {

    String[] imgsIdsCurrent = {};
    HostActivity actv;

    BuyLibrary buyLibrary;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are assigned before super.onCreate, so anything the base class calls back
        // during creation already finds them set.
        actv = this;
        buyLibrary = new BuyLibrary(this);
        super.onCreate(savedInstanceState);
    }
    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        super.onPreparePanel(featureId, view, menu);

        return true;
    }

    @Override
    public void setupView(View v, int position) {
        ListView grid ;
        AdapterView.OnItemClickListener clickListener;

        grid=(ListView)v.findViewById(R.id.gridviewImgs);

        // position is the column page index; pages beyond 2 get an empty list and so show no
        // cells.
        switch (position){
            case 0: imgsIdsCurrent=Consts.IMGS_IDS_1;
                clickListener = setImgOnClickColumnOne;
                break;
            case 1: imgsIdsCurrent=Consts.IMGS_IDS_2;
                clickListener = setImgOnClickColumnTwo;
                break;
            case 2: imgsIdsCurrent=Consts.IMGS_IDS_3;
                clickListener = setImgOnClickColumnThree;
                break;
            default:
                imgsIdsCurrent=new String[]{};
                clickListener = setImgOnClickColumnTwo;
                break;
        }
        // position also serves as the adapter's column number, which is what limits the unstarred
        // free images to column 0.
        BgAdapter gridViewBaseAdapter = new BgAdapter(imgsIdsCurrent, position, true, this);
        grid.setAdapter(gridViewBaseAdapter);
        grid.setOnItemClickListener(clickListener);
    }

    /**
     * Each column needs its own listener because the list callback reports only the row, not which
     * column it came from.
     */
    AdapterView.OnItemClickListener setImgOnClickColumnOne = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View v, int position,long id) {
            handleItemClick(0, position);
        }
    };

    AdapterView.OnItemClickListener setImgOnClickColumnTwo = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View v, int position,long id) {
            handleItemClick(1, position);
        }
    };

    AdapterView.OnItemClickListener setImgOnClickColumnThree = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View v, int position,long id) {
            handleItemClick(2, position);
        }
    };

    /**
     * Grid variant of the purchase check: position 0 is always allowed, while any other row
     * without a purchase starts the purchase flow and closes the picker.
     */
    AdapterView.OnItemClickListener setGridOnClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View v, int position,long id) {
            PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());
            boolean isBougthFullApp = buyLibrary.isAppBought();
            if(isBougthFullApp){
                setGridAsBG(prefs, position);
            }
            else{
                // always first is free
                if(position==0)
                    setGridAsBG(prefs, position);
                else{

                    buyLibrary.buyApp(actv);
                    finish();
                }
            }
        }
    };

    @Override
    public void finish() {
        // The loading dialog is shown on every finish, including the ones from setGridAsBG and
        // setGridOnClick, and stays up until onDestroy dismisses it.
        dialog = ProgressDialog.show(BgPicker.this, "", getResources().getString(R.string.loading)+"...", true);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // dialog is null if finish never ran before destruction; the resulting
        // NullPointerException is caught and logged, and finally still calls super.onDestroy.
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (NullPointerException e) {
            Log.e("Night Alarm Display", "Error on dismissing dialog");
        }
        finally {
            super.onDestroy();
        }
    }

    public void handleItemClick(int column, int position) {
        PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());
        boolean isBougthFullApp = buyLibrary.isAppBought();
        String[] imgsIds = new String[]{};
        // column must be 0, 1 or 2 to match the lists used by setupView; otherwise imgsIds stays
        // empty.
        switch (column){
            case 0: imgsIds=Consts.IMGS_IDS_1;
                break;
            case 1: imgsIds=Consts.IMGS_IDS_2;
                break;
            case 2: imgsIds=Consts.IMGS_IDS_3;
                break;
        }

        if(isBougthFullApp){
            startEditBg(imgsIds[position]);
        }
        else{

            // Example: with FREE_BG_POS containing 2, row 2 of column 0 opens the editor and
            // returns, while row 2 of column 1 falls through to buyApp.
            if(column==0){
                for(int i=0;i<Consts.FREE_BG_POS.length;i++){
                    int pos = Consts.FREE_BG_POS[i];
                    if(position==pos){
                        startEditBg(imgsIds[position]);
                        return;
                    }
                }
            }
            buyLibrary.buyApp(actv);

        }
    }

    public void startEditBg(String id){
        final Intent i = new Intent(getApplicationContext(), EditBgColor.class);
        // The chosen image name travels under the extra key "LOCK_ENABLED", so whatever reads it
        // from the intent has to use that same key.
        i.putExtra("LOCK_ENABLED", id);
        startActivity(i);
    }

    public void setGridAsBG(final PrefsSwitch prefs, int position){
        // The picker is finished first, and the colour dialog then opens on the stored grid
        // colour, or on white when none is stored.
        finish();
        int gridColor = prefs.getOrSetInt("bgGridColor", Color.WHITE);
        AmbilWarnaDialog dialogPickColor = new AmbilWarnaDialog(actv, gridColor, true, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // Only OK writes anything: the type is saved as the GRID ordinal together with the
                // picked colour, which BgUtil.setBg later reads back. Cancel leaves both
                // preferences unchanged.
                prefs.setInt("backgroundType", BgUtil.BG_TYPE.GRID.ordinal());
                prefs.setInt("bgGridColor", color);
            }
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
            }
        });
        dialogPickColor.show();
    }



}
