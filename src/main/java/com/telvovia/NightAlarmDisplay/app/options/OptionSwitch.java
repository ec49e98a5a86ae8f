/*
 * Builds a settings row from the option_switch layout: an icon, a title, a status line and a
 * toggle button. Tapping the row's container flips the toggle, and the toggle does not react to
 * direct taps. Constructors inflate the layout in init(), and those that receive XML attributes
 * then apply text, icon and colors through loadAttributes(). Unlike the other option rows, this
 * one has no click listener. Callers learn about changes only through setOnChangeStateListener, or
 * by reading isChecked().
 */
package com.telvovia.NightAlarmDisplay.app.options;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telvovia.NightAlarmDisplay.R;

public class OptionSwitch extends LinearLayout {
    Context context;
    /**
     * Background shown on the container while a finger is down.
     */
    int colorBgClicked;
    /**
     * Null until init() assigns it, so every method that uses it depends on init() having run in
     * the constructor.
     */
    ToggleButton toggleButtonSwitchOption;

    /**
     * Without attributes, loadAttributes is skipped, so the text and colors keep the layout's
     * values and the icon stays as the layout sets it.
     */
    public OptionSwitch(Context context) {
        super(context);
        this.colorBgClicked = Color.rgb(0,216,255);
        this.toggleButtonSwitchOption = null;
        this.context = context;
        init();
    }

    public OptionSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.colorBgClicked = Color.rgb(0,216,255);
        this.toggleButtonSwitchOption = null;
        this.context = context;
        init();
        // Must follow init(), because it finds the inflated views by id.
        loadAttributes(attrs, 0);
    }

    public OptionSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.colorBgClicked = Color.rgb(0,216,255);
        this.toggleButtonSwitchOption = null;
        this.context = context;
        init();
        loadAttributes(attrs, defStyle);
    }

    public void loadAttributes(AttributeSet attrs, int defStyle) {
        TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.OptionButton, defStyle, 0);
        String textMain = params.getString(2);
        String textDescription = params.getString(3);
        // Index 4 is read as a drawable and is null when the attribute is absent.
        Drawable textIcon = params.getDrawable(4);
        int textMainColor = -1;
        int textDescriptionColor = -1;

        // In the layout editor the color lookups are skipped and both stay -1.
        if(!isInEditMode()) {
            textMainColor = params.getColor(0, -1);
            textDescriptionColor = params.getColor(1, -1);
        }
        // The values were already copied to locals, since the TypedArray must not be read after
        // recycle().
        params.recycle();

        if(textMain != null) {
            setText(textMain);
        }
        if(textDescription != null) {
            setStatusText(textDescription);
        }
        // The icon becomes the ImageView's background, so setImage() replaces it.
        if(textIcon != null) {
            ImageView imageViewOptions = (ImageView)findViewById(R.id.imageViewOptionSwitchSymbol);
            imageViewOptions.setBackgroundDrawable(textIcon);
        }

        // The colors are applied even when no attribute was given, so the -1 fallback overrides
        // the layout's text color.
        TextView textOption = (TextView)findViewById(R.id.textViewOptionSwitch);
        textOption.setTextColor(textMainColor);

        TextView textOptionStatus = (TextView)findViewById(R.id.textViewOptionSwitchStatus);
        textOptionStatus.setTextColor(textDescriptionColor);
    }

    /**
     * Fires for toggles made by the touch handler and for setChecked() calls that actually change
     * the state, since the row has no other callback.
     */
    public void setOnChangeStateListener(CompoundButton.OnCheckedChangeListener changeListener) {
        toggleButtonSwitchOption.setOnCheckedChangeListener(changeListener);
    }

    public void setImage(int resid) {
        ImageView imageViewOptions = (ImageView)findViewById(R.id.imageViewOptionSwitchSymbol);
        imageViewOptions.setBackgroundResource(resid);
    }
    /**
     * Expects a View visibility constant such as View.GONE, which also frees the icon's space in
     * the row.
     */
    public void setImageVisibility(int visibility) {
        ImageView imageViewOptions = (ImageView)findViewById(R.id.imageViewOptionSwitchSymbol);
        imageViewOptions.setVisibility(visibility);
    }
    public void setText(String text) {
        TextView textOption = (TextView)findViewById(R.id.textViewOptionSwitch);
        textOption.setText(text);
    }
    /**
     * The value is taken in scaled pixels, so 20 gives 20sp.
     */
    public void setTitleTextSize(int sp) {
        TextView textOption = (TextView)findViewById(R.id.textViewOptionSwitch);
        textOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setStatusText(String text) {
        TextView textOptionStatus = (TextView)findViewById(R.id.textViewOptionSwitchStatus);
        textOptionStatus.setText(text);
    }

    public void setChecked(boolean checked) {
        toggleButtonSwitchOption.setChecked(checked);
    }

    public boolean isChecked() {
        return toggleButtonSwitchOption.isChecked();
    }

    private void init() {
        this.setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.option_switch, this, true);

        LinearLayout optionSwitchContainer = (LinearLayout)findViewById(R.id.optionSwitchContainer);
        optionSwitchContainer.setClickable(true);
        optionSwitchContainer.addStatesFromChildren();
        // touchListener is already set, because field initializers run before the constructor body
        // that calls init().
        optionSwitchContainer.setOnTouchListener(touchListener);

        toggleButtonSwitchOption = (ToggleButton)findViewById(R.id.toggleButtonSwitchOption);
        // Direct taps on the toggle are ignored, so its state changes only through the container's
        // ACTION_UP handling or setChecked().
        toggleButtonSwitchOption.setClickable(false);
        TextView textOptionStatus = (TextView)findViewById(R.id.textViewOptionSwitchStatus);
        // The status line starts empty until loadAttributes or setStatusText fills it.
        textOptionStatus.setText("");
    }
    View.OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // This is a literal 0, a fully transparent color, rather than the background_dark
            // resource the other option rows restore.
            int colorBgUnClicked = 0;

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(colorBgClicked);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(colorBgUnClicked);

                    // Inverts the current state; for example, a row that is on turns off, and the
                    // change listener receives false.
                    if(toggleButtonSwitchOption.isChecked()) {
                        toggleButtonSwitchOption.setChecked(false);
                    }
                    else {
                        toggleButtonSwitchOption.setChecked(true);
                    }

                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(colorBgUnClicked);
                    break;
            }

            // Returning false lets the clickable container's onTouchEvent claim the gesture, so
            // ACTION_UP and ACTION_CANCEL still arrive at this listener.
            return false;
        }

    };
}
