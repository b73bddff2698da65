// Stand-in for AndEngine's TextureManager: handed to the textures; nothing is drawn, so there is no GPU memory to manage.
package org.andengine.opengl.texture;

public class TextureManager {
}
