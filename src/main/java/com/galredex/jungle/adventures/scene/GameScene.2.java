package com.galredex.jungle.adventures.scene;

import android.content.SharedPreferences;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.base.BaseScene;
import com.galredex.jungle.adventures.extras.LevelCompleteWindow;
import com.galredex.jungle.adventures.extras.ParallaxLayer;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.object.BlockBase;
import com.galredex.jungle.adventures.object.BlockBonus;
import com.galredex.jungle.adventures.object.DestroyableBlock;
import com.galredex.jungle.adventures.object.MovingPlatform;
import com.galredex.jungle.adventures.object.MultiplePlatformsController;
import com.galredex.jungle.adventures.object.MultipleVerticalPlatform;
import com.galredex.jungle.adventures.object.Physics;
import com.galredex.jungle.adventures.object.PlatformMotor;
import com.galredex.jungle.adventures.object.PlatformMotorBig;
import com.galredex.jungle.adventures.object.Platform_ZigZag;
import com.galredex.jungle.adventures.object.Player;
import com.galredex.jungle.adventures.object.StandDestroyableBlock;
import com.galredex.jungle.adventures.object.Trampoline;
import com.galredex.jungle.adventures.object.bonus.Coin;
import com.galredex.jungle.adventures.object.bonus.CoinBlock;
import com.galredex.jungle.adventures.object.bonus.Diamond;
import com.galredex.jungle.adventures.object.bonus.Flower_shot;
import com.galredex.jungle.adventures.object.bonus.Mushroom;
import com.galredex.jungle.adventures.object.bonus.Star;

import java.util.ArrayList;
import java.util.Random;

import zensaria.util.L;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXLoader.ITMXTilePropertiesListener;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXProperties;
import org.andengine.extension.tmx.TMXTile;
import org.andengine.extension.tmx.TMXTileProperty;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.color.Color;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene
{	
    private Text scoreText;
    public TMXTiledMap mTMXTiledMap;
    public int coinsCollected = 0;
    public int enemiesKilled = 0;
    public int blockDestroyed = 0;
    public int hiddenBlocksFound = 0;
    public boolean levelFinished = false;
    public boolean pauseTime = false;
    
    public Player player;
    
    public int bonusType = -1;
    
    private BlockBase[][] blocksArray;
    
    public final static FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.f, 0.f, 0.f, false, (short)1, (short)1006, (short)0);
    public final static FixtureDef PHYSICS_PLATFORM_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.f, 0.f, 0.f, false, (short)1, (short)418, (short)0);
    public final static FixtureDef PHYSICS_PLATFORM_JOINT_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.1f, 0.f, 0.f, false, (short)1, (short)418, (short)0);
    public final static FixtureDef PHYSICS_SLOPINGFIXTURE_DEF = PhysicsFactory.createFixtureDef(0.f, 0.f, 0.f, false, (short)1, (short)1006, (short)0);
    public final static FixtureDef PLAYER_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.0f, 0.0f, 1f, false, (short)2, (short)1995, (short)0);
    public final static FixtureDef LINE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.f, 0.f, 0.f, false, (short)2, (short)130, (short)0);
    public final static FixtureDef ENEMY_OBSTACLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.f, 1f, 0.f, false, (short)16, (short)172, (short)0);
    public final static FixtureDef FOOT_SENSOR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0f, 0f, 0f, true, (short)128, (short)1, (short)0);
    private Entity behindTMXMap;
    
	private PhysicsWorld physicsWorld;
	
	public Entity bonusBackEntity;
	
	private boolean canDestroyBlock = true;
	private boolean canEnterPipe = false;
	
	private boolean isWaterBonus = false;
	private boolean collidedWithTrap = false;
	
	private int bulletCount = 0;
	private int score = 0;
	private int maximum_score = 1000;
	
	private float pipeStartX;
	private float pipeEndX;
	private float pipeEndY;
	private int time = 400;
	
	private float maxXBounds;
	private float maxXBounds2;
	
	private ArrayList<BlockBonus> hiddenBlocksArray = new ArrayList<BlockBonus>();
	private ArrayList<Integer> hiddenBlocksRows = new ArrayList<Integer>();
	private ArrayList<Integer> hiddenBlocksCols = new ArrayList<Integer>();
	
	private boolean touchingPipeRect1 = false;
	private boolean touchingPipeRect2 = false;
	
	private float pipeEnterX;
	private float cloudsFallX;
	private float cloudsFallFinishX;
	public boolean underground_level;
	
	private boolean pipeTypeDownArrowEnter;
	
	private int currentLevel;
	
	SharedPreferences prefsGP;

	private SharedPreferences prefs;
	private boolean showHiddenBlocks = false;
	public Music music;
	
	private LevelCompleteWindow levelCompleteWindow;
	
	private void loadLevel(int levelID)
	{
		behindTMXMap = new Entity();
	
		TMXLoader tmxLoader = null;
		try {
			tmxLoader = new TMXLoader(ResourcesManager.getInstance().activity.getAssets(), ResourcesManager.getInstance().activity.getTextureManager(), TextureOptions.BILINEAR, vbom, new ITMXTilePropertiesListener() {
			    public void onTMXTileWithPropertiesCreated(final TMXTiledMap pTMXTiledMap, final TMXLayer pTMXLayer, final TMXTile pTMXTile, final TMXProperties<TMXTileProperty> pTMXTileProperties) { 
			    	}
			    });
		
		
			mTMXTiledMap = tmxLoader.loadFromAsset("tmx/level" + levelID + ".tmx");
			mTMXTiledMap.setOffsetCenter(0, 0);	
			
		
		} catch (TMXLoadException e) {
			Debug.e(e);
		}
		
		createBackground();
		this.attachChild(behindTMXMap);
		this.attachChild(mTMXTiledMap);
		
		// The block grid is indexed [row][column] with one cell per map tile; each block below
		// fills a 2x2 square of cells.
		blocksArray = new BlockBase[mTMXTiledMap.getTileRows()][mTMXTiledMap.getTileColumns()];
		
		// Camera bounds cover the whole map; for example 200 columns of 32 pixels give a maximum X
		// of 6400.
		camera.setBounds(0, 0, mTMXTiledMap.getTileColumns()*mTMXTiledMap.getTileWidth(), mTMXTiledMap.getTileRows()*mTMXTiledMap.getTileHeight());
		maxXBounds = camera.getBoundsXMax();
		resourcesManager.maxXBounds = maxXBounds;
		camera.setBoundsEnabled(true);
				
		ArrayList<TMXObjectGroup> mTMXObjectGroups = mTMXTiledMap.getTMXObjectGroups();
		final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0.5f);
		
		// Each object group is dispatched by its name; a group whose name matches none of the
		// branches is ignored.
		for (TMXObjectGroup group : mTMXObjectGroups)
        {
			ArrayList<TMXObject> tmxObjects = group.getTMXObjects();

			if (group.getName().equals("info_jump"))
			{
				for (TMXObject object : tmxObjects)
				{
	        		final float pX = object.getX();
                    final float pY = object.getY();
                    
                    // Map object Y grows downward while scene Y grows upward, so 704 minus the
                    // object Y flips it into scene space; for example an object at Y 600 is placed
                    // at Y 104. The same flip is used for every map group below.
                    final Sprite infoJump = new Sprite(pX, 704 - pY, resourcesManager.info_jump_region, vbom);
                    attachChild(infoJump);
                    
                    Rectangle rectangle = new Rectangle(pX, 704 - pY, 64, 128, vbom)
                    {
                    	@Override
                    	protected void onManagedUpdate(float pSecondsElapsed)
                    	{
                    		super.onManagedUpdate(pSecondsElapsed);
                    		
                    		if (player.collidesWith(this))
                    		{
                    			infoJump.setVisible(true);
                    		}
                    		
                    		else 
                    		{
                    			infoJump.setVisible(false);
                    		}
                    	}
                    };
                    rectangle.setColor(Color.BLACK);
                    rectangle.setAlpha(0f);
                    
                    infoJump.setY(rectangle.getY() + infoJump.getHeight() - 10);
                    attachChild(rectangle);
				}
			}
			
        	else if (group.getName().equals("physics"))
        	{
        		for (TMXObject object : tmxObjects)
        		{
        			Physics.createBody(object, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
         
        			// Two thin static bodies tagged enemy_obstacle are placed 2 units past each
        			// horizontal edge of every ground piece, 32 high.
        			Body body_obstacle1 = PhysicsFactory.createBoxBody(physicsWorld, object.getX()+object.getWidth() + 2,  704 - object.getY() + 16, 4, 32, BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
        			body_obstacle1.setUserData("enemy_obstacle");
        			
        			Body body_obstacle2 = PhysicsFactory.createBoxBody(physicsWorld, object.getX() - 2,  704 - object.getY() + 16, 4, 32, BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
        			body_obstacle2.setUserData("enemy_obstacle");
        			
        		}
        	}
			
			else if (group.getName().equals("coins"))
			{
				int x = 0;
				
				for (TMXObject object : tmxObjects)
				{
					// Every coin adds 50 to the reachable maximum, matching the 50 it adds to the
					// score when collected.
					maximum_score += 50;
					
					boolean leftSide;
					// Coins alternate their leftSide flag by their order in the group: even
					// positions true, odd positions false.
					if (x%2 == 0) leftSide = true;
					else leftSide = false;
					x++;
					
					Coin coin = new Coin(object.getX() + 0, 704 - object.getY(),  resourcesManager.coin_region, vbom,  leftSide)
					{
						boolean collided = false;
						
						@Override
						public void Collided()
						{
							// Coins outside the camera view skip collision checks entirely.
							if (isCulled(camera) == false)
							{
								// The collided flag makes each coin score only once, even if
								// overlap lasts several frames.
								if (!collided && player.collidesWith(this) && !player.dead)
								{
									collidedStart();
									collided = true;

									if (resourcesManager.coin_sound != null)
										resourcesManager.coin_sound.play();
									
									addToScore(50);
								}
							}
						}
					};
					this.attachChild(coin);
				}
			}
			
			else if (group.getName().equals("hidden_bonus_level"))
			{
				for (TMXObject object : tmxObjects)
				{
					TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
					
					// More than two properties on any object in this group marks the level as
					// underground.
					if (props.size() > 2)
					{
						L.e("b", "aa");
						underground_level = true;
					}
					
					if (props.size() != 0)
					{
						if (props.get(0).getValue().equals("isHiddenBonus"))
						{
							// maxXBounds2 keeps the old right edge minus 32 before the camera is
							// cut off at the bonus area start.
							maxXBounds2 = camera.getBoundsXMax() - 32;
							
							// After a checkpoint the camera's left bound is kept, because it was
							// already moved to the checkpoint.
							if (resourcesManager.checkpointReached)
								camera.setBounds(camera.getBoundsXMin(), 0, object.getX(), camera.getBoundsYMax());
							else 
								camera.setBounds(0, 0, object.getX(), camera.getBoundsYMax());
								
							if (props.get(1).getValue().equals("under"))
							{
								bonusType = 0;
								
								final float HEIGHT = 1200;
								int groundsCount = (int) ((maxXBounds - object.getX()) / HEIGHT);
								
								ParallaxLayer parallaxLayer = new ParallaxLayer(camera, true, mTMXTiledMap.getTileColumns()*32 - object.getX(), true);
					            
					            Sprite mountainsSprite = new Sprite(600, 352, 1200, 704, ResourcesManager.getInstance().background_under_bonus, vbom);
					            mountainsSprite.setX(object.getX() + 600);
					            parallaxLayer.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(-2.0f, mountainsSprite, true, 1));
					            
					            bonusBackEntity.attachChild(parallaxLayer);
							}
							
							else if (props.get(1).getValue().equals("cloud"))
							{
								bonusType = 1;
								
								// The sky rectangle spans exactly from the bonus start to the old
								// map end and is centred in that span.
								Rectangle rect = new Rectangle(object.getX() + (maxXBounds - object.getX())/2, 350, maxXBounds - object.getX(), 800, vbom);
								bonusBackEntity.attachChild(rect);
								rect.setCullingEnabled(true);
								rect.setColor(0.20392157f, 0.7372549f, 0.93333334f);
								
								final float WIDTH = 500;
								// One cloud is placed per 500 units of bonus width, so a span
								// under 500 gets no clouds.
								int cloudsCount = (int) ((maxXBounds - object.getX()) / WIDTH);
								
								Random rand = new Random();
								
								for (int i = 0; i < cloudsCount; i++)
								{
									TiledSprite cloud = new TiledSprite(object.getX() + (i + 1) * WIDTH, rand.nextInt(200) + 400, resourcesManager.clouds_bonus_region, vbom);
									bonusBackEntity.attachChild(cloud);
									cloud.setCurrentTileIndex(rand.nextInt(2));
									cloud.setCullingEnabled(true);
								}
							}
							
							if (props.get(1).getValue().equals("water"))
							{
								bonusType = 2;
								isWaterBonus = true;
								resourcesManager.sea_back_region.setTextureSize(maxXBounds - object.getX(), 512);
								Sprite waterSprite = new Sprite(object.getX()+(maxXBounds - object.getX())/2, 350, maxXBounds - object.getX(), 720, resourcesManager.sea_back_region, vbom);
								bonusBackEntity.attachChild(waterSprite);
								
								final float HEIGHT = 800;
								int groundsCount = (int) ((maxXBounds - object.getX()) / HEIGHT);
								Random rand = new Random();
							}
							
							// From here maxXBounds is the start of the bonus area, not the map
							// end, and code that reads it later uses the shorter width.
							maxXBounds = object.getX();
							resourcesManager.maxXBounds = maxXBounds;
						}
						
						else if (props.get(0).getValue().equals("enter"))
						{
							pipeStartX = object.getX();
														
							Rectangle rect = new Rectangle(object.getX(), 704 - object.getY(), 2, 10, vbom)
							{
								@Override
								protected void onManagedUpdate(float pSecondsElapsed)
								{
									super.onManagedUpdate(pSecondsElapsed);
									
									// Entering needs overlap within 20 units of the trigger's X.
									// The two pipe triggers share canEnterPipe, which is cleared
									// only when neither one is touched.
									if (player.collidesWith(this) && !player.dead && Math.abs(player.getX() - this.getX()) < 20)
									{
										if (!canEnterPipe)
										{
											pipeTypeDownArrowEnter = true;
											canEnterPipe = true;
											touchingPipeRect1 = true;
										}
									}
									
									else
									{
										touchingPipeRect1 = false;
										
										if (canEnterPipe && !touchingPipeRect2) 
												canEnterPipe = false;
									}
								}
							};
							rect.setVisible(false);
							attachChild(rect);
						}
						
						else if (props.get(0).getValue().equals("spawn"))
						{
							pipeEndX = object.getX();
							pipeEndY = object.getY();								
						}							
						
						else if (props.get(0).getValue().equals("fall"))
						{
							pipeEnterX = object.getX();
						}
						
						else if (props.get(0).getValue().equals("clouds_finish"))
						{
							cloudsFallFinishX = object.getX();
						}
							
						else if (props.get(0).getValue().equals("exit"))
						{
							Rectangle rect = new Rectangle(object.getX(), 704 - object.getY(), 2, 10, vbom)
							{
								@Override
								protected void onManagedUpdate(float pSecondsElapsed)
								{
									super.onManagedUpdate(pSecondsElapsed);
									
									if (player.collidesWith(this) && !player.dead && Math.abs(player.getX() - this.getX()) < 20)
									{
										if (!canEnterPipe)
										{
											pipeTypeDownArrowEnter = false;
											canEnterPipe = true;
											touchingPipeRect2 = true;
										}
									}
									
									else
									{
										touchingPipeRect2 = false;
										
										if (canEnterPipe && !touchingPipeRect1) 
												canEnterPipe = false;
									}
								}
							};
							rect.setVisible(false);
							attachChild(rect);
						}
						
						else if (props.get(0).getValue().equals("clouds_exit"))
						{
							Rectangle rect = new Rectangle(object.getX()+object.getWidth()/2, 704 - object.getY(), object.getWidth(), 10, vbom)
							{
								@Override
								protected void onManagedUpdate(float pSecondsElapsed)
								{
									super.onManagedUpdate(pSecondsElapsed);
									
									if (player.collidesWith(this))
									{
										player.animateExitClouds(cloudsFallFinishX, 800, maxXBounds);
									}
								}
							};
							rect.setVisible(false);
							attachChild(rect);
						}
							
						else if (props.get(0).getValue().equals("clouds_enter"))
						{
							cloudsFallX = object.getX();
						}
					}
				}
			}
			
			else if (group.getName().equals("checkpoint"))
			{
				for (TMXObject object : tmxObjects)
				{
					final Rectangle flag1 = new Rectangle(object.getX(), camera.getHeight()/2, 10, 800, vbom);
					
					flag1.registerUpdateHandler(new IUpdateHandler() {
						boolean collided = false;
						
						@Override
						public void reset() 
						{}
						
						@Override
						public void onUpdate(float pSecondsElapsed) {
							// A checkpoint saves once per run; after checkpointReached is set, no
							// other flag can overwrite it.
							if (!resourcesManager.checkpointReached && !collided && flag1.collidesWith(player) && !player.dead)
							{
								// Saved positions are in physics units (pixels / 32) and are fed
								// straight to setTransform on the next load.
								resourcesManager.checkpointPositionX = flag1.getX() / 32;
								resourcesManager.checkpointPositionY = (704 - object.getY() + player.getHeight()/2) / 32;
								resourcesManager.checkpointReached = true;
								resourcesManager.timeCheckpoint = time;
								resourcesManager.score = score;
								// Coins are committed to preferences right away, so they survive a
								// restart from the checkpoint.
								prefsGP.edit().putInt("coinsCollectedGP", coinsCollected).commit();
								collided = true;
								
								resourcesManager.dataCheckPointDied.pX = flag1.getX()/32;
								resourcesManager.dataCheckPointDied.pY = (704 - object.getY()+player.getHeight()/2)/32;
								resourcesManager.dataCheckPointDied.isCheck = true;
								resourcesManager.dataCheckPointDied.time = time;
								resourcesManager.dataCheckPointDied.score = score;
							}
						}
					});
					flag1.setVisible(false);
					
					attachChild(flag1);
				}
				
			}
			
			else if (group.getName().equals("check_point_died"))
			{
				for (TMXObject object : tmxObjects)
				{
					Rectangle checkPointDied = new Rectangle(object.getX(), camera.getHeight() / 2, 10, 800, vbom)
					{
						boolean collided = false;
						
						@Override
						protected void onManagedUpdate(float pSecondsElapsed)
						{
							super.onManagedUpdate(pSecondsElapsed);
							
							if (!collided && this.collidesWith(player) && !player.dead)
							{
								collided = true;
								
								resourcesManager.dataCheckPointDied.pX = this.getX()/32;
								resourcesManager.dataCheckPointDied.pY = (704 - object.getY() + player.getHeight()/2)/32;
								resourcesManager.dataCheckPointDied.isCheck = true;
								resourcesManager.dataCheckPointDied.time = time;
								resourcesManager.dataCheckPointDied.score = score;
							}
						}
					};
					
					checkPointDied.setAlpha(0f);
					attachChild(checkPointDied);
				}
			}
				
			else if (group.getName().equals("stand_destroy_blocks"))
			{
				for (TMXObject object : tmxObjects)
				{ 
					// The row and column are the object position divided by 32, minus 1; for
					// example X 320 gives column 9. Because the block also writes column + 1 and
					// row + 1, an object in the last row or column of the map writes outside the
					// grid.
					final int rowArray = (int) (object.getY() / 32 - 1);
					int colArray = (int) (object.getX() / 32 - 1);
					
					final TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
					
					StandDestroyableBlock blockBonus = new StandDestroyableBlock(object.getX()+0, 704 - object.getY(),  resourcesManager.stand_destroyblock_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF)
					{
						private boolean touched = false;
						private boolean canCoin = true;
						private boolean lastCoin = false;
						private float y = getY();
						private boolean released = false;
						
						@Override
						public void Collided()
						{							
							if (player.collidesWith(this) && !player.dead && player.getY() > getY() + getHeight() && Math.abs(player.getX() - this.getX()) < player.getWidth()/2+2)
							{												
								afterCollision(GameScene.this);
								released = true;
							}
						}						
					};
					
					// All four cells under the 64x64 block point to the same object, so a lookup
					// by any of its tiles finds it.
					blocksArray[rowArray][colArray] = blockBonus;
					blocksArray[rowArray][colArray+1] = blockBonus;
					blocksArray[rowArray+1][colArray] = blockBonus;
					blocksArray[rowArray+1][colArray+1] = blockBonus;
							
					blockBonus.rowArray = rowArray;
					blockBonus.colArray = colArray;
					
					attachChild(blockBonus);
				}
			}
			
			else if (group.getName().equals("destroyable_blocks"))
			{
				for (TMXObject object : tmxObjects)
				{ 
					final int rowArray = (int) (object.getY() / 32 - 1);
					int colArray = (int) (object.getX() / 32 - 1);
					
					final TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
					
					DestroyableBlock blockBonus = createDestroyableBlock(object, rowArray, colArray, props);
					
					// The first property is parsed as an integer block type, and a non-numeric
					// value throws here. The tile frame shown is (type + 1) * 3 - 3, so type 0
					// shows frame 0 and type 2 shows frame 6.
					if (props.size() > 0)
						blockBonus.type = Integer.parseInt(props.get(0).getValue());
					else
						blockBonus.type = 0;
					
					// A second property marks a block that holds a bonus; it is drawn above plain
					// blocks, and its value raises maximum_score by the bonus amount.
					if (props.size() > 1)
					{
						blockBonus.setZIndex(2);
						if (props.get(1).getValue().equals("coin"))
							maximum_score += 500;
						else if (props.get(1).getValue().equals("star"))
							maximum_score += 250;
						else if (props.get(1).getValue().equals("diamond"))
							maximum_score += 350;
						else if (props.get(1).getValue().equals("mush"))
							maximum_score += 100;
					}
					
					else
						blockBonus.setZIndex(1);
					blockBonus.setCurrentTileIndex((blockBonus.type + 1)*3 - 3);
						
					blocksArray[rowArray][colArray] = blockBonus;
					blocksArray[rowArray][colArray+1] = blockBonus;
					blocksArray[rowArray+1][colArray] = blockBonus;
					blocksArray[rowArray+1][colArray+1] = blockBonus;
							
					blockBonus.rowArray = rowArray;
					blockBonus.colArray = colArray;
										
					attachChild(blockBonus);
				}
			}
			
			else if (group.getName().equals("bonus_blocks"))
			{
				for (TMXObject object : tmxObjects)
				{ 
					final int rowArray = (int) (object.getY() / 32 - 1);
					int colArray = (int) (object.getX() / 32 - 1);
					
					BlockBonus blockBonus = new BlockBonus(object.getX()+0, 704 - object.getY(),  resourcesManager.bonus_block_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF)
					{
						private boolean touched = false;
						
						@Override
						public void Collided()
						{	
							if (isCulled(camera) == false)
							{
								// canDestroyBlock is cleared on every hit, so only one block can
								// react until something sets it back; touched makes each block
								// react only once.
								if (canDestroyBlock && !touched)
								if (player.collidesWith(this) && player.getBody().getLinearVelocity().y >= 0 && player.getY() < this.getY() && Math.abs(player.getX() - this.getX()) < this.getWidth()/2 && !player.dead)
								{
									touched = true;
									canDestroyBlock = false;
									
									final TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
									if (props.size() != 0)
									{
										if (props.get(0).getValue().equals("coin"))
										{
											coinsCollected++;
											addToCoin();
											
											if (resourcesManager.hitblock_sound != null)
												resourcesManager.hitblock_sound.play();
											
											registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
											{
												@Override
												public void onTimePassed(TimerHandler pTimerHandler) 
												{
													if (resourcesManager.coin_sound != null)
														resourcesManager.coin_sound.play();
												}
											}));
											
											GameScene.this.attachChild(new CoinBlock(getX(), getY() + getHeight()/2 + 20 + resourcesManager.coin_region.getHeight()/2,  resourcesManager.coin_region, vbom));
											addToScore(50);
										}
										
										else
										{
											if (resourcesManager.hitblock_sound != null)
												resourcesManager.hitblock_sound.play();
											
											if (props.get(0).getValue().equals("star"))
											{
												if (resourcesManager.bonus_sound != null)
													resourcesManager.bonus_sound.play();
												
												Star star = new Star(this.getX() + 1, this.getY() + 11,  resourcesManager.bonus_star_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.f, 1f, 0.f, false, (short)4, (short)129, (short)0))
												{
													boolean collided = false;
													
													@Override
													public void Collided()
													{
														if (!collided && player.collidesWith(this) && !player.dead)
														{
															collidedStart();
															this.collided = true;
															
															addToScore(250);
															player.setProtectedByStar(50);
														}
													}													
												};
												behindTMXMap.attachChild(star);
											}
											
											else if (props.get(0).getValue().equals("diamond"))
											{
												if (resourcesManager.bonus_sound != null)
													resourcesManager.bonus_sound.play();
												
												Diamond diamond = new Diamond(this.getX() + 1, this.getY() + this.getHeight()/2+20,  resourcesManager.diamond_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.f, 0.6f, 0.f, false, (short)4, (short)129, (short)0))
												{
													boolean collided = false;
													
													@Override
													public void Collided()
													{
														if (!collided && player.collidesWith(this) && !player.dead)
														{
															collidedStart();
															collided = true;
															
															if (resourcesManager.bonus_sound != null)
																resourcesManager.bonus_sound.play();
															addToScore(350);
															addToCoin(50);
														}
													}
												};
												GameScene.this.attachChild(diamond);
											}
											
											else if (props.get(0).getValue().equals("mush"))
											{
												if (resourcesManager.mushroom_appear_sound != null)
													resourcesManager.mushroom_appear_sound.play();
												
												if (player.playerState == 0)
												{
													Mushroom mushroom = new Mushroom(this.getX(), this.getY()+10,  resourcesManager.mushroom_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.f, 0f, 0.f, false, (short)4, (short)129, (short)0))
													{
														boolean collided = false;
														
														@Override
														public void Collided()
														{
															if (!collided && player.collidesWith(this) && !player.dead)
															{
																collidedStart();
																collided = true;
																
																player.increasePlayerState(1);
																changeBullets(10);
																addToScore(100);
															}
														}													
													};
													mushroom.setZIndex(0);
													GameScene.this.attachChild(mushroom);
													GameScene.this.sortChildren();
												}
												
												else
												{
													Flower_shot flower = new Flower_shot(this.getX(), this.getY()+11,  resourcesManager.flower_shot_region, vbom)
													{
														boolean collided = false;
														
														@Override
														public void Collided()
														{
															if (!collided && player.collidesWith(this) && !player.dead && player.getY() >= this.getY() && player.getX()+10 > this.getX() - this.getWidth()/2 && player.getX()-10 < this.getX() + this.getWidth()/2)
															{
																collidedStart();
																collided = true;
																
																if (player.playerState == 0)
																	player.increasePlayerState(1);
																else if (player.playerState > 0)
																	player.increasePlayerState(2);
																player.startAnimation();
																changeBullets(10);
																addToScore(100);
															}
														}
													};
													behindTMXMap.attachChild(flower);
												}
											}
											
											else if (props.get(0).getValue().equals("baloon"))
											{
												final Sprite baloon = new Sprite(this.getX(), 800, resourcesManager.baloon_region, vbom);
												baloon.setScaleCenterY(0);
												
												if (resourcesManager.baloon_sound != null)
													resourcesManager.baloon_sound.play();
												baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), this.getY() + 160, new IEntityModifierListener()
												{
													@Override
													public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
													{
													}
													
													@Override
													public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
													{
														baloon.registerUpdateHandler(new IUpdateHandler() {

															boolean collided = false;
															
															@Override
															public void reset()
															{
															}
															
															@Override
															public void onUpdate(float pSecondsElapsed)
															{
																if (!collided && baloon.collidesWith(player) && player.getY() > baloon.getY()-baloon.getHeight()/2 && !player.dead)
																{
																	collided = true;
																	L.e("aa", "balon");
																	
																	float t = 2;
																	baloon.registerEntityModifier(new MoveYModifier(t, baloon.getY(), 900));
																	player.animateBaloon(baloon, t, cloudsFallX, 500, maxXBounds, maxXBounds2);
																}
															}
														});
													}
												}));
												
												baloon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(1f, 0.95f, 1.05f),new ScaleModifier(1f, 1.05f, 0.95f))));
												
												GameScene.this.attachChild(baloon);
											}
											
											
										}
									}
				   
									afterCollision();								
								}
							}
						}						
					};
					
					final TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
					
					// maximum_score grows by the same amounts the bonuses later add, so the level
					// complete window can compare the earned score with the most that can be
					// earned.
					if (props.size() != 0)
					{
						if (props.get(0).getValue().equals("coin"))
							maximum_score += 50;
						else if (props.get(0).getValue().equals("star"))
							maximum_score += 250;
						else if (props.get(0).getValue().equals("diamond"))
							maximum_score += 350;
						else if (props.get(0).getValue().equals("mush"))
							maximum_score += 100;
					}
					
					blockBonus.setZIndex(2);
					blocksArray[rowArray][colArray] = blockBonus;
					blocksArray[rowArray][colArray+1] = blockBonus;
					blocksArray[rowArray+1][colArray] = blockBonus;
					blocksArray[rowArray+1][colArray+1] = blockBonus;
							
					blockBonus.rowArray = rowArray;
					blockBonus.colArray = colArray;
														
					attachChild(blockBonus);
				}
			}
			
			else if (group.getName().equals("hidden_blocks"))
			{
				for (TMXObject object : tmxObjects)
				{
					
					// The grid position of a hidden block is stored, but the block is written into
					// blocksArray only when it is hit, so before that the grid does not see it.
					final int rowArray = (int) (object.getY() / 32 - 1);
					int colArray = (int) (object.getX() / 32 - 1);
					
					hiddenBlocksCols.add(colArray);
					hiddenBlocksRows.add(rowArray);
					
					final BlockBonus blockBonus = new BlockBonus(object.getX()+0, 704 - object.getY(),  resourcesManager.bonus_block_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF)
					{
						private boolean touched = false;
						
						@Override
						public void Collided()
						{
							if (isCulled(camera) == false)
							{
								if (canDestroyBlock && !touched)
								if (player.collidesWith(this) && player.getBody().getLinearVelocity().y >= 0 
									&& (player.getY() - player.getHeight()/2 + player.getHeight()/3 * player.getScaleY()) < this.getY()-32 
									&& Math.abs(player.getX() - this.getX()) <= 16	
									&& !player.dead)
								{
									touched = true;
									canDestroyBlock = false;
									
									// The block is put into the grid and its line bodies are
									// updated only when hidden blocks are not already being shown.
									if (!showHiddenBlocks)
									{	
										blocksArray[rowArray][colArray] = this;
										blocksArray[rowArray][colArray+1] = this;
										blocksArray[rowArray+1][colArray] = this;
										blocksArray[rowArray+1][colArray+1] = this;
										editLineBodies(this, true);
									}
									this.stopAnimation();
									this.setCurrentTileIndex(this.getTileCount() - 1);
									this.setVisible(true);
									
									final TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
									if (props.size() != 0)
									{
										if (props.get(0).getValue().equals("coin"))
										{
											coinsCollected++;
											addToCoin();
											
											if (resourcesManager.hitblock_sound != null)
												resourcesManager.hitblock_sound.play();
											
											registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback()
											{
												@Override
												public void onTimePassed(TimerHandler pTimerHandler) 
												{
													if (resourcesManager.coin_sound != null)
														resourcesManager.coin_sound.play();
												}
											}));
											
											GameScene.this.attachChild(new CoinBlock(getX(), getY() + getHeight()/2 + 20 + resourcesManager.coin_region.getHeight()/2,  resourcesManager.coin_region, vbom));
											addToScore(50);
										}
										
										else
										{
											resourcesManager.hitblock_sound.play();
											
											if (props.get(0).getValue().equals("star"))
											{
												if (resourcesManager.bonus_sound != null)
													resourcesManager.bonus_sound.play();
												
												Star star = new Star(this.getX(), this.getY() + 11,  resourcesManager.bonus_star_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.f, 1f, 0.f, false, (short)4, (short)129, (short)0))
												{
													boolean collided = false;
													
													@Override
													public void Collided()
													{
														if (!collided && player.collidesWith(this) && !player.dead)
														{
															collidedStart();
															this.collided = true;
															
															addToScore(250);
															player.setProtectedByStar(50);
														}
													}													
												};
												behindTMXMap.attachChild(star);
											}
											
											else if (props.get(0).getValue().equals("diamond"))
											{
												if (resourcesManager.bonus_sound != null)
													resourcesManager.bonus_sound.play();
												
												Diamond diamond = new Diamond(this.getX() + 1, this.getY() + this.getHeight()/2+20,  resourcesManager.diamond_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.f, 0.6f, 0.f, false, (short)4, (short)129, (short)0))
												{
													boolean collided = false;
													
													@Override
													public void Collided()
													{
														if (!collided && player.collidesWith(this) && !player.dead)
														{
															collidedStart();
															collided = true;
															
															if (resourcesManager.bonus_sound != null)
																resourcesManager.bonus_sound.play();
															addToScore(350);
															addToCoin(50);
														}
													}
												};
												GameScene.this.attachChild(diamond);
											}
											
											else if (props.get(0).getValue().equals("mush"))
											{
												if (resourcesManager.mushroom_appear_sound != null)
													resourcesManager.mushroom_appear_sound.play();
												
												if (player.playerState == 0)
												{
													Mushroom mushroom = new Mushroom(this.getX(), this.getY()+10,  resourcesManager.mushroom_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.f, 0f, 0.f, false, (short)4, (short)129, (short)0))
													{
														boolean collided = false;
														
														@Override
														public void Collided()
														{
															if (!collided && player.collidesWith(this) && !player.dead)
															{
																collidedStart();
																collided = true;
																
																player.increasePlayerState(1);
																changeBullets(10);
																addToScore(100);
															}
														}													
													};
													behindTMXMap.attachChild(mushroom);
												}
												
												else
												{
													Flower_shot flower = new Flower_shot(this.getX(), this.getY()+11,  resourcesManager.flower_shot_region, vbom)
													{
														boolean collided = false;
														
														@Override
														public void Collided()
														{
															if (!collided && player.collidesWith(this) && !player.dead && player.getY() >= this.getY() && player.getX()+10 > this.getX() - this.getWidth()/2 && player.getX()-10 < this.getX() + this.getWidth()/2)
															{
																collidedStart();
																collided = true;
																
																if (player.playerState == 0)
																	player.increasePlayerState(1);
																else if (player.playerState > 0)
																	player.increasePlayerState(2);
																player.startAnimation();
																changeBullets(10);
																addToScore(100);
															}
														}
													};
													behindTMXMap.attachChild(flower);
												}
											}
											
											else if (props.get(0).getValue().equals("baloon"))
											{
												final Sprite baloon = new Sprite(this.getX(), 800, resourcesManager.baloon_region, vbom);
												baloon.setScaleCenterY(0);
												
												if (resourcesManager.baloon_sound != null)
													resourcesManager.baloon_sound.play();
												baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), this.getY() + 160, new IEntityModifierListener()
												{
													@Override
													public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
													{
													}
													
													@Override
													public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
													{
														baloon.registerUpdateHandler(new IUpdateHandler() {

															boolean collided = false;
															
															@Override
															public void reset()
															{
															}
															
															@Override
															public void onUpdate(float pSecondsElapsed)
															{
																if (!collided && baloon.collidesWith(player) && player.getY() > baloon.getY()-baloon.getHeight()/2 && !player.dead)
																{
																	collided = true;
																	L.e("aa", "balon");
																	
																	float t = 2;
																	baloon.registerEntityModifier(new MoveYModifier(t, baloon.getY(), 900));
																	player.animateBaloon(baloon, t, cloudsFallX, 500, maxXBounds, maxXBounds2);
																}
															}
														});
													}
												}));
												
												baloon.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(1f, 0.95f, 1.05f),new ScaleModifier(1f, 1.05f, 0.95f))));
												
												GameScene.this.attachChild(baloon);
											}
											
										}
									}
									
									hiddenBlocksFound++;
									body2.setActive(true);
									
									if (!prefs.getBoolean("hiddenFound", false))
									{
									}
									
									if (showHiddenBlocks)
									{
										afterCollision();
									}
								}											 
							}
						}						
					};
					
					final TMXProperties<TMXObjectProperty> props2 = object.getTMXObjectProperties();
					
					if (props2.size() != 0)
					{
						if (props2.get(0).getValue().equals("coin"))
							maximum_score += 50;
						else if (props2.get(0).getValue().equals("star"))
							maximum_score += 250;
						else if (props2.get(0).getValue().equals("diamond"))
							maximum_score += 350;
						else if (props2.get(0).getValue().equals("mush"))
							maximum_score += 100;
					}
					
					hiddenBlocksArray.add(blockBonus);
					blockBonus.setZIndex(2);
					// Hidden blocks start invisible with an inactive body, so the player passes
					// through them until one is hit from below.
					blockBonus.setVisible(false);
					blockBonus.body.setActive(false);
							
					blockBonus.rowArray = rowArray;
					blockBonus.colArray = colArray;
											
					attachChild(blockBonus);
				}
			}
			
			else if (group.getName().equals("finish"))
			{
				if (tmxObjects.size() > 0)
				{
					maximum_score += 2500;
					
					TMXObject object = tmxObjects.get(0);
					
					final Sprite flag1 = new Sprite(object.getX(), 704 - object.getY(), resourcesManager.flag1_region, vbom);
					flag1.setY(flag1.getY() + flag1.getHeight()/2);
					
					final AnimatedSprite flag2 = new AnimatedSprite(object.getX(), 0, resourcesManager.flag2_region, vbom);
					flag2.setX(flag2.getX() - flag2.getWidth()/2);
					flag2.setFlippedHorizontal(true);
					final float flag1Y = flag1.getY();
					flag2.setY(flag1.getY() + flag1.getHeight()/2 - flag2.getHeight()/2 - 125);
					flag2.animate(180);
					
					flag1.registerUpdateHandler(new IUpdateHandler() {
						boolean collided = false;
						@Override
						public void reset() 
						{
						}
						
						@Override
						public void onUpdate(float pSecondsElapsed) {
							// The player must be past a quarter of its own width short of the
							// pole, so touching the pole from behind while still left of it does
							// not end the level.
							if (!collided && flag1.collidesWith(player) && !player.dead && player.getX() > flag1.getX() - player.getWidth()/4)
							{	
								L.e("aa", "flaga");
								
								// The body is deactivated and the physics connector removed before
								// the scripted finish animation, so physics no longer moves the
								// player sprite while it is positioned by hand.
								player.getBody().setActive(false);
								
								resourcesManager.score = score;
								flag2.registerEntityModifier(new MoveYModifier(1, flag2.getY(), flag1Y-flag1.getHeight()/2+flag2.getHeight()/2 + 40));
								
								player.unregisterPhysicsConnector();
								// The player is clamped to at most 100 units below the top of the
								// pole so the slide down always starts on the pole.
								if(player.getY() > flag1.getY()+flag1.getHeight()/2 - 100) player.setY(flag1.getY()+flag1.getHeight()/2 - 100);
								
								if (player.playerState < 1)
									player.setX(flag1.getX()-24);
								else 
									player.setX(flag1.getX()-28);
								// pauseTime stops the countdown and levelFinished marks the scene
								// as done; both are set before the finish animation starts.
								pauseTime = true;
								levelFinished = true;
								player.setJumpTileIndex();
								player.animateLevelFinish(flag1Y - flag1.getHeight()/2 + player.getHeight()/2 - 5, GameScene.this);
								
								if (music != null)
									music.pause();
								
								if (resourcesManager.flag_down_sound != null)
									resourcesManager.flag_down_sound.play();
								
								player.setProtectedInfinite(true);
								
								// Each remaining life adds 500 straight to score without going
								// through addToScore, so with 3 lives the total rises by 1500
								// before the height bonus is added.
								score+=player.getLifes() * 500;
								collided = true;
								
								L.e("dupa", player.getY() + "   " + flag2.getY());
								// Bonus depends on how high on the pole the player landed
								float scoreCounter = player.getY()/flag2.getY();
								L.e("scorecounter", scoreCounter + "");
								
								final Text finishScoreText = new Text(player.getX()+100, player.getY(), resourcesManager.fontSmall, "12345678", vbom);
								
								if (scoreCounter > 0.97f)
								{
									addToScore(2500);
									finishScoreText.setText("2500");
								}								
								else if (scoreCounter > 0.84f)
								{
									addToScore(2000);
									finishScoreText.setText("2000");
								}
								else if (scoreCounter > 0.71f)
								{
									addToScore(1500);
									finishScoreText.setText("1500");
								}
								else if (scoreCounter > 0.58f)
								{
									addToScore(1000);
									finishScoreText.setText("1000");
								}
								else
								{
									addToScore(500);
									finishScoreText.setText("500");
								}
								
								finishScoreText.registerEntityModifier(new MoveYModifier(1, finishScoreText.getY(), finishScoreText.getY() + 130, new IEntityModifierListener(){

									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem)
									{}

									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
									{
										finishScoreText.registerEntityModifier(new AlphaModifier(0.3f, 1f, 0f));
									}
									
								}));
								attachChild(finishScoreText);
							}
						}
					});
					
					Body bb = PhysicsFactory.createBoxBody(physicsWorld, object.getX(), 704 - object.getY() + 16, 64, 32, BodyType.StaticBody, PHYSICS_FIXTURE_DEF);
					bb.setUserData("ground");
					flag1.setCullingEnabled(true);
					flag2.setCullingEnabled(true);
					
					Sprite house = new Sprite(object.getX() + 400, 704 - object.getY() + resourcesManager.house_region.getHeight()/2, resourcesManager.house_region, vbom);
					house.setCullingEnabled(true);
					
					AnimatedSprite aniFire = new AnimatedSprite(house.getWidth()/2, house.getHeight()/2, resourcesManager.ani_fire_house_region, vbom);
					aniFire.animate(200);
					house.attachChild(aniFire);
					
					attachChild(house);
					attachChild(flag1);
					attachChild(flag2);
				}
			}
			
			 else if (group.getName().equals("enemies_obstacles"))
				 for (TMXObject object : tmxObjects)
				 {
					 Body body = PhysicsFactory.createBoxBody(physicsWorld, object.getX()+object.getWidth()/2, 704 - object.getY() - object.getHeight()/2, object.getWidth(), object.getHeight(), BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
					 body.setUserData("enemy_obstacle");
				 } 
			 
			 else if (group.getName().equals("enemies"))
			 {
				for (TMXObject object : tmxObjects)
				{
					final TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
					if (props.size() != 0)
					{		
						createEnemy(object, props.get(0).getValue());
					}
				}
			 }
			
			else if (group.getName().equals("player"))
			{
				// The player group must hold at least one object; the first one is the spawn
				// point.
				TMXObject fin = tmxObjects.get(0);
				int playerState = prefs.getInt("playerState", 0);
				
				// The saved player state applies only if it was saved in the previous level or
				// later; otherwise the player starts in state 0.
				if (prefs.getInt("playerStateInLevel", 0) + 1 < currentLevel)
				{
					playerState = 0;
				}
				
				player = new Player(fin.getX(), 704 - fin.getY(), vbom, camera, physicsWorld, PLAYER_FIXTURE_DEF, LINE_FIXTURE_DEF, FOOT_SENSOR_FIXTURE_DEF, (short)1995, (short)2, playerState)
				{
					
					@Override
					protected void preDraw(GLState pGLState, Camera pCamera) 
					{
						super.preDraw(pGLState, pCamera);
						pGLState.enableDither();
					}
					
					@Override
					protected void onManagedUpdate(float pSecondsElapsed)
					{
						super.onManagedUpdate(pSecondsElapsed);
						
						// Trap contact costs a life only when the player is not protected.
						// Otherwise 8 units of protection follow, which keeps the next frames from
						// taking more lives.
						if (collidedWithTrap && !player.isProtected())
						{
							if (player.decreaseLife() == 0)
							{
								if (music != null)
									music.pause();
								
								playerDie(true, false);
							}
							
							else
							{
								player.setProtected(8);
								changeLifes();
							}
						}
					}
					
					@Override
					public void onDie() 
					{
						
						// The body is moved far below the level before playerDie runs.
						player.getBody().setTransform(player.getBody().getPosition().x, -12.5f, 0);						
						playerDie(false, false);
					}
				};
				
				// When restarting from a checkpoint the player starts with 2 lives, and the
				// camera's left edge is set 600 units behind it.
				if (resourcesManager.checkpointReached)
				{
					player.setLifeStart(2);
					player.getBody().setTransform(new Vector2(resourcesManager.checkpointPositionX, resourcesManager.checkpointPositionY), 0);
					// Physics position times 32 gives back the sprite position in pixels.
					player.setPosition(player.getBody().getPosition().x * 32, player.getBody().getPosition().y * 32);
					camera.setBounds(player.getX() - 600, 0, maxXBounds, mTMXTiledMap.getTileRows()*mTMXTiledMap.getTileHeight());
					player.updateLineBody();
					score = resourcesManager.score;
					scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + score);
				}
				ResourcesManager.getInstance().countDownScene.setX(camera.getBoundsXMin());
			}
			
			else if (group.getName().equals("trampoline"))
			{
				for (TMXObject object : tmxObjects)
				{
					Trampoline tramp = new Trampoline(object.getX(), 704 - object.getY() - 32, resourcesManager.trampoline_region, vbom)
					{
						@Override
						public void Collided()
						{
							// A bounce is considered only while the player falls (velocity Y below
							// zero) and is roughly at the top face.
							if (!isAnimating && player.getY() - player.getHeight()/2 + this.getHeight()/2+5 > this.getY()
								&& player.getBody().getLinearVelocity().y < 0
								&& !player.dead)
							{	
								isAnimating = true;
								
								final Trampoline self = this;
								
								// Bounce only if the player is still on top shortly after landing
								registerUpdateHandler(new TimerHandler(0.02f, new ITimerCallback() {
									
									@Override
									public void onTimePassed(TimerHandler pTimerHandler)
									{
										if (player.collidesWith(self) && player.getY() > self.getY() + self.getHeight() && Math.abs(player.getX() - self.getX()) < 50)
										{
											isAnimating = true;
											start(player);
										}
										else isAnimating = false;
									}
								}));
							}
						}
					};
					
					// The trampoline body is three fifths of the sprite height and raised 10
					// units.
					Body body = PhysicsFactory.createBoxBody(physicsWorld, tramp.getX(), tramp.getY()+10, tramp.getWidth(), tramp.getHeight()/5*3, BodyType.StaticBody, PHYSICS_FIXTURE_DEF);
					body.setUserData("physics");
					tramp.body = body;
					
					attachChild(tramp);
				}
			}
			 
			else if (group.getName().equals("trap"))
			{
				for (TMXObject object : tmxObjects)
				{
					// Trap bodies are sensors, so they report contact without blocking movement.
					Body trapBody = PhysicsFactory.createBoxBody(physicsWorld, object.getX()+object.getWidth()/2, 704 - object.getY() - object.getHeight()/2, object.getWidth(), object.getHeight(), BodyType.StaticBody, FIXTURE_DEF);
					trapBody.setUserData("trap");
					trapBody.getFixtureList().get(0).setSensor(true);
				}
			}
						
			else if (group.getName().equals("platform_horizontal"))
			{
				for (TMXObject object : tmxObjects)
				{
					final TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
					// A missing property falls back to 12.5 here and 18 for vertical platforms; a
					// non-numeric value throws.
					float r = 12.5f;
					if (props.size() != 0)
					{
						r = Float.parseFloat(props.get(0).getValue());
					}
					
					MovingPlatform platform = new MovingPlatform((object.getX()+object.getWidth()/2), 704 - object.getY() - object.getHeight()/2, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 0, player, r, currentLevel)
					{
						float xx = this.getX();
						
						@Override
						public void Collided()
						{
							if (player.collidesWith(this) && !player.runEnabled() && player.getY() - player.getHeight()/2 + this.getHeight()/2+5 > this.getY() && !player.dead)
							{
								// xx holds the platform X from the end of the last update, so the
								// difference is how far the platform moved, and the player is
								// carried by the same amount.
								player.setX(player.getX() + (this.getX() - xx));
								player.getBody().setTransform(new Vector2(player.getX()/32, player.getY()/32), 0);
							}
						}
						
						@Override
						protected void onManagedUpdate (float pSecondsElapsed)
						{
							super.onManagedUpdate(pSecondsElapsed);
							xx = this.getX();
						}
					};
					
					platform.setZIndex(2);
					attachChild(platform);
				}
			}
			
			else if (group.getName().equals("platform_vertical"))
			{
				for (TMXObject object : tmxObjects)
				{
					final TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
					float r = 18f;
					if (props.size() != 0)
					{
						r = Float.parseFloat(props.get(0).getValue());
					}
					
					MovingPlatform platform = new MovingPlatform((object.getX()+object.getWidth()/2), 704 - object.getY() - object.getHeight()/2, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, r, currentLevel)
					{
						boolean col = false;
						
						@Override
						public void Collided()
						{
							if (player.collidesWith(this) && player.onGround && !player.dead)
							{
								// col keeps the downward push to one per landing; it is reset once
								// the player leaves.
								if (!col && body.getLinearVelocity().y < 0)
								{
									player.getBody().setLinearVelocity(new Vector2(0, -vel));
									body.setLinearVelocity(new Vector2(0, -vel));
									col = true;
								}
							}
							
							else
							{
								col = false;
							}
						}
					};
					
					platform.setZIndex(2);
					attachChild(platform);
				}
			}

			else if (group.getName().equals("platform_vertical_multiple"))
			{
				for (TMXObject object : tmxObjects)
				{
					MultiplePlatformsController l = new MultiplePlatformsController();
					
					final float x = object.getX()+object.getWidth()/2;
					final float y = 704 - object.getY() - object.getHeight()/2;
					
					MultipleVerticalPlatform[] out = l.load(object, x, y, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, 0, currentLevel);
					
					for (int k = 0; k < out.length; k++)
					{
						out[k].setZIndex(2);
						attachChild(out[k]);
					}
				}
			}
			
			else if (group.getName().equals("platform_zigzag"))
            {
            	for (TMXObject object : tmxObjects)
            	{
            		Platform_ZigZag platform = new Platform_ZigZag((object.getX()+object.getWidth()/2), 50, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, 0, currentLevel)
            		{
            			boolean col = false;
						float xx = this.getX();
						
						@Override
						public void Collided()
						{
							if (player.collidesWith(this) && !player.runEnabled() && player.getY() - player.getHeight()/2 + this.getHeight()/2+5 > this.getY() && !player.dead)
							{
								player.setX(player.getX() + (this.getX() - xx));
								player.getBody().setTransform(new Vector2(player.getX()/32, player.getY()/32), 0);
							}
							
							if (!goUp && player.collidesWith(this) && player.onGround && !player.dead)
							{
								if (!col && body.getLinearVelocity().y < 0)
								{
									player.getBody().setLinearVelocity(new Vector2(0, -6));
									col = true;
								}
							}
							
							else
							{
								col = false;
							}
						}
						
						@Override
						protected void onManagedUpdate (float pSecondsElapsed)
						{
							super.onManagedUpdate(pSecondsElapsed);
							xx = this.getX();
						}
					};
            		
            		platform.setZIndex(2);
            		
            		attachChild(platform);
            	}
            }
			
			else if (group.getName().equals("platform_gravity"))
            {
            	for (TMXObject object : tmxObjects)
            	{
            		MovingPlatform platform = new MovingPlatform((object.getX()+object.getWidth()/2), 704 - object.getY() - object.getHeight()/2, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 2, player, 0, currentLevel)
            		{
						// Starts sinking once the player stands on it
						@Override
						public void Collided()
						{
							// The platform starts sinking only when it is still, so repeated
							// contact does not restart the motion.
							if (player.collidesWith(this) && player.onGround && !player.dead && body.getLinearVelocity().y == 0)
							{
								body.setLinearVelocity(new Vector2(0, -vel));
							}
						}
					};
            		platform.setZIndex(2);
            		
            		attachChild(platform);
            	}
            }
			
			else if (group.getName().equals("platform_motor"))
            {					
				for (TMXObject object : tmxObjects)
            	{            		
					PlatformMotor platform = new PlatformMotor((object.getX()+object.getWidth()/2), 704 - object.getY() - object.getHeight()/2, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyType.DynamicBody, PHYSICS_PLATFORM_JOINT_FIXTURE_DEF, camera, 2, player, 0, currentLevel)
            		{
						@Override
						public void Collided()
						{
							if (player.collidesWith(this))
							{
								this.clearEntityModifiers();
							}
						}
					};
          
            		platform.setZIndex(2);
            		
            		attachChild(platform);
            	}
            }
			
			else if (group.getName().equals("platform_motor_big"))
			{
				for (TMXObject object : tmxObjects)
				{            		
					PlatformMotorBig platform = new PlatformMotorBig((object.getX()+object.getWidth()/2), 704 - object.getY() - object.getHeight()/2, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 2, player, 0, this, currentLevel)
					{
						boolean col = false;
						float xx = this.getX();
						
						@Override
						public void Collided()
						{
							if (player.collidesWith(this) && !player.runEnabled() && player.getY() - player.getHeight()/2 + this.getHeight()/2+5 > this.getY() && !player.dead)
							{
								player.setX(player.getX() + (this.getX() - xx));
								player.getBody().setTransform(new Vector2(player.getX()/32, player.getY()/32), 0);
							}
						}
						
						@Override
						protected void onManagedUpdate (float pSecondsElapsed)
						{
							super.onManagedUpdate(pSecondsElapsed);
							xx = this.getX();
						}
					};
          
            		attachChild(platform);
            	}
            }
		}
		
		// player is used by every handler above; the map must contain a player group or this line
		// fails.
		player.setZIndex(3);
		attachChild(player);
		
		// Bullets come from preferences; changeBullets(0) refreshes the display without changing
		// the count.
		bulletCount = prefs.getInt("bullets", 0);
		changeBullets(0);
	}
	
	public void levelFinishPlayer()
	{
		player.cancelRun();
		
		resourcesManager.activity.setAdVisible(true);
		
		levelCompleteWindow.display(GameScene.this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
        
		// Saving the level number with the state lets the next load decide whether the state still
		// applies.
		prefs.edit().putInt("playerState", player.playerState).commit();
		prefs.edit().putInt("playerStateInLevel", currentLevel).commit();
		prefs.edit().putInt("bullets", bulletCount).commit();
	}
}
