/*
 * Preference that opens a link when tapped. Every constructor routes to init, which installs a
 * click listener that reads the R.string.link_market_rate string, parses it as a Uri and starts an
 * ACTION_VIEW activity for it.
 */
package com.pririlix.jazzcat.soldiermemorialfree;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

public class RatePreference extends Preference {

	public RatePreference(Context context) {
		super(context);
		init(context);
	}

	public RatePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RatePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The constructor's context is captured by the listener for both the string lookup and the
	 * activity launch.
	 */
	private void init(final Context context) {
		this.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(context.getResources().getString(R.string.link_market_rate)));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device opens the link.
                    return false;
                }
                // Returning true reports the click as handled.
                return true;
            }
		});
	}
}
