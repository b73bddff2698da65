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
 * The castle boss. The fight starts when it first comes on screen: the level music gives way to
 * boss_music and the boss sound of its world loops (both paused and resumed by the scenes while
 * ResourcesManager.isBossFight is set). It then walks between walls if walking is set and calls
 * throwBone() while on screen, more often the higher the difficulty (1 to 8, the level / 10).
 * Each hit costs one of its lives and leaves it blinking and untouchable for a second.
 */
public abstract class Skeleton extends EnemyBase {

    private final int difficulty;
    private final Player player;
    private final GameScene gameScene;
    /**
     * Keeps startFight() to a single run.
     */
    private boolean fighting = false;

    public Skeleton(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera, int difficulty, Player player,
            GameScene gameScene, boolean walking) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        this.difficulty = difficulty;
        this.player = player;
        this.gameScene = gameScene;
        // Without walking, speed stays 0 and it stands still. With it, it walks like any walker
        // and turns on stalling.
        if (walking)
            speed = 1.5f;
        // Only the first two tiles loop.
        loop(2, 160);
    }

    public void throwBone() {
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Started means it has first come on screen.
        if (started && !fighting && !isDead())
            startFight();
    }

    private void startFight() {
        fighting = true;
        ResourcesManager resourcesManager = ResourcesManager.getInstance();
        // The scenes pause and resume the boss sound only while this is set.
        resourcesManager.isBossFight = true;
        // the sounds SceneManager loads for the boss levels of each world
        if (difficulty <= 2)
            resourcesManager.bossFightSound = resourcesManager.boss1_walk_music;
        else if (difficulty <= 4)
            resourcesManager.bossFightSound = resourcesManager.boss2_walk_music;
        else if (difficulty == 5)
            resourcesManager.bossFightSound = resourcesManager.boss5_sound_music;
        else if (difficulty == 6)
            resourcesManager.bossFightSound = resourcesManager.boss6_sound_music;
        else
            resourcesManager.bossFightSound = null;
        // Difficulty 7 and above has no boss sound.
        if (resourcesManager.bossFightSound != null) {
            resourcesManager.bossFightSound.setLooping(true);
            resourcesManager.bossFightSound.play();
        }
        // The level music is paused before its reference is replaced, so it can still be stopped.
        if (gameScene.music != null)
            gameScene.music.pause();
        gameScene.music = resourcesManager.boss_music;
        if (gameScene.music != null) {
            // Boss music restarts from the beginning on every fight.
            gameScene.music.seekTo(0);
            gameScene.music.play();
        }

        // Interval is 4 - 0.3 × difficulty, never under 1.5 s. Difficulty 1 gives 3.7 s, 5 gives
        // 2.5 s and 8 gives 1.6 s.
        registerUpdateHandler(new TimerHandler(Math.max(1.5f, 4 - 0.3f * difficulty), true, new ITimerCallback() {
            @Override
            public void onTimePassed(TimerHandler pTimerHandler) {
                // Holds fire while the player is dead or the boss is off screen.
                if (!isDead() && !player.dead && !isCulled(camera))
                    throwBone();
            }
        }));
    }

    /**
     * A shell or star power costs the boss one life, not all.
     */
    @Override
    public void FinishCollidedFromDestroyableBlock(int side) {
        ManageCollision();
    }

    @Override
    void die(int side) {
        // Runs after super.die even when that call returned early. The isBossFight test keeps the
        // sound change to the first death.
        super.die(side);
        ResourcesManager resourcesManager = ResourcesManager.getInstance();
        if (resourcesManager.isBossFight) {
            // Clearing it also ends the scenes' pausing and resuming of the boss sound.
            resourcesManager.isBossFight = false;
            if (resourcesManager.bossFightSound != null)
                resourcesManager.bossFightSound.pause();
        }
    }
}
