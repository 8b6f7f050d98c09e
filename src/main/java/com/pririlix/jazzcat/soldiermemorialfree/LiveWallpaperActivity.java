/*
 * Shows a dialog at launch that offers two paths. Settings opens the preferences screen and shows
 * the dialog again when it returns. Continue starts the system live wallpaper picker, and the
 * activity finishes once that returns. The two request codes tie each launched activity to its
 * follow-up in onActivityResult, and cancelling the dialog also finishes the activity.
 */
package com.pririlix.jazzcat.soldiermemorialfree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

public class LiveWallpaperActivity extends Activity { 
	private static final int REQUEST_CODE_LAUNCH = 1;
	private static final int REQUEST_CODE_SETTINGS = 2;

	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Window features must be requested before content is added, so this comes before
		// showDialog.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Id 0 is the only id onCreateDialog builds; any other id makes it return null.
		showDialog(0);
    }
	
    protected Dialog onCreateDialog(int id) {
    	AlertDialog finalDialog = null;
    	switch(id) {
    	case(0):
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            View dialogLayout = inflater.inflate(R.layout.dialog_main, findViewById(R.id.dialog_main));
            
    		finalDialog = new AlertDialog.Builder(this)
    			.setTitle(R.string.app_name)
    			.setView(dialogLayout)
    			.setCancelable(true)
    			.setNegativeButton(R.string.button_settings, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					Intent intent = new Intent(getBaseContext(), LiveWallpaperPreferences.class);
    					startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    				}
    			}).setPositiveButton(R.string.button_continue, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					Toast toast = Toast.makeText(getApplicationContext(), R.string.select_toast, Toast.LENGTH_LONG);
    					Intent intent = new Intent();
    			 		// From API 16 the change-live-wallpaper action can preselect this app's
    			 		// LiveWallpaperService component, so no hint is needed. Older versions get
    			 		// the generic chooser plus the select_toast hint so the user can pick the
    			 		// wallpaper from the list.
    			 		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
    				    		intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
    				    		intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, //if 4.1+ go next, else advise
    				    			new ComponentName(getApplicationContext(), LiveWallpaperService.class));
    						} else {
    				    		toast.show();
    							intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
    				    	}
    					try {
    						startActivityForResult(intent, REQUEST_CODE_LAUNCH);
        				} catch (ActivityNotFoundException anfe) {
        					toast.cancel();
        					toast.setText(R.string.no_chooser);
        					toast.setDuration(Toast.LENGTH_LONG);
        					toast.show();
        					dialog.dismiss();
        					finish();
        				}
    				}
    			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
    				public void onCancel(DialogInterface dialog) {
    					dialog.dismiss();
    					finish();
    				}
    			})
    			.create();
    	}
    	return finalDialog;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any result from the picker ends the activity, whether or not a wallpaper was set.
    	// Returning from settings shows dialog 0 again, which showDialog serves from the dialog it
    	// built the first time.
    	if(requestCode == REQUEST_CODE_LAUNCH) {
    		finish();
    	} else if(requestCode == REQUEST_CODE_SETTINGS) {
        	showDialog(0);
        }
    }
}
