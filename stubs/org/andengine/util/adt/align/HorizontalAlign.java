// Stand-in for AndEngine (GLES2 AnchorCenter): horizontal text alignment.
package org.andengine.util.adt.align;

public enum HorizontalAlign {
    /**
     * AndEngine also has RIGHT; this stub leaves it out.
     */
    LEFT, CENTER
}
