// Stand-in for AndEngine's BlackPawnTextureAtlasBuilder: packs regions into the atlas by binary space partitioning.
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

    @Override
    public void build(final A pTextureAtlas, final ArrayList<S> pSources) throws TextureAtlasBuilderException {
        final ArrayList<S> sources = new ArrayList<S>(pSources);
        // Largest first: sorted by the longer side.
        sources.sort((a, b) -> Float.compare(Math.max(b.getTextureWidth(), b.getTextureHeight()), Math.max(a.getTextureWidth(), a.getTextureHeight())));
        final int border = this.mTextureAtlasBorderSpacing, spacing = this.mTextureAtlasSourceSpacing, padding = this.mTextureAtlasSourcePadding;
        // Each source takes its size plus padding on both sides and spacing after it; the last spacing may touch the border.
        final Node root = new Node(border, border, pTextureAtlas.getWidth() - 2 * border + spacing, pTextureAtlas.getHeight() - 2 * border + spacing);
        for (final S source : sources) {
            final Node node = root.insert((int) Math.ceil(source.getTextureWidth()) + 2 * padding + spacing, (int) Math.ceil(source.getTextureHeight()) + 2 * padding + spacing);
            if (node == null) {
                throw new TextureAtlasBuilderException("Could not build: not enough space in the " + pTextureAtlas.getWidth() + "x" + pTextureAtlas.getHeight() + " atlas.");
            }
            source.setTexturePosition(node.mX + padding, node.mY + padding);
        }
    }

    private static class Node {

        final int mX, mY, mWidth, mHeight;
        Node mChildA, mChildB;
        boolean mUsed;

        Node(final int pX, final int pY, final int pWidth, final int pHeight) {
            this.mX = pX;
            this.mY = pY;
            this.mWidth = pWidth;
            this.mHeight = pHeight;
        }

        Node insert(final int pWidth, final int pHeight) {
            if (this.mChildA != null) {
                final Node node = this.mChildA.insert(pWidth, pHeight);
                return node != null ? node : this.mChildB.insert(pWidth, pHeight);
            }
            if (this.mUsed || pWidth > this.mWidth || pHeight > this.mHeight) {
                return null;
            }
            if (pWidth == this.mWidth && pHeight == this.mHeight) {
                this.mUsed = true;
                return this;
            }
            // Split along the side with more room left, then fill the first part.
            if (this.mWidth - pWidth > this.mHeight - pHeight) {
                this.mChildA = new Node(this.mX, this.mY, pWidth, this.mHeight);
                this.mChildB = new Node(this.mX + pWidth, this.mY, this.mWidth - pWidth, this.mHeight);
            } else {
                this.mChildA = new Node(this.mX, this.mY, this.mWidth, pHeight);
                this.mChildB = new Node(this.mX, this.mY + pHeight, this.mWidth, this.mHeight - pHeight);
            }
            return this.mChildA.insert(pWidth, pHeight);
        }
    }
}
