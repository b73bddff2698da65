// Stand-in for AndEngine (GLES2 AnchorCenter): a Text was given more characters than it can hold.
package org.andengine.entity.text.exception;

public class OutOfCharactersException extends RuntimeException {
    public OutOfCharactersException(String pMessage) {
        super(pMessage);
    }
}
