// Stand-in for AndEngine's TMX extension: TMXTileSet, a tileset with its image's texture and per-tile properties.
package org.andengine.extension.tmx;

import android.util.SparseArray;

import org.andengine.opengl.texture.ITexture;

public class TMXTileSet {

    final int mFirstGlobalTileID;
    final SparseArray<TMXProperties<TMXTileProperty>> mTileProperties = new SparseArray<TMXProperties<TMXTileProperty>>();
    ITexture mTexture;

    TMXTileSet(final int pFirstGlobalTileID) {
        this.mFirstGlobalTileID = pFirstGlobalTileID;
    }

    public ITexture getTexture() {
        return this.mTexture;
    }
}
