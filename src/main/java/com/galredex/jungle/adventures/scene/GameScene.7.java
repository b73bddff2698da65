package com.galredex.jungle.adventures.scene;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.base.BaseScene;
import com.galredex.jungle.adventures.extras.LevelCompleteWindow;
import com.galredex.jungle.adventures.object.BlockBase;
import com.galredex.jungle.adventures.object.BlockBonus;
import com.galredex.jungle.adventures.object.DestroyableBlock;
import com.galredex.jungle.adventures.object.FlameBullet;
import com.galredex.jungle.adventures.object.Player;
import com.galredex.jungle.adventures.object.bonus.CoinBlock;
import com.galredex.jungle.adventures.object.bonus.Diamond;
import com.galredex.jungle.adventures.object.bonus.Flower_shot;
import com.galredex.jungle.adventures.object.bonus.Mushroom;
import com.galredex.jungle.adventures.object.bonus.Star;
import java.util.ArrayList;
import zensaria.util.L;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXProperties;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene {
	//---------------------- Camera Parameters------------------------
	private float maxXBounds;
	private float maxXBounds2;
	private float cloudsFallX;
	//---------------------- Coins -----------------------------------
	public int coinsCollected = 0;
	//---------------------- Blocks -----------------------------------
	public int blockDestroyed = 0;
	//---------------------- Player -----------------------------------
	public Player player;
	int destroyableCounter = 0;
	private BlockBase[][] blocksArray;
	//--------------------- Bullet------------------------------------
	private ArrayList<FlameBullet> activeBullets;
	//--------------------- In App Billing ----------------------------
	SharedPreferences inAppBillingPreferences = resourcesManager.activity.getSharedPreferences("in_app_billing_prefs", 0);
	//--------------------- Hide Block--------------------------------
	private boolean showHiddenBlocks = false;
    //--------------------- Block Collision---------------------------
    private boolean canDestroyBlock = true;
	//--------------------- Destroy Block-----------------------------
	private int destroyableType = 1;
	//--------------------- Bullet------------------------------------
	private int bulletCount = 0;
    //-------------------Types of collsison -------------------------------
    private enum COLLISION_STATE{
        PLAYER_DIE, ENEMY_DIE, NO_COLLISION, DEFAULT;
    }
    //---------------------- Bodies -----------------------------------
	public static final FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(
			0.0f,   //Density
			0.0f,   //Elasticity
			0.0f,   //Friction
			false,  //isSensor
			(short)0x0001, //categoryBit
			(short)0x03EE, //maskBits
			(short)0
	);
	public static final FixtureDef ENEMY_OBSTACLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(
			0.0f,   //Density
			1.0f,   //Elasticity
			0.0f,   //Friction
			false,  //isSensor
			(short)0x0010, //categoryBit
			(short)0x00AC, //maskBits
			(short)0
	);
	private ArrayList<Body[]> destroyElements = new ArrayList<>();

    private Entity behindTMXMap;
    public TMXTiledMap mTMXTiledMap;
	private ArrayList<BlockBonus> hiddenBlocksArray = new ArrayList<>();
	private ArrayList<Integer> hiddenBlocksRows = new ArrayList<>();
	private ArrayList<Integer> hiddenBlocksCols = new ArrayList<>();
	//---------------------- Windows -----------------------------------
	private LevelCompleteWindow levelCompleteWindow;
    private PhysicsWorld physicsWorld;


	public DestroyableBlock createDestroyableBlock(TMXObject object,final int row , final int column , TMXProperties<TMXObjectProperty> props){

        DestroyableBlock blockBonus = new DestroyableBlock(0 + object.getX(), 704 - object.getY(), resourcesManager.destroyblock_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF) {
            private boolean touched = false;
			private boolean canCoin = true;
			private boolean lastCoin = false;
			private float y = getY();
            @Override
            public void Collided() {
				if(!isCulled(camera)) {
					if (!canDestroyBlock) return;

					// The hit only counts when the player is below the block, moving up or resting
					// (vertical velocity not negative), within half a block width horizontally and
					// alive; getY()==y also rejects a block that is still displaced from its spawn
					// height.
					if ((player.playerState > 0 && !touched && getY()==y || player.playerState == 0 && !touched && getY()==y) && player.collidesWith(this) && player.getBody().getLinearVelocity().y >= 0 && player.getY()<getY() && Math.abs(player.getX()-getX())<getWidth()/2 && !player.dead) {
						TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties() ;


						// Cleared before any effect so one hit resolves only once; afterCollision
						// is expected to restore it, since every branch below calls it.
						canDestroyBlock = false;
						// A plain block (a single property) is marked touched only when the player
						// has grown, because that path destroys it; a small player can bump the
						// same block again.
						if (player.playerState > 0 && props.size() == 1) {
							touched=true;
						}

						// A second TMX property names the bonus: "coin", "star", "diamond", "mush"
						// or "baloon". Any other value only plays the hit sound and then becomes a
						// spent block below.
						if(props.size()>1){
							if (props.get(1).getValue().equals("coin")) {
								// For three seconds after the first hit every bump pays a coin
								// (the timer registered further down sets canCoin to false); after
								// that, one final coin is paid and the block is spent.
								if(canCoin) {
									if (resourcesManager.hitblock_sound != null)
										resourcesManager.hitblock_sound.play();
									coinsCollected++;
									addToCoin();
									// The coin sound lags the hit sound by 0.1 s so both can be
									// heard.
									registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
										@Override
										public void onTimePassed(TimerHandler pTimerHandler) {
											if (resourcesManager.coin_sound != null)
												resourcesManager.coin_sound.play();
										}
									}));
									// The coin appears 20 px above the block's top edge, offset by
									// half the coin height.
									GameScene.this.attachChild(new CoinBlock(getX(), getY() + getHeight() / 2 + 20 + resourcesManager.coin_region.getHeight() / 2, resourcesManager.coin_region, vbom));
									addToScore(50);
								}else{
									// Spent tile for this type: with type 1, (1+1)*3-2 = 4.
									setCurrentTileIndex((type+1)*3-2);
									touched = true;
									// lastCoin ensures the final coin after the three-second
									// window is paid once.
									if(!lastCoin) {
										coinsCollected++;
										addToCoin();
										if (resourcesManager.hitblock_sound != null)
											resourcesManager.hitblock_sound.play();
										registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
											@Override
											public void onTimePassed(TimerHandler pTimerHandler) {
												if (resourcesManager.coin_sound != null)
													resourcesManager.coin_sound.play();
											}
										}));
										GameScene.this.attachChild(new CoinBlock(getX(), getY() + getHeight() / 2 + 20 + resourcesManager.coin_region.getHeight() / 2, resourcesManager.coin_region, vbom));
										addToScore(50);
										lastCoin = true;
									}
								}

							} else {
								if (resourcesManager.hitblock_sound != null)
									resourcesManager.hitblock_sound.play();
								//star
								if (props.get(1).getValue().equals("star")) {
									if (resourcesManager.bonus_sound != null)
										resourcesManager.bonus_sound.play();
									// Bonus fixtures use category 0x0004 and mask 0x0081, so they
									// collide only with categories 0x0001 and 0x0080.
									Star st = new Star(getX() + 1, getY() + 11, resourcesManager.bonus_star_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.0f, 1.0f, 0f, false, (short) 0x0004, (short) 0x0081, (short) 0)) {
										boolean collided = false;

										@Override
										public void Collided() {
											// The collided flag stops a pickup from being applied
											// again while it still overlaps the player on later
											// frames.
											if (!collided && player.collidesWith(this) && !player.dead) {
												collidedStart();
												collided = true;
												addToScore(250);
												player.setProtectedByStar(50);
											}
										}
									};
									behindTMXMap.attachChild(st);
								}

								//diamond
								else if (props.get(1).getValue().equals("diamond")) {
									if (resourcesManager.bonus_sound != null)
										resourcesManager.bonus_sound.play();

									Diamond d = new Diamond(getX() + 1, getY() + getHeight() / 2 + 20, resourcesManager.diamond_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.0f, 0.6f, 0f, false, (short) 0x0004, (short) 0x0081, (short) 0)) {
										boolean collided = false;

										@Override
										public void Collided() {
											if (!collided && player.collidesWith(this) && !player.dead) {
												collidedStart();
												collided = true;
												if (resourcesManager.bonus_sound != null)
													resourcesManager.bonus_sound.play();
												addToScore(350);
											}
										}
									};
									GameScene.this.attachChild(d);
								}

								//mush
								else if (props.get(1).getValue().equals("mush")) {
									if (resourcesManager.mushroom_appear_sound != null)
										resourcesManager.mushroom_appear_sound.play();
									// A small player (state 0) gets a mushroom; a grown one gets a
									// flower instead.
									if (player.playerState == 0) {
										Mushroom m = new Mushroom(getX(), getY() + 10, resourcesManager.mushroom_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.0f, 0.0f, 0f, false, (short) 0x0004, (short) 0x0081, (short) 0)) {
											boolean collided = false;

											@Override
											public void Collided() {
												if (!collided && player.collidesWith(this) && !player.dead) {
													collidedStart();
													collided = true;
													player.increasePlayerState(1);
													changeBullets(10);
													addToScore(100);
												}
											}
										};
										behindTMXMap.attachChild(m);
									} else {
										Flower_shot f = new Flower_shot(getX(), 11 + getY(), resourcesManager.flower_shot_region, vbom) {
											boolean collided = false;

											@Override
											public void Collided() {
												// The flower counts only when the player is at or
												// above it and within 10 px of its horizontal
												// extent.
												if (!collided && player.collidesWith(this) && !player.dead && player.getY() >= getY() && player.getX() + 10 > getX() - getWidth() / 2 && player.getX() - 10 < getX() + (getWidth() / 2)) {
													collidedStart();
													collided = true;
													if (player.playerState == 0) {
														player.increasePlayerState(1);
													} else if (player.playerState > 0) {
														player.increasePlayerState(2);
													}
													player.startAnimation();
													changeBullets(10);
													addToScore(100);
												}
											}
										};
										behindTMXMap.attachChild(f);
									}
								} else if (props.get(1).getValue().equals("baloon")) {
									// The balloon starts at y 800 and, over 2 s, moves down to 160
									// px above the block.
									final Sprite baloon = new Sprite(getX(), 800, resourcesManager.baloon_region, vbom);
									// Scale center Y of 0 keeps the bottom edge fixed during the
									// pulse below.
									baloon.setScaleCenterY(0);
									if (resourcesManager.baloon_sound != null)
										resourcesManager.baloon_sound.play();
									baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), getY() + 160, new IEntityModifier.IEntityModifierListener() {
										@Override
										public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {

										}

										@Override
										public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
											// The player is checked against the balloon only after
											// it has come to rest.
											baloon.registerUpdateHandler(new IUpdateHandler() {
												boolean collided = false;

												@Override
												public void onUpdate(float pSecondsElapsed) {
													// The player must be above the balloon's lower half
													// to board it; it then rises to y 900 over the same
													// duration given to the player's animation.
													if (!collided && baloon.collidesWith(player) && player.getY() > baloon.getY() - baloon.getHeight() / 2 && !player.dead) {
														collided = true;
														L.e("aa", "balon");
														float duration = 2;
														baloon.registerEntityModifier(new MoveYModifier(duration, baloon.getY(), 900));
														player.animateBaloon(baloon, duration, cloudsFallX, 500, maxXBounds, maxXBounds2);
													}
												}

												@Override
												public void reset() {

												}
											});
										}
									}));

									baloon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
											new ScaleModifier(1, 0.95f, 1.05f),
											new ScaleModifier(1, 1.05f, 0.95f)))
									);
									GameScene.this.attachChild(baloon);
								}
							}
						}
						// Block state after the hit: a coin block stays live until its timer ends;
						// any other bonus block becomes spent at once.
						if(props.size()>1){
							if(props.get(1).getValue().equals("coin")){
								afterCollision(false);
								registerUpdateHandler(new TimerHandler(3, new ITimerCallback() {
									@Override
									public void onTimePassed(TimerHandler pTimerHandler) {
										canCoin = false;
									}
								}));
							}else{
                                touched = true;
                                afterCollision(false);
                                // Spent tile for bonus blocks: with type 1, 1*3+1 = 4, the same
                                // index the coin branch uses.
                                setCurrentTileIndex(type*3+1);
                            }
						}else{
							// Only a grown player breaks a plain block; a small one just bumps it.
							if (player.playerState > 0) {
								blockDestroyed++;
								addToScore(10);
								afterCollision(true);

								if (resourcesManager.block_destroyed_sound != null)
									resourcesManager.block_destroyed_sound.play();
								animateDestoryElements(getX() , getY(), type);
                                // Rebuilds the collision line bodies without this block.
                                editLineBodies(this , false);
								// If the cell two rows up is empty, a 64x32 static box is placed
								// on top of the broken block's position and tagged
								// "enemy_obstacle". row>1 keeps the row-2 index in bounds.
								if(row>1 && blocksArray[row-2][column]==null) PhysicsFactory.createBoxBody(physicsWorld, getX() , getY() + getWidth() / 2 + 16, 64 , 32 , BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF).setUserData("enemy_obstacle");
							} else {
								if (resourcesManager.hitblock_sound != null)
									resourcesManager.hitblock_sound.play();
                                afterCollision(false);
							}
						}
					}
				}
            }
        };
        return blockBonus;
	}
	
	public void unloadScene()
	{
		// Every exception is swallowed, so a failing step skips all the steps after it.
		try{
		resourcesManager.unloadTMXMap(mTMXTiledMap);
		resourcesManager.unloadScene(this);
		resourcesManager.unloadPhysics(physicsWorld);
		levelCompleteWindow.detachChildren();
		levelCompleteWindow.detachSelf();
		levelCompleteWindow = null;
		activeBullets.clear();
		}catch (Exception e){}
	}
	@Override
	public boolean onKeyPressed(final int key, final KeyEvent event){
		// A and D move left and right; ACTION_UP (3) or a cancel stops the run. Under D, case 3
		// falls through into default.
		if(key == KeyEvent.KEYCODE_A){
			if(event.isCanceled()){
				player.cancelRun();
			}
			switch(event.getAction()){
				case KeyEvent.ACTION_DOWN:
					player.setRun(false);
					player.startAnimation();
					break;
				case 3:
				default:
					player.cancelRun();
					break;
			}
		}else if(key == KeyEvent.KEYCODE_D){
			switch(event.getAction()){
				case KeyEvent.ACTION_DOWN:
					player.setRun(true);
					player.startAnimation();
					break;
				case 3:
					player.cancelRun();
				default:
					break;
			}
		}else if(key == KeyEvent.KEYCODE_C){
			switch(event.getAction()){
				case KeyEvent.ACTION_DOWN:
					break;
				default:
					break;
			}
		}else if(key == KeyEvent.KEYCODE_Z){
			switch(event.getAction()){
				case KeyEvent.ACTION_DOWN:
					// Bullets are pooled: an inactive body is a free bullet, and nothing fires
					// when none is free or bulletCount is 0.
					if(bulletCount > 0) {
						// fire the first bullet that is not in flight
						for (int i = 0; i < activeBullets.size(); i++) {


							Body body = activeBullets.get(i).body;
							if (!body.isActive()) {
								if (resourcesManager.shot_sound != null)
									resourcesManager.shot_sound.play();
								activeBullets.get(i).setVisible(true);
								body.setActive(true);
								float vel = 15;
								activeBullets.get(i).setFlippedHorizontal(false);
								if (player.isFlippedHorizontal()) {
									vel = -15f;
								}
								// The 32 divisor converts pixels to physics meters; the bullet
								// spawns 15 px ahead of the player, on the side it faces.
								body.setTransform((player.getX() + vel) / 32f, player.getY() / 32f, 0);
								activeBullets.get(i).setCanUpdate();
								activeBullets.get(i).initVelocity = vel;
								activeBullets.get(i).stopAnimation();
								activeBullets.get(i).setCurrentTileIndex(0);
								// The 3 m/s upward velocity gives the shot an initial arc.
								body.setLinearVelocity(vel, 3);
								changeBullets(-1);
								break;
							}
						}
					}
					break;
				default:break;
			}
		}
        return true;
    }

	/**
	 * Pre-builds 4 sets of 4 debris bodies, parked off screen at (-100,-100), so breaking a block
	 * creates no new bodies.
	 */
	private void initDestroyElements() {
		for(int j=0; j<4; j++) {
			Body[] elementsArray = new Body[4];
			for (int i = 0; i < 4; i++) {
				TiledSprite sprite = new TiledSprite(-100, -100, resourcesManager.destroyblock_region, vbom);
				// Debris tile index: with destroyableType 1, 1*3-1 = 2.
				sprite.setCurrentTileIndex(destroyableType * 3 - 1);
				sprite.setZIndex(3);
				sprite.setScale(0.3f);
                attachChild(sprite);
                // An all-zero category and mask mean debris collides with nothing.
                FixtureDef fixture = PhysicsFactory.createFixtureDef(0,0,0,false,(short)0,(short)0,(short)0);
				Body body = PhysicsFactory.createBoxBody(physicsWorld , sprite ,BodyDef.BodyType.DynamicBody , fixture);
				physicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, body));
                body.setUserData(sprite);

                elementsArray[i] = body;
			}
			destroyElements.add(elementsArray);
		}
	}

	private void animateDestoryElements(float x , float y, int type){
		// Debris sets are reused round-robin, so a fifth break happening quickly takes over the
		// set thrown by the first.
		Body[] elementsArray = destroyElements.get(destroyableCounter);
		destroyableCounter = (destroyableCounter+1)%destroyElements.size();
		float xshift =16;
		for(int i=0; i<elementsArray.length; i++) {
            Body body = elementsArray[i];
            TiledSprite sprite = (TiledSprite) body.getUserData();
            sprite.setCurrentTileIndex((type+1)*3-1);
			// The four pieces start 16 px from the center, one per corner. Upper pieces leave
			// faster (17 vs 14 m/s), and the two sides drift apart (-2/+2) and spin in opposite
			// directions.
			if (i==0) {
				body.setTransform(( x - xshift) / 32f, (y + xshift) / 32f, 0);
				body.setLinearVelocity(-2, 17);
				body.setAngularVelocity(7);
			}else if(i==1){
				body.setTransform(( x + xshift) / 32f, (y + xshift) / 32f, 0);
				body.setLinearVelocity(2,17);
				body.setAngularVelocity(-7);
			}else if(i==2){
				body.setTransform((x - xshift) / 32f, (y - xshift) / 32f, 0);
				body.setLinearVelocity(-2,14);
				body.setAngularVelocity(7);
			}else{
				body.setTransform((x + xshift) / 32f, (y - xshift) / 32f, 0);
				body.setLinearVelocity(2,14);
				body.setAngularVelocity(-7);
			}
		}
	}
	private void showHiddenBlocks(){

		// Hidden blocks span 2x2 grid cells, so each one fills four blocksArray entries from its
		// stored row and column. The three lists are parallel and must stay index-aligned.
		for(int i=0; i<hiddenBlocksArray.size(); i++){
			hiddenBlocksArray.get(i).setVisible(true);
			hiddenBlocksArray.get(i).body2.setActive(true);
			blocksArray[hiddenBlocksRows.get(i)][hiddenBlocksCols.get(i)] = hiddenBlocksArray.get(i);
			blocksArray[hiddenBlocksRows.get(i)][hiddenBlocksCols.get(i)+1] = hiddenBlocksArray.get(i);
			blocksArray[hiddenBlocksRows.get(i)+1][hiddenBlocksCols.get(i)] = hiddenBlocksArray.get(i);
			blocksArray[hiddenBlocksRows.get(i)+1][hiddenBlocksCols.get(i)+1] = hiddenBlocksArray.get(i);
            editLineBodies(hiddenBlocksArray.get(i) , true);
		}
	}
	//-----------------------------In App Billing ----------------------------------------

	public void updateInAppBillingEvents(){
		// Each purchase flag is used once: its effect is applied, then the flag is reset to false.
		if(inAppBillingPreferences.getBoolean("SKU_MUSHROOM" , false)){
			player.increasePlayerState(1);
			inAppBillingPreferences.edit().putBoolean("SKU_MUSHROOM",false).commit();
		}if(inAppBillingPreferences.getBoolean("SKU_FLOWER" , false)){
			// The flower purchase grows the player in two steps, state 1 then state 2.
			player.increasePlayerState(1);
			player.increasePlayerState(2);
			inAppBillingPreferences.edit().putBoolean("SKU_FLOWER",false).commit();
		}if(inAppBillingPreferences.getBoolean("SKU_SHIELD" , false)){
			player.setProtectedByStar(50);
			inAppBillingPreferences.edit().putBoolean("SKU_SHIELD",false).commit();
		}if(inAppBillingPreferences.getBoolean("SKU_HIDE_BLOCK" , false)){
			showHiddenBlocks = true;
			showHiddenBlocks();
			inAppBillingPreferences.edit().putBoolean("SKU_HIDE_BLOCK",false).commit();
		}
	}

}
