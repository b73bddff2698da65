/*
 * Drives the frog's hops from a 2 s repeating timer and ends each hop in the per-frame update once
 * the body lands. The jumping flag links the two: it blocks a new hop while one is under way and
 * is cleared only on landing, when the body is stopped and the sitting tile shown.
 */
package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Sits (tile 0) and, once started, jumps towards the player every 2 s (tiles 1 to 4), stopping
 * where it lands.
 */
public abstract class Frog extends EnemyBase {

    private boolean jumping = false;

    public Frog(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera, final GameScene gameScene) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        registerUpdateHandler(new TimerHandler(2, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if (started && !isDead() && !jumping) {
                    jumping = true;
                    direction = gameScene.player.getX() < getX() ? -1 : 1;
                    setFlippedHorizontal(direction > 0);
                    // 4 m/s sideways and 15 m/s up; direction here only picks the side and the
                    // flip, since speed stays 0 and move() never drives the body.
                    body.setLinearVelocity(direction * 4, 15);
                    animate(new long[]{100, 100, 100, 100}, 1, 4, false);
                }
            }
        }));
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // landed() comes first so that it runs every frame and keeps its remembered vertical speed
        // current, even while the frog sits.
        if (landed() && jumping && !isDead()) {
            jumping = false;
            body.setLinearVelocity(0, 0);
            stopAnimation(0);
        }
    }
}
