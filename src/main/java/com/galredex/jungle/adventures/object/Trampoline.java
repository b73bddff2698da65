/*
 * Makes a spring sprite whose body is assigned from outside. start() plays a 240 ms press
 * animation and then returns to frame 0. At the end it launches the player only if the player
 * still overlaps the spring and is alive. start() neither reads nor sets isAnimating itself; it
 * only clears it at the end.
 */
package com.galredex.jungle.adventures.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.galredex.jungle.adventures.manager.ResourcesManager;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Spring whose static body the scene makes; start() presses it through its three frames and then
 * throws the player up at 30 m/s if still on it.
 */
public abstract class Trampoline extends AnimatedSprite {

    /**
     * Not created here; it stays null until the scene assigns it.
     */
    public Body body;

    // Set by the scene when a bounce begins, cleared here when the spring is back.
    public boolean isAnimating = false;

    public Trampoline(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);

        this.setCullingEnabled(true);
    }

    public void start(final Player player) {
        if (ResourcesManager.getInstance().trampoline_sound != null)
            ResourcesManager.getInstance().trampoline_sound.play();

        // Three frames at 80 ms each, played once, so the throw comes 0.24 s after start().
        this.animate(new long[]{80, 80, 80}, false, new IAnimationListener() {
            @Override
            public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
            }

            @Override
            public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
            }

            @Override
            public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
            }

            @Override
            public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
                // Shows the uncompressed frame again before deciding whether to launch.
                setCurrentTileIndex(0);
                // The overlap is tested when the animation ends, not when it starts, so a player
                // who stepped off during the 0.24 s gets no bounce.
                if (player.collidesWith(Trampoline.this) && !player.dead) {
                    // Keeps the player's horizontal speed and replaces only the vertical speed, so
                    // the launch height does not depend on how fast the player was falling.
                    player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 30);
                    if (ResourcesManager.getInstance().trampoline_jump_sound != null)
                        ResourcesManager.getInstance().trampoline_jump_sound.play();
                }
                // Cleared whether or not the player was thrown, so the spring can be started
                // again.
                isAnimating = false;
            }
        });
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        Collided();
    }

    public abstract void Collided();
}
