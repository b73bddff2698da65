// Stand-in for AndEngine's BlackPawnTextureAtlasBuilder: fits regions into the atlas by binary space partitioning (nothing is drawn, so their places are not kept).
package org.andengine.opengl.texture.atlas.buildable.builder;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.TextureRegion;

import java.util.ArrayList;

public class BlackPawnTextureAtlasBuilder<S extends TextureRegion, A extends BitmapTextureAtlas> implements ITextureAtlasBuilder<S, A> {

    private final int mTextureAtlasBorderSpacing;
    private final int mTextureAtlasSourceSpacing;
    private final int mTextureAtlasSourcePadding;

    public BlackPawnTextureAtlasBuilder(final int pTextureAtlasBorderSpacing, final int pTextureAtlasSourceSpacing, final int pTextureAtlasSourcePadding) {
        this.mTextureAtlasBorderSpacing = pTextureAtlasBorderSpacing;
        this.mTextureAtlasSourceSpacing = pTextureAtlasSourceSpacing;
        this.mTextureAtlasSourcePadding = pTextureAtlasSourcePadding;
    }

    /**
     * AndEngine sorts by width, then height; this stub sorts by the longer side, so a tight atlas
     * may fit in one and not the other.
     */
    @Override
    public void build(final A pTextureAtlas, final ArrayList<S> pSources) throws TextureAtlasBuilderException {
        // Largest first: sorted by the longer side.
        pSources.sort((a, b) -> Float.compare(Math.max(b.getTextureWidth(), b.getTextureHeight()), Math.max(a.getTextureWidth(), a.getTextureHeight())));
        final int border = this.mTextureAtlasBorderSpacing, spacing = this.mTextureAtlasSourceSpacing, padding = this.mTextureAtlasSourcePadding;
        // Each source takes its size plus padding on both sides and spacing after it; the last spacing may touch the border.
        final Node root = new Node(pTextureAtlas.getWidth() - 2 * border + spacing, pTextureAtlas.getHeight() - 2 * border + spacing);
        for (final S source : pSources) {
            if (!root.insert((int) Math.ceil(source.getTextureWidth()) + 2 * padding + spacing, (int) Math.ceil(source.getTextureHeight()) + 2 * padding + spacing)) {
                throw new TextureAtlasBuilderException("Could not build: not enough space in the " + pTextureAtlas.getWidth() + "x" + pTextureAtlas.getHeight() + " atlas.");
            }
        }
    }

    private static class Node {

        final int mWidth, mHeight;
        Node mChildA, mChildB;
        boolean mUsed;

        Node(final int pWidth, final int pHeight) {
            this.mWidth = pWidth;
            this.mHeight = pHeight;
        }

        boolean insert(final int pWidth, final int pHeight) {
            if (this.mChildA != null) {
                return this.mChildA.insert(pWidth, pHeight) || this.mChildB.insert(pWidth, pHeight);
            }
            if (this.mUsed || pWidth > this.mWidth || pHeight > this.mHeight) {
                return false;
            }
            if (pWidth == this.mWidth && pHeight == this.mHeight) {
                this.mUsed = true;
                return true;
            }
            // Split along the side with more room left, then fill the first part.
            if (this.mWidth - pWidth > this.mHeight - pHeight) {
                this.mChildA = new Node(pWidth, this.mHeight);
                this.mChildB = new Node(this.mWidth - pWidth, this.mHeight);
            } else {
                this.mChildA = new Node(this.mWidth, pHeight);
                this.mChildB = new Node(this.mWidth, this.mHeight - pHeight);
            }
            return this.mChildA.insert(pWidth, pHeight);
        }
    }
}
