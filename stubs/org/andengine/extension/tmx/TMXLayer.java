// Stand-in for AndEngine's TMX extension: TMXLayer, a tile layer of the map (an entity that draws nothing).
package org.andengine.extension.tmx;

import org.andengine.entity.Entity;

public class TMXLayer extends Entity {

    final TMXTile[][] mTMXTiles;

    TMXLayer(final int pTileColumns, final int pTileRows) {
        this.mTMXTiles = new TMXTile[pTileRows][pTileColumns];
    }
}
