/*
 * A portrait-only activity that turns the whole screen into a light. On creation it takes a mode
 * from the intent, falling back to the activity's private preferences, and writes the result back
 * into the intent before switching the light on. The on flag guards turnOn and turnOff so that
 * each acts only on a real state change, and each one updates the bulb transition, background
 * colour and window brightness together. Pausing turns the light off. Every start and finish of an
 * activity from here replaces the default window animation with a slide.
 */
package com.telvovia.NightAlarmDisplay.searchlight;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.util.HardwareUtil;

/**
 * Searchlight class.
 */
public class SearchLight extends Activity
{

    ImageButton bulb;
    boolean on = false;
    boolean paused = false;
    TransitionDrawable mDrawable;
    boolean skipAnimate = false;

    private static final String MODE_TYPE = "mode_type";

    /**
     * Instantiating the activity class.
     * @param savedInstanceState The saved instance state bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A mode of 0 means none was supplied, so the stored preference is read instead; an
        // explicit extra of 0 is treated the same way.
        int mode = intent.getIntExtra(MODE_TYPE, 0);

        if (mode == 0)
        {
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            mode = preferences.getInt(MODE_TYPE, 0);
            // Putting the resolved mode back into the intent means later getIntent calls see the
            // same value without reading preferences again.
            intent.putExtra(MODE_TYPE, mode);
            setIntent(intent);
        }

        setContentView(R.layout.activity_searchlight);

        bulb = (ImageButton) findViewById(R.id.button);
        // The cast needs the button's drawable to be a TransitionDrawable. With cross-fade
        // enabled, the first layer fades out while the second fades in.
        mDrawable = (TransitionDrawable) bulb.getDrawable();
        mDrawable.setCrossFadeEnabled(true);

        // The light starts on each time the activity is created, whatever state it was in before.
        turnOn();

        ImageButton imageButtonExit = (ImageButton) findViewById(R.id.imageButtonCloseFlashlight);

        imageButtonExit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SearchLight.this.finish();
            }
        });

        Button getLED = (Button) findViewById(R.id.get_led_info);

        final PackageManager pm = this.getPackageManager();
        // The store button is shown only when the device has a camera flash and
        // HardwareUtil.isLEDinstalled returns false; otherwise it is removed from the layout.
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) && !HardwareUtil.isLEDinstalled(getApplicationContext()))
        {
            getLED.setVisibility(View.VISIBLE);
            getLED.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.reptilemobile.SearchFlashlightLED")));
                }
            });
        }
        else
        {
            getLED.setVisibility(View.GONE);
        }
    }

    /**
     * Toggle the light.
     * @param view The current view.
     */
    public void toggleLight(View view)
    {
        if (on)
        {
            turnOff();
        }
        else
        {
            turnOn();
        }
    }

    /**
     * Turn on the light.
     */
    private void turnOn()
    {
        if (!on)
        {
            on = true;
            // Switching on runs the transition forward over 200 ms, and switching off reverses it
            // over 300 ms.
            mDrawable.startTransition(200);

            setBgColor(Color.WHITE);

            // screenBrightness is a fraction from 0 to 1 and applies only to this window: 1f when
            // lit and 0.3f when dark.
            setMaxBrightness(1f);
        }
    }

    /**
     * Turn off the light.
     */
    private void turnOff()
    {
        if (on)
        {
            on = false;
            mDrawable.reverseTransition(300);


            setBgColor(Color.BLACK);

            setMaxBrightness(0.3f);
        }
    }

    // Set the brightness of the display just for this Activity
    private void setMaxBrightness(float brightness)
    {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    private void setBgColor(int color)
    {
        RelativeLayout mainBg = (RelativeLayout) findViewById(R.id.backgroundSearchLight);
        mainBg.setBackgroundColor(color);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Because onResume does not call turnOn, returning to the activity after a pause shows the
        // light off until the user toggles it.
        turnOff();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void startActivity(Intent intent)
    {
        super.startActivity(intent);
        // overridePendingTransition has to follow the start or finish call so that it applies to
        // that transition; the same order is used in every override below.
        setAnimationStart();
    }

    @Override
    public void startActivity(Intent intent, Bundle options)
    {
        super.startActivity(intent, options);
        setAnimationStart();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode)
    {
        super.startActivityForResult(intent, requestCode);
        setAnimationStart();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options)
    {
        super.startActivityForResult(intent, requestCode, options);
        setAnimationStart();
    }

    @Override
    public void finish()
    {
        super.finish();
        setAnimationFinish();
    }

    protected void setAnimationStart()
    {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
    }

    protected void setAnimationFinish()
    {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
}
