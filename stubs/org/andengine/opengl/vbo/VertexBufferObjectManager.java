// Stand-in for AndEngine's VertexBufferObjectManager: handed through to entities; there are no vertex buffers.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
