// Stand-in for AndEngine's TMX extension: TMXTileProperty, a property of a tileset tile (the game's tilesets have none).
package org.andengine.extension.tmx;

public class TMXTileProperty {
}
