/*
 * Carries three AdMob key strings, for banner, full and advanced ads, as a Serializable value
 * object with public fields plus matching getters and setters.
 */
package lib.galredex.admanager;

import java.io.Serializable;

public class KeyAdMobParameter implements Serializable {

    public String KEY_ADMOB_BANNER;
    public String KEY_ADMOB_FULL;
    public String KEY_ADMOB_ADVANCED;

    /**
     * The second argument, named KEY_ADMOB_FULL_BANNER, is stored in KEY_ADMOB_FULL. Argument
     * order is banner, full, advanced, unlike KeyFacebookParameter's banner, advanced, full.
     */
    public KeyAdMobParameter(String KEY_ADMOB_BANNER, String KEY_ADMOB_FULL_BANNER, String KEY_ADMOB_ADVANCED) {
        this.KEY_ADMOB_BANNER = KEY_ADMOB_BANNER;
        this.KEY_ADMOB_FULL = KEY_ADMOB_FULL_BANNER;
        this.KEY_ADMOB_ADVANCED = KEY_ADMOB_ADVANCED;
    }

    @Override
    public String toString() {
        // Each key is on its own line ending in a newline; an unset key prints as null.
        return "KEY_ADMOB_BANNER = " + KEY_ADMOB_BANNER + "\n" +
                "KEY_ADMOB_FULL = " + KEY_ADMOB_FULL + "\n" +
                "KEY_ADMOB_ADVANCED = " + KEY_ADMOB_ADVANCED + "\n";
    }

    /**
     * Leaves all three keys null, unlike KeyFacebookParameter, whose fields start as empty
     * strings.
     */
    public KeyAdMobParameter() {

    }

    public String getKEY_ADMOB_BANNER() {
        return KEY_ADMOB_BANNER;
    }

    public void setKEY_ADMOB_BANNER(String KEY_ADMOB_BANNER) {
        this.KEY_ADMOB_BANNER = KEY_ADMOB_BANNER;
    }

    public String getKEY_ADMOB_FULL() {
        return KEY_ADMOB_FULL;
    }

    public void setKEY_ADMOB_FULL(String KEY_ADMOB_FULL) {
        this.KEY_ADMOB_FULL = KEY_ADMOB_FULL;
    }

    public String getKEY_ADMOB_ADVANCED() {
        return KEY_ADMOB_ADVANCED;
    }

    public void setKEY_ADMOB_ADVANCED(String KEY_ADMOB_ADVANCED) {
        this.KEY_ADMOB_ADVANCED = KEY_ADMOB_ADVANCED;
    }
}
