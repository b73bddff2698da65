// Stand-in for AndEngine (GLES2 AnchorCenter): scene-graph node; position is the anchor (centre), y points up.
package org.andengine.entity;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.UpdateHandlerList;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.color.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Entity implements IEntity {
    private IEntity mParent;
    private final ArrayList<IEntity> mChildren = new ArrayList<IEntity>();
    private final UpdateHandlerList mUpdateHandlers = new UpdateHandlerList();
    private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
    private boolean mIgnoreUpdate;
    private boolean mVisible = true;
    private int mZIndex;
    private float mX, mY, mWidth, mHeight;
    private float mAnchorCenterX = 0.5f, mAnchorCenterY = 0.5f;
    private float mRotation;
    private float mScaleX = 1, mScaleY = 1, mScaleCenterX = 0.5f, mScaleCenterY = 0.5f;
    private final Color mColor = new Color(1, 1, 1, 1);

    public Entity() {
        this(0, 0);
    }

    public Entity(float pX, float pY) {
        this(pX, pY, 0, 0);
    }

    public Entity(float pX, float pY, float pWidth, float pHeight) {
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    // ----- tree -----

    @Override
    public IEntity getParent() {
        return mParent;
    }

    @Override
    public void setParent(IEntity pEntity) {
        mParent = pEntity;
    }

    public void attachChild(IEntity pEntity) {
        if (pEntity.getParent() != null) {
            throw new IllegalStateException("pEntity '" + pEntity.getClass().getSimpleName() + "' already has a parent!");
        }
        mChildren.add(pEntity);
        pEntity.setParent(this);
    }

    @Override
    public boolean detachChild(IEntity pEntity) {
        if (mChildren.remove(pEntity)) {
            pEntity.setParent(null);
            return true;
        }
        return false;
    }

    @Override
    public boolean detachSelf() {
        return mParent != null && mParent.detachChild(this);
    }

    public void detachChildren() {
        for (IEntity child : mChildren) {
            child.setParent(null);
        }
        mChildren.clear();
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public IEntity getChildByIndex(int pIndex) {
        return mChildren.get(pIndex);
    }

    public void sortChildren() {
        Collections.sort(mChildren, new Comparator<IEntity>() {
            @Override
            public int compare(IEntity pA, IEntity pB) {
                return Integer.compare(pA.getZIndex(), pB.getZIndex());
            }
        });
    }

    @Override
    public void dispose() {
        // No GL resources to free.
    }

    // ----- update -----

    @Override
    public void setIgnoreUpdate(boolean pIgnoreUpdate) {
        mIgnoreUpdate = pIgnoreUpdate;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (!mIgnoreUpdate) {
            onManagedUpdate(pSecondsElapsed);
        }
    }

    protected void onManagedUpdate(float pSecondsElapsed) {
        for (IEntityModifier modifier : mEntityModifiers.toArray(new IEntityModifier[0])) {
            if (mEntityModifiers.contains(modifier)) {
                modifier.onUpdate(pSecondsElapsed, this);
                if (modifier.isFinished()) {
                    mEntityModifiers.remove(modifier);
                }
            }
        }
        mUpdateHandlers.onUpdate(pSecondsElapsed);
        for (IEntity child : mChildren.toArray(new IEntity[0])) {
            if (child != null && child.getParent() == this) {
                child.onUpdate(pSecondsElapsed);
            }
        }
    }

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public boolean unregisterUpdateHandler(IUpdateHandler pUpdateHandler) {
        return mUpdateHandlers.remove(pUpdateHandler);
    }

    public void clearUpdateHandlers() {
        mUpdateHandlers.clear();
    }

    @Override
    public void registerEntityModifier(IEntityModifier pEntityModifier) {
        mEntityModifiers.add(pEntityModifier);
    }

    public void clearEntityModifiers() {
        mEntityModifiers.clear();
    }

    // ----- drawing (nothing is drawn) -----

    protected void preDraw(GLState pGLState, Camera pCamera) {
    }

    public boolean isVisible() {
        return mVisible;
    }

    @Override
    public void setVisible(boolean pVisible) {
        mVisible = pVisible;
    }

    /** Culling only skips drawing, and nothing is drawn. */
    public void setCullingEnabled(boolean pCullingEnabled) {
    }

    /** True when the entity's bounding box in scene coordinates lies outside the camera's view. */
    public boolean isCulled(Camera pCamera) {
        float[] bounds = getSceneBounds();
        return bounds[2] < pCamera.getXMin() || bounds[0] > pCamera.getXMax()
                || bounds[3] < pCamera.getYMin() || bounds[1] > pCamera.getYMax();
    }

    @Override
    public int getZIndex() {
        return mZIndex;
    }

    public void setZIndex(int pZIndex) {
        mZIndex = pZIndex;
    }

    public float getAlpha() {
        return mColor.getAlpha();
    }

    @Override
    public void setAlpha(float pAlpha) {
        mColor.setAlpha(pAlpha);
    }

    public Color getColor() {
        return mColor;
    }

    public void setColor(Color pColor) {
        mColor.set(pColor);
    }

    @Override
    public void setColor(float pRed, float pGreen, float pBlue) {
        mColor.set(pRed, pGreen, pBlue, mColor.getAlpha());
    }

    // ----- geometry -----

    @Override
    public float getX() {
        return mX;
    }

    @Override
    public float getY() {
        return mY;
    }

    @Override
    public void setX(float pX) {
        mX = pX;
    }

    @Override
    public void setY(float pY) {
        mY = pY;
    }

    @Override
    public void setPosition(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    @Override
    public float getWidth() {
        return mWidth;
    }

    @Override
    public float getHeight() {
        return mHeight;
    }

    public void setSize(float pWidth, float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public void setAnchorCenter(float pAnchorCenterX, float pAnchorCenterY) {
        mAnchorCenterX = pAnchorCenterX;
        mAnchorCenterY = pAnchorCenterY;
    }

    public void setOffsetCenter(float pOffsetCenterX, float pOffsetCenterY) {
        setAnchorCenter(pOffsetCenterX, pOffsetCenterY);
    }

    public float getRotation() {
        return mRotation;
    }

    @Override
    public void setRotation(float pRotation) {
        mRotation = pRotation;
    }

    @Override
    public float getScaleX() {
        return mScaleX;
    }

    @Override
    public float getScaleY() {
        return mScaleY;
    }

    public void setScale(float pScale) {
        mScaleX = pScale;
        mScaleY = pScale;
    }

    @Override
    public void setScale(float pScaleX, float pScaleY) {
        mScaleX = pScaleX;
        mScaleY = pScaleY;
    }

    public void setScaleX(float pScaleX) {
        mScaleX = pScaleX;
    }

    public void setScaleY(float pScaleY) {
        mScaleY = pScaleY;
    }

    public void setScaleCenterY(float pScaleCenterY) {
        mScaleCenterY = pScaleCenterY;
    }

    /**
     * Local to parent as {a, b, c, d, tx, ty} (x' = a x + c y + tx, y' = b x + d y + ty): the local origin is the
     * bottom-left corner, the anchor lands on the position, scale and (clockwise) rotation act about their centres.
     */
    private float[] getLocalToParentTransformation() {
        float ax = mAnchorCenterX * mWidth, ay = mAnchorCenterY * mHeight;
        float a = mScaleX, d = mScaleY;
        float sx = mScaleCenterX * mWidth - ax, sy = mScaleCenterY * mHeight - ay;
        float tx = mScaleX * (-ax - sx) + sx, ty = mScaleY * (-ay - sy) + sy;
        float b = 0, c = 0;
        if (mRotation != 0) {
            double rad = Math.toRadians(mRotation);
            float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
            float rx = 0.5f * mWidth - ax, ry = 0.5f * mHeight - ay;
            b = -sin * a;
            a = cos * a;
            c = sin * d;
            d = cos * d;
            float ux = tx - rx, uy = ty - ry;
            tx = cos * ux + sin * uy + rx;
            ty = -sin * ux + cos * uy + ry;
        }
        return new float[] {a, b, c, d, tx + mX, ty + mY};
    }

    private float[] getLocalToSceneTransformation() {
        float[] m = getLocalToParentTransformation();
        for (IEntity parent = mParent; parent instanceof Entity; parent = parent.getParent()) {
            float[] p = ((Entity) parent).getLocalToParentTransformation();
            m = new float[] {p[0] * m[0] + p[2] * m[1], p[1] * m[0] + p[3] * m[1],
                    p[0] * m[2] + p[2] * m[3], p[1] * m[2] + p[3] * m[3],
                    p[0] * m[4] + p[2] * m[5] + p[4], p[1] * m[4] + p[3] * m[5] + p[5]};
        }
        return m;
    }

    @Override
    public float[] convertLocalCoordinatesToSceneCoordinates(float pX, float pY) {
        float[] m = getLocalToSceneTransformation();
        return new float[] {m[0] * pX + m[2] * pY + m[4], m[1] * pX + m[3] * pY + m[5]};
    }

    /** Gives NaN when the entity or a parent is scaled to 0. */
    @Override
    public float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY) {
        float[] m = getLocalToSceneTransformation();
        float det = m[0] * m[3] - m[1] * m[2];
        float x = pX - m[4], y = pY - m[5];
        return new float[] {(m[3] * x - m[2] * y) / det, (m[0] * y - m[1] * x) / det};
    }

    @Override
    public float[] getSceneCenterCoordinates() {
        return convertLocalCoordinatesToSceneCoordinates(mWidth * 0.5f, mHeight * 0.5f);
    }

    /** The axis-aligned bounding box in scene coordinates: {xMin, yMin, xMax, yMax}. */
    public float[] getSceneBounds() {
        float[] m = getLocalToSceneTransformation();
        float[] xs = {m[4], m[0] * mWidth + m[4], m[2] * mHeight + m[4], m[0] * mWidth + m[2] * mHeight + m[4]};
        float[] ys = {m[5], m[1] * mWidth + m[5], m[3] * mHeight + m[5], m[1] * mWidth + m[3] * mHeight + m[5]};
        return new float[] {Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3])), Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3])),
                Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3])), Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]))};
    }
}
