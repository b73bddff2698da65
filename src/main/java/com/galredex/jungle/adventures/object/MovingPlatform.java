package com.galredex.jungle.adventures.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A platform whose body (kinematic for the map's platforms) is moved by its velocity; the sprite
 * follows the body. Type 0 goes back and forth over moveX metres centred on its map position,
 * type 1 rises moveX metres from its map position and comes back down, type 2 stands still until
 * something sets its velocity.
 */
public abstract class MovingPlatform extends TiledSprite {

    public Body body;

    // Speed in metres per second.
    protected float vel = 3;

    private final int type;
    private final float startX, startY, moveX;

    public MovingPlatform(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
                          BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera, int type, Player player, float moveX, int lvl) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);

        this.type = type;
        // One frame of the sheet per world of 20 levels, the last one for castle levels.
        setCurrentTileIndex(lvl % 10 == 0 ? 4 : Math.min((lvl - 1) / 20, 3));

        body = PhysicsFactory.createBoxBody(physicsWorld, this, bodyType, fixtureDef);
        // Tagged "ground" like the map's static ground, so the player can stand on it.
        body.setUserData("ground");
        // The connector makes the sprite follow the body.
        physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body));

        // Body positions are in metres, 32 px each, and moveX is in the same unit.
        startX = body.getPosition().x;
        startY = body.getPosition().y;
        this.moveX = moveX;
        // Only types 0 and 1 start moving here; type 2 stays at rest.
        if (type == 0) {
            body.setLinearVelocity(vel, 0);
        } else if (type == 1) {
            body.setLinearVelocity(0, vel);
        }
    }

    // Turns back at either end of the way.
    protected void move(float pSecondsElapsed) {
        Vector2 v = body.getLinearVelocity();
        Vector2 p = body.getPosition();
        // A platform turns only when it is past an end and still heading outward, so it does not
        // flip every frame while beyond the end. With moveX 6 it travels between startX - 3 and
        // startX + 3.
        if (type == 0 && (p.x > startX + moveX / 2 && v.x > 0 || p.x < startX - moveX / 2 && v.x < 0)) {
            body.setLinearVelocity(-v.x, v.y);
        } else if (type == 1 && (p.y > startY + moveX && v.y > 0 || p.y < startY && v.y < 0)) {
            body.setLinearVelocity(v.x, -v.y);
        }
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // The body is steered before Collided runs each frame.
        move(pSecondsElapsed);
        Collided();
    }

    public abstract void Collided();
}
