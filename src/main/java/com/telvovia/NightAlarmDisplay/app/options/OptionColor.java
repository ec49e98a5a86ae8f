/*
 * Builds a settings row from the option_color layout: an icon, a title, a status line and a box
 * whose background shows a color. Constructors inflate the layout in init(), and when XML
 * attributes are given they then apply text, icon and colors through loadAttributes(). The
 * container's touch listener tints the row while pressed, and on release it restores the dark
 * background and calls the option click listener. The row stores no color value of its own, so
 * callers push the current color in with setColorPreview().
 */
package com.telvovia.NightAlarmDisplay.app.options;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovia.NightAlarmDisplay.R;

public class OptionColor extends LinearLayout {
    Context context;
    /**
     * Background shown on the container while a finger is down.
     */
    int colorBgClicked;

    /**
     * Empty default, so a release before any listener is set does nothing instead of failing.
     */
    public OnClickListener clickListener =  new OnClickListener() {
        public void onClick( View v ) {
        }
    };

    /**
     * Without attributes, only init() runs, so the title, icon and text colors stay as the layout
     * defines them.
     */
    public OptionColor(Context context) {
        super(context);
        this.colorBgClicked = Color.rgb(0,216,255);
        this.context = context;
        init();
    }

    public OptionColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.colorBgClicked = Color.rgb(0,216,255);
        this.context = context;
        init();
        // Must follow init(), because the views it looks up by id exist only after inflation.
        loadAttributes(attrs, 0);
    }

    public OptionColor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.colorBgClicked = Color.rgb(0,216,255);
        this.context = context;
        init();
        loadAttributes(attrs, defStyle);
    }

    public void loadAttributes(AttributeSet attrs, int defStyle) {
        TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.OptionButton, defStyle, 0);
        String textMain = params.getString(2);
        String textDescription = params.getString(3);
        // Index 4 is read as a drawable and is null when the attribute is absent; indices 0 to 3
        // are read as in the other option rows.
        Drawable textIcon = params.getDrawable(4);
        int textMainColor = -1;
        int textDescriptionColor = -1;

        // In the layout editor both colors stay at the -1 fallback.
        if(!isInEditMode()) {
            textMainColor = params.getColor(0, -1);
            textDescriptionColor = params.getColor(1, -1);
        }
        params.recycle();

        if(textMain != null) {
            setText(textMain);
        }
        if(textDescription != null) {
            setStatusText(textDescription);
        }
        // The drawable becomes the ImageView's background rather than its image source, and a
        // later setImage() call replaces it.
        if(textIcon != null) {
            ImageView imageViewOptions = (ImageView)findViewById(R.id.imageViewOptionColorSymbol);
            imageViewOptions.setBackgroundDrawable(textIcon);
        }

        // The text colors are set even when the attribute was missing, so the -1 fallback
        // overrides the layout's color.
        TextView textOption = (TextView)findViewById(R.id.textViewOptionColor);
        textOption.setTextColor(textMainColor);

        TextView textOptionStatus = (TextView)findViewById(R.id.textViewOptionColorStatus);
        textOptionStatus.setTextColor(textDescriptionColor);
    }

    public void setOnOptionClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setImage(int resid) {
        ImageView imageViewOptions = (ImageView)findViewById(R.id.imageViewOptionColorSymbol);
        imageViewOptions.setBackgroundResource(resid);
    }

    public void setText(String text) {
        TextView textOption = (TextView)findViewById(R.id.textViewOptionColor);
        textOption.setText(text);
    }

    /**
     * Takes a packed ARGB int, for example from Color.rgb(), and paints it as the preview box's
     * background without keeping a copy.
     */
    public  void setColorPreview(int color) {
        LinearLayout colorPrev = (LinearLayout)findViewById(R.id.boxColorOption);
        colorPrev.setBackgroundColor(color);
    }

    public void setStatusText(String text) {
        TextView textOptionStatus = (TextView)findViewById(R.id.textViewOptionColorStatus);
        textOptionStatus.setText(text);
    }

    private void init() {
        this.setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.option_color, this, true);

        LinearLayout optionColorContainer = (LinearLayout)findViewById(R.id.optionColorContainer);
        optionColorContainer.setClickable(true);
        optionColorContainer.addStatesFromChildren();
        // touchListener is non-null here because field initializers run before the constructor
        // body that calls init().
        optionColorContainer.setOnTouchListener(touchListener);

        TextView textOptionStatus = (TextView)findViewById(R.id.textViewOptionColorStatus);
        // Status starts empty until loadAttributes or setStatusText fills it.
        textOptionStatus.setText("");
    }

    View.OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Resolved from resources on each event; it restores the row after release or cancel.
            int colorBgUnClicked = getResources().getColor(R.color.background_dark);

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(colorBgClicked);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(colorBgUnClicked);
                    // Runs on every release, including one after the finger has slid off the row,
                    // because no bounds check is made.
                    clickListener.onClick(v);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(colorBgUnClicked);
                    break;
            }

            // Returning false lets the clickable container's onTouchEvent claim the gesture, so
            // later UP and CANCEL events still reach this listener.
            return false;
        }

    };
}
