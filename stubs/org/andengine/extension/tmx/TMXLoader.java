// Stand-in for AndEngine's TMX extension: TMXLoader, reading orthogonal Tiled maps (.tmx, external .tsx) from the assets.
package org.andengine.extension.tmx;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.util.Xml;

import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

/**
 * Paths of external tilesets and tileset images are asset paths, as AndEngine reads them. Tile layer data may be csv, base64 (plain, zlib or gzip) or &lt;tile gid&gt; elements. Object groups,
 * objects and properties keep file order.
 */
public class TMXLoader {

    public interface ITMXTilePropertiesListener {
        void onTMXTileWithPropertiesCreated(TMXTiledMap pTMXTiledMap, TMXLayer pTMXLayer, TMXTile pTMXTile, TMXProperties<TMXTileProperty> pTMXTileProperties);
    }

    private final AssetManager mAssetManager;
    private final TextureManager mTextureManager;
    private final TextureOptions mTextureOptions;
    private final ITMXTilePropertiesListener mTMXTilePropertiesListener;

    // Parse state of the current load.
    private TMXTiledMap mMap;
    private int mFirstGlobalTileID;
    private TMXTileSet mTileSet;
    private int mTileID = -1;
    private TMXLayer mLayer;
    private int mTileIndex;
    private String mEncoding;
    private String mCompression;
    private StringBuilder mData;
    private TMXObjectGroup mObjectGroup;
    private TMXObject mObject;

    public TMXLoader(final AssetManager pAssetManager, final TextureManager pTextureManager, final TextureOptions pTextureOptions, final VertexBufferObjectManager pVertexBufferObjectManager, final ITMXTilePropertiesListener pTMXTilePropertiesListener) {
        this.mAssetManager = pAssetManager;
        this.mTextureManager = pTextureManager;
        this.mTextureOptions = pTextureOptions;
        this.mTMXTilePropertiesListener = pTMXTilePropertiesListener;
    }

    public TMXTiledMap loadFromAsset(final String pAssetPath) throws TMXLoadException {
        try {
            this.mMap = null;
            this.parse(pAssetPath);
            return this.mMap;
        } catch (final Exception e) {
            throw new TMXLoadException("Could not load the TMX map " + pAssetPath, e);
        }
    }

    private void parse(final String pAssetPath) throws Exception {
        try (InputStream in = this.mAssetManager.open(pAssetPath)) {
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    this.onStartTag(parser);
                } else if (event == XmlPullParser.END_TAG) {
                    this.onEndTag(parser.getName());
                } else if (event == XmlPullParser.TEXT && this.mData != null) {
                    this.mData.append(parser.getText());
                }
            }
        }
    }

    private void onStartTag(final XmlPullParser pParser) throws Exception {
        switch (pParser.getName()) {
            case "map":
                this.mMap = new TMXTiledMap(intAttribute(pParser, "width"), intAttribute(pParser, "height"), intAttribute(pParser, "tilewidth"), intAttribute(pParser, "tileheight"));
                break;
            case "tileset":
                if (attribute(pParser, "firstgid") != null) {
                    this.mFirstGlobalTileID = intAttribute(pParser, "firstgid");
                }
                if (attribute(pParser, "source") != null) {
                    this.parse(attribute(pParser, "source"));
                } else {
                    this.mTileSet = new TMXTileSet(this.mFirstGlobalTileID);
                    this.mMap.mTMXTileSets.add(this.mTileSet);
                }
                break;
            case "image":
                if (this.mTileSet != null && this.mTileID < 0) {
                    this.mTileSet.mTexture = this.createTexture(attribute(pParser, "source"));
                }
                break;
            case "tile":
                if (this.mLayer != null) {
                    this.addTile(attribute(pParser, "gid") == null ? 0 : Long.parseLong(attribute(pParser, "gid")));
                } else if (this.mTileSet != null) {
                    this.mTileID = intAttribute(pParser, "id");
                }
                break;
            case "property":
                if (this.mObject != null) {
                    this.mObject.getTMXObjectProperties().add(new TMXObjectProperty(attribute(pParser, "name"), attribute(pParser, "value")));
                } else if (this.mTileSet != null && this.mTileID >= 0) {
                    TMXProperties<TMXTileProperty> properties = this.mTileSet.mTileProperties.get(this.mTileID);
                    if (properties == null) {
                        properties = new TMXProperties<TMXTileProperty>();
                        this.mTileSet.mTileProperties.put(this.mTileID, properties);
                    }
                    properties.add(new TMXTileProperty(attribute(pParser, "name"), attribute(pParser, "value")));
                }
                break;
            case "layer":
                this.mLayer = new TMXLayer(intAttribute(pParser, "width"), intAttribute(pParser, "height"));
                this.mTileIndex = 0;
                this.mMap.attachChild(this.mLayer);
                break;
            case "data":
                this.mEncoding = attribute(pParser, "encoding");
                this.mCompression = attribute(pParser, "compression");
                this.mData = this.mEncoding == null ? null : new StringBuilder();
                break;
            case "objectgroup":
                // Collision shapes of tileset tiles are not map objects.
                if (this.mTileSet == null) {
                    this.mObjectGroup = new TMXObjectGroup(attribute(pParser, "name"));
                    this.mMap.mTMXObjectGroups.add(this.mObjectGroup);
                }
                break;
            case "object":
                if (this.mObjectGroup != null) {
                    this.mObject = new TMXObject(intAttribute(pParser, "x"), intAttribute(pParser, "y"), intAttribute(pParser, "width"), intAttribute(pParser, "height"));
                    this.mObjectGroup.getTMXObjects().add(this.mObject);
                }
                break;
            default:
                break;
        }
    }

    private void onEndTag(final String pName) throws IOException {
        switch (pName) {
            case "tileset":
                this.mTileSet = null;
                break;
            case "tile":
                this.mTileID = -1;
                break;
            case "layer":
                this.mLayer = null;
                break;
            case "data":
                if (this.mData != null) {
                    this.decodeData(this.mData.toString().trim());
                    this.mData = null;
                }
                break;
            case "objectgroup":
                this.mObjectGroup = null;
                break;
            case "object":
                this.mObject = null;
                break;
            default:
                break;
        }
    }

    private void decodeData(final String pData) throws IOException {
        if ("csv".equals(this.mEncoding)) {
            for (final String gid : pData.split(",")) {
                this.addTile(Long.parseLong(gid.trim()));
            }
        } else if ("base64".equals(this.mEncoding)) {
            InputStream in = new ByteArrayInputStream(Base64.getMimeDecoder().decode(pData));
            if ("zlib".equals(this.mCompression)) {
                in = new InflaterInputStream(in);
            } else if ("gzip".equals(this.mCompression)) {
                in = new GZIPInputStream(in);
            } else if (this.mCompression != null) {
                throw new IOException("Unsupported compression: " + this.mCompression);
            }
            final DataInputStream data = new DataInputStream(in);
            for (int i = this.mLayer.mTileColumns * this.mLayer.mTileRows; i > 0; i--) {
                this.addTile(Integer.reverseBytes(data.readInt()) & 0xFFFFFFFFL);
            }
        } else {
            throw new IOException("Unsupported encoding: " + this.mEncoding);
        }
    }

    /** Places the next tile of the current layer (row by row from the top) and reports it if its tile has properties. */
    private void addTile(final long pGlobalTileIDWithFlags) {
        // The top three bits are Tiled's flip flags.
        final int globalTileID = (int) (pGlobalTileIDWithFlags & 0x1FFFFFFF);
        final int column = this.mTileIndex % this.mLayer.mTileColumns;
        final int row = this.mTileIndex / this.mLayer.mTileColumns;
        this.mTileIndex++;
        final TMXTile tile = new TMXTile(globalTileID, column, row);
        this.mLayer.mTMXTiles[row][column] = tile;
        TMXTileSet tileSet = null;
        for (final TMXTileSet candidate : this.mMap.mTMXTileSets) {
            if (candidate.mFirstGlobalTileID <= globalTileID) {
                tileSet = candidate;
            }
        }
        final TMXProperties<TMXTileProperty> properties = globalTileID == 0 || tileSet == null ? null : tileSet.mTileProperties.get(globalTileID - tileSet.mFirstGlobalTileID);
        if (properties != null && this.mTMXTilePropertiesListener != null) {
            this.mTMXTilePropertiesListener.onTMXTileWithPropertiesCreated(this.mMap, this.mLayer, tile, properties);
        }
    }

    /** A texture of the image's size (only the bounds are decoded), loaded as the tileset's. */
    private BitmapTextureAtlas createTexture(final String pAssetPath) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = this.mAssetManager.open(pAssetPath)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (options.outWidth <= 0) {
            throw new IOException("Unreadable tileset image " + pAssetPath);
        }
        final BitmapTextureAtlas texture = new BitmapTextureAtlas(this.mTextureManager, options.outWidth, options.outHeight, this.mTextureOptions);
        texture.load();
        return texture;
    }

    private static String attribute(final XmlPullParser pParser, final String pName) {
        return pParser.getAttributeValue(null, pName);
    }

    /** Integer attribute, 0 when absent; Tiled may write object coordinates with decimals, which are cut off. */
    private static int intAttribute(final XmlPullParser pParser, final String pName) {
        final String value = attribute(pParser, pName);
        return value == null ? 0 : (int) Float.parseFloat(value);
    }
}
