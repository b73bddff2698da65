// Stand-in for AndEngine's TMX extension: TMXObjectGroup, a named list of objects in file order.
package org.andengine.extension.tmx;

import java.util.ArrayList;

public class TMXObjectGroup {

    private final String mName;
    private final ArrayList<TMXObject> mTMXObjects = new ArrayList<TMXObject>();

    TMXObjectGroup(final String pName) {
        this.mName = pName;
    }

    public String getName() {
        return this.mName;
    }

    public ArrayList<TMXObject> getTMXObjects() {
        return this.mTMXObjects;
    }
}
