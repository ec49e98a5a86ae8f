/*
 * Dialog-style menu that offers three background sources: the predefined picker, an image from the
 * device, or none. Each option is an OptionSelect from the content layout with its own click
 * handler. The predefined and none options always close this dialog, while the local option closes
 * it only once the purchase check passes. Choices are recorded in PrefsSwitch preferences that
 * BgUtil reads later.
 */
package com.telvovia.NightAlarmDisplay.app.bgpicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.HostActivity;
import com.telvovia.NightAlarmDisplay.app.crop.FolderListScreen;
import com.telvovia.NightAlarmDisplay.app.options.OptionSelect;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;
import com.reptilemobile.BuyLibrary.BuyLibrary;

public class BgSource extends HostActivity {

    BuyLibrary buyLibrary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setTitle(R.string.bg_image);
        // These flags are set before super.onCreate so they are already in place while
        // HostActivity's creation runs.
        isDialog = true;
        showActionBar = false;
        super.onCreate(savedInstanceState);

        buyLibrary = new BuyLibrary(this);

        updateUi();
    }

    private  void updateUi(){

        final PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());
        // The purchase state is read once, while the options are built, and captured by the click
        // handler, so a purchase made while this dialog is open is not seen until the dialog is
        // recreated.
        final boolean isBougthFullApp = buyLibrary.isAppBought();

        // set predefined image
        OptionSelect setBackgroundImage = (OptionSelect) findViewById(R.id.select_bg_predefined);
        setBackgroundImage.setImage(R.drawable.ic_menu_gallery);
        setBackgroundImage.setText(getResources().getString(R.string.set_predefined));

        // set OnClick listener
        setBackgroundImage.setOnOptionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before BgPicker starts, so going back from the picker does not
                // return here.
                finish();

                // start bg pick activity
                Intent bgPickerIntent = new Intent(getApplicationContext(), BgPicker.class);
                startActivity(bgPickerIntent);
            }
        });

        // set image from disc
        OptionSelect setBackgroundImageLoc = (OptionSelect) findViewById(R.id.select_bg_locally);
        setBackgroundImageLoc.setImage(R.drawable.ic_menu_sdcard);
        setBackgroundImageLoc.setText(getResources().getString(R.string.from_local_disc));

        // set OnClick listener
        setBackgroundImageLoc.setOnOptionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isBougthFullApp){
                    finish();
                    pickPhoto();
                }
                else{
                    // Without a purchase the dialog stays open and only the purchase flow starts.
                    buyLibrary.buyApp(BgSource.this);
                }
            }
        });

        // set none
        OptionSelect setBackgroundImageNone = (OptionSelect) findViewById(R.id.select_bg_none);
        setBackgroundImageNone.setImage(R.drawable.ic_menu_none);
        setBackgroundImageNone.setText(getResources().getString(R.string.none));

        // set OnClick listener
        setBackgroundImageNone.setOnOptionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                // Stored as the NONE ordinal, which BgUtil.setBg turns into an empty background
                // image.
                prefs.setInt("backgroundType", BgUtil.BG_TYPE.NONE.ordinal());
            }
        });
    }
    public void pickPhoto() {
        PrefsSwitch prefs = new PrefsSwitch(getApplicationContext());
        // Raising this flag makes BgUtil.isBgDifferent report a change even when the stored type
        // is still IMAGE, so the new photo gets loaded.
        prefs.setBoolean("KEY_CUSTOM_BG_CHANGED", true);

        Intent photoPickerIntent = new Intent(getApplicationContext(), FolderListScreen.class);
        startActivity(photoPickerIntent);
    }

    @Override
    protected int getContentAreaLayoutId() {
        // The layout has to contain select_bg_predefined, select_bg_locally and select_bg_none,
        // because updateUi calls methods on each of them without a null check.
        return R.layout.dialog_select_bg_source;
    }

}
