/*
 * Timer callback that makes a FallingPlatform fall once its short delay has passed.
 */
package com.galredex.jungle.adventures.scene;

import com.badlogic.gdx.physics.box2d.BodyDef;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

class FallingPlatformCallback implements ITimerCallback
{
	final FallingPlatform platform;
	FallingPlatformCallback(FallingPlatform platform)
	{
		this.platform = platform;
	}
	
	@Override
	public void onTimePassed(TimerHandler pTimerHandler) 
	{
		platform.clearEntityModifiers();
        // Entity modifiers are removed first so no scripted motion keeps moving the sprite. The
        // dynamic body then falls under Box2D gravity.
        platform.body.setType(BodyDef.BodyType.DynamicBody);
	}
}
