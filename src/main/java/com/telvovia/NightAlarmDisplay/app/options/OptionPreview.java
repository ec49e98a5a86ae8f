/*
 * Builds a settings row from the option_preview layout: a title, a status line and an image button
 * with its own click handling. Constructors inflate the layout in init(), and those that receive
 * XML attributes then apply text and colors via loadAttributes(). A touch on the row's container
 * tints it while pressed and calls the option click listener on release. The image button is wired
 * separately through setOnPreviewClickListener, so a row can carry two independent actions.
 */
package com.telvovia.NightAlarmDisplay.app.options;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovia.NightAlarmDisplay.R;

public class OptionPreview extends LinearLayout {
    Context context;
    int colorBgClicked;
    /**
     * Found in init(); its click listener is set only through setOnPreviewClickListener and is not
     * tied to clickListener.
     */
    ImageButton ibPreview;

    /**
     * Empty default, so the ACTION_UP branch has something to call before a caller supplies one.
     */
    public OnClickListener clickListener =  new OnClickListener() {
        public void onClick( View v ) {
        }
    };

    /**
     * Without attributes, loadAttributes is skipped, so the title and text colors remain the
     * layout's own.
     */
    public OptionPreview(Context context) {
        super(context);
        this.colorBgClicked = Color.rgb(0,216,255);
        this.ibPreview = null;
        this.context = context;
        init();
    }
    public OptionPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.colorBgClicked = Color.rgb(0,216,255);
        this.ibPreview = null;
        this.context = context;
        init();
        // Runs after init(), because the text views it changes exist only once the layout is
        // inflated.
        loadAttributes(attrs, 0);
    }

    public OptionPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.colorBgClicked = Color.rgb(0,216,255);
        this.ibPreview = null;
        this.context = context;
        init();
        loadAttributes(attrs, defStyle);
    }

    public void loadAttributes(AttributeSet attrs, int defStyle) {
        // Indices 0 and 1 are read as colors and 2 and 3 as strings; the icon at index 4 is not
        // read by this row.
        TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.OptionButton, defStyle, 0);
        String textMain = params.getString(2);
        String textDescription = params.getString(3);
        int textMainColor = -1;
        int textDescriptionColor = -1;

        // In the layout editor the color lookups are skipped and both stay -1.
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

        // Applied even when no color attribute was given, so the -1 fallback replaces the layout's
        // text color.
        TextView textOption = (TextView)findViewById(R.id.textViewOptionPreview);
        textOption.setTextColor(textMainColor);

        TextView textOptionStatus = (TextView)findViewById(R.id.textViewOptionPreviewStatus);
        textOptionStatus.setTextColor(textDescriptionColor);
    }

    /**
     * ibPreview is assigned in init(), so it is available on any constructed instance.
     */
    public void setOnPreviewClickListener(View.OnClickListener onClicklistener) {
        this.ibPreview.setOnClickListener(onClicklistener);
    }

    public void setText(String text) {
        TextView textOption = (TextView)findViewById(R.id.textViewOptionPreview);
        textOption.setText(text);
    }
    /**
     * Size is in scaled pixels, so passing 16 yields 16sp.
     */
    public void setTitleTextSize(int sp) {
        TextView textOption = (TextView)findViewById(R.id.textViewOptionPreview);
        textOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }
    public void setStatusText(String text) {
        TextView textOptionStatus = (TextView)findViewById(R.id.textViewOptionPreviewStatus);
        textOptionStatus.setText(text);
    }
    public void setOnOptionClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    private void init() {
        this.setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.option_preview, this, true);

        LinearLayout optionPreviewContainer = (LinearLayout)findViewById(R.id.optionPreviewContainer);
        optionPreviewContainer.setClickable(true);
        optionPreviewContainer.addStatesFromChildren();
        // touchListener is already initialized, since field initializers run before the
        // constructor body.
        optionPreviewContainer.setOnTouchListener(touchListener);

        this.ibPreview = (ImageButton)findViewById(R.id.ibPreview);

        TextView textOptionStatus = (TextView)findViewById(R.id.textViewOptionPreviewStatus);
        // Status begins empty; loadAttributes or setStatusText may set it afterwards.
        textOptionStatus.setText("");
    }

    View.OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Looked up on every event and used to clear the pressed tint.
            int colorBgUnClicked = getResources().getColor(R.color.background_dark);

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(colorBgClicked);
                    break;
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(colorBgUnClicked);
                    // Invoked on each release, even when the finger has moved off the row.
                    clickListener.onClick(v);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(colorBgUnClicked);
                    break;
            }

            // Returning false lets the clickable container's onTouchEvent claim the gesture, so
            // ACTION_UP and ACTION_CANCEL keep arriving here.
            return false;
        }

    };
}
