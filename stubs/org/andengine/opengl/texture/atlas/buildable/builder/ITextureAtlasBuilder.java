// Stand-in for AndEngine's ITextureAtlasBuilder: places an atlas's sources or fails with TextureAtlasBuilderException.
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;

public interface ITextureAtlasBuilder<S, A> {

    void build(A pTextureAtlas, ArrayList<S> pSources) throws TextureAtlasBuilderException;

    class TextureAtlasBuilderException extends Exception {

        private static final long serialVersionUID = 1L;

        public TextureAtlasBuilderException(final String pMessage) {
            super(pMessage);
        }
    }
}
