package com.galredex.jungle.adventures.scene;

import android.content.SharedPreferences;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.base.BaseScene;
import com.galredex.jungle.adventures.extras.GameCompleteWindow;
import com.galredex.jungle.adventures.extras.LevelCompleteWindow;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.object.FlameBullet;
import com.galredex.jungle.adventures.object.Player;
import com.galredex.jungle.adventures.object.enemies.Bee;
import com.galredex.jungle.adventures.object.enemies.Beetle;
import com.galredex.jungle.adventures.object.enemies.Bird;
import com.galredex.jungle.adventures.object.enemies.BirdVertical;
import com.galredex.jungle.adventures.object.enemies.BossBone;
import com.galredex.jungle.adventures.object.enemies.Cactus;
import com.galredex.jungle.adventures.object.enemies.Chain;
import com.galredex.jungle.adventures.object.enemies.Crab;
import com.galredex.jungle.adventures.object.enemies.Egg;
import com.galredex.jungle.adventures.object.enemies.FallingBlockEnemy;
import com.galredex.jungle.adventures.object.enemies.Fireball;
import com.galredex.jungle.adventures.object.enemies.FlyingFish;
import com.galredex.jungle.adventures.object.enemies.Frog;
import com.galredex.jungle.adventures.object.enemies.Golem_Small;
import com.galredex.jungle.adventures.object.enemies.Hedgehog;
import com.galredex.jungle.adventures.object.enemies.Octopus;
import com.galredex.jungle.adventures.object.enemies.Saw;
import com.galredex.jungle.adventures.object.enemies.SeaBomb;
import com.galredex.jungle.adventures.object.enemies.SeaFish;
import com.galredex.jungle.adventures.object.enemies.Skeleton;
import com.galredex.jungle.adventures.object.enemies.Snail;
import com.galredex.jungle.adventures.object.enemies.Spider;
import com.galredex.jungle.adventures.object.enemies.Turtle;
import java.util.ArrayList;

import org.andengine.audio.music.Music;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;

public class GameScene extends BaseScene{
	/**
	 * These fixture definitions share density, elasticity and friction of 0 and differ only in
	 * Box2D category and mask bits. Two fixtures collide only if each one's category bit is set in
	 * the other's mask. For example, the enemy category 8 is inside the mask 1006, so enemies rest
	 * on this fixture. Changing any mask here changes which body types pass through each other.
	 */
	public final static FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, (short)1,(short)1006, (short) 0);
	/**
	 * Enemies use category 8. The mask 411 does not contain bit 8, so two walking enemies never
	 * collide with each other.
	 */
	public final static FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, (short)8,(short)411, (short) 0);
	/**
	 * This is the same category as ENEMY_FIXTURE_DEF, but its mask 459 adds bit 64 to 411. A body
	 * using it also touches fixtures in category 64, such as birds and fish.
	 */
	public final static FixtureDef ENEMY_SLIDING_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, (short)8,(short)459, (short) 0);
	/**
	 * Projectiles thrown by bosses use category 1024. The octopus also uses this definition, so it
	 * is filtered like a projectile rather than like a walking enemy.
	 */
	public final static FixtureDef ENEMY_BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, (short)1024,(short)131, (short) 0);
	public final static FixtureDef ENEMY_BIRD_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, (short)64,(short)395, (short) 0);
	public final static FixtureDef ENEMY_EGG_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, (short)512,(short)139, (short) 0);

	private ArrayList<FlameBullet> activeBullets;
	private Entity behindTMXMap;
	private PhysicsWorld physicsWorld;
	
	public Player player;	
	
	public int coinsCollected = 0;
	public int enemiesKilled = 0;
	public int blockDestroyed = 0;
	public int hiddenBlocksFound = 0;
	public boolean gameStarted = false;
	public boolean levelFinished = false;
	public boolean pauseTime = false;
		
	private int bulletCount = 0;
	private int score = 0;
	private int maximum_score = 1000;
	
	private int currentLevel;
	
	private SharedPreferences prefs;
	
	public Music music;
		
	private LevelCompleteWindow levelCompleteWindow;
	
	// Creates the enemy of the given map object type and attaches it to the scene
	private void createEnemy(TMXObject pObject, String type) {		
		// Every map object adds 100 to the reachable score, so the level's percentage is measured
		// against it. Branches for hazards that cannot be killed subtract the 100 again. Bosses
		// add their own bonus on top.
		maximum_score += 100;
		// Each spawn position turns the TMX object's top-left position into the scene's bottom-up
		// centre. The width is halved on x, and on y the object's top and half its height are
		// subtracted from 704. If the map height changes, every 704 must change with it.
		if(type.equals("worm")) {			
			Beetle beatle = new Beetle(
						pObject.getX()+pObject.getWidth()/2, 
						704 - pObject.getY() - pObject.getHeight()/2,
						resourcesManager.beetle_region,
						vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody,ENEMY_FIXTURE_DEF, camera){
				// This flag is fed back into EnemyCollisionDetection and set again from its
				// result. It stays true while a hit from the current contact is in effect and goes
				// back to false once they no longer touch. Every Collided override below follows
				// the same pattern.
				boolean collided = false;
		    	@Override
		    	public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, true)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					// The isDead() check stops a second overlapping bullet from killing the same
					// enemy again in the same pass. The bullet is deactivated only after
					// ManageCollision has run, so it cannot strike twice.
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							// The player's x minus the enemy's x is passed as a signed offset, so
							// its sign gives which side the shot came from. It is cast to int.
							setKilledByBullet((int)(player.getX() - getX()));
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
		    	}		    	
			};
			beatle.setZIndex(2);
			this.attachChild(beatle);
		} else if(type.equals("snail")) {
			Snail snail = new Snail(
						pObject.getX()+pObject.getWidth()/2, 
						704 - pObject.getY() - pObject.getHeight()/2,
						resourcesManager.snail_region,
						vbom, 2, physicsWorld, BodyDef.BodyType.DynamicBody,
						ENEMY_FIXTURE_DEF, (short)459, (short)256, camera){
				boolean collided = false;
				boolean playerDie = false;
				@Override
				public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, true)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							setKilledByBullet((int)(player.getX() - getX()));
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
		    	}				
			};
			snail.setZIndex(2);
			this.attachChild(snail);			
		} else if(type.equals("turtle")) {
			Turtle snail = new Turtle(
						pObject.getX()+pObject.getWidth()/2, 
						704 - pObject.getY() - pObject.getHeight()/2,
						resourcesManager.turtle_region,
						vbom, 2, physicsWorld, BodyDef.BodyType.DynamicBody,
						ENEMY_FIXTURE_DEF, (short)459, (short)256, camera){
				boolean collided = false;
				boolean playerDie = false;
				@Override
				public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, true)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					// Turtles, hedgehogs and falling blocks absorb bullets. The bullet is switched
					// off, but the enemy takes no damage and no score is given.
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							activeBullets.get(i).deactivateBullet();
						}
					}
		    	}				
			};
			snail.setZIndex(2);
			this.attachChild(snail);			
		} else if(type.equals("hedgehog")) {
			Hedgehog hedgehog = new Hedgehog(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.hedgehog_region,
					vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody,ENEMY_FIXTURE_DEF, camera){
				boolean collided = false;
		    	@Override
		    	public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, false)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							activeBullets.get(i).deactivateBullet();
						}
					}
		    	}				
			};
			hedgehog.setZIndex(2);
			this.attachChild(hedgehog);			
		} else if(type.equals("fblock")) {
			// A falling block cannot be killed, so its 100 is taken back out of maximum_score.
			maximum_score -= 100;
			FallingBlockEnemy fblock = new FallingBlockEnemy(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.falling_block_enemy_region,
					vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera, (short)1006, (short)1){
				boolean collided = false;
		    	@Override
		    	public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, false)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							activeBullets.get(i).deactivateBullet();
						}
					}
		    	}				
			};
			fblock.setZIndex(2);
			this.attachChild(fblock);			
		} else if(type.equals("ffish")) {
			FlyingFish fblock = new FlyingFish(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.flying_fish_enemy_region,
					vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera, (short)1006, (short)1){
				boolean collided = false;
		    	@Override
		        public void CollidedBullet() {
					// The base CollidedBullet runs first. setStarted() then wakes the fish if a
					// bullet hits it before it has started moving.
					super.CollidedBullet();
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							setKilledByBullet((int)(player.getX() - getX()));
							setStarted();
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
				}		    	
		    	@Override
		    	public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, false)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
		    	}				
			};
			fblock.setZIndex(2);
			this.attachChild(fblock);			
		} else if(type.equals("sea_bomb")) {
			SeaBomb fblock = new SeaBomb(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.sea_bomb_region,
					vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera){
				boolean collided = false;
		    	@Override
		    	public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, false)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							// A sea bomb is used up when it hits the player, so ManageCollision
							// runs on PLAYER_DIE as well as when it is shot.
							ManageCollision();
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							// These enemies score a flat 100 through addToScore instead of
							// setKilledByBullet.
							addToScore(100);
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
		    	}				
			};
			fblock.setZIndex(2);
			this.attachChild(fblock);			
		} else if(type.equals("sea_fish")) {
			SeaFish fblock = new SeaFish(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.sea_fish_region,
					vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera){
				boolean collided = false;
		    	@Override
		    	public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, false)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							setKilledByBullet((int)(player.getX() - getX()));
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
		    	}				
			};
			fblock.setZIndex(2);
			this.attachChild(fblock);			
		} else if(type.equals("crab")) {
			Crab fblock = new Crab(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.crab_region,
					vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera){
				boolean collided = false;
		    	@Override
		    	public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, false)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							setKilledByBullet((int)(player.getX() - getX()));
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
		    	}				
			};
			fblock.setZIndex(2);
			this.attachChild(fblock);			
		} else if(type.equals("octopus")) {
			Octopus fblock = new Octopus(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.octopus_region,
					vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_BULLET_FIXTURE_DEF, camera){
				boolean collided = false;
		    	@Override
		    	public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, false)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							setKilledByBullet((int)(player.getX() - getX()));
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
		    	}				
			};
			fblock.setZIndex(2);
			this.attachChild(fblock);			
		} else if(type.equals("spider")) {
			Spider spider = new Spider(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.spider_region, vbom, 2, physicsWorld, BodyDef.BodyType.KinematicBody,
					ENEMY_FIXTURE_DEF, (short)459, (short)256, camera, false){
				boolean collided = false;
				@Override
				public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, true)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						// While life is above 1 the spider's thread line also takes bullets, so
						// the spider can be hit from below its thread. Once life drops to 1, only
						// the body counts.
						if(!isDead() && activeBullets.get(i).body.isActive() && (this.collidesWith(activeBullets.get(i)) || (life>1 && this.getLine().collidesWith(activeBullets.get(i))))){
							addToScore(100);
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
				}				
			};
			spider.setZIndex(2);
			this.attachChild(spider);			
		} else if(type.equals("spider_white")) {
			Spider spider = new Spider(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.spider_region, vbom, 2, physicsWorld, BodyDef.BodyType.KinematicBody,
					ENEMY_FIXTURE_DEF, (short)459, (short)256, camera, true){
				boolean collided = false;
				@Override
				public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, true)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && (this.collidesWith(activeBullets.get(i)) || (life>1 && this.getLine().collidesWith(activeBullets.get(i))))){
							addToScore(100);
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
				}				
			};
			spider.setZIndex(2);
			this.attachChild(spider);			
		} else if(type.equals("bird")) {
			final Bird bird = new Bird(
					pObject.getX()-getWidth()/2, 
					704 - pObject.getY() - getHeight()/2,
					resourcesManager.bird_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody,
					ENEMY_BIRD_FIXTURE_DEF, camera){
				boolean collided = false;
				@Override
				public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, true)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							setKilledByBullet((int)(player.getX() - getX()));
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
				}				
			};			
			// Every 4 seconds, a bird that has started and is still alive plays an attack
			// animation and then drops an egg.
			bird.registerUpdateHandler(new TimerHandler(4f, true, new
				ITimerCallback() 
				{
				    public void onTimePassed(final TimerHandler pTimerHandler) 
				    {
						if(bird.started && !bird.isDead()){			
							// A duration of 0 skips a frame, so this animation shows only frames 5
							// to 9 and plays them three times.
							final long[] dur = { 0, 0, 0, 0, 0, 100, 100, 100, 100, 100};					
							bird.animate(dur, 3, new AnimatedSprite.IAnimationListener(){
								@Override
								public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
								}
	
								@Override
								public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
								}
	
								@Override
								public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
								}
	
								@Override
								public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
									// Moving the tile index back by 4 returns the bird from its
									// attack frames to its flying frames before the flying loop
									// restarts.
									bird.setCurrentTileIndex(bird.getCurrentTileIndex() - 4);
									bird.animate(new long[]{100,100,100,100,100});
									// The egg starts a third of the bird's height below its
									// centre. It takes the bird's facing and is attached to the
									// scene, not to the bird, so it stays in the level if the bird
									// dies.
									Egg egg = new Egg(bird.getX(), bird.getY()-bird.getHeight()/3f, resourcesManager.egg_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_EGG_FIXTURE_DEF, camera){
										boolean collided = false;
										@Override
										public void Collided() {
											switch(EnemyCollisionDetection(player, this, collided, false)){
												case NO_COLLISION:
													collided = false;
													break;
												case PLAYER_DIE:
													collided = true;
													break;
												case ENEMY_DIE:
													collided = true;
													break;
											}
											for(int i=0; i<activeBullets.size(); i++){
												if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
													addToScore(100);
													ManageCollision();
													activeBullets.get(i).deactivateBullet();
												}
											}
										}				
									};
									if(bird.isFlippedHorizontal())
										egg.setFlippedHorizontal(true);
									// The drop sound plays only when the bird is on screen. Each
									// sound in this file is null-checked because it may not have
									// been loaded.
									if(!bird.isCulled(camera) && resourcesManager.bird_stone_sound != null)
										resourcesManager.bird_stone_sound.play();
									GameScene.this.attachChild(egg);
								}				
							});
						}
				    }
				}));			
			bird.setZIndex(2);
			this.attachChild(bird);			
		} else if(type.equals("vbird")) {
			BirdVertical bird = new BirdVertical(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.vbird_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody,
					ENEMY_BIRD_FIXTURE_DEF, camera){
				boolean collided = false;
				@Override
				public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, true)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							setKilledByBullet((int)(player.getX() - getX()));
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
				}				
			};
			bird.setZIndex(2);
			this.attachChild(bird);			
		} else if(type.equals("bee")) {						
			final Bee bee = new Bee(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.bee_region, vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody,
					ENEMY_BIRD_FIXTURE_DEF, camera, this){
				boolean collided = false;
				@Override
				public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, true)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							setKilledByBullet((int)(player.getX() - getX()));
							clearEntityModifiers();
							// Entity modifiers move only the sprite. Before the bee falls as a
							// dynamic body, its body must be moved to the sprite's spot. Pixels
							// are divided by 32, AndEngine's default pixel-to-metre ratio. For
							// example, x = 320 px becomes 10 m.
							body.setTransform(getX() / 32.0f, getY() / 32.0f, 0);
							body.setType(BodyDef.BodyType.DynamicBody);
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
				}				
			};			
			bee.setZIndex(2);
			this.attachChild(bee);			
		} else if(type.equals("frog")) {						
			final Frog frog = new Frog(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.frog_region, vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody,
					ENEMY_SLIDING_FIXTURE_DEF, camera, this){
				boolean collided = false;
				@Override
				public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, true)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							setKilledByBullet((int)(player.getX() - getX()));
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
				}				
			};			
			frog.setZIndex(2);
			this.attachChild(frog);			
		} else if(type.equals("chain")) {
			maximum_score -= 100;
			Chain chain = new Chain(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.chain_region, vbom, camera, true){
		    	@Override
		    	public void Collided() {
		    		// Chains, fireballs and similar hazards do their own damage check and do not
		    		// use EnemyCollisionDetection. They never die and give no score.
		    		if(!isCulled(camera)){
		    			if(collidesWith(player.playerRect)){
		    				// A player who is already protected takes no damage.
		    				if(!player.isProtectedByStar() && !player.isProtected()){
			    				// Losing the last life pauses the music and starts the death
			    				// sequence. Any other hit updates the life display and grants
			    				// protection with the value 8, so the next frame does not hit
			    				// again.
			    				if(player.decreaseLife() == 0) {
			    					if(music != null)
			    						music.pause();
			    					playerDie(true, false);
			    				} else {
				    				changeLifes();
				    				player.setProtected(8);
			    				}		    					
		    				}
		    			}
		    		}
		    	}				
			};
			chain.setZIndex(2);
			this.attachChild(chain);			
		} else if(type.equals("chain2")) {
			maximum_score -= 100;
			Chain chain = new Chain(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.chain2_region, vbom, camera, false){
		    	@Override
		    	public void Collided() {
		    		if(!isCulled(camera)){
		    			if(collidesWith(player.playerRect)){
		    				if(!player.isProtectedByStar() && !player.isProtected()){
			    				if(player.decreaseLife() == 0) {
			    					if(music != null)
			    						music.pause();
			    					playerDie(true, false);
			    				} else {
				    				changeLifes();
				    				player.setProtected(8);
			    				}
		    				}
		    			}
		    		}
		    	}				
			};
			chain.setZIndex(2);
			this.attachChild(chain);			
		} else if(type.equals("fireball")) {
			maximum_score -= 100;
			Fireball fireball = new Fireball(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.fireball_enemy_region, vbom, camera){
		    	@Override
		    	public void Collided() {
		    		if(!isCulled(camera)){
		    			// Sprites must overlap, and the centres must also be less than 0.8 of the
		    			// fireball's width apart. For a 40 px fireball, the player's centre must
		    			// be within 32 px.
		    			if(collidesWith(player) && Math.abs(player.getX() - getX()) < 0.8f* getWidth()){
		    				if(!player.isProtectedByStar() && !player.isProtected()){
			    				if(player.decreaseLife() == 0) {
			    					if(music != null)
			    						music.pause();
			    					playerDie(true, false);
			    				} else {
				    				changeLifes();
				    				player.setProtected(8);
			    				}
		    				}
		    			}
		    		}
		    	}				
			};
			fireball.setZIndex(2);
			this.attachChild(fireball);			
		} else if(type.equals("saw")) {
			maximum_score -= 100;
			Saw saw = new Saw(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.saw_region,
					vbom, 1, physicsWorld, BodyDef.BodyType.StaticBody,ENEMY_FIXTURE_DEF, camera){
				boolean collided = false;
		    	@Override
		    	public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, false)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
		    	}				
			};
			saw.setZIndex(2);
			// Saws and cacti are attached to behindTMXMap rather than to the scene, so they are
			// drawn behind the map tiles.
			behindTMXMap.attachChild(saw);			
		} else if(type.equals("cactus")) {
			Cactus cactus = new Cactus(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.cactus_region,
					vbom, 1, physicsWorld, BodyDef.BodyType.StaticBody,ENEMY_FIXTURE_DEF, camera, this){
				boolean collided = false;
		    	@Override
		    	public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, false)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							if(resourcesManager.killed_by_bullet_sound != null)
								resourcesManager.killed_by_bullet_sound.play();
							addToScore(100);
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
		    	}				
			};
			// playSound is turned off because this branch plays killed_by_bullet_sound itself when
			// a bullet hits.
			cactus.playSound = false;
			behindTMXMap.attachChild(cactus);			
		} else if(type.equals("skeleton")) {
			// Together with the 100 added for every object, a skeleton raises maximum_score by
			// 7100. This matches the 7000 given by addToScore on its death plus the usual 100.
			maximum_score += 7000;
			// The difficulty is read from the object's second TMX property. A missing property
			// throws IndexOutOfBoundsException, and a value that is not an integer throws
			// NumberFormatException, so the level cannot load.
			final int finalDifficulty = Integer.parseInt(pObject.getTMXObjectProperties().get(1).getValue());
			Skeleton skeleton = new Skeleton(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.skeleton_region, vbom, 5, physicsWorld, BodyDef.BodyType.DynamicBody,
					ENEMY_FIXTURE_DEF, camera, finalDifficulty, player, this, true){
				boolean collided = false;
				@Override
				public void Collided() {
					switch(EnemyCollisionDetection(player, this, collided, true)){
						case NO_COLLISION:
							collided = false;
							break;
						case PLAYER_DIE:
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
				}
				@Override
				public void onDie() {
					// Killing the boss ends the level. It unlocks the next world, stops the timer,
					// fixes the final score, shows the results window and stops scene updates.
					levelFinished  = true;
					SharedPreferences prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", 0);
					// This maps a level number to a world number. For example, levels 0 to 20 give
					// world 1 and level 21 gives world 2.
					int worldUnlocked = (currentLevel/21) + 1;
					prefs.edit().putBoolean("world_unlocked"+worldUnlocked, true).commit();
					pauseTime = true;					
					// Difficulty 8 marks the last boss. It shows the game-complete window instead
					// of the level-complete window. The scoring and saving are otherwise the same.
					if(finalDifficulty == 8){
						GameCompleteWindow gameCompleteWindow = new GameCompleteWindow(vbom);
						addToScore(7000);
						player.cancelRun();
						if(music != null)
							music.pause();
						if(resourcesManager.levelcomplete_sound != null)
							resourcesManager.levelcomplete_sound.play();	
						// The player is made invulnerable so that anything still moving cannot
						// kill the player behind the results window.
						player.setProtectedInfinite(true);
						// The score must be final before display() receives it. Each remaining
						// life adds 500, so 3 lives add 1500 on top of the 7000 boss bonus.
						score += player.getLifes()*500;
						resourcesManager.activity.setAdVisible(true);
						gameCompleteWindow.display(GameScene.this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);	
						// The bullet count is saved only when a boss is beaten, and it is saved
						// under the "levels" preferences.
						prefs.edit().putInt("bullets", bulletCount).commit();
						if(currentLevel%20 != 0) {
							zensaria.util.L.e("Boss", "Next world unlocked");
						}
						// Updates are ignored after the window is shown, so enemies, the timer and
						// collisions stop on the finished level.
						setIgnoreUpdate(true);
					} else {
						addToScore(7000);
						player.cancelRun();
						if(music != null)
							music.pause();
						if(resourcesManager.levelcomplete_sound != null)
							resourcesManager.levelcomplete_sound.play();
						
						player.setProtectedInfinite(true);
						score += player.getLifes()*500;
						resourcesManager.activity.setAdVisible(true);
						levelCompleteWindow.display(GameScene.this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);	
						prefs.edit().putInt("bullets", bulletCount).commit();
						if(currentLevel%20 != 0) {
							zensaria.util.L.e("Boss", "Next world unlocked");
						}
						setIgnoreUpdate(true);
					}
				}				
				@Override
				public void throwBone() {
					final Skeleton current = this;
					this.stopAnimation();
					// Frames 0 and 1 are skipped by their 0 durations. The bone is released on
					// frame 6, the last frame, so its timing follows this array.
					long[] throwDur = {0, 0, 150, 150, 150, 150, 150};
					this.animate(throwDur, false, new AnimatedSprite.IAnimationListener() {					
						@Override
						public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
							if(resourcesManager.boss7_catch_music != null){
								resourcesManager.boss7_catch_music.play();
							}
						}
						
						@Override
						public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
						}
						
						@Override
						public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
							if(pNewFrameIndex == 6) {
								if(resourcesManager.boss7_shot_music != null)
									resourcesManager.boss7_shot_music.play();
								// The bone starts at the boss's left edge, 40 px below its centre.
								BossBone bone = new BossBone(
										current.getX() - current.getWidth()/2f, 
										current.getY() - 40,
										resourcesManager.boss_bone_region,
										vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody,
										ENEMY_BULLET_FIXTURE_DEF, camera){
									@Override
									public void Collided() {
										switch(EnemyCollisionDetection(player, this, collided, true)){
											case NO_COLLISION:
												collided = false;
												break;
											case PLAYER_DIE:
												collided = true;
												break;
											case ENEMY_DIE:
												collided = true;
												break;
										}
										for(int i=0; i<activeBullets.size(); i++){
											if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
												setKilledByBullet((int)(player.getX() - getX()));
												ManageCollision();
												activeBullets.get(i).deactivateBullet();
											}
										}
									}				
								};						
								GameScene.this.attachChild(bone);								
							}
						}
						
						@Override
						public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
							// After the throw, the boss returns to a two-frame idle loop.
							current.animate(new long[]{ 160, 160 });	
						}
					});					
				}				
			};
			skeleton.setZIndex(2);
			this.attachChild(skeleton);			
		} else if(type.equals("snowman")) {
			// The snowman adds another 100, so it raises maximum_score by 200 in total. Its own
			// death handling is outside this file.
			maximum_score += 100;
			Golem_Small skeleton = new Golem_Small(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.cannon_region, vbom, 2, physicsWorld, BodyDef.BodyType.StaticBody,
					PHYSICS_FIXTURE_DEF, camera, 0, player, this){
				boolean collided = false;
				@Override
				public void Collided() {
				}
				@Override
				public void throwBone() {
					final Golem_Small current = this;
					// The snowman throws only while its life is above 1.
					if(life>1){
						long[] throwDur = {150, 150, 150, 150};
						this.animate(throwDur, false, new AnimatedSprite.IAnimationListener() {					
							@Override
							public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
							}
							
							@Override
							public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
							}
							
							@Override
							public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) {
							}
							
							@Override
							public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
								if(!isCulled(camera) && gameStarted && resourcesManager.falling_block_sound != null)
									resourcesManager.falling_block_sound.play();
								BossBone bone = new BossBone(
										current.getX() - current.getWidth()/2f - resourcesManager.snowball_region.getWidth()/4f, 
										current.getY(),
										resourcesManager.snowball_region,
										vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody,
										ENEMY_BULLET_FIXTURE_DEF, camera){
									@Override
									public void Collided() {
										switch(EnemyCollisionDetection(player, this, collided, true)){
											case NO_COLLISION:
												collided = false;
												break;
											case PLAYER_DIE:
												collided = true;
												break;
											case ENEMY_DIE:
												collided = true;
												break;
										}
										for(int i=0; i<activeBullets.size(); i++){
											if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
												// Snowballs pass -1 instead of an offset from the
												// player. That value is negative, the same sign as a
												// shot from the enemy's left.
												setKilledByBullet(-1);
												ManageCollision();
												activeBullets.get(i).deactivateBullet();
											}
										}
									}				
								};						
								bone.setScale(0.7f);
								GameScene.this.attachChild(bone);								
								// Stopping on frame 0 leaves the snowman in its resting pose until
								// the next throw.
								current.stopAnimation(0);
							}
						});					
					}
				}				
			};
			skeleton.setZIndex(2);
			this.attachChild(skeleton);			
		}
	}	
}
