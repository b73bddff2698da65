/*
 * Holds the two key parameter objects, which are set once in the constructor and only read
 * afterwards. It serializes only if both held objects are serializable too.
 */
package lib.galredex.admanager;

import java.io.Serializable;

/**
 * The AdMob and Facebook key sets AdManager loads with.
 */
public class KeyAdParameter implements Serializable {

    private KeyAdMobParameter keyAdMobParameter;
    private KeyFacebookParameter keyFacebookParameter;

    /**
     * Stores both arguments as given, with no null check.
     */
    public KeyAdParameter(KeyAdMobParameter keyAdMobParameter, KeyFacebookParameter keyFacebookParameter) {
        this.keyAdMobParameter = keyAdMobParameter;
        this.keyFacebookParameter = keyFacebookParameter;
    }

    public KeyAdMobParameter getKeyAdMobParameter() {
        return keyAdMobParameter;
    }

    public KeyFacebookParameter getKeyFacebookParameter() {
        return keyFacebookParameter;
    }
}
