// Stand-in for AndEngine's BuildableBitmapTextureAtlas: collects regions and places the ones added since the last build.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder.TextureAtlasBuilderException;
import org.andengine.opengl.texture.region.TextureRegion;

import java.util.ArrayList;

public class BuildableBitmapTextureAtlas extends BitmapTextureAtlas {

    private final ArrayList<TextureRegion> mSourcesToPlace = new ArrayList<TextureRegion>();

    public BuildableBitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
        super(pTextureManager, pWidth, pHeight, pTextureOptions);
    }

    <T extends TextureRegion> T addTextureAtlasSource(final T pTextureRegion) {
        this.mSourcesToPlace.add(pTextureRegion);
        return pTextureRegion;
    }

    /**
     * AndEngine's build returns the atlas so that load can be chained after it; this stub's build
     * returns nothing and uploads nothing.
     */
    public void build(final ITextureAtlasBuilder<TextureRegion, BitmapTextureAtlas> pTextureAtlasBuilder) throws TextureAtlasBuilderException {
        pTextureAtlasBuilder.build(this, this.mSourcesToPlace);
        this.mSourcesToPlace.clear();
    }
}
