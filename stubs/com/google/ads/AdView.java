// Stand-in for the old ad SDK's AdView, which no registry serves: a blank view of the banner's
// size. Ad services are not rebuilt, so it serves no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    private final AdSize adSize;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
    }

    /** Takes the request; no ad is served. */
    public void loadAd(AdRequest request) {
    }
}
