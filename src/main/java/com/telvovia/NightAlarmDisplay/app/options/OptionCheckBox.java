/*
 * Builds a settings row from the option_checkbox layout. The row has a title, a status line and a
 * check box, and the user toggles the box by tapping anywhere on the row's container rather than
 * on the box itself. Each constructor inflates the layout in init(). Constructors that receive XML
 * attributes then apply text and colors through loadAttributes(), which needs the inflated views.
 * On release, the container's touch listener first flips the box and then calls the option click
 * listener.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovia.NightAlarmDisplay.R;

public class OptionCheckBox extends LinearLayout {
    Context context;
    /**
     * Background shown on the container while a finger is down; it is read only when touch events
     * arrive.
     */
    int colorBgClicked;
    CheckBox checkBoxOption;

    /**
     * Defaults to an empty listener so the ACTION_UP branch has something to call before a caller
     * registers one; setOnOptionClickListener replaces it.
     */
    public OnClickListener clickListener =  new OnClickListener() {
        public void onClick( View v ) {
        }
    };

    /**
     * With no AttributeSet, loadAttributes is not called, so the title and text colors stay as the
     * layout defines them and the status stays empty from init().
     */
    public OptionCheckBox(Context context) {
        super(context);
        this.colorBgClicked = Color.rgb(0,216,255);
        this.checkBoxOption = null;
        this.context = context;
        init();
    }

    public OptionCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.colorBgClicked = Color.rgb(0,216,255);
        this.checkBoxOption = null;
        this.context = context;
        init();
        // Must come after init(), because loadAttributes finds the text views by id and they exist
        // only once the layout is inflated.
        loadAttributes(attrs, 0);
    }

    public OptionCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.colorBgClicked = Color.rgb(0,216,255);
        this.checkBoxOption = null;
        this.context = context;
        init();
        loadAttributes(attrs, defStyle);
    }

    public void loadAttributes(AttributeSet attrs, int defStyle) {
        // Indices 0 and 1 are read as colors and 2 and 3 as strings; a missing string comes back
        // null and is skipped below.
        TypedArray params = context.obtainStyledAttributes(attrs, R.styleable.OptionButton, defStyle, 0);
        String textMain = params.getString(2);
        String textDescription = params.getString(3);
        int textMainColor = -1;
        int textDescriptionColor = -1;

        // In the layout editor the color lookups are skipped and both colors stay at the -1
        // fallback.
        if(!isInEditMode()) {
            textMainColor = params.getColor(0, -1);
            textDescriptionColor = params.getColor(1, -1);
        }
        // Every value is already copied into locals, since the TypedArray must not be read after
        // recycle().
        params.recycle();

        if(textMain != null) {
            setText(textMain);
        }
        if(textDescription != null) {
            setStatusText(textDescription);
        }

        // Colors are applied unconditionally, so a row with no color attribute gets the -1
        // fallback instead of keeping the layout's color.
        TextView textOption = (TextView)findViewById(R.id.textViewOptionCheckBox);
        textOption.setTextColor(textMainColor);

        TextView textOptionStatus = (TextView)findViewById(R.id.textViewOptionCheckBoxStatus);
        textOptionStatus.setTextColor(textDescriptionColor);
    }

    /**
     * Fires both for toggles made by the row's touch handler and for setChecked() calls that
     * change the state.
     */
    public void setOnChangeStateListener(CompoundButton.OnCheckedChangeListener changeListener) {
        checkBoxOption.setOnCheckedChangeListener(changeListener);
    }

    public void setOnOptionClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
    public void setText(String text) {
        TextView textOption = (TextView)findViewById(R.id.textViewOptionCheckBox);
        textOption.setText(text);
    }
    /**
     * The value is taken in scaled pixels, so 18 gives 18sp.
     */
    public void setTitleTextSize(int sp) {
        TextView textOption = (TextView)findViewById(R.id.textViewOptionCheckBox);
        textOption.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }
    public void setStatusText(String text) {
        TextView textOptionStatus = (TextView)findViewById(R.id.textViewOptionCheckBoxStatus);
        textOptionStatus.setText(text);
    }

    public void setChecked(boolean checked) {
        checkBoxOption.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBoxOption.isChecked();
    }

    private void init() {
        this.setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.option_checkbox, this, true);

        LinearLayout optionCheckBoxContainer = (LinearLayout)findViewById(R.id.optionCheckBoxContainer);
        optionCheckBoxContainer.setClickable(true);
        optionCheckBoxContainer.addStatesFromChildren();
        // touchListener is already set here, because field initializers run before the constructor
        // body that calls init().
        optionCheckBoxContainer.setOnTouchListener(touchListener);

        this.checkBoxOption = (CheckBox)findViewById(R.id.checkBoxOption);
        // The box ignores direct taps, so its state changes only through the container's ACTION_UP
        // handling or setChecked().
        this.checkBoxOption.setClickable(false);
        TextView textOptionStatus = (TextView)findViewById(R.id.textViewOptionCheckBoxStatus);
        // Status starts empty; loadAttributes or setStatusText may fill it afterwards.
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

                    // The toggle runs before clickListener, so a listener that reads isChecked()
                    // sees the new state; for example, tapping an unchecked row reports true.
                    if(checkBoxOption.isChecked()) {
                        checkBoxOption.setChecked(false);
                    }
                    else {
                        checkBoxOption.setChecked(true);
                    }

                    clickListener.onClick(v);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    v.setBackgroundColor(colorBgUnClicked);
                    break;
            }

            // Returning false hands the event on to the container's own onTouchEvent, and because
            // init() made the container clickable, it claims the gesture at ACTION_DOWN, so the
            // matching ACTION_UP or ACTION_CANCEL still reaches this listener.
            return false;
        }

    };
}
