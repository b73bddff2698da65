// Stand-in for Facebook Audience Network's banner AdView: loadAd reports to its listener on the main thread.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private final AdLoad load = new AdLoad(this);

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        load.listener = adListener;
    }

    public void loadAd() {
        load.load();
    }

    public void destroy() {
        load.destroy();
    }
}
