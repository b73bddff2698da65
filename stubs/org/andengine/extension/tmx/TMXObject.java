// Stand-in for AndEngine's TMX extension: TMXObject, an object of an object group (pixels, y down from the map top).
package org.andengine.extension.tmx;

public class TMXObject {

    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;
    private final TMXProperties<TMXObjectProperty> mTMXObjectProperties = new TMXProperties<TMXObjectProperty>();

    TMXObject(final int pX, final int pY, final int pWidth, final int pHeight) {
        this.mX = pX;
        this.mY = pY;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    public int getX() {
        return this.mX;
    }

    public int getY() {
        return this.mY;
    }

    public int getWidth() {
        return this.mWidth;
    }

    public int getHeight() {
        return this.mHeight;
    }

    public TMXProperties<TMXObjectProperty> getTMXObjectProperties() {
        return this.mTMXObjectProperties;
    }
}
