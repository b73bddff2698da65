// Stand-in for AndEngine's TMX extension: TMXTile, one cell of a tile layer.
package org.andengine.extension.tmx;

public class TMXTile {

    final int mGlobalTileID;
    final int mTileColumn;
    final int mTileRow;

    TMXTile(final int pGlobalTileID, final int pTileColumn, final int pTileRow) {
        this.mGlobalTileID = pGlobalTileID;
        this.mTileColumn = pTileColumn;
        this.mTileRow = pTileRow;
    }
}
