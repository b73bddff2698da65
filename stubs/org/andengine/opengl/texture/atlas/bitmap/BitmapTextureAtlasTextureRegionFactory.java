// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: regions sized from the asset images' bounds.
package org.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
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
        final int[] size = decodeSize(pContext.getAssets(), sAssetBasePath + pAssetPath);
        return pAtlas.addTextureAtlasSource(new TextureRegion(size[0], size[1]));
    }

    public static ITiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTileColumns, final int pTileRows) {
        final int[] size = decodeSize(pContext.getAssets(), sAssetBasePath + pAssetPath);
        return pAtlas.addTextureAtlasSource(new TiledTextureRegion(size[0], size[1], pTileColumns, pTileRows));
    }

    /** Places the image at (x, y); it must lie inside the atlas. */
    public static ITextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
        final int[] size = decodeSize(pContext.getAssets(), sAssetBasePath + pAssetPath);
        if (pTextureX + size[0] > pAtlas.getWidth() || pTextureY + size[1] > pAtlas.getHeight()) {
            throw new IllegalArgumentException("Image asset " + sAssetBasePath + pAssetPath + " exceeds the bounds of the atlas");
        }
        // The region keeps only the image size; x and y are checked against the atlas but not
        // stored, whereas AndEngine's region records where it sits in the texture and the image is
        // drawn into it.
        return new TextureRegion(size[0], size[1]);
    }

    /** Width and height of a readable image asset (only its bounds are decoded); the TMX loader sizes tileset textures with it too. */
    public static int[] decodeSize(final AssetManager pAssetManager, final String pAssetPath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = pAssetManager.open(pAssetPath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (final IOException e) {
            throw new IllegalArgumentException("Unreadable image asset " + pAssetPath, e);
        }
        if (options.outWidth <= 0) {
            throw new IllegalArgumentException("Unreadable image asset " + pAssetPath);
        }
        return new int[] { options.outWidth, options.outHeight };
    }
}
