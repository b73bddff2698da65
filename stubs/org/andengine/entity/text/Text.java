// Stand-in for AndEngine (GLES2 AnchorCenter): a text shape; its size follows the text (half a line height per character).
package org.andengine.entity.text;

import org.andengine.entity.shape.Shape;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends Shape {
    private final Font mFont;
    private final int mCharactersMaximum;
    private CharSequence mText;

    public Text(float pX, float pY, Font pFont, CharSequence pText, VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
    }

    /** The options only align the lines, and nothing is drawn. */
    public Text(float pX, float pY, Font pFont, CharSequence pText, TextOptions pTextOptions, VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
    }

    public Text(float pX, float pY, Font pFont, CharSequence pText, int pCharactersMaximum, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, 0, 0);
        mFont = pFont;
        mCharactersMaximum = pCharactersMaximum;
        setText(pText);
    }

    public CharSequence getText() {
        return mText;
    }

    /** Whitespace is not drawn, so it does not count against the capacity. */
    public void setText(CharSequence pText) {
        int characters = 0;
        for (int i = 0; i < pText.length(); i++) {
            if (!Character.isWhitespace(pText.charAt(i))) {
                characters++;
            }
        }
        if (characters > mCharactersMaximum) {
            throw new OutOfCharactersException("Characters: maximum: '" + mCharactersMaximum + "' required: '" + characters + "'.");
        }
        mText = pText;
        String[] lines = pText.toString().split("\n", -1);
        int longest = 0;
        for (String line : lines) {
            longest = Math.max(longest, line.length());
        }
        float lineHeight = mFont.getLineHeight();
        setSize(longest * lineHeight * 0.5f, lines.length * lineHeight);
    }
}
