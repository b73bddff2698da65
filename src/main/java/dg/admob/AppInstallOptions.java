package dg.admob;

import android.graphics.drawable.Drawable;

/**
 * Colours and button background for the bundled app-install layouts; 0 or null keeps the
 * layout's own look.
 */
public class AppInstallOptions {
    private int backgroundView;
    private int headlineTextColor;
    private int storeTextColor;
    private Drawable selectorButton;
    private int buttonTextColor;

    /**
     * Clears every option, so a caller's own view keeps its look.
     */
    public void reset() {
        backgroundView = 0;
        headlineTextColor = 0;
        storeTextColor = 0;
        selectorButton = null;
        buttonTextColor = 0;
    }

    /**
     * Getters return 0 or null for unset options and after reset; that value keeps the layout's
     * own look.
     */
    public int getBackgroundView() {
        return backgroundView;
    }

    public int getHeadlineTextColor() {
        return headlineTextColor;
    }

    public int getStoreTextColor() {
        return storeTextColor;
    }

    public Drawable getSelectorButton() {
        return selectorButton;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }
}
