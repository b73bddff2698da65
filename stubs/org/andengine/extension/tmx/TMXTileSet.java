// Stand-in for AndEngine's TMX extension: TMXTileSet, a tileset with its image's texture.
package org.andengine.extension.tmx;

import org.andengine.opengl.texture.ITexture;

public class TMXTileSet {

    ITexture mTexture;

    public ITexture getTexture() {
        return this.mTexture;
    }
}
