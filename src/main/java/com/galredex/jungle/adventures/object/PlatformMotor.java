package com.galredex.jungle.adventures.object;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.galredex.jungle.adventures.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A see-saw: the (dynamic) platform turns on a joint at its centre, drawn as platform_circle.png.
 * The player's weight tips it up to about 23 degrees; the joint's motor turns it back level.
 */
public abstract class PlatformMotor extends MovingPlatform {

    private final RevoluteJoint joint;

    public PlatformMotor(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
                         BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera, int type, Player player, float moveX, int lvl) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera, type, player, moveX, lvl);

        RevoluteJointDef jointDef = new RevoluteJointDef();
        // A body without fixtures, static by default, holds the pivot.
        jointDef.initialize(physicsWorld.createBody(new BodyDef()), body, body.getWorldCenter());
        jointDef.enableMotor = true;
        // The torque is low enough that the player's weight can tip the platform.
        jointDef.maxMotorTorque = 10;
        jointDef.enableLimit = true;
        // ±0.4 rad is about ±23 degrees.
        jointDef.lowerAngle = -0.4f;
        jointDef.upperAngle = 0.4f;
        joint = (RevoluteJoint) physicsWorld.createJoint(jointDef);

        // Placed at the platform's own centre, since a child's position is local to its parent.
        attachChild(new Sprite(getWidth() / 2, getHeight() / 2, ResourcesManager.getInstance().platform_circle_region, pVertexBufferObjectManager));
    }

    @Override
    protected void move(float pSecondsElapsed) {
        // The pull back grows with the tilt: at 0.4 rad the platform turns back at 0.8 rad/s,
        // slowing as it nears level. This replaces the travel of MovingPlatform.
        joint.setMotorSpeed(-2 * body.getAngle());
    }
}
