// Stand-in for AndEngine's TMX extension: TMXTileProperty, a property of a tileset tile.
package org.andengine.extension.tmx;

public class TMXTileProperty extends TMXProperty {

    public TMXTileProperty(final String pName, final String pValue) {
        super(pName, pValue);
    }
}
