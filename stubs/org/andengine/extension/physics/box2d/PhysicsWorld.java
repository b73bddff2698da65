// Stand-in for AndEngine's Box2D extension: PhysicsWorld, a libGDX Box2D World stepped as an update handler.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2D;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import org.andengine.engine.handler.IUpdateHandler;

import java.util.ArrayList;
import java.util.Iterator;

/** The game steps its world in fixed steps (FixedStepPhysicsWorld). */
public abstract class PhysicsWorld implements IUpdateHandler {

    static {
        // This loads libGDX's Box2D natives, whereas AndEngine's extension loads its own native
        // library at this point.
        Box2D.init();
    }

    protected final World mWorld;
    protected final int mVelocityIterations;
    protected final int mPositionIterations;
    protected final ArrayList<PhysicsConnector> mPhysicsConnectors = new ArrayList<PhysicsConnector>();

    /**
     * AndEngine's PhysicsWorld is concrete and steps itself on update, but this stub has no step,
     * so a subclass such as FixedStepPhysicsWorld has to provide it.
     */
    protected PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations, final int pPositionIterations) {
        this.mWorld = new World(pGravity, pAllowSleep);
        this.mVelocityIterations = pVelocityIterations;
        this.mPositionIterations = pPositionIterations;
    }

    public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
        this.mPhysicsConnectors.add(pPhysicsConnector);
    }

    public void unregisterPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
        this.mPhysicsConnectors.remove(pPhysicsConnector);
    }

    public void clearPhysicsConnectors() {
        this.mPhysicsConnectors.clear();
    }

    public void setContactListener(final ContactListener pListener) {
        this.mWorld.setContactListener(pListener);
    }

    public Body createBody(final BodyDef pDef) {
        return this.mWorld.createBody(pDef);
    }

    public Joint createJoint(final JointDef pDef) {
        return this.mWorld.createJoint(pDef);
    }

    public void destroyBody(final Body pBody) {
        this.mWorld.destroyBody(pBody);
    }

    /** A snapshot of the bodies, so the caller may destroy them while iterating. */
    public Iterator<Body> getBodies() {
        final Array<Body> bodies = new Array<Body>();
        this.mWorld.getBodies(bodies);
        return bodies.iterator();
    }

    public void clearForces() {
        this.mWorld.clearForces();
    }

    public void dispose() {
        this.mWorld.dispose();
    }
}
