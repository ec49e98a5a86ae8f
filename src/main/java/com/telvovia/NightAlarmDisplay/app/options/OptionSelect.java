/*
 * Builds a settings row from the option_select layout: an icon, a title and a status line.
 * Constructors inflate the layout in init(), and given XML attributes they then apply text, icon
 * and colors via loadAttributes(). The container's touch listener shows a pressed tint, and on
 * release it restores the dark background and calls the option click listener. The row holds no
 * selection state, so callers show the current choice by calling setStatusText().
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

public class OptionSelect extends LinearLayout {
    Context context;
    /**
     * Background used while the container is pressed.
     */
    int colorBgClicked;

    /**
     * Empty default, so ACTION_UP is harmless until setOnOptionClickListener supplies a listener.
     */
    public OnClickListener clickListener =  new OnClickListener() {
        public void onClick( View v ) {
        }
    };

    /**
     * With no attributes, only init() runs, so the text, icon and colors stay as the layout sets
     * them.
     */
    public OptionSelect(Context context) {
        super(context);
        this.colorBgClicked = Color.rgb(0,216,255);
        this.context = context;
        init();
    }

    public OptionSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.colorBgClicked = Color.rgb(0,216,255);
        this.context = context;
        init();
        // Needs init() to have run first, because it finds the inflated views by id.
        loadAttributes(attrs, 0);
    }

    public OptionSelect(Context context, AttributeSet attrs, int defStyle) {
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
        // Read as a drawable; it is null when the attribute is missing and is then left unapplied.
        Drawable textIcon = params.getDrawable(4);
        int textMainColor = -1;
        int textDescriptionColor = -1;

        // In the layout editor both colors remain at the -1 fallback.
        if(!isInEditMode()) {
            textMainColor = params.getColor(0, -1);
            textDescriptionColor = params.getColor(1, -1);
        }
        // The values were copied out first, since the array must not be read after recycle().
        params.recycle();

        if(textMain != null) {
            setText(textMain);
        }
        if(textDescription != null) {
            setStatusText(textDescription);
        }
        // Sets the icon as the ImageView background; setImage() later overwrites it the same way.
        if(textIcon != null) {
            ImageView imageViewOptions = (ImageView)findViewById(R.id.imageViewOptionSelSymbol);
            imageViewOptions.setBackgroundDrawable(textIcon);
        }

        // Set unconditionally, so an absent color attribute yields the -1 fallback instead of the
        // layout's color.
        TextView textOption = (TextView)findViewById(R.id.textViewOptionSel);
        textOption.setTextColor(textMainColor);

        TextView textOptionStatus = (TextView)findViewById(R.id.textViewOptionSelStatus);
        textOptionStatus.setTextColor(textDescriptionColor);
    }

    public void setOnOptionClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setImage(int resid) {
        ImageView imageViewOptions = (ImageView)findViewById(R.id.imageViewOptionSelSymbol);
        imageViewOptions.setBackgroundResource(resid);
    }

    public void setText(String text) {
        TextView textOption = (TextView)findViewById(R.id.textViewOptionSel);
        textOption.setText(text);
    }

    public void setStatusText(String text) {
        TextView textOptionStatus = (TextView)findViewById(R.id.textViewOptionSelStatus);
        textOptionStatus.setText(text);
    }

    private void init() {
        this.setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.option_select, this, true);

        LinearLayout optionSelectContainer = (LinearLayout)findViewById(R.id.optionSelectContainer);
        optionSelectContainer.setClickable(true);
        optionSelectContainer.addStatesFromChildren();
        // touchListener is already non-null because field initializers run before this constructor
        // body.
        optionSelectContainer.setOnTouchListener(touchListener);

        TextView textOptionStatus = (TextView)findViewById(R.id.textViewOptionSelStatus);
        // Status starts blank until a description attribute or setStatusText provides one.
        textOptionStatus.setText("");
    }

    View.OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int colorBgUnClicked = getResources().getColor(R.color.background_dark);

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(colorBgClicked);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(colorBgUnClicked);
                    // Fires on every release, including one after the finger has slid away,
                    // because no bounds check is made.
                    clickListener.onClick(v);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(colorBgUnClicked);
                    break;
            }

            // Returning false lets the clickable container's onTouchEvent take the gesture, so the
            // later UP or CANCEL event is delivered here.
            return false;
        }

    };
}
