// Stand-in for AndEngine's TMX extension: TMXTiledMap, an entity holding the map's tilesets, tile layers and object groups.
package org.andengine.extension.tmx;

import org.andengine.entity.Entity;

import java.util.ArrayList;

public class TMXTiledMap extends Entity {

    private final int mTileColumns;
    private final int mTileRows;
    private final int mTileWidth;
    private final int mTileHeight;
    /**
     * AndEngine's TMXTiledMap also holds its tile layers; this stub keeps only tilesets and object
     * groups.
     */
    private final ArrayList<TMXTileSet> mTMXTileSets = new ArrayList<TMXTileSet>();
    private final ArrayList<TMXObjectGroup> mTMXObjectGroups = new ArrayList<TMXObjectGroup>();

    TMXTiledMap(final int pTileColumns, final int pTileRows, final int pTileWidth, final int pTileHeight) {
        this.mTileColumns = pTileColumns;
        this.mTileRows = pTileRows;
        this.mTileWidth = pTileWidth;
        this.mTileHeight = pTileHeight;
    }

    public int getTileColumns() {
        return this.mTileColumns;
    }

    public int getTileRows() {
        return this.mTileRows;
    }

    public int getTileWidth() {
        return this.mTileWidth;
    }

    public int getTileHeight() {
        return this.mTileHeight;
    }

    public ArrayList<TMXTileSet> getTMXTileSets() {
        return this.mTMXTileSets;
    }

    public ArrayList<TMXObjectGroup> getTMXObjectGroups() {
        return this.mTMXObjectGroups;
    }
}
