// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: regions sized from the asset images' bounds.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

import java.io.IOException;
import java.io.InputStream;

public class BitmapTextureAtlasTextureRegionFactory {

    private static String sAssetBasePath = "";

    public static void setAssetBasePath(final String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }

    public static ITextureRegion createFromAsset(final BuildableBitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath) {
        final int[] size = decodeSize(pContext, pAssetPath);
        final TextureRegion region = new TextureRegion(pAtlas, 0, 0, size[0], size[1]);
        pAtlas.addTextureAtlasSource(region, size[0] > 0 ? null : sAssetBasePath + pAssetPath);
        return region;
    }

    public static ITiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
        final int[] size = decodeSize(pContext, pAssetPath);
        final TiledTextureRegion region = new TiledTextureRegion(pAtlas, 0, 0, size[0], size[1], pTileColumns, pTileRows);
        pAtlas.addTextureAtlasSource(region, size[0] > 0 ? null : sAssetBasePath + pAssetPath);
        return region;
    }

    /** Places the image at (x, y); it must be readable and lie inside the atlas. */
    public static ITextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
        final int[] size = decodeSize(pContext, pAssetPath);
        if (size[0] <= 0 || pTextureX + size[0] > pAtlas.getWidth() || pTextureY + size[1] > pAtlas.getHeight()) {
            throw new IllegalArgumentException("Image asset " + sAssetBasePath + pAssetPath + " is unreadable or exceeds the bounds of the atlas");
        }
        return new TextureRegion(pAtlas, pTextureX, pTextureY, size[0], size[1]);
    }

    /** Width and height of the image asset (only its bounds are decoded); 0 x 0 when it cannot be read. */
    private static int[] decodeSize(final Context pContext, final String pAssetPath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = pContext.getAssets().open(sAssetBasePath + pAssetPath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (final IOException e) {
            return new int[] { 0, 0 };
        }
        return new int[] { Math.max(options.outWidth, 0), Math.max(options.outHeight, 0) };
    }
}
