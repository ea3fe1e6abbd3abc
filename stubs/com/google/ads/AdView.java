// Stand-in for the old ad SDK's AdView, which no registry serves: a plain view that shows nothing
// and loads no ads, so the tail view under it stays visible.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest adRequest) {
	}

	public void destroy() {
	}
}
