package dg.facebook;

import android.graphics.drawable.Drawable;

/**
 * Colours and button background for the bundled native layouts; 0 or null keeps the layout's
 * own look.
 */
public class FacebookAdvancedOptions {
    private int backgroundView;
    private int titleTextColor;
    private int socialTextColor;
    private Drawable selectorButton;
    private int buttonTextColor;

    /**
     * A getter giving 0, or null for the button background, means the layout keeps its own look
     * for that part.
     */
    public int getBackgroundView() {
        return backgroundView;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getSocialTextColor() {
        return socialTextColor;
    }

    public Drawable getSelectorButton() {
        return selectorButton;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }
}
