/*
 * Runs a side-scrolling player sprite whose position comes from a Box2D body. The constructor
 * sizes the sprite by playerState, builds the body with a hull and a foot fixture plus a vertical
 * line body, and registers a PhysicsConnector. Each physics step, that connector applies faster
 * falling, damping and the running speed, scrolls the camera's left bound and triggers onDie on a
 * fall. Pipe, balloon, cloud and level-finish sequences switch the body to kinematic, move the
 * sprite with entity modifiers, call makeTransition and, 0.3 s later, teleport the body and reset
 * the camera bounds. Music is swapped through the shared gameScene.music reference, with earlier
 * tracks kept in gameMusicBack and gameMusic.
 */
package com.galredex.jungle.adventures.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.scene.GameScene;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

import zensaria.util.L;

/**
 * Abstract only because onDie is left to subclasses. The connector calls onDie when the sprite
 * falls below the bottom of the world, unless the player is dead or a transition is running.
 */
public abstract  class Player extends AnimatedSprite {

	/**
	 * Main dynamic body, tagged "player". Its first fixture is the hull, tagged "playerBody", and
	 * a second fixture tagged "foot" sits below it.
	 */
	private Body body;
	private Body body2;
	/**
	 * Current hull fixture. ResizePlayerBody destroys it and replaces it, so it must always point
	 * at the live hull.
	 */
	Fixture bodyFixture;
	private Body bodySmall;
	/**
	 * Assigned in createPhysics. Its minimum X bound is pushed right as the player runs and is
	 * reset by the transition routines.
	 */
	private BoundCamera camera;
	/**
	 * Registered with the physics world in createPhysics and removed only through
	 * unregisterPhysicsConnector.
	 */
	PhysicsConnector connector;

	 
	/**
	 * Tile indexes into player_region. The small frame set starts at 0 and the big set at 14, each
	 * 14 frames long, which the %14 and (+14)%28 arithmetic in startStateUpAnimation relies on.
	 * States 0 and 1 use the _1 indexes and only state 2 uses the _2 ones.
	 */
	private final int INDEX_STAND_STATE_1 = 0;
	private final int INDEX_STAND_STATE_2 = 14;
	private final int INDEX_JUMP_STATE_1 = 52;
	private final int INDEX_JUMP_STATE_2 = 51;
	private final int INDEX_DOWN_STATE_1 = 53;
	private final int INDEX_DOWN_STATE_2 = 54;

	// set after leaving a bonus area through a pipe
	public boolean bonusExit = false;	
	
	// flag is true when we are changing player state
	public boolean resizing = false;
	
	// number of contacts with ground
	public int footContacts = 0;
	
	// is jumped
	public boolean jumped = false;
	
	// is on ground
	public boolean onGround = false;	
	
	// is Death
	public boolean dead = false;
	
	//// State 0 - small player, above 0 - big player
	public int playerState = 0;
	
	public boolean wasBodyInactive = false;
	
	// swimming state on/off
	public boolean isSwimming = false;
	
	// true while a pipe or bonus transition is running
	public boolean isInPipe2 = false;
	
	
	
	

    // test
	float velTest = 1;
	
	// Running animation frame durations
	long aDur = 40;
	/**
	 * Zero-duration entries are passed over by the animation, so this array runs frames 1 to 13 at
	 * 40 ms each. The next array has 15 zeros and runs frames 15 to 27.
	 */
	long dur_run_state_1[] = new long[] { 0, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur};
	long dur_run_state_2[] = new long[] { 0, 0, 0, 0, 0, 0, 0, 
			
			0,0,0,0,0,0,0,
			
			0,
			
			aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur, aDur };

	// Running animation frame durations, speed up
	long bDur = 30;
	/**
	 * Same frame ranges as the normal run arrays, at 30 ms per frame. startAnimation picks these
	 * whenever moveSpeed is not 11.
	 */
	long dur_run_state_1_speed_up[] = new long[] { 0, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur};
	long dur_run_state_2_speed_up[] = new long[] { 0, 0, 0, 0, 0, 0, 0, 
			
			0,0,0,0,0,0,0,
			
			0,
			
			bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur, bDur };
	
	

	// Swimming animation frame durations
	long cDur = 80;
	/**
	 * Has 43 zeros, so a swim stroke plays frames 43 to 46 at 80 ms. The state-2 array has 47
	 * zeros and plays frames 47 to 50.
	 */
	long dur_swim_state_1[] = new long[] { 0, 0, 0, 0, 0, 0, 0, 
			
			0,0,0,0,0,0,0,
			
			0,0,0,0,0,0,0,
			
			0,0,0,0,0,0,0,
			
			0,0,0,0,0,0,0,
			
			0,0,0,0,0,0,0,
			
			0, cDur, cDur, cDur, cDur};
	long dur_swim_state_2[] = new long[] { 0, 0, 0, 0, 0, 0, 0, 
			
			0,0,0,0,0,0,0,
			
			0,0,0,0,0,0,0,
			
			0,0,0,0,0,0,0,
			
			0,0,0,0,0,0,0,
			
			0,0,0,0,0,0,0,
			
			0,0,0,0,0, cDur, cDur, cDur, cDur };

	
	
	
	
	
	
	
	

	/**
	 * Set by animateLevelFinish, which keeps startAnimation on the normal run durations during the
	 * walk to the flag.
	 */
	boolean levelFinished = false;	

	// speed parameters
	int distance = 20;
	/**
	 * Upward speed in metres per second given by each swim stroke in jump. distance above is the
	 * normal jump speed.
	 */
	int distanceSwimm = 17;
	/**
	 * Bounce speed used by enemyBounce while highJump is on.
	 */
	int distance2 = 40;
	/**
	 * Sprite Y when the last ground jump began. addJump only boosts while the player is less than
	 * 163 px above it.
	 */
	float jumpStart = 0;
	/**
	 * True from a ground jump until a failed jump or an enemy bounce. While true, addJump may
	 * extend the rise.
	 */
	boolean canJumpHigh = false;

	/**
	 * While true and lifes is above 0, the connector overwrites the horizontal velocity every
	 * step.
	 */
	private boolean canRun = false;
	/**
	 * True means running right. Only rightward running scrolls the camera.
	 */
	private boolean direction = true; // right
	/**
	 * Adds 4 to every running and swimming speed for 15 s, set by setRunFaster.
	 */
	private boolean fastRun = false;
	/**
	 * Makes enemyBounce use distance2 for 15 s, set by setJumpHigh.
	 */
	private boolean highJump = false;

	/**
	 * Counts jumps and bounces since the last landing. increaseFootContacts resets it, and jump
	 * only starts a ground jump at 0.
	 */
	private long jumpedCount = 0;
	/**
	 * The constructor sets this to 2. Running, jumping, bouncing and animation all do nothing once
	 * it reaches 0.
	 */
	private int lifes = 0;
	/**
	 * Set for timed blinking, star power and the transitions. Cleared by their ends or by
	 * setProtectedInfinite(false).
	 */
	private boolean isProtected = false;
	/**
	 * Star power. While it is on, enemyBounce is ignored, and it is ended early by any pipe entry,
	 * balloon or level finish.
	 */
	private boolean isProtectedStar = false;
	/**
	 * Swimming speeds: 5 while touching the floor and 8 when free in the water.
	 */
	private int swimmoveSpeed = 5;
	private int swimmoveSpeed2 = 8;
	/**
	 * Running speed: 11 for normal, 18 for fast, and 0 during a state-change flash. setRunFast and
	 * setRunSlow leave a 0 untouched.
	 */
	private int moveSpeed = 11;
	/**
	 * Sprite scales for the small and big states. The flash animations move between these same
	 * values.
	 */
	private float smallXScale = 0.68f;
	private float smallYScale = 0.68f;
	private float bigScale = 0.85f;
	private boolean isInPipe = false;
	/**
	 * Set when the player shrinks while swimming clear of the floor, so the next startAnimation
	 * forces the standing frame.
	 */
	private boolean lowered = false;

	/**
	 * Velocity saved by stopBody. resumeBody restores only its vertical part.
	 */
	private Vector2 velocityOnStop = new Vector2();
	/**
	 * True while stopBody has frozen the body in mid-air, which also blocks addJump.
	 */
	private boolean pausedBody = false;
	private PhysicsWorld physicsWorld;

	/**
	 * Collision filter bits from the constructor, reused when ResizePlayerBody builds a new hull
	 * fixture.
	 */
	private short MASKBITS;
	private short CATEGORYBIT;

	/**
	 * Invisible child rectangle that moves with the sprite. It covers half the width and 70% of
	 * the height, centred 10 px below the sprite's middle.
	 */
	public Rectangle playerRect;

	/**
	 * Level track saved when star power starts, and put back when star power ends.
	 */
	Music gameMusic;
	/**
	 * Track that was playing on entering a pipe or balloon bonus area. The exit routines restore
	 * it.
	 */
	private Music gameMusicBack;

	/**
	 * Vertical line body, 2000 px tall, kept at the camera's left bound in metres so the player
	 * cannot walk back off screen.
	 */
	private Body lineBody;

	// ///////////////////////////////////////////////////////////////////
	// Constructor
	// ///////////////////////////////////////////////////////////////////

	public Player(float pX, float pY, VertexBufferObjectManager vbo,
			BoundCamera camera, PhysicsWorld physicsWorld,
			FixtureDef objectFixtureDef, FixtureDef groundsFixtureDef,
			FixtureDef playerPhysicsFixtureDef, short maskbits, short categorybit,
			int playerState) {
		// The sprite uses the shared player_region, so every tile index below refers to that one
		// sheet.
		super(pX, pY, ResourcesManager.getInstance().player_region, vbo);
		
		this.physicsWorld = physicsWorld;
		
		MASKBITS = maskbits;
		CATEGORYBIT = categorybit;

		this.playerState = playerState;
		
		// Scaling about local Y 0 keeps the bottom edge fixed, so the feet stay in place when the
		// sprite grows or shrinks.
		this.setScaleCenterY(0);
		// A big state uses a uniform 0.85 scale. State 0 uses 0.68 on both axes.
		if(playerState > 0){
			this.setScale(bigScale);
		}else{
			this.setScaleX(smallXScale);
			this.setScaleY(smallYScale);
		}

		
		playerRect = new Rectangle(this.getWidth()/2, this.getHeight()/2 - 10, this.getWidth()*0.5f, this.getHeight()*0.7f,
				vbo);
		playerRect.setAlpha(0);
		attachChild(playerRect);
		
		
		// getWidth and getHeight give unscaled frame sizes, so the body's width comes from the
		// frame size and only its top edge depends on the state.
		createPhysics(camera, physicsWorld, objectFixtureDef, groundsFixtureDef,
				playerPhysicsFixtureDef);


		camera.setChaseEntity(this);
		// Life count at start. setLifeStart can replace it after construction.
		lifes = 2;

	}
	
	public void setLifeStart(int value){
		lifes = value;
	}

	private void createPhysics(final BoundCamera camera,
			PhysicsWorld physicsWorld, FixtureDef objectFixtureDef,
			FixtureDef groundsFixtureDef, FixtureDef playerPhysicsFixtureDef) {
		this.camera = camera;
		
		// State 0 builds the flat-topped small hull. Any positive state builds the taller hull.
		boolean setSmall = true;
		if(playerState > 0) setSmall = false;

		body = createPhysicsBody(physicsWorld, objectFixtureDef, setSmall);
		body.setUserData("player");
		// Fixed rotation keeps the box upright. Bullet mode turns on continuous collision so a
		// fast body does not tunnel through thin ground.
		body.setFixedRotation(true);
		body.getFixtureList().get(0).setUserData("playerBody");

		body.setBullet(true);

		// Foot
		PolygonShape cs = new PolygonShape();
		// Half extents of 0.606 by 0.3125 m give a 38.8 by 20 px box at 32 px per metre. It is
		// centred 1.36 m, about 43.5 px, below the body origin.
		cs.setAsBox(0.606f, 0.3125f, new Vector2(0.0f, -1.36f), 0.0f);
		
		playerPhysicsFixtureDef.shape = cs;
		
		body.createFixture(playerPhysicsFixtureDef).setUserData("foot");

		// createFixture copies the shape, so it can be disposed right after.
		cs.dispose();
		// PhysicsFactory takes pixel coordinates here and makes a vertical line from y 0 to 2000
		// at x 0. The connector and updateLineBody later move it to the camera's left bound.
		lineBody = PhysicsFactory.createLineBody(physicsWorld, 0, 0, 0, 2000,
				groundsFixtureDef);
		lineBody.setUserData("line");

		// Copies the body's position to the sprite but not its rotation. The overridden update
		// runs every physics step.
		connector = new PhysicsConnector(this, body, true, false) {

			@Override
			public void onUpdate(float pSecondsElapsed) {
				super.onUpdate(pSecondsElapsed);
				// Updated here so the chasing camera moves in step with the body.
				camera.onUpdate(0.1f);

				// In this Y-up world, the sprite's centre at -height/2 means the whole sprite has
				// dropped below y 0.
				if (!isInPipe2 && !dead && getY() <= 0 - Player.this.getHeight()/2) {
					onDie();
				}

				// A negative vertical speed means falling. Damping is switched off and 1.5 m/s is
				// subtracted every step, so on land the player falls faster than it rises.
				// Otherwise damping 3 slows the body, except during a resize flash.
				if (body.getLinearVelocity().y < 0 && body.isActive()
						&& body.getType() == BodyType.DynamicBody) {
					body.setLinearDamping(0.0f);
					if(!isSwimming){
						body.setLinearVelocity(body.getLinearVelocity().x, body
							.getLinearVelocity().y - 1.5f);
					}

				} else {
					if(!resizing){
						body.setLinearDamping(3.0f);
					}
				}

				// Sets the horizontal speed each step and keeps the vertical one. For example,
				// running right with fastRun and setRunFast gives 18 + 4 = 22 m/s, and swimming
				// free with fastRun gives 8 + 4 = 12.
				if (canRun && lifes > 0) {
					int increase = 0;
					if (fastRun) {
						increase = 4;
					}
					if (body.isActive() && body.getType() == BodyType.DynamicBody) {
						// Leftward running uses negative speeds and mirrors the sprite.
						if (!direction) {

							if (isSwimming) {
								// Swimming is slower when touching the floor (5) than when free
								// (8).
								if (footContacts > 0) {
									body.setLinearVelocity(new Vector2(
											-(swimmoveSpeed + increase), body
													.getLinearVelocity().y));

								} else {
									body.setLinearVelocity(new Vector2(
											-(swimmoveSpeed2 + increase), body
													.getLinearVelocity().y));
								}

							} else {
								body.setLinearVelocity(new Vector2(
										-(moveSpeed + increase), body
												.getLinearVelocity().y));

							}
							setFlippedHorizontal(true);
						} else {

							if (isSwimming) {

								if (footContacts > 0) {
									body.setLinearVelocity(new Vector2(
											(swimmoveSpeed + increase), body
													.getLinearVelocity().y));

								} else {
									body.setLinearVelocity(new Vector2(
											(swimmoveSpeed2 + increase), body
													.getLinearVelocity().y));
								}

							} else {
								body.setLinearVelocity(new Vector2(
										(moveSpeed + increase), body
												.getLinearVelocity().y));
							}

							// Moves the left camera bound so it trails 600 px behind the player,
							// and only ever forward. For example, with x 1000, min bound 300 and
							// max 3000, min becomes 400. There is no change once x reaches max -
							// 600.
							if (getX() > 600
									&& camera.getBoundsXMin() < getX() - 600
									&& getX() < camera.getBoundsXMax() - 600) {
								camera.setBounds(getX() - 600, 0,
										camera.getBoundsXMax(),
										camera.getBoundsYMax());
								// Box2D works in metres, hence the division by 32 px.
								lineBody.setTransform(new Vector2(camera.getBoundsXMin()/32f, lineBody.getWorldCenter().y), 0.0f);
							}
							setFlippedHorizontal(false);

						}

					}
					
					

				}

			}

		};

		physicsWorld.registerPhysicsConnector(connector);

		

	}
	
	/**
	 * Re-syncs the left wall after code outside the connector changes the camera bounds.
	 */
	public void updateLineBody(){
		lineBody.setTransform(new Vector2(camera.getBoundsXMin()/32f, lineBody.getWorldCenter().y), 0.0f);
	}

	/**
	 * Builds a rectangle narrower and lower than the frame. Width is 0.408 of the frame width, and
	 * the bottom is 0.441 of the frame height below centre. The top is 0.252 of the height above
	 * centre when big, or at centre when small. For a 128 px frame: 56.4 px down, and 32.3 px up
	 * or 0.
	 */
	private Body createPhysicsBody(final PhysicsWorld pPhysicsWorld,
			final FixtureDef pFixtureDef, boolean setSmall) {

		float physicOffsetY = 0f;
		float physicOffsetX = 0;
		float multY = 0.56f;
		if(setSmall){
			multY = 0.0f;
			physicOffsetX = 0;
			
		}
		
		final float widthFactor = 0.60f;
		// each unit is 32x32 pixels in box2d
		final float w = getWidth() * widthFactor / 32.0f;
		final float v = getHeight() * 0.45f / 32.0f;
		final float top = v * multY + physicOffsetY;
		final float bottom = -v * 4.9f / 5 ;
		
		final float right = w * 1.7f / 5 - physicOffsetX;
		final float left = -w * 1.7f / 5;

		final Vector2[] vertices = { new Vector2(right, bottom),
				new Vector2(right, top), new Vector2(left, top),
				new Vector2(left, bottom) };

		// Passing this sprite places the body at the sprite's current position.
		final Body body = PhysicsFactory.createPolygonBody(pPhysicsWorld, this, vertices, BodyType.DynamicBody, pFixtureDef);
		
		// Cached so ResizePlayerBody can destroy exactly this fixture later.
		bodyFixture = body.getFixtureList().get(0);
		return body;
	}

	// ///////////////////////////////////////////
	// Methods
	// ///////////////////////////////////////////

	public void setRunFast() {
		// A 0 means a state flash is running. That flash's listener restores its own saved speed
		// when it ends.
		if (moveSpeed != 0) {
			moveSpeed = 18;
		}
		if (isAnimationRunning()) {
			// Restarting a running animation switches it between the 40 ms and 30 ms run
			// durations.
			this.startAnimation();
		}
	}
	
	/**
	 * Returns 1 only for the normal speed 11. Both 18 and the 0 seen during a flash return 2.
	 */
	public int getMoveSpeed(){
		return moveSpeed == 11 ?  1 : 2;
	}

	public void setRunSlow() {
		if (moveSpeed != 0) {
			moveSpeed = 11;
		}
		if (isAnimationRunning()) {
			this.startAnimation();
		}
	}
	
	/**
	 * State 1 rebuilds the taller hull and plays the grow flash. State 2 only plays the frame-swap
	 * flash, with no body change. Any other value just plays the sound. The swap flash reads
	 * playerState in its first update, after the assignment below.
	 */
	public void increasePlayerState(int newState){
		if (ResourcesManager.getInstance().mushroom_catch_sound != null)
		ResourcesManager.getInstance().mushroom_catch_sound.play();
		
		if(newState == 1){
			this.ResizePlayerBody(false);
			playerState = 1;
		
		}else if(newState == 2){	
			startStateUpAnimation(2);
			playerState = 2;
			
		}
		
	}
	
	/**
	 * Only 1 is handled, and from either big state it goes straight to state 0. playerState is
	 * cleared before the hull is rebuilt.
	 */
	public void decreasePlayerState(int newState){
		if(newState == 1){
			if (ResourcesManager.getInstance().player_decrease_size != null)
				ResourcesManager.getInstance().player_decrease_size.play();
			playerState = 0;
			this.ResizePlayerBody(true);
		}
		
	}
	
	/**
	 * Ignored while another transition is running. The body becomes kinematic and the player
	 * protected while the sprite sinks 150 px over 1.5 s.
	 */
	public void animateEnterPipe(final float pipeEnterX, final float maxXBounds, final GameScene gameScene, final float maxXBounds2){
		if(!isInPipe2){
			finishProtectByStarNow();
			if(ResourcesManager.getInstance().pipe_enter_sound != null)
				ResourcesManager.getInstance().pipe_enter_sound.play();
			
			
			body.setType(BodyType.KinematicBody);
			setProtectedInfinite(true);
			isInPipe2 = true;
			isInPipe = true;
			registerEntityModifier(new MoveYModifier(1.5f, getY(),
					getY() - 150, new IEntityModifierListener() {

						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier,
								IEntity pItem) {
							
							setSquatTileIndex();

						}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier,
								IEntity pItem) {

							// Pixels to metres, so the body catches up to where the modifier left
							// the sprite before the scene transition.
							body.setTransform(getX()/32f, getY()/32f
									, 0);
							
							
							ResourcesManager.getInstance().gameScene.makeTransition();
							
							registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback(){

								@Override
								public void onTimePassed(TimerHandler pTimerHandler) {
									ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(true);
									// The current track is kept for animateExitPipe and
									// animateExitClouds. bonusType 0 picks underground music and 2
									// picks water music. Any other value rewinds and replays the
									// track that was playing.
									gameMusicBack = ResourcesManager.getInstance().gameScene.music;
									if(ResourcesManager.getInstance().gameScene.music != null)
										ResourcesManager.getInstance().gameScene.music.pause();
									
									if(gameScene.bonusType == 0){
										ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().underground_music;
									}else if(gameScene.bonusType == 2){
										ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().water_music;
									}
									if(ResourcesManager.getInstance().gameScene.music != null)
										ResourcesManager.getInstance().gameScene.music.seekTo(0);
									if(!dead){
										if(ResourcesManager.getInstance().gameScene.music != null){
											ResourcesManager.getInstance().gameScene.music.play();
										}
									}
									body.setType(BodyType.DynamicBody);
									
									L.e("", maxXBounds + " "+maxXBounds2);
									// The bonus area's horizontal range lies between the two
									// bounds. The left bound starts 64 px past maxXBounds.
									camera.setBounds(maxXBounds + 64, 0, maxXBounds2,
											camera.getBoundsYMax());
									
									L.e("aa", ""+ pipeEnterX);
									// 23.4375 m is 750 px.
									body.setTransform(pipeEnterX/32f, 23.4375f, 0);
									gameScene.sortLayersBack();
									isInPipe2 = false;
									if(isSwimming){
										setJumpTileIndex();
									}else{
										// Marked grounded on land so the next jump and animations
										// behave as if standing.
										footContacts = 1;
										setJumpTileIndex();
									}
									setProtectedInfinite(false);
								}}));
						}
					}));
		}
	}

	/**
	 * Ignored while another transition is running. The player sinks for 1.5 s, the saved level
	 * track is restored, and after 0.3 s the body is teleported to the pipe end. The sprite then
	 * rises 192 px over another 1.5 s before the body turns dynamic again.
	 */
	public void animateExitPipe(final float pipeEndX, final float pipeEndY,
			final float maxXBounds, final GameScene gameScene) {
		if (!isInPipe2) {

			if(ResourcesManager.getInstance().pipe_enter_sound != null)
				ResourcesManager.getInstance().pipe_enter_sound.play();
			
			body.setType(BodyType.KinematicBody);
			cancelRun();
			setSquatTileIndex();
			isInPipe2 = true;
			setProtectedInfinite(true);
			L.e("aa", "exiting");
			gameScene.sortLayers();
			registerEntityModifier(new MoveYModifier(1.5f, getY(), getY() - 150,
					new IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {
								setSquatTileIndex();
						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							
							if(ResourcesManager.getInstance().gameScene.music != null)
								ResourcesManager.getInstance().gameScene.music.pause();
							// gameMusicBack was saved by animateEnterPipe or animateBaloon.
							ResourcesManager.getInstance().gameScene.music = gameMusicBack;
							if(ResourcesManager.getInstance().gameScene.music != null)
								ResourcesManager.getInstance().gameScene.music.seekTo(0);
							if(!dead)
								if(ResourcesManager.getInstance().gameScene.music != null){
									ResourcesManager.getInstance().gameScene.music.play();
								}
							
							
							body.setTransform(getX()/32f, getY()/32f
									, 0);
							
		
							ResourcesManager.getInstance().gameScene.makeTransition();
							registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback() {
								
								@Override
								public void onTimePassed(TimerHandler pTimerHandler) {
									body.setTransform(pipeEndX/32f, pipeEndY/32f, 0);
									// Places the camera's left bound 600 px left of the pipe end,
									// the same offset the connector keeps while running.
									camera.setBounds(pipeEndX - 600, 0, maxXBounds,
											camera.getBoundsYMax());
									updateLineBody();

									registerEntityModifier(new MoveYModifier(1.5f,
											572 - pipeEndY, 704 - pipeEndY + 60,
											new IEntityModifierListener() {

												@Override
												public void onModifierStarted(
														IModifier<IEntity> pModifier,
														IEntity pItem) {

													setIdleTileIndex();
												}

												@Override
												public void onModifierFinished(
														IModifier<IEntity> pModifier,
														IEntity pItem) {
													ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(false);
													
													// X comes from the pipe end and Y from where the
													// rise finished.
													body.setTransform(
															pipeEndX / 32f, getY()/32f, 0);
													body.setType(BodyType.DynamicBody);
													gameScene.sortLayersBack();
													isInPipe = false;
													isInPipe2 = false;

													footContacts = 1;
													
													
													setIdleTileIndex();
													setProtectedInfinite(false);
													
													ResourcesManager.getInstance().gameScene.player.bonusExit = true;
													
													
												}
											}));

								}
							}));
						}

					}));

		}

	}
	
	/**
	 * Unlike the pipe routines, this has no guard and does not switch the body to kinematic. It
	 * only snaps the body to the sprite, then 0.3 s later teleports it, stops it and restores the
	 * track saved on entering.
	 */
	public void animateExitClouds(final float pipeEndX, final float pipeEndY,
			final float maxXBounds) {
		
		isInPipe2 = true;
			body.setTransform(getX()/32f, getY()/32f
					, 0);


			ResourcesManager.getInstance().gameScene.makeTransition();
			
			registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback(){
				
				@Override
				public void onTimePassed(TimerHandler pTimerHandler) {
					ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(false);
					
					body.setTransform(pipeEndX/32f, pipeEndY/32f, 0);
					cancelRun();
					body.setLinearVelocity(0, 0);
					if(ResourcesManager.getInstance().gameScene.music != null)
						ResourcesManager.getInstance().gameScene.music.pause();
					ResourcesManager.getInstance().gameScene.music = gameMusicBack;
					if(ResourcesManager.getInstance().gameScene.music != null)
						ResourcesManager.getInstance().gameScene.music.seekTo(0);
					if(!dead)
						if(ResourcesManager.getInstance().gameScene.music != null){
							ResourcesManager.getInstance().gameScene.music.play();
						}
					
					
					
					camera.setBounds(pipeEndX - 600, 0, maxXBounds,
							camera.getBoundsYMax());
					updateLineBody();
					isInPipe2 = false;
					footContacts =1;

				}
			}));


	}
	
	public void unregisterPhysicsConnector(){
		physicsWorld.unregisterPhysicsConnector(connector);
	}
	
	
	/**
	 * Ends star power, removes the HUD, stops running and deactivates the body so the modifiers
	 * alone move the sprite. The sprite slides down at 300 px/s; for example, from y 700 to a
	 * flagStand of 100 takes 2 s.
	 */
	public void animateLevelFinish(final float flagStand, final GameScene gameScene){
		finishProtectByStarNow();
		camera.setHUD(null);
		levelFinished = true;
		cancelRun();
		body.setActive(false);
		
		float duration = (getY() - flagStand)/300;
		L.e("aa", flagStand + " " + getY());
		
		registerEntityModifier(new MoveYModifier(duration, getY(),
				flagStand, new IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						
						footContacts = 1;
						startAnimation();
						// Walks 431 px when big and 423 px when small, over 1 s.
						float walkDistance = 431;
						if(playerState < 1) walkDistance = 423;
						
						if(ResourcesManager.getInstance().levelcomplete_sound != null)
							ResourcesManager.getInstance().levelcomplete_sound.play();
						
						registerEntityModifier(new MoveXModifier(1, getX(),
								getX() + walkDistance, new IEntityModifierListener() {
									
									@Override
									public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
										
									}
									
									@Override
									public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
										
										registerEntityModifier(new AlphaModifier(1.5f, 1.0f, 0.0f));
										stopAnimation();
										setIdleTileIndex();
										
										// The fade and this timer both last 1.5 s, so
										// levelFinishPlayer runs once the sprite is fully
										// transparent.
										registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {
											
											@Override
											public void onTimePassed(TimerHandler pTimerHandler) {
												gameScene.levelFinishPlayer();
											}
										}));
									}
								}));
					}
				}));
		
	}
	
	
	/**
	 * Ends star power, protects the player, makes the body kinematic and snaps body and sprite to
	 * a spot under the balloon. The offsets differ for small and big. After the rise, a transition
	 * runs and 0.3 s later the player is teleported to newX, newY with cloud music and new camera
	 * bounds.
	 */
	public void animateBaloon(Sprite baloon, float duration, final float newX,
			final float newY, final float maxXBounds, final float maxXBounds2) {
		finishProtectByStarNow();
		setProtectedInfinite(true);
		
		if(ResourcesManager.getInstance().baloon_sound != null)
			ResourcesManager.getInstance().baloon_sound.play();
		
		isInPipe = true;
		
		isInPipe2 = true;
		
		body.setType(BodyType.KinematicBody);
		cancelRun();
		
		float startX, startY;
		if(playerState < 1){
			 startX = baloon.getX() - 20;
			 startY = baloon.getY() - getHeight()/2 + 36;
		}else{
			 startX = baloon.getX() - 31;
			 startY = baloon.getY() - getHeight()/2 + 32;
		}
		
		body.setTransform(startX/32f, startY/32f, 0);
		
		setY(startY);
		setX(startX);
		setFlippedHorizontal(false);
		
		// The target keeps the player's offset below the balloon as if the balloon's Y reached
		// 900. For example, an offset of 40 px gives a target of 860.
		float modifierToY = 900 -  (baloon.getY() - getY());
		
		registerEntityModifier(new MoveYModifier(duration, getY(),
				modifierToY, new IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						setJumpBalloon();

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						
						body.setTransform(getX()/32f, getY()/32f
								, 0);
						
						ResourcesManager.getInstance().gameScene.makeTransition();
						
						registerUpdateHandler(new TimerHandler(0.3f, new ITimerCallback(){

							@Override
							public void onTimePassed(
									TimerHandler pTimerHandler) {
								// Kept so animateExitClouds can restore this track.
								gameMusicBack = ResourcesManager.getInstance().gameScene.music;
								if(ResourcesManager.getInstance().gameScene.music != null)
								ResourcesManager.getInstance().gameScene.music.pause();
								ResourcesManager.getInstance().gameScene.music = ResourcesManager.getInstance().clouds_music;
								if(ResourcesManager.getInstance().gameScene.music != null)
									ResourcesManager.getInstance().gameScene.music.seekTo(0);
								if(!dead){
									if(ResourcesManager.getInstance().gameScene.music != null){
										ResourcesManager.getInstance().gameScene.music.play();
									}
								}
							
								
								
								ResourcesManager.getInstance().gameScene.bonusBackEntity.setVisible(true);
								
								body.setTransform(newX/32f, newY/32f, 0);
								body.setType(BodyType.DynamicBody);

								L.e("a", maxXBounds +"  "+ maxXBounds2);
								camera.setBounds(maxXBounds + 64, 0, maxXBounds2,
										camera.getBoundsYMax());

								isInPipe = false;

								isInPipe2 = false;

								setProtectedInfinite(false);
								
							}}));
						

					}
				}));

	}
	
	/**
	 * Rebuilds the hull with the same geometry as createPhysicsBody, in place on the existing
	 * body. Shrinking starts flash type 1 and growing starts type 0. The new fixture uses the
	 * constructor's filter bits, friction 1 and no bounce, and is tagged "playerBody" like the
	 * first one.
	 */
	public void ResizePlayerBody(boolean small) {
		body.destroyFixture(bodyFixture);

		float multY = 0.56f;
		float physicOffsetY = 0f;
		float physicOffsetX = 0;
		if(small){
			multY = 0.0f;
			physicOffsetX = 0;
			startStateUpAnimation(1);
		}else{
			startStateUpAnimation(0);
		}

		final float widthFactor = 0.60f;
		// each unit is 32x32 pixels in box2d
		final float w = getWidth() * widthFactor / 32.0f;
		final float v = getHeight() * 0.45f / 32.0f;
		final float top = v * multY + physicOffsetY;
		final float bottom = -v * 4.9f / 5 ;
		
		final float right = w * 1.7f / 5 - physicOffsetX;
		final float left = -w * 1.7f / 5;
		
		final Vector2[] vertices = { new Vector2(right, bottom),
				new Vector2(right, top), new Vector2(left, top),
				new Vector2(left, bottom) };
		

		PolygonShape polygonShape = new PolygonShape();

		polygonShape.set(vertices);
		FixtureDef newFixtureDef = new FixtureDef();

		newFixtureDef.shape = polygonShape;

		newFixtureDef.filter.categoryBits = CATEGORYBIT;
		newFixtureDef.filter.maskBits = MASKBITS;

		newFixtureDef.isSensor = false;
		newFixtureDef.friction = 1.0f;
		newFixtureDef.restitution = 0f; // bouncing
		

		bodyFixture = body.createFixture(newFixtureDef);

		bodyFixture.setUserData("playerBody");
		polygonShape.dispose();
	}
	
	/**
	 * Freezes the body in mid-air during a flash. It saves the velocity, makes the body kinematic,
	 * then zeroes it.
	 */
	private void stopBody() {
		pausedBody = true;
		this.velocityOnStop = new Vector2(body.getLinearVelocity());
		body.setType(BodyType.KinematicBody);
		body.setLinearVelocity(0f, 0f);
	}

	/**
	 * Only the vertical speed comes back. The horizontal one is 0 until the connector applies a
	 * running speed again.
	 */
	private void resumeBody() {
		
		
		body.setLinearVelocity(0f, velocityOnStop.y);
		
		
		body.setType(BodyType.DynamicBody);
		pausedBody = false;
	}
	
	/**
	 * Type 0 is the grow flash, type 1 is the shrink flash, and type 2 swaps between frame sets.
	 * The player is protected for 1 s in every case.
	 */
	public void startStateUpAnimation(int type){
		// While true, the connector does not change damping, and startAnimation and addJump do
		// nothing. Each branch clears it when its flash ends.
		resizing = true;
		setProtectedInfinite(true);
		
		L.e("TAG", "startStateUpAnimation type = "+type);
		if(type == 0){
			// Three 0.12 s cycles of big to small to big, 0.36 s in all, ending at big scale.
			this.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
					new ScaleModifier(0.06f, bigScale, smallXScale, bigScale,
							smallYScale), new ScaleModifier(0.06f, smallXScale,
							bigScale, smallYScale, bigScale)), 3,
					new IEntityModifier.IEntityModifierListener() {
						// Captured when the listener is created, so the speed from before the
						// flash comes back at the end.
						int lastMove = moveSpeed;

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {

							moveSpeed = 0;
							// On a non-jump frame, the animation is frozen on the matching
							// small-set frame, for example 19 becomes 5. On a jump frame, the body
							// is frozen instead.
							if (getCurrentTileIndex() != INDEX_JUMP_STATE_1
									&& getCurrentTileIndex() != INDEX_JUMP_STATE_2) {
								
								stopAnimation(getCurrentTileIndex()%14);
							} else {
								stopBody();
							}

						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							if (pausedBody) {
								resumeBody();
							}
							
							moveSpeed = lastMove;
							
							resizing = false;
							
							// Running resumes only if the player is still set to run and not
							// showing a jump frame.
							if (getCurrentTileIndex() != INDEX_JUMP_STATE_1
									&& getCurrentTileIndex() != INDEX_JUMP_STATE_2
									&& canRun){
								startAnimation();
							}
								
						}
					}));
			
			
		}else	if(type == 1){
			
			// Shrinking while swimming clear of the floor skips the flash and scales at once.
			if(isSwimming && footContacts <= 0){
				setScaleX(smallXScale);
				setScaleY(smallYScale);
				lowered  = true;
				startAnimation();
				resizing = false;
			}else{
				// Three cycles of small to big to small, 0.36 s in all, ending at small scale.
				ScaleModifier scaleModifier_1 = new ScaleModifier(0.06f, smallXScale, bigScale, smallYScale, bigScale);
				ScaleModifier scaleModifier_2 = new ScaleModifier(0.06f, bigScale, smallXScale, bigScale, smallYScale);
				SequenceEntityModifier sequenceEntityModifier = new SequenceEntityModifier(scaleModifier_1, scaleModifier_2);
				registerEntityModifier(new LoopEntityModifier(sequenceEntityModifier, 3,
						new IEntityModifier.IEntityModifierListener() {
							int lastMove = moveSpeed;

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {

								moveSpeed = 0;
								
								// Maps a big-set frame to the same frame in the small set, for
								// example 20 becomes 6.
								int newIndex = getCurrentTileIndex()%14;
								L.e("ABB", "newIndex = "+newIndex);
								
								setCurrentTileIndex(newIndex);
								L.e("TAG", "A"+body.getLinearVelocity().y);
								if (getCurrentTileIndex() != INDEX_JUMP_STATE_1
										&& getCurrentTileIndex() != INDEX_JUMP_STATE_2) {
									stopAnimation(getCurrentTileIndex());
								} else {
									stopBody();
								}
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								if (pausedBody) {
									resumeBody();
								}
								moveSpeed = lastMove;
								
								resizing = false;
								
								if (getCurrentTileIndex() != INDEX_JUMP_STATE_1
										&& getCurrentTileIndex() != INDEX_JUMP_STATE_2
										&& canRun)
									startAnimation();
							}
						}));
			}
			
			
			
		}else if(type == 2){
			
			// Five 0.1 s steps, each toggling between the two sets with (i+14)%28. For example, 3
			// becomes 17, 3, 17, 3, 17, so the sprite ends on the big set. In state 2, a toggle
			// that would land on frame 0 is replaced by 14, so the standing frame stays big.
			int loopsCount = 5;
			DelayModifier  delayModifier = new DelayModifier(0.1f, new IEntityModifier.IEntityModifierListener() {
				
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					int newIndex = (getCurrentTileIndex() + 14)%28;
					if(newIndex == INDEX_STAND_STATE_1 && playerState == 2) newIndex = INDEX_STAND_STATE_2;
					setCurrentTileIndex(newIndex);
				}
				
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					
				}
			});
			
			registerEntityModifier(new LoopEntityModifier(delayModifier, loopsCount,
					new IEntityModifier.IEntityModifierListener() {
						int lastMove = moveSpeed;

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {

							moveSpeed = 0;
							if (getCurrentTileIndex() != INDEX_JUMP_STATE_1
									&& getCurrentTileIndex() != INDEX_JUMP_STATE_2) {
								
								stopAnimation(getCurrentTileIndex());
							} else {
								stopBody();
							}

						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							if (pausedBody) {
								resumeBody();
							}
							
							moveSpeed = lastMove;
							
							resizing = false;
							
							if (getCurrentTileIndex() != INDEX_JUMP_STATE_1
									&& getCurrentTileIndex() != INDEX_JUMP_STATE_2
									&& canRun){
								startAnimation();
							}
								
						}
					}));
			
		}

		
		// Protection ends after 1 s whichever flash ran.
		registerUpdateHandler(new TimerHandler(1f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				setProtectedInfinite(false);
			}
		}));
	}

	/**
	 * Plays only while falling.
	 */
	public void playLandSound() {
		if (body.getLinearVelocity().y < 0)
			if (ResourcesManager.getInstance().hit_sound != null)
				ResourcesManager.getInstance().hit_sound.play();

	}

	public void setRun(boolean direction) {
		this.direction = direction;
		canRun = true;
	}

	public boolean runEnabled() {
		return canRun;

	}

	/**
	 * Does nothing once lifes is 0. It shows the standing frame only on the ground and zeroes the
	 * horizontal speed, keeping the vertical one.
	 */
	public void cancelRun() {
		if (lifes > 0) {
			canRun = false;
			if (onGround) {
				if (playerState == 2) {
					stopAnimation(INDEX_STAND_STATE_2);
				} else {
					stopAnimation(INDEX_STAND_STATE_1);
				}
			}
			body.setLinearVelocity(new Vector2(0, body.getLinearVelocity().y));
		}
	}

	public void setRunning() {
		canRun = true;
	}

	public void startShotAnimation() {
		// On land this always runs. In water it runs only while touching the floor.
		if (!isSwimming || footContacts == 1) {

			stopAnimation();

			if (playerState == 2) {
				
				 final int durationsShot = 40;
				long shotDurations[] = new long[] {durationsShot,durationsShot,durationsShot
						,durationsShot,durationsShot};
				// The big state plays frames 38 to 42 once, 5 x 40 ms, which matches the 0.2 s
				// timer below. The small state holds frame 10.
				animate(shotDurations, 38, 42, false);
			} else {
				setCurrentTileIndex(10);
			}

			float timeAnimationShot = 0.2f;

			registerUpdateHandler(new TimerHandler(timeAnimationShot,
					new ITimerCallback() {

						@Override
						public void onTimePassed(TimerHandler pTimerHandler) {
							// After the shot, the frame is chosen from velocity. Moving on the
							// ground restarts running, and moving in the air shows the jump frame.
							// Standing still shows the standing frame whether airborne or not.
							if (body.getLinearVelocity().x != 0) {
								if (body.getLinearVelocity().y == 0) {
									startAnimation();
								} else {
									stopAnimation();
									setJumpTileIndex();
								}
							} else {
								if (body.getLinearVelocity().y == 0) {
									if (playerState == 2) {
										stopAnimation(INDEX_STAND_STATE_2);
									} else {
										stopAnimation(INDEX_STAND_STATE_1);
									}
								} else {
									if (playerState == 2) {
										stopAnimation(INDEX_STAND_STATE_2);
									} else {
										stopAnimation(INDEX_STAND_STATE_1);
									}
								}
							}
						}
					}));
		}
	}

	public void startAnimation() {
		
		// Plays the run cycle only when grounded, alive and not flashing. While swimming it always
		// uses the normal durations. Otherwise any moveSpeed other than 11 picks the faster set,
		// unless the level is finished.
		if (footContacts >= 1 && lifes > 0 && !resizing) {
			if (playerState == 2) {
				if(isSwimming){
					animate(dur_run_state_2);
				} else if (moveSpeed != 11 && !levelFinished){
					animate(dur_run_state_2_speed_up);
				} else{
					animate(dur_run_state_2);
				}
				
			} else {
				if(isSwimming){
					animate(dur_run_state_1);
				}  else if (moveSpeed != 11 && !levelFinished){
					animate(dur_run_state_1_speed_up);
				} else{
					animate(dur_run_state_1);
				}
			}

		} else if(isSwimming) {
			
			
			
			if (playerState == 2) {
				if (!isAnimationRunning() || lowered) {
					stopAnimation(INDEX_STAND_STATE_2);
					lowered = false;
				}
			} else {
				if (!isAnimationRunning() || lowered) {
					stopAnimation(INDEX_STAND_STATE_1);
					lowered = false;
				}
			}
		}
	}
	
	public void animateJump() {
		
		// A swim stroke starts only if no animation is already running, so repeated strokes do not
		// restart it. On land the jump frame is shown only for a dynamic body.
		if(isSwimming){
			if (playerState == 2) {
				if(!isAnimationRunning()) animate(dur_swim_state_2);
				
			} else {
				if(!isAnimationRunning()) animate(dur_swim_state_1);
			}
		}else{
			
			if (body.getType() == BodyType.DynamicBody) {
				if (playerState == 2) {
					setCurrentTileIndex(INDEX_JUMP_STATE_2);
				} else {
					setCurrentTileIndex(INDEX_JUMP_STATE_1);
				}
			}
			
		}
		
	}

	/**
	 * Swimming: each call gives an upward stroke of 17 m/s and a bubble, and returns false. Land,
	 * airborne after a jump: returns false and cancels the jump extension. Grounded with
	 * jumpedCount above 0: returns true. Grounded, alive, jumpedCount 0: starts a jump at 20 m/s
	 * and returns false.
	 */
	public boolean jump(int playSound) {

		boolean jumpAllowed = false;
		if (isSwimming) {

			// The bubble spawns a third of the width ahead on the side the sprite faces. It rises
			// 600 px over 2 s and is then hidden.
			float bubbleX = getX() + getWidth() / 3;
			if (isFlippedHorizontal()) {
				bubbleX = getX() - getWidth() / 3;
			}

			final Sprite bubble = new Sprite(bubbleX, getY()
					+ getHeight(), ResourcesManager
					.getInstance().swim_bubble_region,
					ResourcesManager.getInstance().vbom);
			bubble.setCullingEnabled(true);
			bubble.registerEntityModifier(new MoveYModifier(2, getY(),
					getY() + 600, new IEntityModifierListener() {

						@Override
						public void onModifierStarted(
								IModifier<IEntity> pModifier, IEntity pItem) {

						}

						@Override
						public void onModifierFinished(
								IModifier<IEntity> pModifier, IEntity pItem) {
							bubble.setVisible(false);
						}

					}));
			bubble.setScale(0.9f);

			ResourcesManager.getInstance().gameScene.attachChild(bubble);



			body.setLinearVelocity(new Vector2(body.getLinearVelocity().x,
					distanceSwimm));

			animateJump();
			
			if (ResourcesManager.getInstance().jump_water_sound != null)
				ResourcesManager.getInstance().jump_water_sound.play();

		} else {

			if (footContacts < 1 && jumpedCount > 0) {
				canJumpHigh = false;
				return false;
			}
			
			if (jumpedCount > 0) {
				jumpAllowed = true;
			}

			if (jumpedCount == 0 && footContacts > 0 && lifes > 0) { // jump
				jumpStart = getY();
				jumped = true;
				body.setLinearVelocity(new Vector2(body.getLinearVelocity().x,
						distance));
				jumpedCount++;
				canJumpHigh = true;

				
				// The sound plays only when playSound is 1.
				if (playSound == 1)
					if (ResourcesManager.getInstance().jump_sound != null)
						ResourcesManager.getInstance().jump_sound.play();

			}
		}
		return jumpAllowed;
	}
	
	/**
	 * Holds the rise at 20 m/s while the jump extension is allowed. The player must be less than
	 * 163 px above jumpStart and still rising faster than 3 m/s. For example, with jumpStart 200
	 * it boosts at y 300 but not at y 370.
	 */
	public void addJump(){
		
		if(!isSwimming && !resizing && !pausedBody){
			// add jump
			if(canJumpHigh && getY() - jumpStart < 163 && body.getLinearVelocity().y > 3){
				body.setLinearVelocity(new Vector2(body.getLinearVelocity().x,
						 distance));
			}
		}
		
	}

	/**
	 * Bounce after hitting an enemy. High jump makes this bounce's speed 40; later jumps keep
	 * theirs. Ignored under star protection.
	 */
	public void enemyBounce() {
		if (lifes > 0 && !isProtectedStar){
			// Counted as a jump, and the extension is cancelled so addJump cannot lengthen the
			// bounce.
			jumpedCount++;
			
			canJumpHigh = false;
			
			int bounce = distance;
			if(highJump){
				bounce = distance2;
			}
			
			body.setLinearVelocity(new Vector2(body.getLinearVelocity().x,
					bounce));

			if (playerState == 2) {
				stopAnimation(INDEX_JUMP_STATE_2);
			} else {
				stopAnimation(INDEX_JUMP_STATE_1);
			}
		}
	}

	/**
	 * Only takes effect while grounded.
	 */
	public void setSquatTileIndex() {
		if (footContacts > 0) {
			if (playerState == 2) {
				setCurrentTileIndex(INDEX_DOWN_STATE_2);
			} else {
				setCurrentTileIndex(INDEX_DOWN_STATE_1);
			}
		}
	}

	/**
	 * Sets rather than increments the count, so several contacts count as one and a single
	 * decreaseFootContacts clears it. Landing re-enables jumping.
	 */
	public void increaseFootContacts() {
		footContacts = 1;
		jumpedCount = 0;
	}
	
	public void decreaseFootContacts() {
		footContacts = 0;
		
	}

	public boolean isRunning() {
		return canRun;
	}

	public void setIdleTileIndex() {

		if (playerState == 2) {
			setCurrentTileIndex(INDEX_STAND_STATE_2);
		} else {
			setCurrentTileIndex(INDEX_STAND_STATE_1);
		}
	}

	/**
	 * On land the DOWN frames (53, 54) are used, not the JUMP frames. Swimming plays the stroke,
	 * and nothing changes while the body is kinematic.
	 */
	public void setJumpTileIndex() {
		
		if(!isSwimming){
			if (body.getType() == BodyType.DynamicBody) {
				if (playerState == 2) {
					setCurrentTileIndex(INDEX_DOWN_STATE_2);
				} else {
					setCurrentTileIndex(INDEX_DOWN_STATE_1);
				}
			}
			
		}else{
			if (body.getType() == BodyType.DynamicBody) {
				animateJump();
			}
		}
		
	}
	
	public void setJumpBalloon() {
		
		if (playerState == 2) {
			setCurrentTileIndex(INDEX_STAND_STATE_2);
		} else {
			setCurrentTileIndex(INDEX_STAND_STATE_1);
		}
	}

	/**
	 * Lasts 15 s. A second call within that time adds another timer, and the earlier one still
	 * clears the flag when it fires.
	 */
	public void setRunFaster() {
		fastRun = true;
		registerUpdateHandler(new TimerHandler(15f, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				fastRun = false;
			}
		}));
	}
	
	/**
	 * Lasts 15 s, with the same timer behaviour as setRunFaster.
	 */
	public void setJumpHigh() {
		highJump = true;
		registerUpdateHandler(new TimerHandler(15f, new ITimerCallback() {
			
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				highJump = false;
			}
		}));
	}

	public void setDynamicBody() {
		body.setType(BodyType.DynamicBody);
	}

	public Body getBody() {
		return body;
	}
	
	/**
	 * A lifes value of 0 turns off running, jumping, bouncing and the run animation.
	 */
	public void setDead(){
		lifes = 0;
		dead = true;
	}

	/**
	 * Returns 1 when a big player absorbs the hit by shrinking, and 0 when already small. The
	 * lifes counter itself is not changed here.
	 */
	public int decreaseLife() {
		int decreased = 1;
		if(playerState > 0){
			decreasePlayerState(1);
		}else{
			decreased = 0;
		}

		return decreased;
	}
	
	public int increseLife(){
		return ++lifes;
	}
	
	public int getLifes(){
		return lifes;
	}

	public boolean isProtected() {
		return isProtected;
	}

	/**
	 * Blinks from opaque to transparent and back, 0.2 s per loop, for example 10 loops take 2 s.
	 * Protection is cleared when the blinking ends, and alpha ends at 1.
	 */
	public void setProtected(int loops) {
		isProtected = true;

		this.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(new AlphaModifier(0.1f, 1, 0),
						new AlphaModifier(0.1f, 0, 1)), loops,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						isProtected = false;
					}
				}));
	}

	/**
	 * Stops star music and points gameMusic back at the saved level track, rewound. It is not
	 * started here; the calling transitions play their own track.
	 */
	public void finishProtectByStarNow(){
		if (isProtectedStar) {
			if(ResourcesManager.getInstance().star_music != null)
				ResourcesManager.getInstance().star_music.pause();
			
			isProtectedStar = false;
			isProtected = false;
			ResourcesManager.getInstance().gameScene.music = gameMusic;
			if(ResourcesManager.getInstance().gameScene.music != null)
				ResourcesManager.getInstance().gameScene.music.seekTo(0);
		}
	}
	
	public boolean isProtectedByStar() {
		return isProtectedStar;
	}

	public void setProtectedByStar(int loops) {
		
		// Saved so the level track can be restored when star power ends; a second star keeps the
		// track saved by the first.
		if (!isProtectedStar)
			gameMusic = ResourcesManager.getInstance().gameScene.music;
		// Pauses the current track and switches to star music, rewound. Playback begins in
		// onModifierStarted.
		if(ResourcesManager.getInstance().gameScene.music != null)
			ResourcesManager.getInstance().gameScene.music.pause();
		ResourcesManager.getInstance().gameScene.music =  ResourcesManager.getInstance().star_music;
		if(ResourcesManager.getInstance().gameScene.music != null)
			ResourcesManager.getInstance().star_music.seekTo(0);
		isProtected = true;
		isProtectedStar = true;

		// Pulses between the current colour and pink, 0.3 s per loop.
		this.registerEntityModifier(new LoopEntityModifier(
				new SequenceEntityModifier(new ColorModifier(0.15f,
						this.getColor(), Color.PINK), new ColorModifier(0.15f,
						Color.PINK, this.getColor())), loops,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						
						if(ResourcesManager.getInstance().star_music != null)
							ResourcesManager.getInstance().star_music.play();

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// Skipped if finishProtectByStarNow already ended star power. Otherwise
						// the level track is rewound and resumed 0.6 s later, unless the level is
						// finished or the player is dead.
						if (isProtectedStar) {
							isProtectedStar = false;
							isProtected = false;
							ResourcesManager.getInstance().gameScene.music = gameMusic;
							
							
							registerUpdateHandler(new TimerHandler(0.6f, new ITimerCallback() {
								
								@Override
								public void onTimePassed(TimerHandler pTimerHandler) {
									if(ResourcesManager.getInstance().gameScene.music != null)
										ResourcesManager.getInstance().gameScene.music.seekTo(0);
									if (!ResourcesManager.getInstance().gameScene.levelFinished && !dead)
										if(ResourcesManager.getInstance().gameScene.music != null)
											ResourcesManager.getInstance().gameScene.music.resume();
									
								}}));
							
						}
					}
				}));
	}
	
	/**
	 * Has no timer. The transition routines set it to true at the start and back to false at the
	 * end.
	 */
	public void setProtectedInfinite(boolean protect){
		isProtected = protect;
	}

	/**
	 * Called from the connector's update when the player falls below the world.
	 */
	public abstract void onDie();

	/**
	 * Small death plays frames 28 to 32 once, 5 x 120 ms = 0.6 s. Big death uses frames 33 to 37.
	 */
	public void playerDieState_1() {
		final long smallDeathDurations[] = new long[] {120,120,120,120,120};
		animate(smallDeathDurations, 28, 32, false);
	}
	
	public void playerDieState_2() {
		final long bigDeathDurations[] = new long[] {120,120,120,120,120};
		animate(bigDeathDurations, 33, 37, false);
	}

}
