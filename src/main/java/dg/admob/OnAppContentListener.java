package dg.admob;

/**
 * Result of an AdMob content ad request.
 */
public interface OnAppContentListener {
    /**
     * Called once the requested ad has loaded and can be shown.
     */
    void OnAdLoaded();

    /**
     * Called when the request fails; messageError describes why.
     */
    void OnAdLoadFail(String messageError);
}
