/*
 * Shows the alarm dismiss methods as option rows. Tapping a row's preview opens the matching alarm
 * alert screen in preview mode, and tapping the option returns that method's enum ordinal to the
 * caller. onCreate reads the snooze duration before initUI so that previews can be passed the
 * length being configured. Side-button and shake dismissal can only be chosen when BuyLibrary
 * reports the app as bought; otherwise those rows show a lock label and start the purchase flow
 * instead. The OK button closes the screen without setting a result.
 */
package com.telvovia.NightAlarmDisplay.alarmclock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.HostActivity;
import com.telvovia.NightAlarmDisplay.app.options.OptionCheckBox;
import com.telvovia.NightAlarmDisplay.app.options.OptionPreview;
import com.reptilemobile.BuyLibrary.BuyLibrary;

public class DismissSetDialog extends HostActivity
{
    /**
     * Snooze length handed to previews; 10 is used when the caller sends no SNOOZE_TIME_MS extra.
     */
    long snoozeTimeMs = 10;
    BuyLibrary buyLibrary;

    OptionCheckBox repeatWeekdays;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must exist before initUI, which asks it for the purchase state.
        buyLibrary = new BuyLibrary(this);
        snoozeTimeMs = getIntent().getLongExtra(AlarmAlert.SNOOZE_TIME_MS, 10);
        initUI();
    }

    public void initUI()
    {
        // The purchase state is read once and captured by the listeners, so a purchase made while
        // this screen is open does not unlock the rows until the activity is created again.
        final boolean isAppBought = buyLibrary.isAppBought();
        //Difficult
        OptionPreview dismissDifBtn = (OptionPreview)findViewById(R.id.dismissDifBtn);
        dismissDifBtn.setText(getResources().getString(R.string.dif_btns));
        dismissDifBtn.setOnPreviewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Preview and selection on a row use the same ordinal, so showPreview and
                // saveAndExit always refer to the same method for that row.
                showPreview(AlarmDatabase.DISMISS_METHODS.BUTTONS.ordinal());
            }
        });
        dismissDifBtn.setOnOptionClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveAndExit(AlarmDatabase.DISMISS_METHODS.BUTTONS.ordinal());
            }
        });

        //Normal
        OptionPreview dismissStdBtn = (OptionPreview)findViewById(R.id.dismissStdBtn);
        dismissStdBtn.setText(getResources().getString(R.string.std_btns));
        dismissStdBtn.setOnPreviewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                showPreview(AlarmDatabase.DISMISS_METHODS.NORMAL.ordinal());
            }
        });
        dismissStdBtn.setOnOptionClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveAndExit(AlarmDatabase.DISMISS_METHODS.NORMAL.ordinal());
            }
        });

        //Side buttons
        OptionPreview dismissClrBtn = (OptionPreview)findViewById(R.id.dismissClrBtn);
        dismissClrBtn.setText(getResources().getString(R.string.side_btns));
        dismissClrBtn.setOnPreviewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                showPreview(AlarmDatabase.DISMISS_METHODS.SIDE_BTNS.ordinal());
            }
        });
        // A locked row still allows previews; only selecting it is gated.
        if(!isAppBought)
            dismissClrBtn.setStatusText(getResources().getString(R.string.buy_to_unlock));
        dismissClrBtn.setOnOptionClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses the captured flag rather than asking BuyLibrary again at click time.
                if(isAppBought)
                    saveAndExit(AlarmDatabase.DISMISS_METHODS.SIDE_BTNS.ordinal());
                else
                    buyLibrary.buyApp(DismissSetDialog.this);
            }
        });

        //Slide
        OptionPreview dismissSlide = (OptionPreview) findViewById(R.id.dismissSlide);
        dismissSlide.setText(getResources().getString(R.string.slide));
        dismissSlide.setOnPreviewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPreview(AlarmDatabase.DISMISS_METHODS.SLIDE.ordinal());
            }
        });
        dismissSlide.setOnOptionClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                saveAndExit(AlarmDatabase.DISMISS_METHODS.SLIDE.ordinal());
            }
        });

        //Shake
        OptionPreview dismissShake = (OptionPreview)findViewById(R.id.dismissShake);
        dismissShake.setText(getResources().getString(R.string.shake));
        dismissShake.setOnPreviewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showPreview(AlarmDatabase.DISMISS_METHODS.SHAKE.ordinal());
            }
        });
        if(!isAppBought)
            dismissShake.setStatusText(getResources().getString(R.string.buy_to_unlock));
        dismissShake.setOnOptionClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(isAppBought)
                    saveAndExit(AlarmDatabase.DISMISS_METHODS.SHAKE.ordinal());
                else
                    buyLibrary.buyApp(DismissSetDialog.this);
            }
        });

        // Finishes without calling setResult, so the caller receives RESULT_CANCELED and no method
        // code.
        ImageButton imageButtonRepeatOk = (ImageButton)findViewById(R.id.setOptionOk);
        imageButtonRepeatOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        finish();
        super.onBackPressed();
    }

    /**
     * Sends the ordinal under "DISMISS_MET_CODE". Because the position rather than the name is
     * sent, reordering DISMISS_METHODS changes which method a given code denotes.
     */
    public void saveAndExit(int pos)
    {
        Intent data = new Intent();

        data.putExtra("DISMISS_MET_CODE", pos);

        // Same parent check as the other pickers, so the result reaches the caller even when this
        // runs inside a parent activity.
        if(getParent() == null)
        {
            setResult(RESULT_OK, data);
        }
        else
        {
            getParent().setResult(RESULT_OK, data);
        }
        finish();
    }

    public void showPreview(int dismissMet)
    {
        // Starts as the standard alert, so an ordinal that matches no branch still opens a screen.
        Class dismissClass = AlarmAlertStd.class;
        if(dismissMet == AlarmDatabase.DISMISS_METHODS.NORMAL.ordinal())
            dismissClass = AlarmAlertStd.class;
        else if(dismissMet == AlarmDatabase.DISMISS_METHODS.BUTTONS.ordinal())
            dismissClass = AlarmAlertBtn.class;
        else if(dismissMet == AlarmDatabase.DISMISS_METHODS.SIDE_BTNS.ordinal())
            dismissClass = AlarmAlertSideBtns.class;
        else if(dismissMet == AlarmDatabase.DISMISS_METHODS.SLIDE.ordinal())
            dismissClass = AlarmAlertSlide.class;
        else if(dismissMet == AlarmDatabase.DISMISS_METHODS.SHAKE.ordinal())
            dismissClass = AlarmAlertShake.class;

        Intent alarmAlert =  new Intent(getApplicationContext(), dismissClass);
        // The alert is flagged as a preview and is given the current snooze length.
        alarmAlert.putExtra(AlarmAlert.IS_PREVIEW, true);
        alarmAlert.putExtra(AlarmAlert.SNOOZE_TIME_MS, snoozeTimeMs);
        // NEW_TASK puts the alert in its own task. NO_USER_ACTION stops this launch from
        // triggering onUserLeaveHint in the current activity.
        alarmAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(alarmAlert);
    }

    @Override
    protected int getContentAreaLayoutId() {
        return R.layout.activity_dismiss_met;
    }
}
