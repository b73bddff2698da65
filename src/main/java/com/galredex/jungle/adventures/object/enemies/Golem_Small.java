package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.object.Player;
import com.galredex.jungle.adventures.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Snowman cannon. Touching it does no harm; once started it calls throwBone() every 3 s while on
 * screen. It handles its own hits: each stomp gives 100 points and costs a life, so the first
 * stops its throwing and the second destroys it.
 */
public abstract class Golem_Small extends EnemyBase {

    private final Player player;
    private final GameScene gameScene;

    public Golem_Small(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera, int difficulty, Player player,
            GameScene gameScene) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        this.player = player;
        this.gameScene = gameScene;
        registerUpdateHandler(new TimerHandler(3, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                // Throws only while on screen; the timer keeps running otherwise.
                if (started && !isDead() && !isCulled(camera))
                    throwBone();
            }
        }));
    }

    public void throwBone() {
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // a stomp: the player above its centre and falling faster than 8 m/s
        if (!isDead() && !isProtected && !player.dead && player.collidesWith(this)
                && player.getY() > getY() && player.getBody().getLinearVelocity().y < -8) {
            player.enemyBounce();
            // These points are given here, apart from the 100 of setKilledByBullet.
            gameScene.addToScore(100);
            if (ResourcesManager.getInstance().snowman_sound != null)
                ResourcesManager.getInstance().snowman_sound.play();
            // Not a shell, so with 2 lives the first stomp blinks and the second kills.
            ManageCollision();
        }
    }
}
