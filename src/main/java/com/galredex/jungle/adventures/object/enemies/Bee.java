/*
 * Makes an enemy that hovers at its start point and dives at the player on a repeating 3 s timer,
 * but only once started and while alive. Each dive is a two-second modifier sequence: one second
 * to the player's position taken when the timer fires, then one second back. Entity modifiers move
 * the sprite, and the body follows it only when it is kinematic and alive.
 */
package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.object.Player;
import com.galredex.jungle.adventures.scene.GameScene;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Hovers at its start and every 3 s, once started, dives at the spot where the player is and
 * flies back. Entity modifiers move the sprite; the kinematic body is put where the sprite is on
 * every update.
 */
public abstract class Bee extends EnemyBase {

    public Bee(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera, final GameScene gameScene) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        loop(getTileCount(), 60);
        // Repeats every 3 s. A dive lasts 1 s + 1 s = 2 s, so it ends before the next timer fires.
        registerUpdateHandler(new TimerHandler(3, true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                if (started && !isDead()) {
                    Player player = gameScene.player;
                    // Faces right when the player is to the right of the start point.
                    setFlippedHorizontal(player.getX() > startX);
                    // The player's coordinates are read once here, so the bee flies to where the
                    // player was at that moment, not where the player moves to.
                    registerEntityModifier(new SequenceEntityModifier(
                            new MoveModifier(1, startX, startY, player.getX(), player.getY()),
                            new MoveModifier(1, player.getX(), player.getY(), startX, startY)));
                }
            }
        }));
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Converts pixels to metres at 32 px per metre, so a sprite at (320, 160) puts the body at
        // (10, 5); angle 0 keeps the body unrotated.
        if (!isDead() && body.getType() == BodyDef.BodyType.KinematicBody)
            body.setTransform(getX() / 32f, getY() / 32f, 0);
    }
}
