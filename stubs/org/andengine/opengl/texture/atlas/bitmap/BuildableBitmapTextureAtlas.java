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
    private final ArrayList<String> mUnreadableSources = new ArrayList<String>();

    public BuildableBitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
        super(pTextureManager, pWidth, pHeight, pTextureOptions);
    }

    /** pUnreadableAssetPath is the asset's path when its image could not be read, else null. */
    void addTextureAtlasSource(final TextureRegion pTextureRegion, final String pUnreadableAssetPath) {
        this.mSourcesToPlace.add(pTextureRegion);
        if (pUnreadableAssetPath != null) {
            this.mUnreadableSources.add(pUnreadableAssetPath);
        }
    }

    public void build(final ITextureAtlasBuilder<TextureRegion, BitmapTextureAtlas> pTextureAtlasBuilder) throws TextureAtlasBuilderException {
        if (!this.mUnreadableSources.isEmpty()) {
            throw new TextureAtlasBuilderException("Could not read the image assets " + this.mUnreadableSources);
        }
        pTextureAtlasBuilder.build(this, this.mSourcesToPlace);
        this.mSourcesToPlace.clear();
    }
}
