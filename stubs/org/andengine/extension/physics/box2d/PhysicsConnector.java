// Stand-in for AndEngine's Box2D extension: PhysicsConnector, copying a body's position (x 32 px/m) and angle to an entity.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;

public class PhysicsConnector implements IUpdateHandler {

    // Subclasses are anonymous classes inside game objects that name their own getX(), body, camera...:
    // only m-prefixed members here, so those names keep resolving to the enclosing object.
    protected final IEntity mShape;
    protected final Body mBody;
    protected final boolean mUpdatePosition;
    protected final boolean mUpdateRotation;

    public PhysicsConnector(final IEntity pEntity, final Body pBody) {
        this(pEntity, pBody, true, true);
    }

    public PhysicsConnector(final IEntity pEntity, final Body pBody, final boolean pUpdatePosition, final boolean pUpdateRotation) {
        this.mShape = pEntity;
        this.mBody = pBody;
        this.mUpdatePosition = pUpdatePosition;
        this.mUpdateRotation = pUpdateRotation;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        if (this.mUpdatePosition) {
            final Vector2 position = this.mBody.getPosition();
            this.mShape.setPosition(position.x * PhysicsFactory.PIXEL_TO_METER_RATIO, position.y * PhysicsFactory.PIXEL_TO_METER_RATIO);
        }
        if (this.mUpdateRotation) {
            this.mShape.setRotation((float) -Math.toDegrees(this.mBody.getAngle()));
        }
    }

    @Override
    public void reset() {
    }
}
