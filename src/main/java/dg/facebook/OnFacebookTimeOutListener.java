package dg.facebook;

/**
 * Told once when a Facebook native ad has not loaded within the time-out.
 */
public interface OnFacebookTimeOutListener {
    /**
     * Called once the time-out has passed with no ad loaded.
     */
    void OnTimeOut();
}
