package dg.facebook;

/**
 * Result of a Facebook native ad request.
 */
public interface OnFacebookAdvancedListener {
    /**
     * Called once the requested ad has loaded and can be shown.
     */
    void OnAdLoaded();

    /**
     * Called when the request fails; messageError describes why.
     */
    void OnAdLoadFail(String messageError);
}
