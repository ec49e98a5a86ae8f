/*
 * Draws a bedside clock screen: the time with an optional AM/PM marker, a date line, the next
 * alarm with its icon, and a battery icon with an optional charging bolt and a level text.
 * refreshSizes lays out every box from the screen size and the size and position ratios, and the
 * refresh methods rebuild the text fields from the clock, preferences and system settings.
 * refresh() compares those texts with the "Last" copies that the draw methods store, and
 * invalidates only when something differs. onDraw paints the four parts in a fixed order. A touch
 * on the date, alarm or battery text opens AlarmClockActivity.
 */
package com.telvovia.NightAlarmDisplay.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.geom.RectGeom;
import com.telvovia.NightAlarmDisplay.app.geom.TextSizeFull;
import com.telvovia.NightAlarmDisplay.app.geom.TextSizeUtil;
import com.telvovia.NightAlarmDisplay.app.main.AlarmClockActivity;
import com.telvovia.NightAlarmDisplay.util.ClockUtil;
import com.telvovia.NightAlarmDisplay.util.HardwareUtil;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NightClockView extends View {
    public final float DEFAULT_RATIO = 0.9f;

    public float widthRatioMode = 0.85f;
    public float heightRatioMode = 0.7f;

    public float widthRatioBattery = 0.85f;
    public float heightRatioBattery = 0.7f;

    public float widthRatioAlarm = 0.9f;
    public float heightRatioAlarm = 0.7f;

    public float widthRatioDate = 0.9f;
    public float heightRatioDate = 0.7f;

    public boolean showDate = true;
    public boolean showAlarm = true;
    public boolean showBattery = true;

    /**
     * Forces one battery redraw whatever the text is: refreshSizes sets it and drawBattery clears
     * it, so a new layout always repaints the battery row.
     */
    public boolean isBatteryChanged = true;

    /**
     * Size scale and vertical date offset read from ClockUtil; refreshSizes clamps both into the
     * Consts min and max bounds before using them.
     */
    private float ratioSize = 1;
    private float ratioPosition = 0;

    /**
     * Layout boxes filled by refreshSizes. drawTxtInRect treats a box's y as the text baseline,
     * near the bottom of the box, not as its top edge.
     */
    private RectGeom rectAll = new RectGeom();

    private RectGeom rectClock = new RectGeom();
    private RectGeom rectClockPeriod = new RectGeom();
    private RectGeom rectDate = new RectGeom();

    private RectGeom rectAlarmIcon = new RectGeom();
    private RectGeom rectAlarmTxt = new RectGeom();

    private RectGeom rectBatteryIcon = new RectGeom();
    private RectGeom rectBatteryCharginIcon = new RectGeom();
    private RectGeom rectBatteryTxt = new RectGeom();

    /**
     * Charging state taken from preferences in refreshSizes only; it sets the bolt box width and
     * whether drawBattery paints the bolt.
     */
    private boolean charging = false;

    PrefsSwitch prefs;

    Paint paint;
    TextSizeUtil txtSizeUtil;
    String textClockMain = "", textPeriod = "", batteryText = "", textAlarm = "", textDate = "";
    /**
     * Text from the last draw of each part; the change checks compare against these, so they
     * change only when the matching part is actually painted.
     */
    String textClockMainLast = "", textPeriodLast = "", batteryTextLast = "", textAlarmLast = "", textDateLast = "";
    /**
     * Starting text size handed to the size fitter, which then scales it to fill each box.
     */
    private float DEFAULT_TEXT_SIZE = 20;

    public NightClockView(Context context) {
        super(context);
        init();
    }

    public NightClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NightClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Shared by all three constructors. The hardware layer is skipped in the layout editor and
     * below API 11, and the layout is computed before any draw can happen.
     */
    public void init() {
        if (!isInEditMode () && Consts.isApi11OrHigher()) {
            this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        txtSizeUtil = new TextSizeUtil(getContext());
        prefs = new PrefsSwitch(getContext());

        refreshSizes();

        paint = new Paint();
    }

    /**
     * The null guards rebuild the helpers if a draw arrives while a field is unset. The paint is
     * reset on each frame, so no color, filter or shadow carries over from the last frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {paint = new Paint();}
        if (txtSizeUtil == null) {txtSizeUtil = new TextSizeUtil(getContext());}
        if (prefs == null) {prefs = new PrefsSwitch(getContext());}

        paint.reset();
        paint.setAntiAlias(true);
        paint.setDither(true);

        try {
            drawMainClock(canvas, paint);
            drawDate(canvas, paint);
            drawAlarm(canvas, paint);
            drawBattery(canvas, paint);
        }
        catch (java.lang.OutOfMemoryError ex) {
            Log.e(Consts.LOG_TAG,"Out of memory while drawind main clock!");
            super.onDraw(canvas);
            return;
        }

        super.onDraw(canvas);
    }

    /**
     * Fits a square into the container. When it is wider than tall, the side is the height and the
     * square sits against the right edge; for example left 0, width 120, height 60 gives x 60 to
     * 120. Otherwise the side is the width, placed at the top-left corner.
     */
    public Rect getSquareInside(Rect container) {
        int width = container.width();
        int height = container.height();
        int squareEdge = width;
        int squareX = container.left;
        int squareY = container.top;
        if (width > height) {
            squareEdge = height;
            squareX = container.left + width - height;
            squareY = container.top;
        }
        return new Rect(squareX, squareY, squareX + squareEdge, squareY + squareEdge);
    }

    /**
     * All four change checks run before the test, so the battery check always runs. Calling it on
     * a timer repaints only when some text, or the forced battery flag, has changed.
     */
    public void refresh () {
        refreshAlarm();
        refreshBatteryLevel();
        refreshDate();
        refreshMainClockText();

        boolean isAlarmChanged = isAlarmChanged();
        boolean isBatteryChanged = isBatteryChanged();
        boolean isDateChanged = isDateChanged();
        boolean isClockChanged = doesMainClockChanged();

        if (isAlarmChanged || isBatteryChanged || isDateChanged ||isClockChanged) {
            invalidate();
        }
    }

    /**
     * Rebuilds every text and repaints at once, skipping the change checks.
     */
    public void refreshWholeView () {
        refreshAlarm();
        refreshBatteryLevel();
        refreshDate();
        refreshMainClockText();

        invalidate();
    }

    //Clock
    public boolean doesMainClockChanged () {
        return !textClockMainLast.equals(textClockMain) || !textPeriodLast.equals(textPeriod);
    }

    /**
     * ClockUtil.formatClockTime returns comma-separated parts: hour, minute and, in 12-hour mode,
     * the period at index 2. In 24-hour mode textPeriod keeps whatever value it already holds.
     */
    public void refreshMainClockText () {
        Date curretDate = new Date();
        int hour = curretDate.getHours();
        int minute = curretDate.getMinutes();
        boolean isClockIn24HMode = DateFormat.is24HourFormat(getContext());
        final String timeCurrentArr[] = ClockUtil.formatClockTime(isClockIn24HMode, hour, minute).split(",");

        String hourText, minuteText;
        hourText = timeCurrentArr[0];
        minuteText = timeCurrentArr[1];

        textClockMain = hourText + ":" + minuteText;

        if (!isClockIn24HMode) {
            textPeriod = timeCurrentArr[2];
        }
    }

    /**
     * The main time is centered in rectClock. Its baseline is returned and reused for the AM/PM
     * text, so both sit on the same line.
     */
    public void drawMainClock (Canvas canvas, Paint paint) {
        int textColor = prefs.getOrSetInt("textFontColor", Color.RED);
        boolean isGlowing = prefs.getOrSetBoolean("clockBlur", true);
        boolean isClockIn24HMode = DateFormat.is24HourFormat(getContext());

        paint.setColor(textColor);

        PointF pointClock = drawTxtInRect(canvas, paint, textClockMain.trim(), rectClock, -1, -1,
                new Shadow(6, 0, 0, textColor), isGlowing);

        if (!isClockIn24HMode) {
            int textModeColor = prefs.getInt("periodAmPmColor", textColor);
            // Consts.KEY_PERIOD_CLOCK_COLOR is a marker value meaning "use the main clock color"
            // rather than a real color.
            if (textModeColor == Consts.KEY_PERIOD_CLOCK_COLOR) {textModeColor = textColor;}
            paint.setColor(textModeColor);
            drawTxtInRect(canvas, paint, textPeriod, rectClockPeriod, -1, pointClock.y,
                    new Shadow(3, 0, 0, textModeColor), isGlowing);
        }

        // Stored only after drawing, so doesMainClockChanged reports false until the clock text
        // changes again.
        textClockMainLast = textClockMain;
        textPeriodLast = textPeriod;
    }

    //Battery
    public void refreshBatteryLevel () {
        batteryText = getBatteryLevel();
    }

    public boolean isBatteryChanged () {
        return (isBatteryChanged  || !batteryText.equals(batteryTextLast));
    }

    /**
     * Paints from right to left inside the bottom row: the level text at the far right, then the
     * optional bolt, then the battery icon. Any exception is logged so the other parts of the
     * frame still show.
     */
    public void drawBattery (Canvas canvas, Paint paint) {
        try{
            if (showBattery) {
                int textColor = prefs.getInt("infoColor", Color.WHITE);
                boolean isGlowing = prefs.getOrSetBoolean("infoBlur", true);

                Bitmap bitmap;
                ColorFilter filter;

                //draw bolt if charging
                if (charging) {
                    // LightingColorFilter multiplies each channel by textColor and adds 1, tinting
                    // the icon to the info color. The filter is cleared right after, so later text
                    // is not tinted.
                    filter = new LightingColorFilter(textColor, 1);
                    paint.setColorFilter(filter);
                    bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bolt);
                    Rect rectIconInside = getSquareInside(rectBatteryCharginIcon.getRect());
                    canvas.drawBitmap(bitmap, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()), rectIconInside, paint);
                    paint.setColorFilter(null);
                }

                //draw battery icon
                filter = new LightingColorFilter(textColor, 1);
                paint.setColorFilter(filter);
                bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), getBatteryResId());
                RectGeom rectToDraw = new RectGeom(rectBatteryIcon);
                // Moves the icon down by 5% of its box height; for example a 60 px row moves it 3
                // px.
                rectToDraw.y += rectBatteryIcon.height * 0.05f; //shift icon down slightly so it looks nicer
                Rect rectIconInside = getSquareInside(rectToDraw.getRect());
                canvas.drawBitmap(bitmap, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()), rectIconInside, paint);
                paint.setColorFilter(null);

                //draw battery text
                paint.setColor(textColor);
                // Passing rectBatteryTxt.x left-aligns the text at the box edge; the -1 for y
                // keeps the vertical centering.
                drawTxtInRect(canvas, paint, batteryText, rectBatteryTxt, rectBatteryTxt.x, -1,
                        new Shadow(1.5f, 0, 0, textColor), isGlowing);

                batteryTextLast = batteryText;
                isBatteryChanged = false;
            }
        } catch (Exception ex) {
            Log.e(Consts.LOG_TAG,"Error while drawing battery");
            ex.printStackTrace();
        }
    }


    //Date
    public boolean isDateChanged () {
        return !textDate.equals(textDateLast);
    }

    /**
     * Builds the locale's medium date, plus " - " and the short weekday name when showDayOfTheWeek
     * is on.
     */
    public void refreshDate () {
        Date currentDate = new Date();

        java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(getContext());

        String dayOfTheWeek = "";
        boolean isDayOfTheWeekVisible = prefs.getBoolean("showDayOfTheWeek", true);

        if (isDayOfTheWeekVisible) {
            SimpleDateFormat sdf = new SimpleDateFormat("E");
            dayOfTheWeek = " - " + sdf.format(new Date());
        }

        textDate = dateFormat.format(currentDate) + dayOfTheWeek;
    }

    /**
     * When the date line is turned off, textDateLast is not updated, so isDateChanged keeps
     * reporting a change while the text differs from the stored copy.
     */
    public void drawDate(Canvas canvas, Paint paint) {
        if (showDate) {
            boolean isDateVisible = prefs.getOrSetBoolean("isDateLineVisible", true);
            int textColor = prefs.getInt("dateColor", Color.WHITE);
            boolean isGlowing = prefs.getOrSetBoolean("dateBlur", true);

            if (isDateVisible) {
                paint.setColor(textColor);
                paint.setColor(textColor);

                drawTxtInRect(canvas, paint, textDate, rectDate, -1, -1, new Shadow(1.5f, 0, 0, textColor), isGlowing);

                textDateLast = textDate;
            }
        }
    }

    //Alarm
    public boolean isAlarmChanged () {
        return !textAlarmLast.equals(textAlarm);
    }

    /**
     * Reads the system's formatted next-alarm string, which may be null or empty when no alarm is
     * set; drawAlarm then swaps in the no-alarm text.
     */
    public void refreshAlarm () {
        textAlarm = Settings.System.getString(getContext().getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
    }

    /**
     * The alarm icon takes the left part of the bottom row, and the text starts at its right edge
     * and is left-aligned.
     */
    public void drawAlarm (Canvas canvas, Paint paint) {
        if (showAlarm) {
            int textColor = prefs.getInt("infoColor", Color.WHITE);
            boolean isGlowing = prefs.getOrSetBoolean("infoBlur", true);

            try{
                if (textAlarm == null || textAlarm.equals("")) {
                    textAlarm = getContext().getString(R.string.no_alarm_text);
                }

                paint.setColor(textColor);
                ColorFilter filter = new LightingColorFilter(textColor, 1);
                paint.setColorFilter(filter);
                Bitmap bitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.ic_audio_alarm);
                //shift icon down slightly, so it looks better
                RectGeom rectToDraw = new RectGeom(rectAlarmIcon);
                // Moves the icon down by 2% of its box height so it lines up better with the text.
                rectToDraw.y += rectAlarmIcon.height * 0.02f;
                Rect rectAlarmInside = getSquareInside(rectToDraw.getRect());
                canvas.drawBitmap(bitmap, new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()), rectAlarmInside, paint);
                paint.setColorFilter(null);

                paint.setColor(textColor);

                //draw alarm text
                drawTxtInRect(canvas, paint, textAlarm, rectAlarmTxt, rectAlarmTxt.x, -1,
                        new Shadow(1.5f, 0, 0, textColor), isGlowing);

                textAlarmLast = textAlarm;
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                Log.e(Consts.LOG_TAG,"Array out of boundry");
            }
            catch (NullPointerException ex) {
                Log.e(Consts.LOG_TAG,"Can't get element");
            }
        }
    }

    /**
     * Fits the text into a copy of the box shrunk to 90% in width and height; the x and y are
     * kept. Passing -1 for x or y centers the text on that axis, any other value is used as given.
     * It returns the point used, so callers can line up related text.
     */
    public PointF drawTxtInRect (Canvas canvas, Paint paint, String text,
                                 RectGeom rectOriginal, float x, float y, Shadow shadow, boolean isGlowing) {
        RectGeom rect = new RectGeom(rectOriginal);
        rect.width = rect.width * 0.9f;
        rect.height = rect.height * 0.9f;

        Typeface typeface = txtSizeUtil.getTextFont();

        TextSizeFull textFullSize = txtSizeUtil.getTxtSizeToFitRect(paint,
                typeface, text, Math.round(DEFAULT_TEXT_SIZE), Math.round(rect.width), Math.round(rect.height));

        paint.setTextSize(textFullSize.txtSize);
        paint.setTypeface(typeface);

        if (y == -1) {
            // y is treated as the bottom of the box. For example a box at y 480 with height 480
            // shrinks to 432; with a text height of 300, the baseline is 480 - (432 - 300) / 2 =
            // 414.
            y = rect.y - (rect.height - textFullSize.rect.height()) / 2;
        }

        if (x == -1) {
            x = rect.x + (rect.width - textFullSize.rect.width()) / 2;
        }

        canvas.drawText(text, x, y, paint);

        // The glow is a second pass of the same text with a shadow layer in the text color, its
        // radius converted from dp. The layer is cleared afterwards so later draws do not inherit
        // it.
        if (isGlowing) {
            paint.setShadowLayer(dpToPx(shadow.r), dpToPx(shadow.dx), dpToPx(shadow.dy), shadow.color);
            canvas.drawText(text, x, y, paint);
            paint.setShadowLayer(0, 0, 0, 0);
        }

        PointF pntInsertion = new PointF(x, y);
        return pntInsertion;
    }

    /**
     * Converts dp to pixels with the display density; for example 6 dp at density 2 is 12 px.
     */
    private float dpToPx(float dp)
    {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Turns the stored battery level into one of six icons in steps of 20%. For example level 65
     * gives battery_mono_5, and level 3 gives battery_mono_1. It also copies the charging status
     * into prefs as a side effect.
     */
    public int getBatteryResId() {
        SharedPreferences settings = getContext().getSharedPreferences(Consts.PREFS_NAME, Context.MODE_PRIVATE);

        int level = 0;

        if (settings != null) {
            level = settings.getInt(Consts.KEY_LEVEL, 0);

            // Levels are stored against a scale. A scale of 50 with level 45 gives 45 * 100 / 50 =
            // 90, and a scale of zero or below is treated as 100 so the division cannot fail.
            int scale = settings.getInt("KEY_SCALE", 100);
            if (scale != 100) {
                if (scale <= 0) { scale = 100; }
                level = (level * 100) / scale;
            }

            boolean charging = settings.getInt(Consts.KEY_CHARGING, BatteryManager.BATTERY_STATUS_UNKNOWN)==BatteryManager.BATTERY_STATUS_CHARGING;
            prefs.setBoolean (Consts.KEY_CHARGING, charging);
        }

        return (level >= 80) ? R.drawable.battery_mono_6 :
                ((level < 80 && level >= 60) ? R.drawable.battery_mono_5 :
                        ((level < 60 && level >= 40) ? R.drawable.battery_mono_4 :
                                ((level < 40 && level >= 20) ? R.drawable.battery_mono_3 :
                                        ((level < 20 && level >= 5) ? R.drawable.battery_mono_2 :
                                                (level < 5) ? R.drawable.battery_mono_1 : R.drawable.blank))));
    }

    /**
     * Builds the level text with the same scale rule as getBatteryResId and also updates the
     * charging status in prefs.
     */
    public String getBatteryLevel () {
        SharedPreferences settings = getContext().getSharedPreferences(Consts.PREFS_NAME, Context.MODE_PRIVATE);

        int level = 0;

        if (settings != null) {
            level = settings.getInt(Consts.KEY_LEVEL, 0);
            int scale = settings.getInt("KEY_SCALE", 100);

            if (scale != 100) {
                if (scale <= 0) { scale = 100; }
                level = (level * 100) / scale;
            }

            boolean charging = settings.getInt(Consts.KEY_CHARGING, BatteryManager.BATTERY_STATUS_UNKNOWN)==BatteryManager.BATTERY_STATUS_CHARGING;
            prefs.setBoolean (Consts.KEY_CHARGING, charging);
        }

        String fontType = prefs.getString("KEY_TEXT_FONT", "fontLCD");

        String levelText = Integer.toString(level);
        // Zero is shown as " 0" with a leading space instead of "0".
        if (level == 0) {levelText = " 0";}

        // The percent sign is added only for the listed font keys; any other font shows the bare
        // number.
        if (fontType.equals("fontLCD") ||
                fontType.equals("fontSimple") ||
                fontType.equals("fontLCDsquare") ||
                fontType.equals("fontComic") ||
                fontType.equals("fontItalic") ||
                fontType.equals("fontPewex") ||
                fontType.equals("fontHand") ||

                fontType.equals("font1_1") ||
                fontType.equals("font1_2") ||
                fontType.equals("font1_3") ||
                fontType.equals("font1_5") ||
                fontType.equals("font1_7") ||
                fontType.equals("font1_8") ||
                fontType.equals("font1_9") ||
                fontType.equals("font1_10") ||
                fontType.equals("font1_11") ||
                fontType.equals("font1_12") ||
                fontType.equals("font1_13") ||
                fontType.equals("font1_14") ||
                fontType.equals("font1_15") ||
                fontType.equals("font1_16") ||

                fontType.equals("font2_1") ||
                fontType.equals("font2_2") ||
                fontType.equals("font2_3") ||
                fontType.equals("font2_4") ||
                fontType.equals("font2_5") ||
                fontType.equals("font2_6") ||
                fontType.equals("font2_7") ||
                fontType.equals("font2_8") ||
                fontType.equals("font2_9") ||
                fontType.equals("font2_11") ||
                fontType.equals("font2_12") ||
                fontType.equals("font2_13") ||
                fontType.equals("font2_14") ||
                fontType.equals("font2_16") ||

                fontType.equals("font3_3") ||
                fontType.equals("font3_4") ||
                fontType.equals("font3_5") ||
                fontType.equals("font3_6") ||

                fontType.equals("font3_11") ||
                fontType.equals("font3_12") ||
                fontType.equals("font3_13") ||
                fontType.equals("font3_14") ||
                fontType.equals("font3_15") ||
                fontType.equals("font3_16")
                ){
            levelText += "%";
        }

        return levelText;
    }

    /**
     * Computes every layout box from the screen size. Call it again after a size, position,
     * orientation or 12/24-hour change, because the draw methods only read the stored boxes.
     */
    public void refreshSizes () {
        isBatteryChanged = true;
        SharedPreferences settings = getContext().getSharedPreferences(Consts.PREFS_NAME, Context.MODE_PRIVATE);

        ClockUtil clockUtil = new ClockUtil(getContext());
        ratioSize = clockUtil.getRatioSize();
        ratioPosition = clockUtil.getRatioPosition();

        if (ratioSize > Consts.MAX_RATIO_SIZE) {
            ratioSize = Consts.MAX_RATIO_SIZE;
        }
        else if (ratioSize < Consts.MIN_RATIO_SIZE) {
            ratioSize = Consts.MIN_RATIO_SIZE;
        }

        if (ratioPosition > Consts.MAX_RATIO_POSITION) {
            ratioPosition = Consts.MAX_RATIO_POSITION;
        }
        else if (ratioPosition < Consts.MIN_RATIO_POSITION) {
            ratioPosition = Consts.MIN_RATIO_POSITION;
        }

        float screenWidthOrg = HardwareUtil.getScreenWidth(getContext());
        float screenHeightOrg = HardwareUtil.getScreenHeight(getContext());
        // The scaled size shrinks the clock area, and the margins below center it on the unscaled
        // screen.
        float screenWidth = screenWidthOrg * ratioSize;
        float screenHeight = screenHeightOrg * ratioSize;
        int orientation = HardwareUtil.getScrOrientation(getContext());
        boolean isClockIn24HMode = DateFormat.is24HourFormat(getContext());

        float screensProportionOrg = screenWidthOrg / screenHeightOrg;

        float clockWidth, clockHeight = 0, marginLeft, marginTop;
        clockWidth = screenWidth;
        // Since both sides share ratioSize, this test reduces to width > height. In landscape the
        // full scaled height is used. In portrait the height is width * (width / height); for
        // example 600 x 1000 gives 600 * 0.6 = 360, with a top margin of (1000 - 360) / 2 = 320.
        if (screenWidth > screenHeight / screensProportionOrg) {
            clockHeight = screenHeight;
        }
        else {
            clockHeight = clockWidth * screensProportionOrg;
        }

        marginLeft = (screenWidthOrg - clockWidth) / 2;
        marginTop = (screenHeightOrg - clockHeight) / 2;

        rectAll.height = (int) screenHeight;
        rectAll.width = (int) screenWidth;
        rectAll.x = Math.round(marginLeft);
        rectAll.y = Math.round(marginTop);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;

        float widthProportionPeriod = 0.2f,
                widthProportionBattery = 1f,
                widthProportionBatteryCharging = 1f,
                widthProportionAlarm = 0.2f,
                widthProportionBatteryState = 0.2f,
                heightProportionDate = 0.16f,
                heightProportionAlarm = 0.16f;

        // In 24-hour mode the period column has zero width and the main time takes the full width.
        // Landscape shrinks the date and alarm rows from 16% to 10% of the height each.
        if (isClockIn24HMode) {widthProportionPeriod = 0;}
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { //landscape
            heightProportionDate = 0.1f;
            heightProportionAlarm = 0.1f;
        }

        //main clock
        float clockMainHeight, clockMainWidth, clockPeriodWidth;

        // For example 1000 x 600 landscape in 12-hour mode: main time 800 wide and 600 * 0.8 = 480
        // tall, period column 200.
        clockMainWidth = clockWidth * (1 - widthProportionPeriod);

        clockMainHeight = clockHeight * (1 - heightProportionDate - heightProportionAlarm);

        clockPeriodWidth = clockWidth - clockMainWidth;

        //date
        float dateHeight = clockHeight * heightProportionAlarm;

        //alarm
        float alarmHeight = clockHeight * heightProportionDate;
        // Derived from the clock height, not the width; in the example above it is 600 * 0.2 =
        // 120.
        float alarmIconWidth = clockHeight * widthProportionAlarm;

        //battery
        float batteryWidth = widthProportionBattery * (int)alarmHeight;
        float batteryChargingWidth = widthProportionBatteryCharging * (int)alarmHeight;
        float batteryStateWidth = widthProportionBatteryState * clockWidth;

        // The alarm text gets what is left of the row. In the example that is 1000 - 60 - 200 - 60
        // - 120 = 560, counting the charging width even when no bolt is shown.
        float alarmWidth = clockWidth - batteryWidth - batteryStateWidth - batteryChargingWidth - alarmIconWidth;

        //clock
        rectClock.x = rectAll.x;
        // The main clock y is its bottom edge, which drawTxtInRect uses as the baseline; in the
        // example it is 480.
        rectClock.y = rectAll.y + (int)clockMainHeight;
        rectClock.width = (int) clockMainWidth;
        rectClock.height = (int) clockMainHeight;

        //clock period
        rectClockPeriod.x = rectClock.x + rectClock.width;
        rectClockPeriod.y = rectClock.y;
        rectClockPeriod.width = (int) clockPeriodWidth;
        // The period box is square, sized by the period column width.
        rectClockPeriod.height = (int) clockPeriodWidth;

        //rect date
        rectDate.x = rectClock.x;
        // ratioPosition moves the date line up by that many date-row heights. With 0 it sits at
        // 480 + 60 = 540 in the example, and the alarm and battery rows follow one row lower.
        rectDate.y = -ratioPosition*(int)dateHeight + (rectClock.y + (int)dateHeight);
        rectDate.width = (int) clockWidth;
        rectDate.height = (int) dateHeight;

        //alarm icon
        rectAlarmIcon.x = rectClock.x;
        rectAlarmIcon.y = rectDate.y + rectDate.height;
        rectAlarmIcon.height = (int) alarmHeight;
        rectAlarmIcon.width = (int) alarmIconWidth;

        //alarm text
        rectAlarmTxt.x = rectClock.x + rectAlarmIcon.width;
        rectAlarmTxt.y = rectDate.y + rectDate.height;
        rectAlarmTxt.height = (int) alarmHeight;
        rectAlarmTxt.width = (int) alarmWidth;

        //battery text
        rectBatteryTxt.height = (int) alarmHeight;
        rectBatteryTxt.width = (int) batteryStateWidth;
        // The battery parts are anchored to the right edge of rectAll and placed leftwards: level
        // text, then bolt, then icon.
        rectBatteryTxt.x = rectAll.x + rectAll.width - rectBatteryTxt.width;
        rectBatteryTxt.y = rectDate.y + rectDate.height;

        charging = settings.getInt(Consts.KEY_CHARGING, BatteryManager.BATTERY_STATUS_UNKNOWN) == BatteryManager.BATTERY_STATUS_CHARGING;
        rectBatteryCharginIcon.height = (int) alarmHeight;
        // Without charging the bolt box has zero width, so the battery icon moves right to sit
        // against the text.
        if (charging) {
            rectBatteryCharginIcon.width = (int) batteryChargingWidth;
        }
        else {rectBatteryCharginIcon.width = 0;}
        rectBatteryCharginIcon.x = rectAll.x + rectAll.width - rectBatteryTxt.width - rectBatteryCharginIcon.width;
        rectBatteryCharginIcon.y = rectDate.y + rectDate.height;

        rectBatteryIcon.height = (int) alarmHeight;
        rectBatteryIcon.width = (int) batteryStateWidth;
        rectBatteryIcon.x = rectAll.x + rectAll.width - rectBatteryTxt.width - rectBatteryCharginIcon.width - rectBatteryIcon.width;
        rectBatteryIcon.y = rectDate.y + rectDate.height;
    }

    /**
     * Every touch is consumed. Only a press inside the date, alarm icon, alarm text or battery
     * text boxes opens AlarmClockActivity, and FLAG_ACTIVITY_CLEAR_TOP brings an existing instance
     * to the front instead of stacking a new one.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final PointF pointEvent = new PointF(event.getX(), event.getY());

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (rectDate.isInside(pointEvent) ||
                rectAlarmIcon.isInside(pointEvent) ||
                rectAlarmTxt.isInside(pointEvent) ||
                rectBatteryTxt.isInside(pointEvent)) {
                Intent intent = new Intent(getContext(), AlarmClockActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
            }
        }

        return true;
    }
}
