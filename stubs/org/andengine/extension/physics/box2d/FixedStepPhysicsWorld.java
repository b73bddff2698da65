// Stand-in for AndEngine's Box2D extension: FixedStepPhysicsWorld, stepping the World in fixed time steps.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class FixedStepPhysicsWorld extends PhysicsWorld {

    private final float mTimeStep;
    private float mSecondsElapsedAccumulator;

    public FixedStepPhysicsWorld(final int pStepsPerSecond, final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations, final int pPositionIterations) {
        super(pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
        this.mTimeStep = 1.0f / pStepsPerSecond;
    }

    /**
     * Steps as many whole time steps as have accumulated (the rest carries over), then updates the connectors once;
     * connectors may (un)register connectors from their onUpdate, so a copy is walked.
     */
    @Override
    public void onUpdate(final float pSecondsElapsed) {
        this.mSecondsElapsedAccumulator += pSecondsElapsed;
        while (this.mSecondsElapsedAccumulator >= this.mTimeStep) {
            this.mWorld.step(this.mTimeStep, this.mVelocityIterations, this.mPositionIterations);
            this.mSecondsElapsedAccumulator -= this.mTimeStep;
        }
        for (final PhysicsConnector physicsConnector : this.mPhysicsConnectors.toArray(new PhysicsConnector[0])) {
            physicsConnector.onUpdate(pSecondsElapsed);
        }
    }

    @Override
    public void reset() {
        this.mSecondsElapsedAccumulator = 0;
    }
}
