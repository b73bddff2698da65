// Stand-in for AndEngine's GLState: no OpenGL here, so its switches are no-ops.
package org.andengine.opengl.util;

public class GLState {

    public void enableDither() {
    }
}
