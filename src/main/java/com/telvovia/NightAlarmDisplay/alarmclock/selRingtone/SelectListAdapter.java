/*
 * Binds rows of a MediaStore audio cursor to a list and adds touches that the plain column mapping
 * lacks. The constructor installs a ViewBinder that tints artist and album text while letting the
 * default binding fill it, draws a type icon from the cursor's ringtone, alarm, notification and
 * music flags, and keeps the options checkbox out of the default binding. getView gives each row's
 * checkbox a listener that shows the row position in a toast. The play/pause preview methods share
 * SelectRingtone.mPlayIcon, a static field holding the icon of the row that is playing now.
 */
package com.telvovia.NightAlarmDisplay.alarmclock.selRingtone;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvovia.NightAlarmDisplay.R;

public class SelectListAdapter extends SimpleCursorAdapter {
		public static final String NONE = "none";
	    Activity actv;
	    
	    @SuppressWarnings("deprecation")
		public SelectListAdapter(Activity actv, int layout, Cursor c,
	            String[] from, int[] to, int flags) {
	        super(actv, layout, c, from, to, flags);
	        this.actv = actv;
	        // binder is set by a field initializer, which runs after super returns and before this
	        // line, so it is already non-null here.
	        setViewBinder(binder);
	    }
	    
	    /**
	     * Reinstalls the same binder instance. It holds no per-call state, so calling this again
	     * does not change how rows are bound.
	     */
	    public void refreshListProperties() {
	        setViewBinder(binder);
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        // super reuses convertView when one is given, so the listener is set afresh on each
	        // call; a recycled row then reports its new position, not the one it was first built
	        // for.
	        View view = super.getView(position, convertView, parent);
	        CheckBox optionsButton = (CheckBox) view.findViewById(R.id.row_options_button);
	        optionsButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                Toast.makeText(actv, "Pos. :" + position, Toast.LENGTH_SHORT).show();
	            }
	        });
	        return view;
	    }

	    SimpleCursorAdapter.ViewBinder binder = new SimpleCursorAdapter.ViewBinder() {

	        // Returning false lets SimpleCursorAdapter bind the view itself, and true means this
	        // method has dealt with it. Artist and album fall through with false, so they get
	        // their color here and their text from the default binding.
	        public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
              boolean handled = false;
	            if (view.getId() == R.id.row_artist || view.getId() == R.id.row_album
	            		|| view.getId() == R.id.row_options_button || view.getId() == R.id.row_container ) {
	                if (view.getId() == R.id.row_artist || view.getId() == R.id.row_album) {
	                    int iArtist = cursor.getColumnIndex("artist");
	                    cursor.getString(iArtist);
	                    TextView tv = (TextView) view;
	                    if (view.getId() == R.id.row_artist) {
	                        setArtistColor(actv, tv);
	                    }
	                    if (view.getId() == R.id.row_album) {
	                        setAlbumColor(actv, tv);
	                    }
	                }
	            }
	            if (view.getId() == R.id.row_options_button) {
	            	// handled here so the adapter leaves the options button alone
	            	handled = true;
	            } else if (view.getId() == R.id.row_icon) {
	            	handled= true;
	            	ImageView iv = (ImageView) view;
	                setSoundIconFromCursor(iv, cursor);
	            }
	            
	            return handled;
	        };
	    };


	    /**
	     * Expects startPlayingPreview to have set SelectRingtone.mPlayIcon first; it restores the
	     * play image on whichever view was last stored there.
	     */
	    public void stopPlayingPreview() {
	        SelectRingtone.mPlayIcon.setImageResource(R.drawable.button_play);
	    }

	   
	    public void startPlayingPreview(Cursor cursor, ImageView iv) {
	        // Keeps the view in the shared static field so that stopPlayingPreview can later reset
	        // this same icon.
	        SelectRingtone.mPlayIcon = iv;
	        iv.setImageResource(R.drawable.button_pause);
	    }

		static class ViewHolder {
		    protected ImageView iv;
		 }
		 
	    private void setArtistColor(Activity actv, TextView tv) {
	        tv.setTextColor(actv.getResources().getColor(R.color.primary1));
	    }
	    private void setAlbumColor(Activity actv, TextView tv) {
	        tv.setTextColor(actv.getResources().getColor(R.color.primary1));
	    }
	    private void setOptionsBtnColor(Activity actv, ImageView iv) {
	    }

	    /**
	     * getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the
	     * cursor's projection must include all four flag columns and DATA.
	     */
	    @SuppressWarnings("deprecation")
		private void setSoundIconFromCursor(ImageView view, Cursor cursor) {
	        // The first nonzero flag wins, checked in the order ringtone, alarm, notification,
	        // music. If none is set, the icon is cleared, as on a new row.
	        if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) != 0) {
	            view.setImageResource(R.drawable.type_ringtone);
	        } else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) != 0) {
	            view.setImageResource(R.drawable.type_alarm);
	        } else if (cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) != 0) {
	            view.setImageResource(R.drawable.type_notification);
	        } else if ( cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) != 0) {
	            view.setImageResource(R.drawable.type_music);
	        } else {
	            view.setImageDrawable(null);
	        }
	        cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
	    }
	    
	}
