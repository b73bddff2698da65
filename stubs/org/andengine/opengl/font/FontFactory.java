// Stand-in for AndEngine's FontFactory: fonts from TTF assets (the asset must exist, as Typeface.createFromAsset requires).
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import org.andengine.opengl.texture.ITexture;

import java.io.IOException;

public class FontFactory {

    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static Font createFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
        try {
            pAssetManager.open(sAssetBasePath + pAssetPath).close();
        } catch (final IOException e) {
            throw new RuntimeException("Font asset not found " + sAssetBasePath + pAssetPath, e);
        }
        // AndEngine builds a font that renders glyphs onto the given texture; this stub ignores
        // the texture, anti-alias and colour and keeps only the size.
        return new Font(pSize);
    }

    /** The outline is not drawn. */
    public static Font createStrokeFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor, final int pStrokeWidth, final int pStrokeColor) {
        return createFromAsset(pFontManager, pTexture, pAssetManager, pAssetPath, pSize, pAntiAlias, pColor);
    }
}
