// Stand-in for AndEngine's TMX extension: TMXTile, one cell of a tile layer.
package org.andengine.extension.tmx;

public class TMXTile {

    final int mGlobalTileID;

    TMXTile(final int pGlobalTileID) {
        this.mGlobalTileID = pGlobalTileID;
    }
}
