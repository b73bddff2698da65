/*
 * Makes a moving platform drop once the player stands on it. Collided checks the player's position
 * and fall speed against the platform. On a hit it schedules a FallingPlatformCallback on a short
 * timer, which hands the body over to the physics simulation.
 */
package com.galredex.jungle.adventures.scene;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.object.MovingPlatform;
import com.galredex.jungle.adventures.object.Player;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

class FallingPlatform extends MovingPlatform
{
	final GameScene gameScene;
	FallingPlatform(GameScene gameScene,float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager,int life,PhysicsWorld physicsWorld,BodyDef.BodyType bodyType,FixtureDef fixture,BoundCamera camera,int type
			,Player player,float moveX,int lvl) 
	{
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager,life,physicsWorld,bodyType,fixture,camera,type,player,moveX,lvl);
		this.gameScene = gameScene;
	}

	
	@Override
	public void Collided() 
	{
		if(gameScene.player.collidesWith(this))
		{
			// Player landed on top of the platform: let it fall shortly after
			if(gameScene.player.getY()-gameScene.player.getHeight()/2+this.getHeight()/2+5f > this.getY()
					&& gameScene.player.getBody().getLinearVelocity().y <= 0 && !gameScene.player.dead)
			{		    
			    // The player's bottom edge plus half the platform height plus 5 must exceed the
			    // platform centre. For example, player y 100 and height 40 give a bottom of 80;
			    // with platform height 20 that is 80 + 10 + 5 = 95, so a platform centred below 95
			    // passes. The player must also not be rising and not be dead.
			    this.registerUpdateHandler(new TimerHandler(0.05f,new FallingPlatformCallback(this)));
			}
		}
	}	
}
