package com.telvovia.NightAlarmDisplay.app.wizard;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.HostActivity;
import com.telvovia.NightAlarmDisplay.widget.DisablableViewPager;

/**
 * A screen of pages with a left (back) and a right (next, finish on the last page) button. The
 * subclass supplies the pages and decides what finishing means.
 */
public abstract class WizardActivity extends HostActivity
{
	private DisablableViewPager pager;
	private PagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		pager = (DisablableViewPager) findViewById(R.id.wizardPager);
		pagerAdapter = getPagerAdapter();
		pager.setAdapter(pagerAdapter);
		// Swipes and button clicks both end here, so the buttons always match the page shown.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				setupNavigationButtons(position);
			}
		});

		setupNavigationButtons(getCurrentWizardIndex());
	}

	@Override
	protected int getContentAreaLayoutId()
	{
		return R.layout.activity_wizard_host;
	}

	/**
	 * The pages; called once, in onCreate.
	 */
	protected abstract PagerAdapter getPagerAdapter();

	/**
	 * Called when the right button is clicked on the last page.
	 */
	protected abstract void onFinishWizardActivity();

	/**
	 * Called when the last page is reached, after the right button has been labelled "Finish".
	 */
	protected abstract void onPrepareLastSlide(Button nextButton);

	/**
	 * Called when the right button is clicked, before moving to the next page or finishing.
	 */
	protected abstract void onPerformWizardAction(int index);

	/**
	 * Shows the page title and labels the buttons for the page at index: the left button goes back,
	 * the right one goes to the next page, or finishes on the last page.
	 */
	protected void setupNavigationButtons(int index)
	{
		TextView title = (TextView) findViewById(R.id.wizardTitle);
		Button leftButton = (Button) findViewById(R.id.leftButton);
		Button rightButton = (Button) findViewById(R.id.rightButton);

		title.setText(pagerAdapter.getPageTitle(index));
		leftButton.setText(R.string.wizard_button_back);

		if (index == pagerAdapter.getCount() - 1)
		{
			rightButton.setText(R.string.wizard_button_finish);
			onPrepareLastSlide(rightButton);
		}
		else
		{
			rightButton.setText(R.string.wizard_button_next);
		}
	}

	public void onRightButtonClick(View view)
	{
		int index = getCurrentWizardIndex();
		onPerformWizardAction(index);

		if (index < pagerAdapter.getCount() - 1)
		{
			pager.setCurrentItem(index + 1, true);
		}
		else
		{
			onFinishWizardActivity();
		}
	}

	public void onLeftButtonClick(View view)
	{
		int index = getCurrentWizardIndex();

		if (index > 0)
		{
			pager.setCurrentItem(index - 1, true);
		}
	}

	protected int getCurrentWizardIndex()
	{
		return pager.getCurrentItem();
	}

	protected void setPagingEnabled(boolean enabled)
	{
		pager.setPagingEnabled(enabled);
	}
}
