/*
 * Shows a share screen inside the HostActivity frame, with buttons that close it, send a
 * plain-text share intent, or open a web share page or the app link in a browser. onCreate looks
 * up every view first and then attaches the listeners. When the activity is destroyed, a checked
 * don't-show box stores false under ShareHelper.KEY_SHOW_SHARE_ACTV in the private "prefs" file,
 * which ShareHelper.startShareActv reads before deciding whether to count launches and open this
 * screen again.
 */
package com.telvovia.NightAlarmDisplay.app.share;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.HostActivity;

public class ShareActivity extends HostActivity {

	/**
	 * View references start as null and are only filled by initUi, so no listener or savePrefs
	 * code may run before onCreate has called it.
	 */
	ImageButton ibFacebook = null;
	ImageButton ibGoogle = null;
	ImageButton ibTwitter = null;
	ImageButton ibShare = null;
	ImageButton ibGooglePlay = null;
	ImageButton ibOk = null;
	CheckBox cbDontShow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUi must run before setUi, because setUi dereferences the fields assigned here;
		// swapping the two calls would throw a NullPointerException on the first
		// setOnClickListener.
		initUi();
		setUi();
	}

	// inits the views so that we have proper references to them
	public void initUi() {
		// Each lookup is cast directly, so the content layout must hold a view of the matching
		// type under every id, or the cast fails or a null reaches setUi.
		ibFacebook = (ImageButton) findViewById(R.id.ibFacebook);
		ibGoogle = (ImageButton) findViewById(R.id.ibGoogle);
		ibTwitter = (ImageButton) findViewById(R.id.ibTwitter);
		ibShare = (ImageButton) findViewById(R.id.ibShare);
		ibGooglePlay = (ImageButton) findViewById(R.id.ibGooglePLay);
		ibOk = (ImageButton) findViewById(R.id.ibOk);

		cbDontShow = (CheckBox) findViewById(R.id.cbDontShow);
	}

	// sets various listeners to the views
	public void setUi() {

		ibOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing goes through finish, which leads to onDestroy and so to savePrefs,
				// letting the checkbox state be saved on this path too.
				finish();
			}
		});

		ibShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(Intent.ACTION_SEND);
				// The text/plain type lets any app that accepts plain-text sends offer itself as a
				// target.
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
				// The message takes the form "<check_out> <app_name>. <get_it_from> <app_url>",
				// built from four string resources with the spaces and the period added here.
				String sAux = getResources().getString(R.string.check_out) + " "
						+ getResources().getString(R.string.app_name) + ". "
						+ getResources().getString(R.string.get_it_from) + " "
						+ getResources().getString(R.string.app_url);
				i.putExtra(Intent.EXTRA_TEXT, sAux);
				// The intent is started directly without a chooser, so if no installed app accepts
				// it, startActivity throws ActivityNotFoundException.
				startActivity(i);
			}
		});

		ibFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The app_url resource is appended as it stands after the query key, without URL
				// encoding.
				String shareUrl = "http://www.facebook.com/sharer.php?u="
						+ getResources().getString(R.string.app_url);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
				startActivity(browserIntent);

			}
		});
		ibGoogle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String shareUrl = "https://plus.google.com/share?url={"
						+ getResources().getString(R.string.app_url) + "}";
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
				startActivity(browserIntent);

			}
		});
		ibTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String shareUrl = "http://twitter.com/share?url="
						+ getResources().getString(R.string.app_url);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
				startActivity(browserIntent);

			}
		});
		ibGooglePlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// This button opens app_url itself rather than a share page, so it depends on that
				// resource being a URL a browser or store app can handle.
				String shareUrl = getResources().getString(R.string.app_url);
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl));
				startActivity(browserIntent);

			}
		});

	}

	@Override
	protected void onDestroy() {
		// Saving runs before super.onDestroy while cbDontShow is still usable, and it runs on
		// every destroy, not only after the OK button.
		savePrefs();
		super.onDestroy();
	}

	public void savePrefs() {

		// An unchecked box writes nothing, so an earlier stored false stays in place; this class
		// never sets the key back to true.
		if (cbDontShow.isChecked()) {
			// Same file name and mode as ShareHelper uses, so both classes read and write one
			// preference store.
			SharedPreferences prefs = getApplicationContext().getSharedPreferences(
					"prefs", MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			// commit writes synchronously, so the value is stored before the activity finishes
			// tearing down.
			edit.putBoolean(ShareHelper.KEY_SHOW_SHARE_ACTV, false).commit();
		}
	}

	@Override
	protected int getContentAreaLayoutId() {
		// The views that initUi looks up are expected to come from this layout.
		return R.layout.activity_share;
	}

}
