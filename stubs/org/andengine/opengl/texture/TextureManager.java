// Stand-in for AndEngine's TextureManager: keeps track of the textures that are loaded.
package org.andengine.opengl.texture;

import java.util.HashSet;

public class TextureManager {

    private final HashSet<ITexture> mTexturesLoaded = new HashSet<ITexture>();

    public synchronized boolean loadTexture(final ITexture pTexture) {
        return this.mTexturesLoaded.add(pTexture);
    }

    public synchronized boolean unloadTexture(final ITexture pTexture) {
        return this.mTexturesLoaded.remove(pTexture);
    }

    public synchronized boolean hasLoadedTexture(final ITexture pTexture) {
        return this.mTexturesLoaded.contains(pTexture);
    }
}
