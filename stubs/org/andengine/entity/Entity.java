// Stand-in for AndEngine (GLES2 AnchorCenter): scene-graph node; position is the anchor (centre), y points up.
package org.andengine.entity;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.UpdateHandlerList;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.color.Color;

import java.util.ArrayList;

public class Entity implements IEntity {
    private Entity mParent;
    private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
    private final UpdateHandlerList mUpdateHandlers = new UpdateHandlerList();
    private final ArrayList<IEntityModifier> mEntityModifiers = new ArrayList<IEntityModifier>();
    private boolean mIgnoreUpdate;
    private boolean mVisible = true;
    private int mZIndex;
    private float mX, mY, mWidth, mHeight;
    private float mAnchorCenterX = 0.5f, mAnchorCenterY = 0.5f;
    private float mRotation;
    private float mScaleX = 1, mScaleY = 1, mScaleCenterY = 0.5f;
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

    public void attachChild(IEntity pEntity) {
        // The cast means an IEntity that is not an Entity throws ClassCastException here, while
        // AndEngine's attachChild accepts any IEntity.
        Entity child = (Entity) pEntity;
        if (child.mParent != null) {
            throw new IllegalStateException("pEntity '" + child.getClass().getSimpleName() + "' already has a parent!");
        }
        mChildren.add(child);
        child.mParent = this;
    }

    @Override
    public boolean detachSelf() {
        if (mParent == null) {
            return false;
        }
        mParent.mChildren.remove(this);
        mParent = null;
        return true;
    }

    public void detachChildren() {
        for (Entity child : mChildren) {
            child.mParent = null;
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
        mChildren.sort((pA, pB) -> Integer.compare(pA.mZIndex, pB.mZIndex));
    }

    /** There are no GL resources to free. */
    @Override
    public void dispose() {
    }

    // ----- update -----

    @Override
    public void setIgnoreUpdate(boolean pIgnoreUpdate) {
        mIgnoreUpdate = pIgnoreUpdate;
    }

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
        for (Entity child : mChildren.toArray(new Entity[0])) {
            if (child.mParent == this) {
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
        float sx = 0.5f * mWidth - ax, sy = mScaleCenterY * mHeight - ay;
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
        for (Entity parent = mParent; parent != null; parent = parent.mParent) {
            float[] p = parent.getLocalToParentTransformation();
            m = new float[] {p[0] * m[0] + p[2] * m[1], p[1] * m[0] + p[3] * m[1],
                    p[0] * m[2] + p[2] * m[3], p[1] * m[2] + p[3] * m[3],
                    p[0] * m[4] + p[2] * m[5] + p[4], p[1] * m[4] + p[3] * m[5] + p[5]};
        }
        return m;
    }

    /** Gives NaN when the entity or a parent is scaled to 0. */
    public float[] convertSceneCoordinatesToLocalCoordinates(float pX, float pY) {
        // Each call returns a new array, while AndEngine fills one shared static array, which its
        // next call overwrites.
        float[] m = getLocalToSceneTransformation();
        float det = m[0] * m[3] - m[1] * m[2];
        float x = pX - m[4], y = pY - m[5];
        return new float[] {(m[3] * x - m[2] * y) / det, (m[0] * y - m[1] * x) / det};
    }

    @Override
    public float[] getSceneCenterCoordinates() {
        // Each call returns a new array, while AndEngine returns one shared static array that
        // later conversions overwrite.
        float[] m = getLocalToSceneTransformation();
        float x = mWidth * 0.5f, y = mHeight * 0.5f;
        return new float[] {m[0] * x + m[2] * y + m[4], m[1] * x + m[3] * y + m[5]};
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
