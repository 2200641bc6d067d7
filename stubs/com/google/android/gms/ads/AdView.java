/*
 * Stand-in for the ad service's banner view, which can't be had here: a plain view that shows no
 * ad. Only the members the app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empty here. The real AdView fetches an ad and shows it.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
