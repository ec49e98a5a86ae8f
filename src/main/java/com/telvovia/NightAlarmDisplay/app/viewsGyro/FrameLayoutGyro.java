/*
 * Moves this frame inside its parent as the gyroscope reports rotation, which gives a parallax
 * effect. initParallax enlarges the view through scale(), records the screen orientation and looks
 * up the gyroscope. startParallax and stopParallax register and unregister the listener, so they
 * do nothing until initParallax has run. Each sensor event becomes two translate calls, which add
 * to xCurrent/yCurrent, clamp them to the bounds set by scale() and write them back as the left
 * and top margins. The multipliers and SCALE are static, so every instance of this class reads the
 * same values.
 */
package com.telvovia.NightAlarmDisplay.app.viewsGyro;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.telvovia.NightAlarmDisplay.util.HardwareUtil;

public class FrameLayoutGyro extends FrameLayout{
    private static String tag = "Glass";
    
    private static Boolean STRICT_BOUNDS = true;
    
    private static int TOTAL_TRANSLATION_X = 0;
    private static int TOTAL_TRANSLATION_Y = 0;
    
    /**
     * Pixels of margin added for each rad/s of rotation in one event. These are static, so
     * setResponsiveness on any instance changes all instances of this class.
     */
    public static double RESPONSIVENESS_MULTIPLIER_X = 10;
    public static double RESPONSIVENESS_MULTIPLIER_Y = 10;
    
    public static final double DEFAULT_RESPONSIVENESS_MULTIPLIER = 10;
    public static final float DEFAULT_SCALE = 1.15f;
    public static float SCALE = DEFAULT_SCALE;

    private Sensor mSensor;
    private SensorManager mSensorManager;
    /**
     * Stays 0 until the first sensor event arrives. The listener uses it only to skip that event
     * and never to measure elapsed time.
     */
    private float timestamp;
    private float CurrentAlpha = 1f;
    private double CurrentScale = 1;
    private FrameLayout parent;

    int orientation = Configuration.ORIENTATION_LANDSCAPE;

    /**
     * The current left and top margins in pixels, which translate keeps within xMin..xMax and
     * yMin..yMax.
     */
    int xCurrent = 0;
    int yCurrent = 0;

    /**
     * Set by scale(). Each maximum is 0, and each minimum is the negative of the extra size that
     * SCALE adds on that axis.
     */
    int xMin = 0;
    int xMax = 0;
    int yMin = 0;
    int yMax = 0;

    public FrameLayoutGyro(Context context) {
        super(context);
    }

    public FrameLayoutGyro(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutGyro(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Call this after the view is attached with FrameLayout.LayoutParams, because scale() casts
     * and edits getLayoutParams(). If the parent is not a FrameLayout, parent stays null and later
     * updates skip the parent relayout.
     */
    public void initParallax() {
        ViewParent v = this.getParent();
        if (v instanceof FrameLayout) {
            this.parent = (FrameLayout) this.getParent();
        }

        scale();
        orientation = HardwareUtil.getScrOrientation(this.getContext());

        mSensorManager = (SensorManager) this.getContext().getSystemService(Context.SENSOR_SERVICE);
        // This is null when the device has no gyroscope, and then startParallax and stopParallax
        // do nothing.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    public void startParallax() {
        //mSensor is not null only if the TYPE_GYROSCOPE exists.
        if (mSensor != null) {
            mSensorManager.registerListener(mySensorEventListener, mSensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopParallax() {
        //mSensor is not null only if the TYPE_GYROSCOPE exists.
        if (mSensor != null) {
            mSensorManager.unregisterListener(mySensorEventListener);
        }
    }


    /**
     * Example with a 1000x2000 screen (width by height) and SCALE 1.15: xMin is -150 and yMin is
     * -300. The size then grows to 1380x2760 and the start offsets become -190 and -380, which the
     * first translate clamps to -150 and -300.
     */
    public void scale() {

        float imgHeight = HardwareUtil.getScreenHeight(this.getContext());
        float imgWidth = HardwareUtil.getScreenWidth(this.getContext());


        float imgHeightFinal = imgHeight * SCALE;
        float imgWidthFinal = imgWidth * SCALE;
        
        yMin = Math.round(-(imgHeightFinal - imgHeight));
        yMax = 0;

        xMin = Math.round(-(imgWidthFinal - imgWidth));
        xMax = 0;


        // The extra 1.2 factor changes only the view size and the start offsets, not the bounds
        // computed above.
        float safeRatio = 1.2f;
        imgHeightFinal = imgHeightFinal * safeRatio;
        imgWidthFinal = imgWidthFinal * safeRatio;

        /* get difference between bounds and current size for easy translation */
        yCurrent = Math.round(-(imgHeightFinal - imgHeight) / 2);
        xCurrent = Math.round(-(imgWidthFinal - imgWidth) / 2);


        LayoutParams params = (LayoutParams) this.getLayoutParams();

        params.setMargins(xCurrent, yCurrent, 0, 0);
        params.leftMargin = Math.round(xCurrent);
        params.topMargin = Math.round(yCurrent);

        params.width = Math.round(imgWidthFinal);
        params.height = Math.round(imgHeightFinal);
        

        this.setLayoutParams(params);
        this.invalidate();

        // updateViewLayout has the parent lay the view out again with the new width and height.
        if (parent != null) {
            parent.updateViewLayout(this,params);
            parent.invalidate();
        }
    }

    @Override
    public void setAlpha(float a) {
        CurrentAlpha = a;
        super.setAlpha(a);
        this.invalidate();
    }

    // Initialize Sensor Event Listener
    private SensorEventListener mySensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // the first event only initialises the timestamp
            if (timestamp != 0) {
                // Extract the data from the sensors
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];

                /* Translate the Bitmap to sensor movement */
                int defaultOrientation = HardwareUtil.getDeviceDefaultOrientation(getContext());
                int scrOrientation = defaultOrientation == Configuration.ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT; // invert DefaultDeviceOrientation


                // scrOrientation is the opposite of the default orientation that HardwareUtil
                // reports. In this branch the gyro x rate moves the left margin and the y rate
                // moves the top margin, and both signs flip when isReversedOrientation is true. In
                // the else branch y moves left and x moves top.
                if (orientation == scrOrientation) { // need to invert x and y axes
                    boolean reversedOrientation;
                    int multiplier;
                    reversedOrientation = HardwareUtil.isReversedOrientation(getContext());
                    multiplier = reversedOrientation ? -1 : 1;
                    // Casting to int truncates toward zero. With multiplier 10, a rate of 0.05
                    // rad/s gives 0.5 and moves nothing, while 0.35 gives 3 pixels.
                    translate((int) (-multiplier*x*RESPONSIVENESS_MULTIPLIER_X),(int) (multiplier*y*RESPONSIVENESS_MULTIPLIER_Y));
                    // The z rate is added to both margins in a second call, so one event can clamp
                    // and update the layout twice.
                    translate((int) (z*RESPONSIVENESS_MULTIPLIER_Y),(int) (z*RESPONSIVENESS_MULTIPLIER_X));

                } else {

                    // flip x movement and y movement
                    translate((int)(y*RESPONSIVENESS_MULTIPLIER_Y), (int)(x*RESPONSIVENESS_MULTIPLIER_X));
                    // z axis has both x and y responsiveness applied to it
                    translate((int)(z*RESPONSIVENESS_MULTIPLIER_Y), (int)(z*RESPONSIVENESS_MULTIPLIER_X));
                }


            }
            timestamp = sensorEvent.timestamp;

        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
            // do nothing here
        }

    };

    public void setResponsiveness(double responsiveness) {
        this.RESPONSIVENESS_MULTIPLIER_X = responsiveness;
        this.RESPONSIVENESS_MULTIPLIER_Y = responsiveness;
    }
    
    public void setResponsivenessX(double responsiveness) {
        this.RESPONSIVENESS_MULTIPLIER_X = responsiveness;
    }

    public void setResponsivenessY(double responsiveness) {
        this.RESPONSIVENESS_MULTIPLIER_Y = responsiveness;
    }

    public void setResponsiveness(double x, double y) {
        this.RESPONSIVENESS_MULTIPLIER_X = x;
        this.RESPONSIVENESS_MULTIPLIER_Y = y;
    }

    public double getResponsivenessX() {
        return this.RESPONSIVENESS_MULTIPLIER_X;
    }

    public double getResponsivenessY() {
        return this.RESPONSIVENESS_MULTIPLIER_Y;
    }

    public double getScale() {
        return this.SCALE;
    }

    public void setStrictBounds(Boolean strict) {
        // the flag is stored but not used when translating
        this.STRICT_BOUNDS = strict;
    }

    public boolean hasStrictBounds() {
        return this.STRICT_BOUNDS;
    }

    /**
     * Example: with xMin -150 and xCurrent -140, a delta of -30 gives -170, which is clamped to
     * -150. Unlike scale(), this only invalidates the parent and does not call updateViewLayout.
     */
    private void translate(int x, int y) {

        LayoutParams params = (LayoutParams) this.getLayoutParams();

        xCurrent += x;
        yCurrent += y;


        /* Bound boxes so user cannot scroll through blank portions of image */
        if (xCurrent <= xMin) xCurrent = xMin;
        if (xCurrent >= xMax) xCurrent = xMax;

        if (yCurrent <= yMin) yCurrent = yMin;
        if (yCurrent >= yMax) yCurrent = yMax;


        params.leftMargin = Math.round(xCurrent);
        params.topMargin = Math.round(yCurrent);

        this.setLayoutParams(params);
        this.invalidate();

        if (parent != null) {
            parent.invalidate();
        }
    }
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Only orientation is refreshed, so the listener chooses the axis mapping for the new
        // rotation. The size and bounds from scale() stay as they were.
        orientation = HardwareUtil.getScrOrientation(this.getContext());
    }

}
