// Stand-in for AndEngine (GLES2 AnchorCenter): update handlers run in order; the list may change while it runs.
package org.andengine.engine.handler;

import java.util.ArrayList;

public class UpdateHandlerList extends ArrayList<IUpdateHandler> {
    public void onUpdate(float pSecondsElapsed) {
        for (IUpdateHandler handler : toArray(new IUpdateHandler[0])) {
            if (contains(handler)) {
                handler.onUpdate(pSecondsElapsed);
            }
        }
    }
}
