// Stand-in for AndEngine's TMX extension: TMXLoader, reading the game's orthogonal Tiled maps from the assets.
package org.andengine.extension.tmx;

import android.content.res.AssetManager;
import android.util.Xml;

import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Base64;
import java.util.zip.InflaterInputStream;

/**
 * Reads what the game's maps hold: an embedded tileset whose image source is an asset path, tile layers as base64 zlib
 * data, and object groups of objects with properties, in file order. The tilesets have no tile properties to report.
 */
public class TMXLoader {

    public interface ITMXTilePropertiesListener {
        void onTMXTileWithPropertiesCreated(TMXTiledMap pTMXTiledMap, TMXLayer pTMXLayer, TMXTile pTMXTile, TMXProperties<TMXTileProperty> pTMXTileProperties);
    }

    private final AssetManager mAssetManager;
    private final TextureManager mTextureManager;
    private final TextureOptions mTextureOptions;

    /**
     * The buffer manager and the tile properties listener are ignored, whereas AndEngine calls
     * that listener for each tile that has properties.
     */
    public TMXLoader(final AssetManager pAssetManager, final TextureManager pTextureManager, final TextureOptions pTextureOptions, final VertexBufferObjectManager pVertexBufferObjectManager, final ITMXTilePropertiesListener pTMXTilePropertiesListener) {
        this.mAssetManager = pAssetManager;
        this.mTextureManager = pTextureManager;
        this.mTextureOptions = pTextureOptions;
    }

    public TMXTiledMap loadFromAsset(final String pAssetPath) throws TMXLoadException {
        try (InputStream in = this.mAssetManager.open(pAssetPath)) {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            TMXTiledMap map = null;
            TMXTileSet tileSet = null;
            TMXLayer layer = null;
            TMXObjectGroup objectGroup = null;
            TMXObject object = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "map":
                        map = new TMXTiledMap(intAttribute(parser, "width"), intAttribute(parser, "height"), intAttribute(parser, "tilewidth"), intAttribute(parser, "tileheight"));
                        break;
                    case "tileset":
                        tileSet = new TMXTileSet();
                        map.getTMXTileSets().add(tileSet);
                        break;
                    case "image":
                        // Only an atlas of the image's size is made here, whereas AndEngine also
                        // loads the image into the tileset texture.
                        final int[] size = BitmapTextureAtlasTextureRegionFactory.decodeSize(this.mAssetManager, parser.getAttributeValue(null, "source"));
                        tileSet.mTexture = new BitmapTextureAtlas(this.mTextureManager, size[0], size[1], this.mTextureOptions);
                        break;
                    case "layer":
                        layer = new TMXLayer(intAttribute(parser, "width"), intAttribute(parser, "height"));
                        map.attachChild(layer);
                        break;
                    // Only base64 data with zlib compression is read, whereas AndEngine also
                    // accepts gzip.
                    case "data":
                        // Global tile ids as little-endian ints, row by row from the top.
                        final DataInputStream data = new DataInputStream(new InflaterInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(parser.nextText()))));
                        for (final TMXTile[] row : layer.mTMXTiles) {
                            for (int column = 0; column < row.length; column++) {
                                row[column] = new TMXTile(Integer.reverseBytes(data.readInt()));
                            }
                        }
                        break;
                    case "objectgroup":
                        objectGroup = new TMXObjectGroup(parser.getAttributeValue(null, "name"));
                        map.getTMXObjectGroups().add(objectGroup);
                        break;
                    case "object":
                        object = new TMXObject(intAttribute(parser, "x"), intAttribute(parser, "y"), intAttribute(parser, "width"), intAttribute(parser, "height"));
                        objectGroup.getTMXObjects().add(object);
                        break;
                    case "property":
                        // Only the value is kept, whereas AndEngine's property also keeps the name
                        // attribute.
                        object.getTMXObjectProperties().add(new TMXObjectProperty(parser.getAttributeValue(null, "value")));
                        break;
                    default:
                        break;
                }
            }
            return map;
        } catch (final Exception e) {
            throw new TMXLoadException("Could not load the TMX map " + pAssetPath, e);
        }
    }

    /** 0 when absent. */
    private static int intAttribute(final XmlPullParser pParser, final String pName) {
        final String value = pParser.getAttributeValue(null, pName);
        return value == null ? 0 : Integer.parseInt(value);
    }
}
