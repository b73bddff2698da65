/*
 * Carries three Facebook key strings, for banner, advanced and full ads, as a Serializable value
 * object with public fields plus matching getters and setters.
 */
package lib.galredex.admanager;

import java.io.Serializable;

public class KeyFacebookParameter implements Serializable {

    /**
     * Fields start as empty strings, so the no-argument constructor yields empty keys rather than
     * null; the three-argument constructor and the setters can still store null.
     */
    public String KEY_FACEBOOK_BANNER = "";
    public String KEY_FACEBOOK_ADVANCED = "";
    public String KEY_FACEBOOK_FULL = "";

    public KeyFacebookParameter(){}

    /**
     * Argument order is banner, advanced, full, which differs from KeyAdMobParameter's banner,
     * full, advanced, so arguments must not be passed positionally between the two.
     */
    public KeyFacebookParameter(String KEY_FACEBOOK_BANNER, String KEY_FACEBOOK_ADVANCED, String KEY_FACEBOOK_FULL) {
        this.KEY_FACEBOOK_BANNER = KEY_FACEBOOK_BANNER;
        this.KEY_FACEBOOK_ADVANCED = KEY_FACEBOOK_ADVANCED;
        this.KEY_FACEBOOK_FULL = KEY_FACEBOOK_FULL;
    }

    @Override
    public String toString() {
        // Each key is on its own line ending in a newline; an empty key prints nothing after the
        // equals sign.
        return "KEY_FACEBOOK_BANNER = " + KEY_FACEBOOK_BANNER + "\n" +
                "KEY_FACEBOOK_ADVANCED = " + KEY_FACEBOOK_ADVANCED + "\n" +
                "KEY_FACEBOOK_FULL = " + KEY_FACEBOOK_FULL + "\n";
    }

    public String getKEY_FACEBOOK_BANNER() {
        return KEY_FACEBOOK_BANNER;
    }

    public void setKEY_FACEBOOK_BANNER(String KEY_FACEBOOK_BANNER) {
        this.KEY_FACEBOOK_BANNER = KEY_FACEBOOK_BANNER;
    }

    public String getKEY_FACEBOOK_ADVANCED() {
        return KEY_FACEBOOK_ADVANCED;
    }

    public void setKEY_FACEBOOK_ADVANCED(String KEY_FACEBOOK_ADVANCED) {
        this.KEY_FACEBOOK_ADVANCED = KEY_FACEBOOK_ADVANCED;
    }

    public String getKEY_FACEBOOK_FULL() {
        return KEY_FACEBOOK_FULL;
    }

    public void setKEY_FACEBOOK_FULL(String KEY_FACEBOOK_FULL) {
        this.KEY_FACEBOOK_FULL = KEY_FACEBOOK_FULL;
    }
}
