// Stand-in for AndEngine (GLES2 AnchorCenter): a plain coloured rectangle.
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Rectangle extends Shape {
    public Rectangle(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        // The buffer manager is ignored in this stub; AndEngine builds the rectangle's vertex
        // buffer with it.
        super(pX, pY, pWidth, pHeight);
    }
}
