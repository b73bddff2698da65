// Stand-in for AndEngine (GLES2 AnchorCenter): a node of the scene graph.
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;

public interface IEntity {
    boolean detachSelf();

    void dispose();

    void setIgnoreUpdate(boolean pIgnoreUpdate);

    float getX();

    float getY();

    void setX(float pX);

    void setY(float pY);

    void setPosition(float pX, float pY);

    float getWidth();

    float getHeight();

    void setRotation(float pRotation);

    float getScaleX();

    float getScaleY();

    void setScale(float pScaleX, float pScaleY);

    void setAlpha(float pAlpha);

    void setColor(float pRed, float pGreen, float pBlue);

    void setVisible(boolean pVisible);

    void registerEntityModifier(IEntityModifier pEntityModifier);

    float[] getSceneCenterCoordinates();
}
