package com.telvovia.NightAlarmDisplay.app.wizard;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.Consts;
import com.telvovia.NightAlarmDisplay.app.options.OptionSwitch;
import com.telvovia.NightAlarmDisplay.app.theme.Theme;
import com.telvovia.NightAlarmDisplay.app.theme.ThemeAdapter;
import com.telvovia.NightAlarmDisplay.util.PrefsSwitch;
import com.reptilemobile.BuyLibrary.BuyLibrary;

import java.util.ArrayList;

import org.lucasr.twowayview.TwoWayView;

/**
 * Activity showing a tutorial for new users.
 */
public class WelcomeTutorialWizardActivity extends WizardActivity
{
    private boolean firstRun = false;

    Theme theme = null;
    ArrayList<Theme> themes = new ArrayList<Theme>();

    ImageView ivPreview;
    BuyLibrary buyLibrary;

    // These controls are defined here to be able to get saved values.
    OptionSwitch optionCharging;
    OptionSwitch optionNotif;

    PrefsSwitch prefs;

    ThemeAdapter listAdapter;

    /**
     * Called when the activity is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // prefs and buyLibrary are used by the page setup methods, so they must exist before any
        // page of the pager is instantiated.
        showActionBar = false;
        buyLibrary = new BuyLibrary(this);
        prefs = new PrefsSwitch(this.getApplicationContext());

        super.onCreate(savedInstanceState);

        // Only the presence of the extra counts, not its value; any "firstRun" extra marks a first
        // run.
        firstRun = getIntent().hasExtra("firstRun");

        // On a first run there is no screen to go back to, so the up arrow is hidden.
        if (firstRun)
        {
            ActionBar bar = getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(false);
        }

        setPagingEnabled(true);

        // mark that user saw the tutorial
        new PrefsSwitch(this.getApplicationContext()).setBoolean("KEY_USER_SAW_TUTORIAL", true);
    }

    /**
     * This gets called when the wizard activity is complete or skipped.
     */
    @Override
    protected void onFinishWizardActivity()
    {
        // Both branches close the activity the same way.
        if (firstRun)
            this.finish();
        else
            finish();
    }

    /**
     * This gets called once we arrive on the last page of the wizard. It can be used to modify the button,
     * such as replacing it with the text "Finish"
     *
     * @param nextButton The button with which the user can advance to the next page. Not
     * known by the superclass, but by the subclass that knows exactly the views used.
     */
    @Override
    protected void onPrepareLastSlide(Button nextButton)
    {
    }

    /**
     * Called when this activity is about to be re-created, such as after a screen rotation.
     * Here we restore the first run flag.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedState)
    {
        super.onRestoreInstanceState(savedState);

        // Called only when there is saved state, so the flag survives rotation even though the
        // intent is read again in onCreate.
        firstRun = savedState.getBoolean("firstRun");
    }

    /**
     * Called when we are about to change activities, such as with a screen rotation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putBoolean("firstRun", firstRun);
    }

    /**
     * Called when the user clicks on the right button to perform an action (or finish).
     *
     *
     * @param index The index of the wizard, which may be used to perform different actions.
     */
    @Override
    protected void onPerformWizardAction(int index)
    {
        // Do nothing for this activity
    }

    /**
     * Called when the navigation views (the next and previous buttons, and the titles) have to be
     * assigned to certain initial state, or updated when the user changes the state.
     */
    @Override
    protected void setupNavigationButtons(int index)
    {
        super.setupNavigationButtons(index);

        Button buttonPrevious = (Button) findViewById(R.id.leftButton);

        // Only page 0 relabels the left button; on other pages it keeps whatever the superclass
        // set.
        if (index == 0)
        {
            buttonPrevious.setText(R.string.skip_tutorial);
        }
    }

    /**
     * Called when the user clicks on the right button to advance a screen.
     */
    @Override
    public void onRightButtonClick(View view)
    {
        // The left button is shown before moving forward, because on later pages it serves as the
        // back button.
        findViewById(R.id.leftButton).setVisibility(View.VISIBLE);

        super.onRightButtonClick(view);
    }

    /**
     * Called when the user clicks on the left button to go back a screen,
     * or to skip the tutorial on the first screen.
     */
    @Override
    public void onLeftButtonClick(View view)
    {
        // On the first page the left button reads "skip", so it ends the wizard instead of paging
        // back.
        if (getCurrentWizardIndex() == 0)
        {
            onFinishWizardActivity();
        }
        else
        {
            super.onLeftButtonClick(view);
        }
    }

    /**
     * Called when the activity needs a new instance of a PagerAdapter.
     * This typically means it is being first created, or being re-created after a screen rotation.
     */
    @Override
    protected PagerAdapter getPagerAdapter()
    {
        return new WizardPagerAdapter();
    }

    /**
     * This method sets up the wizard pane (Clock options) so the user can select the ones desired.
     */
    private void setupSetOptionsView(View view)
    {
        optionCharging = (OptionSwitch)view.findViewById(R.id.switch_start_app_when_charging);
        optionNotif =(OptionSwitch)view.findViewById(R.id.switchTopNotifs);

        // Both options default to off when nothing has been stored yet.
        boolean isAutostartOn = prefs.getBoolean("startAppIfCharging", false);
        boolean showTopStatusBar  = prefs.getBoolean("SHOW_TOP_STATUS_BAR", false);

        // The stored value is set before the listener is attached, so this initial sync does not
        // go through the listener.
        optionCharging.setChecked(isAutostartOn);
        optionCharging.setOnChangeStateListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Each toggle is written to preferences at once; there is no separate save step.
                prefs.setBoolean("startAppIfCharging", isChecked);
            }
        });

        optionNotif.setChecked(showTopStatusBar);
        optionNotif.setOnChangeStateListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                prefs.setBoolean("SHOW_TOP_STATUS_BAR", isChecked);
            }
        });
    }

    /**
     * This method sets up the wizard pane (Theme) so the user can select the one desired.
     */
    private void setupSetThemeView(View view)
    {
        ivPreview = (ImageView) view.findViewById(R.id.ivPreview);
        TwoWayView listBgs = (TwoWayView) view.findViewById(R.id.listBgs);

        // Throws if the theme list is empty; at least one theme is assumed.
        themes = Theme.getThemesList();
        theme = themes.get(0);

        new PrefsSwitch(getApplicationContext());

        themes = Theme.getThemesList();
        listAdapter = new ThemeAdapter(themes, 0, false, this);

        listBgs.setAdapter(listAdapter);
        listBgs.setOrientation(TwoWayView.Orientation.HORIZONTAL);

        // Each time this page is instantiated, the first theme is shown as selected; it is applied
        // only when tapped, so the app's current theme stays until the user picks one.
        theme = themes.get(0);
        listAdapter.currentPos = 0;
        showPreview();

        listBgs.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                new PrefsSwitch(getApplicationContext());
                boolean isBougthFullApp = buyLibrary.isAppBought();

                // Without the full app, positions 0 through FREE_BG_POS.length are selectable;
                // with a length of 3 that is positions 0 to 3, as in ThemeAdapter and SetTheme.
                if (!isBougthFullApp)
                {
                    // only the free themes can be selected without buying the full app
                    for (int i = 0; i < Consts.FREE_BG_POS.length + 1; i++)
                    {
                        if (position == i)
                        {
                            listAdapter.currentPos = position;
                            theme = themes.get(position);
                            showPreview();
                            saveSettings();
                            return;
                        }

                    }
                    // Any other position starts the purchase flow and leaves the current selection
                    // unchanged.
                    buyLibrary.buyApp(WelcomeTutorialWizardActivity.this);

                    return;
                }
                // With the full app, every position can be selected.
                listAdapter.currentPos = position;
                theme = themes.get(position);
                showPreview();
                saveSettings();
            }
        });
    }


    public void saveSettings()
    {
        // Applies the theme to the whole app immediately on each selection.
        Theme.loadThemeToApp(theme, getApplicationContext());
    }

    public void showPreview()
    {
        // get resource id of background
        int imgResId = getResources().getIdentifier(theme.backgroundPreview, "drawable", "com.telvovia.NightAlarmDisplay");
        // Needs ivPreview and listAdapter, which exist only after setupSetThemeView has run.
        ivPreview.setImageResource(imgResId);

        // Redraws the list so the item at currentPos shows as selected.
        listAdapter.notifyDataSetChanged();
    }


    /**
     * The PagerAdapter which renders the wizard panes
     */
    private class WizardPagerAdapter extends PagerAdapter
    {
        /**
         * The order of these titles must match the cases in instantiateItem; their count is the
         * page count.
         */
        private String[] titles = new String[] { getResources().getString(R.string.welcome),
            getResources().getString(R.string.set_theme),
            getResources().getString(R.string.clock_options_title)};

        @Override
        public String getPageTitle(int position)
        {
            return titles[position];
        }

        @Override
        public int getCount()
        {
            return titles.length;
        }

        @Override
        public void startUpdate(View container)
        {
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            View instantiatedItem = null;
            LayoutInflater layoutInflater = getLayoutInflater();

            // getCount returns 3, so only positions 0 to 2 are requested.
            switch (position)
            {
                case 0:
                    // Inflated without a parent, so the container's layout params apply once the
                    // view is added below.
                    instantiatedItem = layoutInflater.inflate(R.layout.wizard_welcome_welcome, null);
                    break;

                case 1:
                    instantiatedItem = layoutInflater.inflate(R.layout.activity_select_theme, null);
                    setupSetThemeView(instantiatedItem);
                    break;

                case 2:
                    instantiatedItem = layoutInflater.inflate(R.layout.wizard_init_options, null);
                    setupSetOptionsView(instantiatedItem);
                    break;

                default:
                    break;
            }

            ((ViewGroup)container).addView(instantiatedItem);
            return instantiatedItem;
        }

        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPager)container).removeView((View)object);
        }

        @Override
        public void finishUpdate(View container)
        {
        }

        @Override
        public boolean isViewFromObject(View container, Object object)
        {
            // Each page's key object is its own view.
            return ((View)object).equals(container);
        }

        @Override
        public Parcelable saveState()
        {
            // No pager state is saved; pages are rebuilt from preferences when recreated.
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
        }
    }
}
