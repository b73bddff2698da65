/*
 * Base for a physics-driven bullet sprite whose dynamic body starts inactive, with the sprite
 * hidden. Each frame runs the subclass's update and then strengthens any negative y velocity.
 * deactivateBullet switches the body off and plays one pass of a hit animation at double scale.
 * canUpdate stays false until that pass ends and the sprite is hidden and reset.
 */
package com.galredex.jungle.adventures.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class FlameBullet extends AnimatedSprite {

	public Body body;

	private boolean canUpdate = true;

	public float initVelocity;

	public FlameBullet(float pX, float pY,
			ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,
			PhysicsWorld physicsWorld, FixtureDef fixtureDef) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);

		this.setCullingEnabled(true);
		this.setVisible(false);

		body = PhysicsFactory.createBoxBody(physicsWorld, this,
				BodyDef.BodyType.DynamicBody, fixtureDef);
		body.setUserData("bullet");
		body.setActive(false);
		// The flags are updatePosition true and updateRotation false, so the sprite follows the
		// body's position but stays unrotated.
		physicsWorld.registerPhysicsConnector(new PhysicsConnector(this, body,
				true, false));

	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		this.update();
		// The change is per frame and is not scaled by pSecondsElapsed. A y velocity of -3 becomes
		// -4.5, then -6 on the next frame; a zero or positive y velocity is left alone.
		if (body.getLinearVelocity().y < 0) {
			body.setLinearVelocity(body.getLinearVelocity().x,
					body.getLinearVelocity().y - 1.5f);
		}
	}

	public void startRotation(float velocity) {

	}

	public void deactivateBullet() {
		// Four frames: frame 0 for 0 ms, then frames 1 to 3 for 100 ms each, so one pass lasts 300
		// ms.
		long[] duration = new long[] { 0, 100, 100, 100 };
		body.setActive(false);
		this.clearEntityModifiers();
		// animate with a duration array loops, so the loop-finished callback stops it after the
		// first pass and restores tile 0, hidden state, scale 1 and canUpdate.
		this.animate(duration, new IAnimationListener() {

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				canUpdate = false;
				setScale(2f);
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
				stopAnimation();
				setCurrentTileIndex(0);
				setVisible(false);
				setScale(1f);
				canUpdate = true;

			}

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {

			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {

			}
		});

	}

	public boolean canUpdate() {
		return canUpdate;
	}

	public void setCanUpdate() {
		canUpdate = true;
	}

	public abstract void update();

}
