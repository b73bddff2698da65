// Stand-in for AndEngine (GLES2 AnchorCenter): how a Text aligns its lines (nothing is drawn).
package org.andengine.entity.text;

import org.andengine.util.adt.align.HorizontalAlign;

public class TextOptions {
    /**
     * The alignment is dropped; AndEngine keeps it.
     */
    public TextOptions(HorizontalAlign pHorizontalAlign) {
    }
}
