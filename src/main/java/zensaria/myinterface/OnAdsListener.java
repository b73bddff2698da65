/*
 * Callback contract for ad events: load success, load failure and close.
 */
package zensaria.myinterface;

public interface OnAdsListener {
    void OnLoaded();
    void OnLoadFail();
    void OnCloseAds();
}
