/*
 * Lets the user pick one of six ringtone list orders and saves the choice. The one-argument
 * constructor inflates the layout and gives each option row an icon, a label and a click handler.
 * Every handler passes its SelectRingtone.SORT_ORD value to saveAndExit, which writes it under
 * "sortKey" in the private "prefs" file and then closes the dialog. The cancel button closes the
 * dialog without writing, so the stored order stays as it was. Nothing is handed back to the
 * caller, so whoever needs the order must read it from the shared preferences once the dialog is
 * gone.
 */
package com.telvovia.NightAlarmDisplay.alarmclock.selRingtone;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;

import com.telvovia.NightAlarmDisplay.R;
import com.telvovia.NightAlarmDisplay.app.options.OptionSelect;

public class DialogSort extends Dialog {

	   /**
	    * Builds the whole dialog. findViewById works here only because setContentView runs first,
	    * and each cast assumes the layout declares these ids as OptionSelect views.
	    */
	   public DialogSort(Context context) {
	        super(context);
	        setContentView(R.layout.dialog_sort); 
	        setTitle(R.string.sort);
	        setCancelable(true);
	        
	        OptionSelect sortByTitle =(OptionSelect) findViewById(R.id.sort_by_title);
	        sortByTitle.setImage(R.drawable.ic_menu_sort_alphabetically);
	        sortByTitle.setText(getContext().getResources().getString(R.string.by_title));
	        sortByTitle.setOnOptionClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					saveAndExit(SelectRingtone.SORT_ORD.BY_TITLE);
				}
			});	
	        
	        // Forward and reverse rows share the same label text and differ only in the _rev icon,
	        // so both rows must be kept in step if a label or order is changed.
	        OptionSelect sortByTitleRev =(OptionSelect) findViewById(R.id.sort_by_title_rev);
	        sortByTitleRev.setImage(R.drawable.ic_menu_sort_alphabetically_rev);
	        sortByTitleRev.setText(getContext().getResources().getString(R.string.by_title));
	        sortByTitleRev.setOnOptionClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					saveAndExit(SelectRingtone.SORT_ORD.BY_TITLE_REV);
				}
			});	

	        OptionSelect sortByArtist =(OptionSelect) findViewById(R.id.sort_by_artist);
	        sortByArtist.setImage(R.drawable.ic_menu_sort_alphabetically);
	        sortByArtist.setText(getContext().getResources().getString(R.string.by_artist));
	        sortByArtist.setOnOptionClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					saveAndExit(SelectRingtone.SORT_ORD.BY_ARTIST);
				}
			});	
	        
	        OptionSelect sortByArtistRev = (OptionSelect) findViewById(R.id.sort_by_artist_rev);
	        sortByArtistRev.setImage(R.drawable.ic_menu_sort_alphabetically_rev);
	        sortByArtistRev.setText(getContext().getResources().getString(R.string.by_artist));
	        sortByArtistRev.setOnOptionClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					saveAndExit(SelectRingtone.SORT_ORD.BY_ARTIST_REV);
				}
			});	
	        
	        OptionSelect sortByAlbum =(OptionSelect) findViewById(R.id.sort_by_album);
	        sortByAlbum.setImage(R.drawable.ic_menu_sort_alphabetically);
	        sortByAlbum.setText(getContext().getResources().getString(R.string.by_album));
	        sortByAlbum.setOnOptionClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					saveAndExit(SelectRingtone.SORT_ORD.BY_ALBUM);
				}
			});	
	        
	        OptionSelect sortByAlbumRev =(OptionSelect) findViewById(R.id.sort_by_album_rev);
	        sortByAlbumRev.setImage(R.drawable.ic_menu_sort_alphabetically_rev);
	        sortByAlbumRev.setText(getContext().getResources().getString(R.string.by_album));
	        sortByAlbumRev.setOnOptionClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					saveAndExit(SelectRingtone.SORT_ORD.BY_ALBUM_REV);
				}
			});	
	        
	        
	        // Dismisses without touching preferences; setCancelable(true) above also lets the back
	        // key close the dialog without saving.
	        ImageButton imageButtonDissmis = (ImageButton) findViewById(R.id.imageButtonSortCancel);
	        imageButtonDissmis.setOnClickListener(new View.OnClickListener() {			
				public void onClick(View v) {
					DialogSort.this.dismiss();					
				}
			});	      
	    }
	   
	   /**
	    * commit writes synchronously, so the new key is stored before dismiss runs. The value is
	    * the enum's string form, so whoever reads it must map it back with the same SORT_ORD type.
	    */
	   public void saveAndExit(SelectRingtone.SORT_ORD sortUser){	
			SharedPreferences prefs = this.getContext().getSharedPreferences(
					"prefs", Context.MODE_PRIVATE);			  
		    SharedPreferences.Editor edit = prefs.edit();
		    edit.putString("sortKey", sortUser.toString());		    
		    edit.commit();
	    	this.dismiss();
	   }

	   /**
	    * Only passes through to Dialog: no layout is set and no listeners are attached, so the
	    * sort options exist only with the one-argument constructor.
	    */
	   public DialogSort(Context context, int theme) {
	        super(context, theme);
	   }

	   public DialogSort(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
	        super(context, cancelable, cancelListener);
	   }
}
