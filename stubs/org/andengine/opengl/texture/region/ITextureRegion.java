// Stand-in for AndEngine's ITextureRegion: a rectangle of a texture, sized from its source image.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {

    float getWidth();

    float getHeight();

    void setTextureSize(float pTextureWidth, float pTextureHeight);
}
