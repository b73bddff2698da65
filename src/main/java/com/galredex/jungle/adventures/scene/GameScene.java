/*
 * Runs one playable level. The constructor builds the touch HUD, a Box2D world and the TMX map,
 * and turns the map's named object groups into blocks, coins, enemies, platforms, triggers and the
 * player. It then hands control to a loading scene and a countdown, after which a half-second
 * timer drains the level time. Map blocks are tracked in blocksArray, a grid of 32-pixel cells in
 * which each block fills a 2 by 2 square; runs of blocks share line bodies, which editLineBodies
 * splits or merges as blocks vanish or appear. Collided callbacks on the game objects decide hits
 * by sprite overlap and read shared flags such as canDestroyBlock, collidedWithEnemy and
 * collidedWithTrap, which the Box2D contact listener sets from body user-data tags. Score, coins,
 * lives and time are changed through addToScore, addToCoin, changeLifes, playerDie and the
 * checkpoint triggers, which also copy progress into ResourcesManager and SharedPreferences so a
 * restart can resume.
 */
package com.galredex.jungle.adventures.scene;

import android.content.Context;
import android.content.SharedPreferences;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.Config;
import com.galredex.jungle.adventures.base.BaseScene;
import com.galredex.jungle.adventures.extras.LevelCompleteWindow;
import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;
import com.galredex.jungle.adventures.object.BlockBase;
import com.galredex.jungle.adventures.object.BlockBonus;
import com.galredex.jungle.adventures.object.DataCheckPointDied;
import com.galredex.jungle.adventures.object.FlameBullet;
import com.galredex.jungle.adventures.object.Fog;
import com.galredex.jungle.adventures.object.Physics;
import com.galredex.jungle.adventures.object.Player;
import java.util.ArrayList;

import zensaria.util.L;
import org.andengine.audio.music.Music;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXTiledMap;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.extras.ParallaxLayer;
import com.galredex.jungle.adventures.object.DestroyableBlock;
import com.galredex.jungle.adventures.object.MovingPlatform;
import com.galredex.jungle.adventures.object.MultiplePlatformsController;
import com.galredex.jungle.adventures.object.MultipleVerticalPlatform;
import com.galredex.jungle.adventures.object.PlatformMotor;
import com.galredex.jungle.adventures.object.PlatformMotorBig;
import com.galredex.jungle.adventures.object.Platform_ZigZag;
import com.galredex.jungle.adventures.object.StandDestroyableBlock;
import com.galredex.jungle.adventures.object.Trampoline;
import com.galredex.jungle.adventures.object.bonus.Coin;
import com.galredex.jungle.adventures.object.bonus.CoinBlock;
import com.galredex.jungle.adventures.object.bonus.Diamond;
import com.galredex.jungle.adventures.object.bonus.Flower_shot;
import com.galredex.jungle.adventures.object.bonus.Mushroom;
import com.galredex.jungle.adventures.object.bonus.Star;
import java.util.Random;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.tmx.TMXLayer;
import org.andengine.extension.tmx.TMXLoader;
import org.andengine.extension.tmx.TMXLoader.ITMXTilePropertiesListener;
import org.andengine.extension.tmx.TMXObject;
import org.andengine.extension.tmx.TMXObjectGroup;
import org.andengine.extension.tmx.TMXObjectProperty;
import org.andengine.extension.tmx.TMXProperties;
import org.andengine.extension.tmx.TMXTile;
import org.andengine.extension.tmx.TMXTileProperty;
import org.andengine.extension.tmx.util.exception.TMXLoadException;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.util.GLState;
import org.andengine.util.debug.Debug;
import com.galredex.jungle.adventures.extras.GameCompleteWindow;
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
import com.badlogic.gdx.physics.box2d.Fixture;
import com.galredex.jungle.adventures.object.enemies.EnemyBase;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.align.HorizontalAlign;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.galredex.jungle.adventures.extras.UserDataCustom;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import android.view.KeyEvent;
import org.andengine.extension.physics.box2d.PhysicsConnector;

/**
 * The inAppBillingPreferences field initializer reads resourcesManager as soon as super(lvl)
 * returns, so the superclass constructor must already have set it; camera, vbom and engine are
 * inherited too.
 */
public class GameScene extends BaseScene {

    /**
     * Collision categories, one bit each, so a mask can name several of them as a sum of bits.
     * Box2D lets two fixtures collide only when each fixture's mask contains the other's category
     * bit.
     */
    public static final short CATEGORYBIT_PHYSICS = 1;
    public static final short CATEGORYBIT_PLAYER = 2;
    public static final short CATEGORYBIT_BONUS = 4;
    public static final short CATEGORYBIT_ENEMY = 8;
    public static final short CATEGORYBIT_ENEMY_OBSTACLE = 16;
    public static final short CATEGORYBIT_BULLET = 32;
    public static final short CATEGORYBIT_ENEMY_BIRD = 64;
    public static final short CATEGORYBIT_FOOT_SENSOR = 128;
    public static final short CATEGORYBIT_ENEMY_SLIDING = 256;
    public static final short CATEGORYBIT_ENEMY_EGG = 512;
    public static final short CATEGORYBIT_ENEMY_BULLET = 1024;


    /**
     * 1006 = 2+4+8+32+64+128+256+512. Ground meets the player, bonuses, enemies, flames, birds,
     * the foot sensor, sliding enemies and eggs. It does not meet other ground (1), enemy
     * obstacles (16) or enemy bullets (1024).
     */
    public static final short MASKBITS_PHYSICS = 1006;

    /**
     * 418 = 2+32+128+256. Moving platforms meet only the player, flames, the foot sensor and
     * sliding enemies, so bonuses, birds, eggs and enemies built from ENEMY_FIXTURE_DEF pass
     * through them.
     */
    public static final short MASKBITS_PHYSICS_PLATFORM = 418;

    /**
     * 1995 = 1+2+8+64+128+256+512+1024. The bonus (4), enemy obstacle (16) and flame (32) bits are
     * left out, so the player walks through obstacle walls. Pickups are found only by the
     * sprite-overlap checks in this class.
     */
    public static final short MASKBITS_PLAYER = 1995;

    /**
     * 393 = 1+8+128+256: flames hit ground, walking enemies and sliding enemies. Birds (64) are
     * absent, so birds are hit only through the collidesWith checks in createEnemy.
     */
    public static final short MASKBITS_BULLET = 393;

    /**
     * 129 = 1+128: falling pickups rest on ground and on nothing else.
     */
    public static final short MASKBITS_BONUS = 129;

    /**
     * The foot sensor reports only physics fixtures (bit 1). PHYSICS_FIXTURE_DEF's mask includes
     * 128, so both sides agree and landing on ground or blocks raises a contact.
     */
    public static final short MASKBITS_FOOT_SENSOR = CATEGORYBIT_PHYSICS;

    /**
     * 459 = 1+2+8+64+128+256. A sliding enemy meets ground, the player, walking enemies, birds,
     * the foot sensor and other sliding enemies, but it has no obstacle bit, so it passes obstacle
     * walls.
     */
    public static final short MASKBITS_ENEMY_SLIDING = 459;

    /**
     * 411 = 1+2+8+16+128+256. This is the only mask here that includes the enemy obstacle bit 16,
     * so among these definitions only ENEMY_FIXTURE_DEF fixtures are stopped by enemy_obstacle
     * bodies.
     */
    public static final short MASKBITS_ENEMY = 411;

    /**
     * 395 = 1+2+8+128+256: birds meet ground, the player, walking and sliding enemies and the foot
     * sensor.
     */
    public static final short MASKBITS_ENEMY_BIRD = 395;

    public static final short MASKBITS_ENEMY_FLYING_DIE = 395;

    /**
     * 172 = 4+8+32+128. The bonus, flame and foot-sensor masks lack bit 16, so of these pairs only
     * enemies on ENEMY_FIXTURE_DEF actually collide with obstacles.
     */
    public static final short MASKBITS_ENEMY_OBSTACLE = 172;

    /**
     * 131 = 1+2+128: enemy projectiles meet ground and the player.
     */
    public static final short MASKBITS_ENEMY_BULLET = 131;

    /**
     * 130 = 2+128: the line fixture also carries the player category and meets only
     * player-category fixtures and the foot sensor.
     */
    public static final short MASKBITS_LINE = 130;

    /**
     * 139 = 1+2+8+128: eggs meet ground, the player and walking enemies.
     */
    public static final short MASKBITS_ENEMY_EGG = 139;


    //---------------------- Bodies -----------------------------------
    public static final FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short) 0);


    /**
     * PhysicsFactory.createFixtureDef takes density, elasticity, friction, sensor flag, category
     * bits, mask bits and group index. Every definition here uses group 0, so filtering rests on
     * categories and masks alone.
     */
    public static final FixtureDef PHYSICS_PLATFORM_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short) 0);

    /**
     * Density 0.1 is the only nonzero density among these definitions. It is given to the
     * DynamicBody motor platform in loadLevel.
     */
    public static final FixtureDef PHYSICS_PLATFORM_JOINT_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.1f, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short) 0);

    /**
     * Same values as PHYSICS_FIXTURE_DEF; it is passed next to that definition to the Physics
     * helpers for sloped shapes.
     */
    public static final FixtureDef PHYSICS_SLOPINGFIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short) 0);

    /**
     * Friction 1 on the player. Box2D combines two frictions as the square root of their product,
     * so against the zero-friction ground and platform definitions the contact friction is 0.
     */
    public static final FixtureDef PLAYER_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 1, false, CATEGORYBIT_PLAYER, MASKBITS_PLAYER, (short) 0);

    /**
     * Handed to the Player together with its own fixture; it shares the player category but uses
     * the narrower line mask.
     */
    public static final FixtureDef LINE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PLAYER, MASKBITS_LINE, (short) 0);

    public static final FixtureDef BONUS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0);

    public static final FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY, (short) 0);

    /**
     * Same filter as a sliding enemy; createEnemy gives it to the frog.
     */
    public static final FixtureDef ENEMY_SLIDING_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY_SLIDING, (short) 0);

    public static final FixtureDef ENEMY_FLYING_DIE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY_SLIDING, (short) 0);

    /**
     * Enemy projectile definition, used for the octopus body and for thrown bones and snowballs.
     */
    public static final FixtureDef ENEMY_BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY_BULLET, MASKBITS_ENEMY_BULLET, (short) 0);

    /**
     * Elasticity 1 makes obstacle walls fully bouncy for the bodies that collide with them.
     */
    public static final FixtureDef ENEMY_OBSTACLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 1f, 0, false, CATEGORYBIT_ENEMY_OBSTACLE, MASKBITS_ENEMY_OBSTACLE, (short) 0);

    /**
     * Elasticity 1 for flames. On top of that, the contact listener sets an upward speed of 8 m/s
     * when a flame touches ground or a physics-tagged body.
     */
    public static final FixtureDef BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 1f, 0, false, CATEGORYBIT_BULLET, MASKBITS_BULLET, (short) 0);

    /**
     * Bird definition, also used by flying fish, sea bombs, sea fish, vertical birds and bees.
     */
    public static final FixtureDef ENEMY_BIRD_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY_BIRD, MASKBITS_ENEMY_BIRD, (short) 0);

    public static final FixtureDef ENEMY_EGG_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY_EGG, MASKBITS_ENEMY_EGG, (short) 0);


    /**
     * A sensor fixture raises begin and end contacts without any physical response. The contact
     * listener counts those contacts to decide whether the player is on the ground.
     */
    public static final FixtureDef FOOT_SENSOR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, true, CATEGORYBIT_FOOT_SENSOR, MASKBITS_FOOT_SENSOR, (short) 0);

    // ---------------------------------------------
    // VARIABLES
    // ---------------------------------------------
	//---------------------- Coins -----------------------------------
    public int coinsCollected = 0;
    public int enemiesKilled = 0;
	//---------------------- Blocks -----------------------------------
    public int blockDestroyed = 0;
    public int hiddenBlocksFound = 0;
    public boolean gameStarted = false;
    /**
     * Set when the flag pole or the boss ends the level; pauseScene does nothing once it is true.
     */
    public boolean levelFinished = false;
    public TMXTiledMap mTMXTiledMap;
	//---------------------- Player -----------------------------------
    public Player player;
    /**
     * Set when a hidden_bonus_level object has more than two properties.
     */
    public boolean underground_level;
    public Music music;
    /**
     * While true, the clock started by updateTime stops counting down; the finish flag and the
     * boss set it.
     */
    public boolean pauseTime = false;
    /**
     * -1 when the map has no hidden bonus area; otherwise 0 for the underground, 1 for the cloud
     * and 2 for the water background built in loadLevel.
     */
    public int bonusType = -1;
    // Number of ground contacts of the player's foot that have begun but not yet ended
    public int beginBeforeEnd = 0;
    long startTime = 0;
    boolean a = true;
    /**
     * Index of the debris set that animateDestoryElements uses next; it wraps modulo the number of
     * sets.
     */
    int destroyableCounter = 0;
	//--------------------- In App Billing ----------------------------
    SharedPreferences inAppBillingPreferences = resourcesManager.activity.getSharedPreferences("in_app_billing_prefs", Context.MODE_PRIVATE);
	//--------------------- Bullet------------------------------------
    private ArrayList<FlameBullet> activeBullets;
    /**
     * Fixed-step Box2D world built in createPhysics. Bodies in it use meters at 32 pixels per
     * meter, which is why positions are divided or multiplied by 32 throughout.
     */
    private PhysicsWorld physicsWorld;
    private Text coinText;
    private ButtonSprite downArrow;
    private TiledSprite rightArrow;
    private TiledSprite leftArrow;
    private TiledSprite jumpArrow;
    private TiledSprite shotArrow;
    /**
     * Level number given to the constructor. It selects the TMX asset and the music and is written
     * to preferences at the finish.
     */
    private int currentLevel;
    private Text timeText;
    private Text gameOverText;
	//--------------------- Hide Block--------------------------------
    private boolean showHiddenBlocks = false;
    //--------------------- Block Collision---------------------------
    private boolean canDestroyBlock = true;
    /**
     * True while the player stands on an enter or exit pipe trigger; the down arrow acts on pipes
     * only while this is set.
     */
    private boolean canEnterPipe = false;
    //bonus levels
    private boolean isWaterBonus = false;
	//--------------------- Destroy Block-----------------------------
    private int destroyableType = 1;
    private boolean hold = false;
    /**
     * True between the begin and end contacts of the player with a trap sensor. The player's
     * update costs a life on each frame where it is set and the player is not protected.
     */
    private boolean collidedWithTrap = false;
    /**
     * True between the begin and end contacts of the player with an enemy body.
     * EnemyCollisionDetection acts only while it is set, and clears it after a stomp.
     */
    private boolean collidedWithEnemy = false;
	//--------------------- Bullet------------------------------------
    private int bulletCount = 0;
    private boolean collidedWithVertical = false;
    /**
     * Running score. addToScore refreshes the HUD text, while the finish and boss code also add
     * life bonuses to it directly.
     */
    private int score = 0;
    private boolean first = true;
    private Text scoreText;
    /**
     * Best reachable score for the level. It starts at 1000; loadLevel and createEnemy add what
     * each coin, bonus, enemy and the finish flag can give, and the value goes to the completion
     * windows.
     */
    private int maximum_score = 1000;
    /**
     * Remaining time units. updateTime removes one every 0.5 s, so the default 400 lasts about 200
     * seconds; a checkpoint restart overwrites it in the constructor.
     */
    private int time = 400;
    private boolean gameOverDisplayed = false;
    /**
     * Four pools of four debris bodies each, filled by initDestroyElements and reused in turn.
     */
    private ArrayList<Body[]> destroyElements = new ArrayList<>();
    /**
     * Hidden blocks in map order. hiddenBlocksRows and hiddenBlocksCols hold their grid cells at
     * the same index, and showHiddenBlocks relies on that.
     */
    private ArrayList<BlockBonus> hiddenBlocksArray = new ArrayList<>();
    private ArrayList<Integer> hiddenBlocksRows = new ArrayList<>(), hiddenBlocksCols = new ArrayList<>();
    /**
     * Map coordinates of the spawn object, where animateExitPipe puts the player.
     */
    private float pipeEndX, pipeEndY;
    private Rectangle transitionRectangle;
    /**
     * True when the touched pipe trigger is an enter trigger and false for an exit trigger; the
     * down arrow picks animateEnterPipe or animateExitPipe from it.
     */
    private boolean pipeTypeDownArrowEnter;
    /**
     * Records whether the player is on the enter and exit triggers. When the player leaves one
     * trigger, canEnterPipe is cleared only if the other trigger is not being touched.
     */
    private boolean
            touchingPipeRect1 = false,
            touchingPipeRect2 = false,
            aaaa = false;
    /**
     * Grid of 32-pixel map cells, with row 0 at the top as in the TMX file. Each block fills the
     * cells at rows rowArray and rowArray+1 and columns colArray and colArray+1, so a block's
     * neighbours along a row sit two columns away.
     */
    private BlockBase[][] blocksArray;
    /**
     * pipeEnterX is the x of the fall object and is passed to animateEnterPipe.
     */
    private float pipeStartX, pipeEnterX;
	//---------------------- Camera Parameters------------------------
    private float maxXBounds, maxXBounds2;
    private Body starBody;
    /**
     * X of the clouds_enter object, passed to every animateBaloon call.
     */
    private float cloudsFallX;
    /**
     * X of the clouds_finish object, passed to animateExitClouds.
     */
    private float cloudsFallFinishX;
    private Fog fog;
    /**
     * Layer attached just before the tiled map. Stars, flowers, mushrooms, saws and cactuses are
     * added to it instead of directly to the scene.
     */
    private Entity behindTMXMap;
    private Sprite bgCoin;
	//---------------------- Windows -----------------------------------
    private LevelCompleteWindow levelCompleteWindow;
    private HUD gameHUD;
    //Shared Preferences
    SharedPreferences prefsGP;
    /**
     * Level-progress preferences: player state, the level it was saved in, bullets and the
     * storeClicked flag.
     */
    private SharedPreferences prefs;
    /**
     * Hidden holder for the bonus-area backgrounds. createBackground creates it, and loadLevel
     * calls createBackground before reading the map groups that fill it.
     */
    public Entity bonusBackEntity;

    /**
     * Builds the level. dataCheckPointDied, which may be null, carries a saved position, time and
     * score when the previous attempt recorded one.
     */
    public GameScene(int lvl, DataCheckPointDied dataCheckPointDied) {
        super(lvl);
        currentLevel = lvl;

        // Resume from a checkpoint: copy the saved position (in meters), flag, time and score into
        // ResourcesManager, where the player branch of loadLevel reads them back.
        if (dataCheckPointDied != null && dataCheckPointDied.isCheck()) {
            resourcesManager.checkpointPositionX = dataCheckPointDied.getpX();
            resourcesManager.checkpointPositionY = dataCheckPointDied.getpY();
            resourcesManager.checkpointReached = dataCheckPointDied.isCheck();
            // The level restarts with the time and score saved at the checkpoint.
            this.resourcesManager.timeCheckpoint = time = dataCheckPointDied.getTime();
            this.resourcesManager.score = dataCheckPointDied.getScore();
            L.e("TAGA", "Load level dataCheckPointDied");
            dataCheckPointDied.logData();
        } else {
            // Fresh start: clear the checkpoint flag and any stored death data, so the player
            // spawns at the map's player object.
            resourcesManager.checkpointReached = false;
            if (resourcesManager.dataCheckPointDied != null) {
                resourcesManager.dataCheckPointDied.clearData();
            }
            L.e("TAGA", "ABC");
        }

        // prefsGP holds the coin total across levels, and prefs holds level progress.
        prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", Context.MODE_PRIVATE);
        prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE);

        ResourcesManager.getInstance().setGameScene(this);

        // Coins carry over between levels, so the HUD starts from the saved total.
        coinsCollected = prefsGP.getInt(Config.KEY_SHARED_SAVE_COIN, 0);

        resourcesManager.gameFinishedInApp = false;
        // every tenth level is a castle level
        if (lvl % 10 == 0) {
            music = resourcesManager.castle_music;
        } else {
            music = ResourcesManager.getInstance().world1_music;
        }
        // Rewind the shared track so the level starts it from the beginning.
        if (music != null) {
            music.seekTo(0);
        }

        // The HUD comes first because loadLevel writes scoreText when a checkpoint is restored, so
        // the text must already exist.
        createHUD();

        levelCompleteWindow = new LevelCompleteWindow(vbom);

        // The physics world must exist before loadLevel, which creates every map body in it.
        createPhysics();
        loadLevel(currentLevel);

        // Needs the block grid that loadLevel has just filled.
        createLinePhysicsOverBlocks();

        // The bullet pool and the debris pools both create bodies, so they also depend on
        // createPhysics.
        initBullets();
        initDestroyElements();

        // Applies purchased items to the player, so it must follow loadLevel, which creates the
        // player.
        updateInAppBillingEvents();

        // Pushes the HUD 2000 pixels down, out of view, at the start of the level.
        ResourcesManager.getInstance().camera.getHUD().setY(-2000);

        // A black rectangle 30000 by 704 pixels used by makeTransition. It waits at (-1000,
        // -1000), and z-index 10 keeps it over the level once sortChildren has run.
        transitionRectangle = new Rectangle(-1000, -1000, 30000, 704, vbom);
        transitionRectangle.setCullingEnabled(true);
        transitionRectangle.setZIndex(10);
        transitionRectangle.setColor(Color.BLACK);
        attachChild(transitionRectangle);
        sortChildren();

        // Line the loading scene up with the camera's left bound, which a checkpoint restart moves
        // away from 0.
        SceneManager.getInstance().loadingScene.setX(camera.getBoundsXMin());
        setChildScene(SceneManager.getInstance().loadingScene);

        // After 0.2 s, swap the loading scene for the countdown scene and start the level clock;
        // the countdown receives the music and the level number.
        registerUpdateHandler(new TimerHandler(0.2f, new ITimerCallback() {
            @Override
            public void onTimePassed(final TimerHandler pTimerHandler) {
                clearChildScene();
                SceneManager.getInstance().loadingScene.setX(0);
                setChildScene(ResourcesManager.getInstance().countDownScene, false, true, true);
                ResourcesManager.getInstance().countDownScene.start(GameScene.this, music, lvl);
                updateTime();
            }
        }));

    }

    /**
     * Fades the screen to black and back: 0.3 s in, 0.1 s held and 0.3 s out, 0.7 s in all.
     */
    public void makeTransition() {
        transitionRectangle.setAlpha(0);
        transitionRectangle.setScaleX(1);
        // X = width/2 = 15000 puts the rectangle's left edge at 0, so it covers 30000 pixels of
        // level at the camera's height.
        transitionRectangle.setPosition(transitionRectangle.getWidth() / 2, camera.getCenterY());
        transitionRectangle.registerEntityModifier(
                new SequenceEntityModifier(
                        new AlphaModifier(0.3f, 0, 1),
                        new DelayModifier(0.1f),
                        new AlphaModifier(0.3f, 1, 0, new IEntityModifier.IEntityModifierListener() {

                            @Override
                            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {

                            }

                            @Override
                            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                                // Park the rectangle off screen and squash it to zero width, so it
                                // covers nothing until the next transition.
                                transitionRectangle.setPosition(-1000, -1000);
                                transitionRectangle.setScaleX(0);
                            }
                        })
                )
        );
    }

    /**
     * Centers the black rectangle on the current camera view.
     */
    public void updateTransitionRectPosition() {
        transitionRectangle.setPosition(camera.getCenterX(), camera.getCenterY());
    }

    @Override
    public void createScene() {

    }

    /**
     * The back key is ignored during play.
     */
    @Override
    public void onBackKeyPressed() {
    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_GAME;
    }

    /**
     * Removes the HUD and returns the camera to a fixed 1200 by 704 view with no follow target.
     */
    @Override
    public void disposeScene() {
        camera.setHUD(null);
        camera.setBounds(0, 0, 1200, 704);
        camera.setChaseEntity(null);
        camera.setCenter(600, 240);
    }

    /**
     * Builds a fixed pool of ten flames. Firing takes the first flame whose body is inactive, so
     * at most ten can be in flight at once.
     */
    private void initBullets() {
        activeBullets = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            FlameBullet bullet = new FlameBullet(100, 100, resourcesManager.flame_bullet_region, vbom,
                    physicsWorld, BULLET_FIXTURE_DEF) {

                @Override
                public void update() {
                    // Only flames in flight are checked, and only after firing has called
                    // setCanUpdate.
                    if (canUpdate() && this.body.isActive()) {
                        // stop once the bullet has been pushed back or halted
                        if (this.initVelocity < 0 && body.getLinearVelocity().x >= 0 ||
                                this.initVelocity > 0 && body.getLinearVelocity().x <= 0) {
                            // Example: a flame fired right has initVelocity 25. If a wall brings
                            // its x velocity to 0 or below, the sign test trips and the flame goes
                            // back to the pool.
                            deactivateBullet();
                        }
                        // A flame is also retired once it is more than 650 pixels left or right of
                        // the camera center.
                        if (getX() > (camera.getCenterX() + 650) || getX() < (camera.getCenterX() - 650)) {
                            deactivateBullet();
                        }
                    }
                }
            };
            bullet.setScale(0.8f);
            bullet.setZIndex(3);
            attachChild(bullet);
            activeBullets.add(bullet);
        }
    }

    // Builds one line body over each run of blocks whose top is free, with obstacle walls at both ends.
    private void createLinePhysicsOverBlocks() {
        int indexer, start, end;
        int columns = blocksArray[0].length;
        Body body;
        // Rows 0 and 1 are never scanned. Each row is searched left to right, and indexer jumps
        // past a finished run so the run is not scanned again.
        for (int i = 2; i < blocksArray.length; ++i) {
            indexer = 0;
            for (int j = 0; j < blocksArray[0].length; j = indexer) {
                // A filled cell with an empty cell above it is the upper row of a block whose top
                // is free, because each block fills two rows.
                if (blocksArray[i][j] != null && blocksArray[i - 1][j] == null) {
                    start = j;
                    // Step two columns, one block at a time, until a cell is empty or the row
                    // ends; end is that first empty column.
                    for (; j < columns; j += 2) {
                        if (blocksArray[i][j] == null)
                            break;
                    }
                    end = j;
                    // At least two blocks are needed, since one block gives end - start = 2.
                    // Example: blocks at columns 4, 6 and 8 on row 10 give a line from 4 to 10,
                    // and obstacle walls at x = 126 and x = 322, centered at y = 704 - 320 + 16 =
                    // 400.
                    if (end - start > 2) {
                        body = Physics.createLineBody(i, start, end, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                        PhysicsFactory.createBoxBody(physicsWorld, start * 32 - 2, 704 - i * 32 + 16, 4, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF).setUserData("enemy_obstacle");
                        PhysicsFactory.createBoxBody(physicsWorld, end * 32 + 2, 704 - i * 32 + 16, 4, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF).setUserData("enemy_obstacle");
                        // Each block object in the run gets the shared line. All four of a block's
                        // cells point to the same object, so setting it through the top-left cell
                        // is enough.
                        for (int q = start; q < end; q += 2) {
                            blocksArray[i][q].lineBody = body;
                        }
                    }
                    // A lone block gets no line, but the scan still continues from end.
                    indexer = end;
                } else {
                    indexer = j + 1;
                }
            }
        }
    }

    // Returns the column where the run of blocks in the row ends, walking left or right from start.
    private int getLineEnd(boolean goLeft, int start, int row) {
        int jj = start, out;
        // Walking left, out is the leftmost block column of the run, jj + 2 after the loop stops
        // on an empty cell or at -2. Example: blocks at 4, 6 and 8 with start 6 give 4.
        if (goLeft) {
            for (; jj >= 0; jj -= 2) {
                if (blocksArray[row][jj] == null)
                    break;
            }
            out = jj + 2;
        } else {
            for (; jj < blocksArray[0].length; jj += 2) {
                if (blocksArray[row][jj] == null)
                    break;
            }
            out = jj;
        }
        return out;
    }

    /**
     * Keeps line bodies in step with the grid. With invisibleBox true, the block has just been
     * written into blocksArray, and the lines beside it are merged into one through it. With
     * false, the block is being removed: its line is split around it and its four cells are
     * cleared. Replaced lines are deactivated, not destroyed.
     */
    public void editLineBodies(BlockBase block, boolean invisibleBox) {
        int start, end;
        boolean removedLine;
        Body body;
        if (invisibleBox) {
            // Placing a block changes lines only when a block sits two columns away on one side or
            // the other.
            if (blocksArray[block.rowArray][block.colArray + 2] != null || blocksArray[block.rowArray][block.colArray - 2] != null) {
                // The new block starts a run: nothing on its left and a block on its right.
                if (block.colArray >= 2 && blocksArray[block.rowArray][block.colArray - 2] == null) {
                    if (blocksArray[block.rowArray][block.colArray + 2] != null) {
                        // Measure rightward from the new block, so the new line covers it and the
                        // whole run to its right; with a right neighbour, end is at least colArray
                        // + 4.
                        end = getLineEnd(false, block.colArray, block.rowArray);
                        if (Math.abs(end - block.colArray) > 2) {
                            body = Physics.createLineBody(block.rowArray, block.colArray, end, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                            removedLine = false;
                            for (int i = block.colArray; i < end; i += 2) {
                                // Only the first non-null line met is deactivated, on the basis
                                // that the run to the right shared a single line.
                                if (!removedLine && blocksArray[block.rowArray][i].lineBody != null) {
                                    blocksArray[block.rowArray][i].lineBody.setActive(false);
                                    removedLine = true;
                                }
                                blocksArray[block.rowArray][i].lineBody = body;
                            }
                        } else if (blocksArray[block.rowArray][block.colArray + 2].lineBody != null) {
                            blocksArray[block.rowArray][block.colArray + 2].lineBody.setActive(false);
                        }
                    }

                } else if (block.colArray < blocksArray[0].length - 2 && blocksArray[block.rowArray][block.colArray + 2] == null) {
                    if (blocksArray[block.rowArray][block.colArray - 2] != null) {
                        // Here end is the run's leftmost column and colArray + 2 the exclusive
                        // right end, so the new line covers columns end through colArray
                        // inclusive.
                        end = getLineEnd(true, block.colArray, block.rowArray);
                        if (Math.abs(end - (block.colArray + 2)) > 2) {
                            body = Physics.createLineBody(block.rowArray, end, block.colArray + 2, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                            if (blocksArray[block.rowArray][block.colArray - 2].lineBody != null) {
                                blocksArray[block.rowArray][block.colArray - 2].lineBody.setActive(false);
                            }
                            for (int i = end; i <= block.colArray; i += 2) {
                                blocksArray[block.rowArray][i].lineBody = body;
                            }
                        } else if (blocksArray[block.rowArray][block.colArray - 2].lineBody != null) {
                            blocksArray[block.rowArray][block.colArray - 2].lineBody.setActive(false);
                        }
                    }

                } else {
                    // Blocks on both sides: one line from the leftmost column to the exclusive
                    // right end bridges the two runs.
                    start = getLineEnd(true, block.colArray, block.rowArray);
                    end = getLineEnd(false, block.colArray, block.rowArray);
                    body = Physics.createLineBody(block.rowArray, start, end, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                    for (int i = start; i < end; i += 2) {
                        // Deactivate the old lines of both runs. A shared body may be deactivated
                        // more than once, which leaves it inactive.
                        if (i != block.colArray && blocksArray[block.rowArray][i].lineBody != null) {
                            blocksArray[block.rowArray][i].lineBody.setActive(false);
                        }
                        blocksArray[block.rowArray][i].lineBody = body;
                    }
                }
            }
        } else {
            // When removing, lines are rebuilt only for a block on an active line; its cells are
            // cleared below in every case.
            if (block.lineBody != null && block.lineBody.isActive()) {
                // The block is alone on its line, so the line is simply deactivated.
                if (blocksArray[block.rowArray][block.colArray + 2] == null && blocksArray[block.rowArray][block.colArray - 2] == null) {
                    block.lineBody.setActive(false);
                } else if (block.colArray >= 2 && blocksArray[block.rowArray][block.colArray - 2] == null) {
                    end = getLineEnd(false, block.colArray + 2, block.rowArray);
                    if (Math.abs(end - (block.colArray + 2)) > 2) {
                        body = Physics.createLineBody(block.rowArray, block.colArray + 2, end, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                        for (int i = block.colArray + 2; i < end; i += 2) {
                            blocksArray[block.rowArray][i].lineBody = body;
                        }
                    }
                    block.lineBody.setActive(false);
                } else if (block.colArray < blocksArray[0].length - 2 && blocksArray[block.rowArray][block.colArray + 2] == null) {
                    end = getLineEnd(true, block.colArray - 2, block.rowArray);
                    if (Math.abs(block.colArray - end) > 2) {
                        body = Physics.createLineBody(block.rowArray, end, block.colArray, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                        for (int i = end; i < block.colArray; i += 2) {
                            blocksArray[block.rowArray][i].lineBody = body;
                        }
                    }
                    block.lineBody.setActive(false);
                } else {
                    end = getLineEnd(false, block.colArray + 2, block.rowArray);
                    if (Math.abs(end - (block.colArray + 2)) > 2) {
                        body = Physics.createLineBody(block.rowArray, block.colArray + 2, end, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                        for (int i = block.colArray + 2; i < end; i += 2) {
                            blocksArray[block.rowArray][i].lineBody = body;
                        }
                    }
                    end = getLineEnd(true, block.colArray - 2, block.rowArray);
                    if (Math.abs(block.colArray - end) > 2) {
                        body = Physics.createLineBody(block.rowArray, end, block.colArray, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                        for (int i = end; i < block.colArray; i += 2) {
                            blocksArray[block.rowArray][i].lineBody = body;
                        }
                    }
                    block.lineBody.setActive(false);
                }
            }
            // Clear all four cells so that later scans, getLineEnd walks and the row check in
            // createDestroyableBlock see the gap.
            blocksArray[block.rowArray][block.colArray] = null;
            blocksArray[block.rowArray][block.colArray + 1] = null;
            blocksArray[block.rowArray + 1][block.colArray] = null;
            blocksArray[block.rowArray + 1][block.colArray + 1] = null;
        }
    }

	/**
	 * Reads tmx/level<levelID>.tmx and builds the level: the background first, then one branch per
	 * object group name, in the order getTMXObjectGroups lists the groups.
	 */
	private void loadLevel(int levelID)
	{
		behindTMXMap = new Entity();
	
		TMXLoader tmxLoader = null;
		try {
			tmxLoader = new TMXLoader(ResourcesManager.getInstance().activity.getAssets(), ResourcesManager.getInstance().activity.getTextureManager(), TextureOptions.BILINEAR, vbom, new ITMXTilePropertiesListener() {
			    public void onTMXTileWithPropertiesCreated(final TMXTiledMap pTMXTiledMap, final TMXLayer pTMXLayer, final TMXTile pTMXTile, final TMXProperties<TMXTileProperty> pTMXTileProperties) { 
			    	}
			    });
		
		
			// The asset name comes from the level number; for example, level 12 loads
			// tmx/level12.tmx.
			mTMXTiledMap = tmxLoader.loadFromAsset("tmx/level" + levelID + ".tmx");
			// Anchor the map at its bottom-left corner, so tile positions line up with scene
			// coordinates starting at 0.
			mTMXTiledMap.setOffsetCenter(0, 0);	
			
		
		} catch (TMXLoadException e) {
			Debug.e(e);
		}
		
		// The background comes first, so the parallax layer and bonusBackEntity are attached under
		// the map and bonusBackEntity exists before the bonus group uses it.
		createBackground();
		this.attachChild(behindTMXMap);
		this.attachChild(mTMXTiledMap);
		
		// One grid cell per map tile; the block groups below fill it.
		blocksArray = new BlockBase[mTMXTiledMap.getTileRows()][mTMXTiledMap.getTileColumns()];
		
		// The camera is limited to the map's pixel size; the bonus and player branches may narrow
		// it later.
		camera.setBounds(0, 0, mTMXTiledMap.getTileColumns()*mTMXTiledMap.getTileWidth(), mTMXTiledMap.getTileRows()*mTMXTiledMap.getTileHeight());
		maxXBounds = camera.getBoundsXMax();
		// ResourcesManager keeps its own copy of the right limit.
		resourcesManager.maxXBounds = maxXBounds;
		camera.setBoundsEnabled(true);
				
		ArrayList<TMXObjectGroup> mTMXObjectGroups = mTMXTiledMap.getTMXObjectGroups();
		// Friction 0.5 with the default filter bits; only the trap bodies use it.
		final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0.5f);
		
		for (TMXObjectGroup group : mTMXObjectGroups)
        {
			ArrayList<TMXObject> tmxObjects = group.getTMXObjects();

			// Hint signs: each sprite is visible only while the player overlaps an invisible 64 by
			// 128 rectangle at the same spot.
			if (group.getName().equals("info_jump"))
			{
				for (TMXObject object : tmxObjects)
				{
	        		final float pX = object.getX();
                    final float pY = object.getY();
                    
                    // Map y counts down from the top; 704 - y converts it to the scene's upward y.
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
                    // Alpha 0 keeps the trigger invisible while it still updates and tests for
                    // overlap.
                    rectangle.setAlpha(0f);
                    
                    // Lift the sign above the trigger's center by its own height minus 10 pixels.
                    infoJump.setY(rectangle.getY() + infoJump.getHeight() - 10);
                    attachChild(rectangle);
				}
			}
			
        	else if (group.getName().equals("physics"))
        	{
        		// Each ground object gets its Box2D shape plus two 4 by 32 obstacle walls that
        		// rise from the top edge, 2 pixels past each end. Only ENEMY_FIXTURE_DEF fixtures
        		// collide with these walls.
        		for (TMXObject object : tmxObjects)
        		{
        			Physics.createBody(object, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
         
        			Body body_obstacle1 = PhysicsFactory.createBoxBody(physicsWorld, object.getX()+object.getWidth() + 2,  704 - object.getY() + 16, 4, 32, BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
        			body_obstacle1.setUserData("enemy_obstacle");
        			
        			Body body_obstacle2 = PhysicsFactory.createBoxBody(physicsWorld, object.getX() - 2,  704 - object.getY() + 16, 4, 32, BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
        			body_obstacle2.setUserData("enemy_obstacle");
        			
        		}
        	}
			
			else if (group.getName().equals("coins"))
			{
				// Each coin adds 50 to the best score; leftSide alternates and is true for the
				// 1st, 3rd, 5th coin and so on.
				int coinIndex = 0;
				
				for (TMXObject object : tmxObjects)
				{
					maximum_score += 50;
					
					boolean leftSide;
					leftSide = coinIndex%2 == 0;
					coinIndex++;
					
					Coin coin = new Coin(object.getX() + 0, 704 - object.getY(),  resourcesManager.coin_region, vbom,  leftSide)
					{
						boolean collided = false;
						
						@Override
						public void Collided()
						{
							// A coin is collected once, while on screen, by a living player: mark
							// it, play the sound and add 50 points. The coin total is not changed
							// here.
							if (!isCulled(camera))
							{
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
					
					// An object with more than two properties marks the level as underground.
					if (props.size() > 2)
					{
						L.e("b", "aa");
						underground_level = true;
					}
					
					if (props.size() != 0)
					{
						// The isHiddenBonus object splits the map: the camera stops at its x,
						// which puts the area to its right beyond the camera's normal reach.
						if (props.get(0).getValue().equals("isHiddenBonus"))
						{
							// maxXBounds2 keeps the full right edge less one 32-pixel tile; it is
							// passed to the pipe and balloon animations.
							maxXBounds2 = camera.getBoundsXMax() - 32;
							
							// With a checkpoint, the camera's current left bound is kept instead
							// of 0.
							if (resourcesManager.checkpointReached)
								camera.setBounds(camera.getBoundsXMin(), 0, object.getX(), camera.getBoundsYMax());
							else 
								camera.setBounds(0, 0, object.getX(), camera.getBoundsYMax());
								
							if (props.get(1).getValue().equals("under"))
							{
								// Underground bonus: a single 1200 by 704 background in a parallax
								// layer that starts at the bonus area.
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
								
								// Cloud bonus: a sky-blue rectangle as wide as the bonus area,
								// plus a cloud every 500 pixels. Example: a 2600-pixel area gives
								// 5 clouds at x + 500 to x + 2500, each at a random y from 400 to
								// 599 with tile 0 or 1.
								Rectangle rect = new Rectangle(object.getX() + (maxXBounds - object.getX())/2, 350, maxXBounds - object.getX(), 800, vbom);
								bonusBackEntity.attachChild(rect);
								rect.setCullingEnabled(true);
								rect.setColor(0.20392157f, 0.7372549f, 0.93333334f);
								
								final float WIDTH = 500;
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
								// Water bonus: isWaterBonus lets the down arrow switch swimming on
								// at the enter pipe and off at the exit pipe.
								bonusType = 2;
								isWaterBonus = true;
								// The texture region is resized to the area's width before the sea
								// sprite is made from it.
								resourcesManager.sea_back_region.setTextureSize(maxXBounds - object.getX(), 512);
								Sprite waterSprite = new Sprite(object.getX()+(maxXBounds - object.getX())/2, 350, maxXBounds - object.getX(), 720, resourcesManager.sea_back_region, vbom);
								bonusBackEntity.attachChild(waterSprite);
								
								final float HEIGHT = 800;
								int groundsCount = (int) ((maxXBounds - object.getX()) / HEIGHT);
								Random rand = new Random();
							}
							
							// From here on, maxXBounds is the end of the main area, not of the
							// map.
							maxXBounds = object.getX();
							resourcesManager.maxXBounds = maxXBounds;
						}
						
						else if (props.get(0).getValue().equals("enter"))
						{
							// Enter pipe: a 2 by 10 invisible trigger. Touching it within 20
							// pixels horizontally arms the down arrow for entering.
							pipeStartX = object.getX();
														
							Rectangle rect = new Rectangle(object.getX(), 704 - object.getY(), 2, 10, vbom)
							{
								@Override
								protected void onManagedUpdate(float pSecondsElapsed)
								{
									super.onManagedUpdate(pSecondsElapsed);
									
									if (player.collidesWith(this) && !player.dead && Math.abs(player.getX() - this.getX()) < 20)
									{
										// The flags are set once per touch and cleared when the
										// player leaves, unless the exit trigger is still being
										// touched.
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
							// Destination of the exit pipe, in map coordinates, handed to
							// animateExitPipe.
							pipeEndX = object.getX();
							pipeEndY = object.getY();								
						}							
						
						else if (props.get(0).getValue().equals("fall"))
						{
							// X handed to animateEnterPipe when the player goes down the enter
							// pipe.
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
									
									// Exit pipe: the same trigger test as the enter pipe, but it
									// arms the down arrow for leaving.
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
							// Clouds exit: a trigger as wide as the object. animateExitClouds is
							// called on every frame in which the player overlaps it.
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
					// A 10 by 800 invisible column at the object's x, centered on half the camera
					// height, so it catches the player at any height.
					final Rectangle checkpointTrigger = new Rectangle(object.getX(), camera.getHeight()/2, 10, 800, vbom);
					
					checkpointTrigger.registerUpdateHandler(new IUpdateHandler() {
						boolean collided = false;
						
						@Override
						public void reset() 
						{}
						
						@Override
						public void onUpdate(float pSecondsElapsed) {
							// A checkpoint is taken once, and only if none is active yet, with
							// positions stored in meters. Example: a trigger at x = 3200 stores
							// 100, and an object at y = 320 with a 64-pixel player stores (704 -
							// 320 + 32) / 32 = 13.
							if (!resourcesManager.checkpointReached && !collided && checkpointTrigger.collidesWith(player) && !player.dead)
							{
								resourcesManager.checkpointPositionX = checkpointTrigger.getX() / 32;
								resourcesManager.checkpointPositionY = (704 - object.getY() + player.getHeight()/2) / 32;
								resourcesManager.checkpointReached = true;
								resourcesManager.timeCheckpoint = time;
								resourcesManager.score = score;
								// The coin total is saved now, so the constructor's restart sees
								// it.
								prefsGP.edit().putInt(Config.KEY_SHARED_SAVE_COIN, coinsCollected).commit();
								collided = true;
								
								// The same data goes into dataCheckPointDied, the record the
								// constructor's checkpoint branch expects.
								resourcesManager.dataCheckPointDied.pX = checkpointTrigger.getX()/32;
								resourcesManager.dataCheckPointDied.pY = (704 - object.getY()+player.getHeight()/2)/32;
								resourcesManager.dataCheckPointDied.isCheck = true;
								resourcesManager.dataCheckPointDied.time = time;
								resourcesManager.dataCheckPointDied.score = score;
							}
						}
					});
					checkpointTrigger.setVisible(false);
					
					attachChild(checkpointTrigger);
				}
				
			}
			
			else if (group.getName().equals("check_point_died"))
			{
				for (TMXObject object : tmxObjects)
				{
					// Marks a restart point only in dataCheckPointDied. It does not set
					// checkpointReached and does not save coins, score or time in
					// ResourcesManager.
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
					// Grid cell from map pixels: y = 320 and x = 64 give row 9 and column 1, and
					// the block fills rows 9-10 and columns 1-2.
					final int rowArray = object.getY() / 32 - 1;
					int colArray = object.getX() / 32 - 1;
					
					final TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
					
					StandDestroyableBlock block = new StandDestroyableBlock(object.getX()+0, 704 - object.getY(),  resourcesManager.stand_destroyblock_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF)
					{
						private boolean touched = false;
						private boolean canCoin = true;
						private boolean lastCoin = false;
						private float y = getY();
						private boolean released = false;
						
						@Override
						public void Collided()
						{							
							// Fires when the living player's center is more than the block's
							// height above the block's center and within half the player's width
							// plus 2 pixels horizontally.
							if (player.collidesWith(this) && !player.dead && player.getY() > getY() + getHeight() && Math.abs(player.getX() - this.getX()) < player.getWidth()/2+2)
							{												
								afterCollision(GameScene.this);
								released = true;
							}
						}						
					};
					
					// All four cells point to the same block, so scans and neighbour checks find
					// it from any corner.
					blocksArray[rowArray][colArray] = block;
					blocksArray[rowArray][colArray+1] = block;
					blocksArray[rowArray+1][colArray] = block;
					blocksArray[rowArray+1][colArray+1] = block;
							
					block.rowArray = rowArray;
					block.colArray = colArray;
					
					attachChild(block);
				}
			}
			
			else if (group.getName().equals("destroyable_blocks"))
			{
				for (TMXObject object : tmxObjects)
				{ 
					final int rowArray = object.getY() / 32 - 1;
					int colArray = object.getX() / 32 - 1;
					
					final TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
					
					DestroyableBlock block = createDestroyableBlock(object, rowArray, colArray, props);
					
					// Property 0 is the numeric block type (0 when absent), and property 1 is the
					// contents.
					if (props.size() > 0)
						block.type = Integer.parseInt(props.get(0).getValue());
					else
						block.type = 0;
					
					if (props.size() > 1)
					{
						// Blocks with contents draw at z 2 and plain ones at 1. A coin block
						// counts 500 toward the best score, since it can pay several coins.
						block.setZIndex(2);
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
						block.setZIndex(1);
					// Each type owns three frames: type*3 whole, type*3+1 used and type*3+2
					// debris. Type 1 shows frame 3, switches to 4 when emptied and sheds frame-5
					// debris.
					block.setCurrentTileIndex((block.type + 1)*3 - 3);
						
					blocksArray[rowArray][colArray] = block;
					blocksArray[rowArray][colArray+1] = block;
					blocksArray[rowArray+1][colArray] = block;
					blocksArray[rowArray+1][colArray+1] = block;
							
					block.rowArray = rowArray;
					block.colArray = colArray;
										
					attachChild(block);
				}
			}
			
			else if (group.getName().equals("bonus_blocks"))
			{
				for (TMXObject object : tmxObjects)
				{ 
					final int rowArray = object.getY() / 32 - 1;
					int colArray = object.getX() / 32 - 1;
					
					BlockBonus blockBonus = new BlockBonus(object.getX()+0, 704 - object.getY(),  resourcesManager.bonus_block_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF)
					{
						private boolean touched = false;
						
						@Override
						public void Collided()
						{	
							// Hit from below: the block is on screen, canDestroyBlock is set, the
							// block is not touched, and the player overlaps it while rising
							// (velocity y >= 0), with its center under the block's center and
							// within half the block's width.
							if (!isCulled(camera))
							{
								if (canDestroyBlock && !touched)
								if (player.collidesWith(this) && player.getBody().getLinearVelocity().y >= 0 && player.getY() < this.getY() && Math.abs(player.getX() - this.getX()) < this.getWidth()/2 && !player.dead)
								{
									touched = true;
									// canDestroyBlock stays false until the foot sensor touches
									// ground again, so one jump hits one block.
									canDestroyBlock = false;
									
									final TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
									if (props.size() != 0)
									{
										if (props.get(0).getValue().equals("coin"))
										{
											// A coin block adds one coin to the saved total, pops
											// a CoinBlock, plays the coin sound 0.1 s after the
											// hit sound and gives 50 points.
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
												
												// The star has elasticity 1; touching it gives 250
												// points and star protection.
												Star star = new Star(this.getX() + 1, this.getY() + 11,  resourcesManager.bonus_star_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.f, 1f, 0.f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
												
												// Touching the diamond gives 350 points and 50
												// coins.
												Diamond diamond = new Diamond(this.getX() + 1, this.getY() + this.getHeight()/2+20,  resourcesManager.diamond_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.f, 0.6f, 0.f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
												
												// A small player (state 0) gets a mushroom that
												// raises it one state; a bigger player gets a fire
												// flower instead.
												if (player.playerState == 0)
												{
													Mushroom mushroom = new Mushroom(this.getX(), this.getY()+10,  resourcesManager.mushroom_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.f, 0f, 0.f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
															// The flower is taken from above or level: the
															// player's center at or above the flower's and
															// within 10 pixels of its edges horizontally.
															if (!collided && player.collidesWith(this) && !player.dead && player.getY() >= this.getY() && player.getX()+10 > this.getX() - this.getWidth()/2 && player.getX()-10 < this.getX() + this.getWidth()/2)
															{
																collidedStart();
																collided = true;
																
																// State 0 goes up by 1; any higher state calls
																// increasePlayerState(2).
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
												// Balloon: it drops from y 800 to 160 pixels above
												// the block over 2 s, then waits for the player.
												// Scaling about its bottom edge keeps it anchored
												// while it pulses between 0.95 and 1.05.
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
																// Triggered once, when the player touches the
																// balloon above its bottom edge: the balloon rises
																// to 900 over t seconds, and animateBaloon carries
																// the player using the cloud and bound values.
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
				   
									// afterCollision runs on every qualifying hit, with or without
									// contents.
									afterCollision();								
								}
							}
						}						
					};
					
					final TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
					
					// A coin here counts 50 toward the best score, unlike the multi-coin
					// destroyable block.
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
					
					final int rowArray = object.getY() / 32 - 1;
					int colArray = object.getX() / 32 - 1;
					
					// Rows and columns are added in the same order as hiddenBlocksArray below, so
					// index i of the three lists describes one block.
					hiddenBlocksCols.add(colArray);
					hiddenBlocksRows.add(rowArray);
					
					final BlockBonus blockBonus = new BlockBonus(object.getX()+0, 704 - object.getY(),  resourcesManager.bonus_block_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF)
					{
						private boolean touched = false;
						
						@Override
						public void Collided()
						{
							if (!isCulled(camera))
							{
								// A stricter test than for visible blocks: a point one third of
								// the player's scaled height above its bottom must be more than 32
								// pixels below the block's center, with the two centers within 16
								// pixels horizontally.
								if (canDestroyBlock && !touched)
								if (player.collidesWith(this) && player.getBody().getLinearVelocity().y >= 0 
									&& (player.getY() - player.getHeight()/2 + player.getHeight()/3 * player.getScaleY()) < this.getY()-32 
									&& Math.abs(player.getX() - this.getX()) <= 16	
									&& !player.dead)
								{
									touched = true;
									canDestroyBlock = false;
									
									// Unless a purchase has already revealed every hidden block,
									// the block joins the grid now and the lines beside it are
									// merged through it.
									if (!showHiddenBlocks)
									{	
										blocksArray[rowArray][colArray] = this;
										blocksArray[rowArray][colArray+1] = this;
										blocksArray[rowArray+1][colArray] = this;
										blocksArray[rowArray+1][colArray+1] = this;
										editLineBodies(this, true);
									}
									// Show the last frame, the used look.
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
											if (resourcesManager.hitblock_sound != null)
												resourcesManager.hitblock_sound.play();
											
											if (props.get(0).getValue().equals("star"))
											{
												if (resourcesManager.bonus_sound != null)
													resourcesManager.bonus_sound.play();
												
												Star star = new Star(this.getX(), this.getY() + 11,  resourcesManager.bonus_star_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.f, 1f, 0.f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
												
												Diamond diamond = new Diamond(this.getX() + 1, this.getY() + this.getHeight()/2+20,  resourcesManager.diamond_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.f, 0.6f, 0.f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
													Mushroom mushroom = new Mushroom(this.getX(), this.getY()+10,  resourcesManager.mushroom_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.f, 0f, 0.f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short)0))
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
									
									// hiddenBlocksFound feeds the completion window; body2 is
									// switched on at the same moment.
									hiddenBlocksFound++;
									body2.setActive(true);
									
									if (!prefs.getBoolean("hiddenFound", false))
									{
									}
									
									// afterCollision runs here only when the blocks were revealed
									// by the purchase.
									if (showHiddenBlocks)
									{
										afterCollision();
									}
								}											 
							}
						}						
					};
					
					final TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
					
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
					
					hiddenBlocksArray.add(blockBonus);
					blockBonus.setZIndex(2);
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
					// Only the first object is used. The flag can add up to 2500, which is counted
					// toward the best score.
					maximum_score += 2500;
					
					TMXObject object = tmxObjects.get(0);
					
					final Sprite flag1 = new Sprite(object.getX(), 704 - object.getY(), resourcesManager.flag1_region, vbom);
					flag1.setY(flag1.getY() + flag1.getHeight()/2);
					
					// flag2 is the moving flag. It is placed left of the pole with its top 125
					// pixels under the pole's top, and is later lowered until its bottom is 40
					// pixels above the pole's bottom.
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
							// Fires once, when a living player passes the pole's x less a quarter
							// of the player's width; player physics stops and the finish animation
							// takes over.
							if (!collided && flag1.collidesWith(player) && !player.dead && player.getX() > flag1.getX() - player.getWidth()/4)
							{	
								L.e("aa", "flaga");
								
								player.getBody().setActive(false);
								
								resourcesManager.score = score;
								flag2.registerEntityModifier(new MoveYModifier(1, flag2.getY(), flag1Y-flag1.getHeight()/2+flag2.getHeight()/2 + 40));
								
								// Detach the sprite from its body so the animation can place the
								// player directly.
								player.unregisterPhysicsConnector();
								// Clamp the player to at most 100 pixels below the pole top, then
								// snap it 24 or 28 pixels left of the pole depending on its state.
								if(player.getY() > flag1.getY()+flag1.getHeight()/2 - 100) player.setY(flag1.getY()+flag1.getHeight()/2 - 100);
								
								if (player.playerState < 1)
									player.setX(flag1.getX()-24);
								else 
									player.setX(flag1.getX()-28);
								pauseTime = true;
								levelFinished = true;
								player.setJumpTileIndex();
								player.animateLevelFinish(flag1Y - flag1.getHeight()/2 + player.getHeight()/2 - 5, GameScene.this);
								
								if (music != null)
									music.pause();
								
								if (resourcesManager.flag_down_sound != null)
									resourcesManager.flag_down_sound.play();
								
								player.setProtectedInfinite(true);
								
								// Each remaining life is worth 500. It is added without refreshing
								// the text; the addToScore call below refreshes it.
								score+=player.getLifes() * 500;
								collided = true;
								
								L.e("dupa", player.getY() + "   " + flag2.getY());
								// Bonus depends on how high on the pole the player landed
								float heightRatio = player.getY()/flag2.getY();
								L.e("scorecounter", heightRatio + "");
								
								// The placeholder gives the text room for eight characters; the
								// longest value set below has four.
								final Text finishScoreText = new Text(player.getX()+100, player.getY(), resourcesManager.fontSmall, "12345678", vbom);
								
								// flag2's modifier was only registered, so the ratio compares the
								// clamped player y with the flag's starting y. Example: player 480
								// and flag 520 give 0.92, between 0.84 and 0.97, so 2000 points.
								if (heightRatio > 0.97f)
								{
									addToScore(2500);
									finishScoreText.setText("2500");
								}								
								else if (heightRatio > 0.84f)
								{
									addToScore(2000);
									finishScoreText.setText("2000");
								}
								else if (heightRatio > 0.71f)
								{
									addToScore(1500);
									finishScoreText.setText("1500");
								}
								else if (heightRatio > 0.58f)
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
					
					// A 64 by 32 ground body under the pole, tagged ground so the foot sensor
					// counts it.
					Body groundBody = PhysicsFactory.createBoxBody(physicsWorld, object.getX(), 704 - object.getY() + 16, 64, 32, BodyType.StaticBody, PHYSICS_FIXTURE_DEF);
					groundBody.setUserData("ground");
					flag1.setCullingEnabled(true);
					flag2.setCullingEnabled(true);
					
					// A house 400 pixels right of the pole, with a fire animation at its center.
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
					 // Obstacle box from the object's rectangle. Map x and y are its top-left
					 // corner, so the center is at x + w/2 and 704 - y - h/2.
					 Body body = PhysicsFactory.createBoxBody(physicsWorld, object.getX()+object.getWidth()/2, 704 - object.getY() - object.getHeight()/2, object.getWidth(), object.getHeight(), BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF);
					 body.setUserData("enemy_obstacle");
				 } 
			 
			 else if (group.getName().equals("enemies"))
			 {
				for (TMXObject object : tmxObjects)
				{
					final TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties();
					// Objects without properties create no enemy; property 0 names the type.
					if (props.size() != 0)
					{		
						createEnemy(object, props.get(0).getValue());
					}
				}
			 }
			
			else if (group.getName().equals("player"))
			{
				// The first object is the spawn point. The map must contain this group, because
				// the player is used after the loop.
				TMXObject spawnPoint = tmxObjects.get(0);
				int playerState = prefs.getInt("playerState", 0);
				
				// A saved power-up state carries only into the next level. Saved at level 4, it is
				// kept in level 5 (4 + 1 < 5 is false) and reset in level 6.
				if (prefs.getInt("playerStateInLevel", 0) + 1 < currentLevel)
				{
					playerState = 0;
				}
				
				player = new Player(spawnPoint.getX(), 704 - spawnPoint.getY(), vbom, camera, physicsWorld, PLAYER_FIXTURE_DEF, LINE_FIXTURE_DEF, FOOT_SENSOR_FIXTURE_DEF, MASKBITS_PLAYER, CATEGORYBIT_PLAYER, playerState)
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
						
						// Trap damage: collidedWithTrap stays true while the contact lasts, so
						// after each hit setProtected(8) is applied and this check waits it out
						// through isProtected.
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
						
						// onDie moves the body to y = -12.5 m (-400 pixels) and runs the death
						// without the upward toss.
						player.getBody().setTransform(player.getBody().getPosition().x, -12.5f, 0);						
						playerDie(false, false);
					}
				};
				
				// Checkpoint restart: two lives, the body at the stored meter position and the
				// sprite at that position times 32. The camera's left bound is set 600 pixels left
				// of the player, so the view cannot scroll back past it.
				if (resourcesManager.checkpointReached)
				{
					player.setLifeStart(2);
					player.getBody().setTransform(new Vector2(resourcesManager.checkpointPositionX, resourcesManager.checkpointPositionY), 0);
					player.setPosition(player.getBody().getPosition().x * 32, player.getBody().getPosition().y * 32);
					camera.setBounds(player.getX() - 600, 0, maxXBounds, mTMXTiledMap.getTileRows()*mTMXTiledMap.getTileHeight());
					player.updateLineBody();
					score = resourcesManager.score;
					scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + score);
				}
				// The countdown scene follows the camera's possibly shifted left bound.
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
							// The living player must be falling with its bottom above the
							// trampoline's bottom edge less 5 pixels.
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
										// The bounce is decided 0.02 s later: the player must
										// still touch the trampoline, with its center more than a
										// trampoline height above the trampoline's center and
										// within 50 pixels horizontally.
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
					
					// The static body is three fifths of the trampoline's height and raised 10
					// pixels; the physics tag makes flames bounce off it in the contact listener.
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
					// A sensor box tagged trap. It pushes nothing, but the contact listener sets
					// collidedWithTrap from it and stops sliding enemies that touch it.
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
					// Property 0 replaces the value r passed to MovingPlatform, which is 12.5 by
					// default here.
					float r = 12.5f;
					if (props.size() != 0)
					{
						r = Float.parseFloat(props.get(0).getValue());
					}
					
					MovingPlatform platform = new MovingPlatform((object.getX()+object.getWidth()/2), 704 - object.getY() - object.getHeight()/2, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 0, player, r, currentLevel)
					{
						float lastX = this.getX();
						
						@Override
						public void Collided()
						{
							// The carry applies when the player is not running and its bottom is
							// above the platform's bottom less 5 pixels.
							if (player.collidesWith(this) && !player.runEnabled() && player.getY() - player.getHeight()/2 + this.getHeight()/2+5 > this.getY() && !player.dead)
							{
								// lastX holds the platform X from the end of the last update, so the
								// difference is how far the platform moved, and the player is
								// carried by the same amount.
								player.setX(player.getX() + (this.getX() - lastX));
								// The body is moved to match the sprite, converting pixels to
								// meters at 32 per meter.
								player.getBody().setTransform(new Vector2(player.getX()/32, player.getY()/32), 0);
							}
						}
						
						@Override
						protected void onManagedUpdate (float pSecondsElapsed)
						{
							super.onManagedUpdate(pSecondsElapsed);
							lastX = this.getX();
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
					// r defaults to 18 for vertical platforms.
					float r = 18f;
					if (props.size() != 0)
					{
						r = Float.parseFloat(props.get(0).getValue());
					}
					
					MovingPlatform platform = new MovingPlatform((object.getX()+object.getWidth()/2), 704 - object.getY() - object.getHeight()/2, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, r, currentLevel)
					{
						boolean pushedDown = false;
						
						@Override
						public void Collided()
						{
							if (player.collidesWith(this) && player.onGround && !player.dead)
							{
								// pushedDown keeps the downward push to one per landing; it is reset once
								// the player leaves.
								if (!pushedDown && body.getLinearVelocity().y < 0)
								{
									// Player and platform get the same downward speed, -vel.
									player.getBody().setLinearVelocity(new Vector2(0, -vel));
									body.setLinearVelocity(new Vector2(0, -vel));
									pushedDown = true;
								}
							}
							
							else
							{
								pushedDown = false;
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
					MultiplePlatformsController controller = new MultiplePlatformsController();
					
					final float x = object.getX()+object.getWidth()/2;
					final float y = 704 - object.getY() - object.getHeight()/2;
					
					MultipleVerticalPlatform[] platforms = controller.load(object, x, y, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, 0, currentLevel);
					
					for (int k = 0; k < platforms.length; k++)
					{
						platforms[k].setZIndex(2);
						attachChild(platforms[k]);
					}
				}
			}
			
			else if (group.getName().equals("platform_zigzag"))
            {
            	for (TMXObject object : tmxObjects)
            	{
            		// Created at y 50 whatever the object's y. It carries the player like the
            		// horizontal platform and, while goUp is false, pushes a standing player down
            		// at 6 m/s once per landing.
            		Platform_ZigZag platform = new Platform_ZigZag((object.getX()+object.getWidth()/2), 50, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 1, player, 0, currentLevel)
            		{
            			boolean pushedDown = false;
						float lastX = this.getX();
						
						@Override
						public void Collided()
						{
							if (player.collidesWith(this) && !player.runEnabled() && player.getY() - player.getHeight()/2 + this.getHeight()/2+5 > this.getY() && !player.dead)
							{
								player.setX(player.getX() + (this.getX() - lastX));
								player.getBody().setTransform(new Vector2(player.getX()/32, player.getY()/32), 0);
							}
							
							if (!goUp && player.collidesWith(this) && player.onGround && !player.dead)
							{
								if (!pushedDown && body.getLinearVelocity().y < 0)
								{
									player.getBody().setLinearVelocity(new Vector2(0, -6));
									pushedDown = true;
								}
							}
							
							else
							{
								pushedDown = false;
							}
						}
						
						@Override
						protected void onManagedUpdate (float pSecondsElapsed)
						{
							super.onManagedUpdate(pSecondsElapsed);
							lastX = this.getX();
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
							// Only a platform at rest starts to sink, at -vel, once a living
							// player stands on it.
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
					// A dynamic body with the 0.1-density fixture; touching it clears its entity
					// modifiers.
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
					// Receives the scene itself, carries the player like the horizontal platform,
					// and is attached without a z-index.
					PlatformMotorBig platform = new PlatformMotorBig((object.getX()+object.getWidth()/2), 704 - object.getY() - object.getHeight()/2, resourcesManager.platforms_region, vbom, 1, physicsWorld, BodyType.KinematicBody, PHYSICS_PLATFORM_FIXTURE_DEF, camera, 2, player, 0, this, currentLevel)
					{
						boolean pushedDown = false;
						float lastX = this.getX();
						
						@Override
						public void Collided()
						{
							if (player.collidesWith(this) && !player.runEnabled() && player.getY() - player.getHeight()/2 + this.getHeight()/2+5 > this.getY() && !player.dead)
							{
								player.setX(player.getX() + (this.getX() - lastX));
								player.getBody().setTransform(new Vector2(player.getX()/32, player.getY()/32), 0);
							}
						}
						
						@Override
						protected void onManagedUpdate (float pSecondsElapsed)
						{
							super.onManagedUpdate(pSecondsElapsed);
							lastX = this.getX();
						}
					};
          
            		attachChild(platform);
            	}
            }
		}
		
		// The player goes in last at z 3, above the blocks and platforms at z 2.
		player.setZIndex(3);
		attachChild(player);
		
		// bulletCount is restored from preferences; changeBullets(0) leaves it unchanged.
		bulletCount = prefs.getInt("bullets", 0);
		changeBullets(0);
	}
	
	/**
	 * Shows the completion window with the level's tallies and saves the player's state, the
	 * current level and the bullet count.
	 */
	public void levelFinishPlayer()
	{
		player.cancelRun();
		
		resourcesManager.activity.setAdVisible(true);
		
		levelCompleteWindow.display(this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);
        
		prefs.edit().putInt("playerState", player.playerState).commit();
		// playerStateInLevel is the value the player branch of loadLevel compares with the next
		// level number.
		prefs.edit().putInt("playerStateInLevel", currentLevel).commit();
		prefs.edit().putInt("bullets", bulletCount).commit();
	}

	// Creates the enemy of the given map object type and attaches it to the scene
	private void createEnemy(TMXObject pObject, String type) {		
		// Every enemy counts 100 toward the best score. Hazards that cannot be killed take it
		// back, the snowman adds another 100 and the skeleton boss another 7000.
		maximum_score += 100;
		if(type.equals("worm")) {			
			Beetle beatle = new Beetle(
						pObject.getX()+pObject.getWidth()/2, 
						704 - pObject.getY() - pObject.getHeight()/2,
						resourcesManager.beetle_region,
						vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody,ENEMY_FIXTURE_DEF, camera){
				boolean collided = false;
		    	@Override
		    	public void Collided() {
					// collided is fed back in as alreadyCollided. A hit or a kill sets it, and
					// NO_COLLISION, which is returned mostly when the two no longer overlap,
					// clears it, so one contact acts once. DEFAULT leaves it unchanged.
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
					// Any active flame overlapping the beetle kills it, passing player x minus
					// enemy x as the direction, and returns the flame to the pool.
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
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
			// Snails and turtles also receive the sliding mask and category.
			Snail snail = new Snail(
						pObject.getX()+pObject.getWidth()/2, 
						704 - pObject.getY() - pObject.getHeight()/2,
						resourcesManager.snail_region,
						vbom, 2, physicsWorld, BodyDef.BodyType.DynamicBody,
						ENEMY_FIXTURE_DEF, MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera){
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
			Turtle turtle = new Turtle(
						pObject.getX()+pObject.getWidth()/2, 
						704 - pObject.getY() - pObject.getHeight()/2,
						resourcesManager.turtle_region,
						vbom, 2, physicsWorld, BodyDef.BodyType.DynamicBody,
						ENEMY_FIXTURE_DEF, MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera){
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
					// Flames vanish on a turtle without harming it.
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							activeBullets.get(i).deactivateBullet();
						}
					}
		    	}				
			};
			turtle.setZIndex(2);
			this.attachChild(turtle);			
		} else if(type.equals("hedgehog")) {
			Hedgehog hedgehog = new Hedgehog(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.hedgehog_region,
					vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody,ENEMY_FIXTURE_DEF, camera){
				boolean collided = false;
		    	@Override
		    	public void Collided() {
					// Hedgehogs are passed isKillable false, so they cannot be stomped, and flames
					// are absorbed.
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
			// A falling block cannot be killed, so its 100 is taken back.
			maximum_score -= 100;
			FallingBlockEnemy fblock = new FallingBlockEnemy(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.falling_block_enemy_region,
					vbom, 1, physicsWorld, BodyDef.BodyType.DynamicBody, ENEMY_FIXTURE_DEF, camera, MASKBITS_PHYSICS, CATEGORYBIT_PHYSICS){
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
			FlyingFish flyingFish = new FlyingFish(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.flying_fish_enemy_region,
					vbom, 1, physicsWorld, BodyDef.BodyType.KinematicBody, ENEMY_BIRD_FIXTURE_DEF, camera, MASKBITS_PHYSICS, CATEGORYBIT_PHYSICS){
				boolean collided = false;
		    	@Override
		        public void CollidedBullet() {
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
			flyingFish.setZIndex(2);
			this.attachChild(flyingFish);			
		} else if(type.equals("sea_bomb")) {
			SeaBomb seaBomb = new SeaBomb(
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
							// A sea bomb that hurts the player also runs ManageCollision on
							// itself.
							ManageCollision();
							collided = true;
							break;
						case ENEMY_DIE:
							collided = true;
							break;
					}
					for(int i=0; i<activeBullets.size(); i++){
						if(!isDead() && activeBullets.get(i).body.isActive() && this.collidesWith(activeBullets.get(i))){
							// Flames give 100 points directly here instead of going through
							// setKilledByBullet.
							addToScore(100);
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
		    	}				
			};
			seaBomb.setZIndex(2);
			this.attachChild(seaBomb);			
		} else if(type.equals("sea_fish")) {
			SeaFish seaFish = new SeaFish(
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
			seaFish.setZIndex(2);
			this.attachChild(seaFish);			
		} else if(type.equals("crab")) {
			Crab crab = new Crab(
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
			crab.setZIndex(2);
			this.attachChild(crab);			
		} else if(type.equals("octopus")) {
			Octopus octopus = new Octopus(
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
			octopus.setZIndex(2);
			this.attachChild(octopus);			
		} else if(type.equals("spider")) {
			Spider spider = new Spider(
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
					resourcesManager.spider_region, vbom, 2, physicsWorld, BodyDef.BodyType.KinematicBody,
					ENEMY_FIXTURE_DEF, MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera, false){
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
						// A flame also counts when it meets the spider's line, while life is above
						// 1.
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
					ENEMY_FIXTURE_DEF, MASKBITS_ENEMY_SLIDING, CATEGORYBIT_ENEMY_SLIDING, camera, true){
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
					pObject.getX()+pObject.getWidth()/2, 
					704 - pObject.getY() - pObject.getHeight()/2,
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
			// Every 4 s, a started, living bird plays its drop animation three times and then
			// releases an egg.
			bird.registerUpdateHandler(new TimerHandler(4f, true, new
				ITimerCallback() 
				{
				    public void onTimePassed(final TimerHandler pTimerHandler) 
				    {
						if(bird.started && !bird.isDead()){			
							// The first five frame durations are 0 and the last five are 100 ms.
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
									// Step the tile back four frames and resume a five-frame loop.
									bird.setCurrentTileIndex(bird.getCurrentTileIndex() - 4);
									bird.animate(new long[]{100,100,100,100,100});
									// The egg appears a third of the bird's height below its
									// center, faces the same way as the bird, and is worth 100
									// points when shot.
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
									// The drop sound plays only while the bird is on screen.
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
							// A shot bee stops its movement modifiers, its body is moved to the
							// sprite's position (pixels / 32) and turned dynamic, so it drops
							// under gravity.
							clearEntityModifiers();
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
		    	// Chains and fireballs bypass EnemyCollisionDetection: any overlap on screen costs
		    	// a life unless the player is protected by a star or by a timer. Chains test
		    	// against player.playerRect.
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
		    			// A fireball hits only when the player's center is within 0.8 of the
		    			// fireball's width horizontally.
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
			// Saws and cactuses go into behindTMXMap instead of the scene.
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
							// A shot cactus gives 100 points and plays its own sound;
							// cactus.playSound is set to false after creation.
							if(resourcesManager.killed_by_bullet_sound != null)
								resourcesManager.killed_by_bullet_sound.play();
							addToScore(100);
							ManageCollision();
							activeBullets.get(i).deactivateBullet();
						}
					}
		    	}				
			};
			cactus.playSound = false;
			behindTMXMap.attachChild(cactus);			
		} else if(type.equals("skeleton")) {
			maximum_score += 7000;
			// Property 1 holds the boss difficulty and property 0 the type, so a skeleton object
			// needs both properties.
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
					// Boss defeated: the level ends and the next world unlocks. currentLevel / 21
					// + 1 gives world 1 for levels up to 20 and world 2 for levels 21 to 41.
					levelFinished  = true;
					SharedPreferences prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", Context.MODE_PRIVATE);
					int worldUnlocked = (currentLevel/21) + 1;
					prefs.edit().putBoolean("world_unlocked"+worldUnlocked, true).commit();
					pauseTime = true;					
					// Difficulty 8 shows the game-complete window and any other value the
					// level-complete window. Both paths add 7000 and the 500-per-life bonus, save
					// bullets and stop scene updates.
					if(finalDifficulty == 8){
						GameCompleteWindow gameCompleteWindow = new GameCompleteWindow(vbom);
						addToScore(7000);
						player.cancelRun();
						if(music != null)
							music.pause();
						if(resourcesManager.levelcomplete_sound != null)
							resourcesManager.levelcomplete_sound.play();	
						player.setProtectedInfinite(true);
						score += player.getLifes()*500;
						resourcesManager.activity.setAdVisible(true);
						gameCompleteWindow.display(GameScene.this, camera, currentLevel, score, maximum_score, coinsCollected, enemiesKilled, blockDestroyed, hiddenBlocksFound);	
						prefs.edit().putInt("bullets", bulletCount).commit();
						if(currentLevel%20 != 0) {
							L.e("Boss", "Next world unlocked");
						}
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
							L.e("Boss", "Next world unlocked");
						}
						setIgnoreUpdate(true);
					}
				}				
				@Override
				public void throwBone() {
					// Plays the throw animation and releases the bone when frame 6 appears, 40
					// pixels below the boss's center at its left edge; the boss then returns to a
					// two-frame loop.
					final Skeleton current = this;
					this.stopAnimation();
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
							current.animate(new long[]{ 160, 160 });	
						}
					});					
				}				
			};
			skeleton.setZIndex(2);
			this.attachChild(skeleton);			
		} else if(type.equals("snowman")) {
			maximum_score += 100;
			Golem_Small snowman = new Golem_Small(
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
					// Throws only while life is above 1. The snowball is released when the
					// four-frame animation ends, just left of the body, at 0.7 scale.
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
												// -1 is the fixed direction passed for a shot
												// snowball.
												setKilledByBullet(-1);
												ManageCollision();
												activeBullets.get(i).deactivateBullet();
											}
										}
									}				
								};						
								bone.setScale(0.7f);
								GameScene.this.attachChild(bone);								
								current.stopAnimation(0);
							}
						});					
					}
				}				
			};
			snowman.setZIndex(2);
			this.attachChild(snowman);			
		}
	}	

    //-------------------Types of collsison -------------------------------
    private enum COLLISION_STATE {
        PLAYER_DIE,
        ENEMY_DIE,
        NO_COLLISION,
        DEFAULT
    }

    /**
     * Decides what one overlap between player and enemy means and applies it: a stomp or star
     * kill, a shell kick, or harm to the player. ENEMY_DIE or PLAYER_DIE report the outcome, and a
     * stomp on an enemy that is not isKillable gives NO_COLLISION. DEFAULT means they overlap but
     * nothing happened, and NO_COLLISION otherwise means they do not overlap.
     */
    private COLLISION_STATE EnemyCollisionDetection (Player _player, EnemyBase _enemy, boolean alreadyCollided, boolean isKillable)
    {
        if(_enemy != null && _player !=null && _player.collidesWith(_enemy) && !_enemy.isProtected)
        {
            if(!_enemy.isProtected)
            {
                // Acts only while collidedWithEnemy is set, alreadyCollided is false and neither side
                // is already dead.
                if(collidedWithEnemy && !alreadyCollided && !_enemy.isDead() && !_player.dead) {

                    boolean stomped = false;

                    // Stomp test: isKillable is passed in, the player's bottom is above the
                    // enemy's bottom edge less 5 pixels, and the player is falling faster than 8
                    // m/s. Example: enemy center 100 and height 40 mean the player's bottom must
                    // be above 75 with velocity y below -8.
                    if (isKillable && _player.getY() - _player.getHeight() / 2.f + _enemy.getHeight() / 2.f + 5 > _enemy.getY() && _player.getBody().getLinearVelocity().y < -8.f) {
                        stomped = true;
                    }

                    //enemy killed if hit from above or while star protection is active
                    if (_player.isProtectedByStar() || stomped) {

                        // A stomp bounces the player and clears collidedWithEnemy, so the same
                        // contact cannot hurt the player before a new contact begins.
                        if(stomped){
                            _player.enemyBounce();
                            collidedWithEnemy = false;
                        }

                        // slideDirection is -1 when the player is left of the enemy and 1
                        // otherwise.
                        if(_enemy.canSlide) {
                            if (_player.getX() < _enemy.getX()){
                                _enemy.slideDirection = -1;
                            }else _enemy.slideDirection = 1;
                        }

                        // A star kill uses FinishCollidedFromDestroyableBlock(-1); a stomp uses
                        // ManageCollision.
                        if(_player.isProtectedByStar()){
                            _enemy.FinishCollidedFromDestroyableBlock(-1);
                        }else _enemy.ManageCollision();

                        addToScore(100);
                        if (_enemy.isKillable){
                            return COLLISION_STATE.ENEMY_DIE;
                        }else return COLLISION_STATE.NO_COLLISION;

                    } else if (_enemy.canSlide && _enemy.getCurrentTileIndex() == _enemy.getTileCount()-1 && !_enemy.isSliding) {

                        // Shell kick: an enemy that can slide, shows its last frame and is not yet
                        // sliding is set moving by touch alone.
                        if (_player.getX() < _enemy.getX()){
                            _enemy.slideDirection = -1;
                        }else _enemy.slideDirection = 1;

                        _enemy.ManageCollision();
                        return COLLISION_STATE.ENEMY_DIE;

                    }//player hit by the enemy
                    else if (!_enemy.isSuspended() && !_player.isProtected()) {

                        // Hit: lose a life. At zero, the music stops and the player dies with the
                        // toss; otherwise the life display drops and protection 8 starts.
                        if (_player.decreaseLife() == 0) { //no lives left
                            if(music != null)
                                music.pause();
                            playerDie(true, false);
                        } else {
                            changeLifes();
                            _player.setProtected(8);
                        }
                        return COLLISION_STATE.PLAYER_DIE;
                    }
                }
            }else{
                _player.enemyBounce();
            }
            return  COLLISION_STATE.DEFAULT;
        }
        return  COLLISION_STATE.NO_COLLISION;
    }

    /**
     * Runs once per death, guarded by player.dead. die_with_translation chooses the delayed toss
     * and a 2.5 s wait before the game-over scene instead of 1.5 s; timeout switches the text and
     * marks the death data.
     */
    private void playerDie(boolean die_with_translation, final boolean timeout)
    {
        if(!player.dead) {

            if(resourcesManager.bossFightSound != null){
                resourcesManager.bossFightSound.pause();
            }

            player.isSwimming = false;
            player.setDead();
            resourcesManager.camera.setChaseEntity(null);

            if (music != null) {
                music.pause();
            }

            if(resourcesManager.gameover_sound != null)
                resourcesManager.gameover_sound.play();
            gameHUD.setY(-1000.f); //move HUD offscreen

            //reset bullets
            prefs.edit().putInt("bullets", 0).commit();
            // Dying also drops the saved power-up state, just as the saved bullets are reset
            // above.
            prefs.edit().putInt("playerState", 0).commit();

            player.getBody().setLinearVelocity(0, 0);


            final int direction;
            if(player.isFlippedHorizontal())
                direction = -1;
            else direction = 1;

            // Infinite protection and all-sensor fixtures keep anything from hurting or holding
            // the body, which stays inactive until the toss.
            player.setProtectedInfinite(true);
            for (int i = 0; i < player.getBody().getFixtureList().size; ++i) {
                player.getBody().getFixtureList().get(i).setSensor(true);
            }
            player.getBody().setActive(false);
            if(player.playerState == 2){
                player.playerDieState_2();
            }else player.playerDieState_1();

            if(die_with_translation){
                registerUpdateHandler(new TimerHandler(0.8f, new ITimerCallback() {
                    public void onTimePassed(final TimerHandler pTimerHandler) {
                        player.getBody().setActive(true);
                        // After 0.8 s, reactivate the body and push it up and against the
                        // direction it faced, with impulse (-30 × direction, 40).
                        player.getBody().applyLinearImpulse(new Vector2(-30.f * direction, 40.f), player.getBody().getWorldCenter(), true);
                    }
                }));
                registerUpdateHandler(new TimerHandler(2.5f, new ITimerCallback() {
                    public void onTimePassed(final TimerHandler pTimerHandler) {
                        String gOverText = resourcesManager.activity.getString(R.string.gameover);
                        if(timeout) {
                            gOverText = resourcesManager.activity.getString(R.string.timeout);
                            resourcesManager.dataCheckPointDied.isTimeOut = true;
                        }
                        // Game over opens as a child scene over the level.
                        setChildScene(new GameOverScene(camera, resourcesManager, vbom, GameScene.this, engine, currentLevel, gOverText), false, true, true);
                    }
                }));
            }else {
                registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() {
                    public void onTimePassed(final TimerHandler pTimerHandler) {
                        String gOverText = resourcesManager.activity.getString(R.string.gameover);
                        if(timeout) {
                            gOverText = resourcesManager.activity.getString(R.string.timeout);
                            resourcesManager.dataCheckPointDied.isTimeOut = true;
                        }
                        setChildScene(new GameOverScene(camera, resourcesManager, vbom, GameScene.this, engine, currentLevel, gOverText), false, true, true);
                    }
                }));
            }
        }
    }

    /**
     * Builds the on-screen controls and displays: a left/right pad with a down button, a tilted
     * jump/shot pad, pause and store buttons, and the score, time and coin texts.
     */
    private void createHUD() {
        gameHUD = new HUD();


        // game controls
        float buttonAlpha = 0.4f;
        // The left half of this 400 by 160 area runs left and the right half runs right. area
        // remembers the half (1 left, 2 right, 0 none), so setRun is sent only on a change, and
        // ACTION_MOVE lets a finger slide across.
        Rectangle controlsLeftRight = new Rectangle(180, 150, 400, 160, vbom) {

            int area = 0;

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                         final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                    case TouchEvent.ACTION_MOVE:
                        if (pTouchAreaLocalX < this.getWidth() / 2f) {
                            if (area == 2 || area == 0) {
                                rightArrow.setCurrentTileIndex(0);
                                leftArrow.setCurrentTileIndex(1);
                                area = 1;
                                player.setRun(false);
                                player.startAnimation();
                            }
                        } else {
                            if (area == 1 || area == 0) {
                                rightArrow.setCurrentTileIndex(1);
                                leftArrow.setCurrentTileIndex(0);
                                area = 2;
                                player.setRun(true);
                                player.startAnimation();
                            }
                        }
                        break;
                    case TouchEvent.ACTION_UP:
                        area = 0;
                        player.cancelRun();
                        rightArrow.setCurrentTileIndex(0);
                        leftArrow.setCurrentTileIndex(0);
                        break;

                }

                return true;
            }
        };
        controlsLeftRight.setColor(Color.TRANSPARENT);

        Sprite dpad = new Sprite(controlsLeftRight.getWidth() / 2f, controlsLeftRight.getHeight() / 2f, resourcesManager.dpad, vbom);
        rightArrow = new TiledSprite(dpad.getWidth() - 35, dpad.getHeight() / 2f, resourcesManager.dpad_button, vbom);
        rightArrow.setAlpha(buttonAlpha);
        leftArrow = new TiledSprite(35, dpad.getHeight() / 2f, resourcesManager.dpad_button, vbom);
        leftArrow.setFlippedHorizontal(true);
        leftArrow.setAlpha(buttonAlpha);


        // Down arrow: crouch, and on a pipe trigger either enter the pipe, sorting the player
        // behind the map, or exit it. In a water bonus, entering starts swimming and exiting stops
        // it.
        downArrow = new ButtonSprite(dpad.getWidth() / 2f, 35, resourcesManager.down_button_region, vbom) {
            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                        player.setSquatTileIndex();

                        if (canEnterPipe) {
                            if (pipeTypeDownArrowEnter) {
                                sortLayers();
                                player.animateEnterPipe(pipeEnterX, maxXBounds, GameScene.this, maxXBounds2);
                                if (isWaterBonus)
                                    player.isSwimming = true;
                            } else {
                                player.animateExitPipe(pipeEndX, pipeEndY, maxXBounds, GameScene.this);
                                if (isWaterBonus)
                                    player.isSwimming = false;
                            }
                        }
                        break;
                    case TouchEvent.ACTION_UP:
                        // On release, go back to idle only when not in the pipe and standing on
                        // ground.
                        if (!player.isInPipe2 && player.footContacts > 0)
                            player.setIdleTileIndex();
                        break;
                }

                return true;
            }
        };
        downArrow.setAlpha(buttonAlpha);

        // Right pad, tilted -45 degrees. Its left local half shoots and doubles as a run button;
        // its right local half jumps.
        Rectangle controls = new Rectangle(1020, 110, 360, 160, vbom) {

            int area = 0;
            boolean touched = false;
            boolean canShot = true;

            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
                                         final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);

                switch (pSceneTouchEvent.getAction()) {
                    case TouchEvent.ACTION_DOWN:
                    case TouchEvent.ACTION_MOVE:
                        if (pTouchAreaLocalX < this.getWidth() / 2f) {
                            if (area == 2 || area == 0) {
                                jumpArrow.setCurrentTileIndex(0);
                                shotArrow.setCurrentTileIndex(1);
                                // Moving to the shot half cancels the jump handlers; holding it
                                // for 0.7 s turns on fast running unless the player is swimming.
                                this.clearUpdateHandlers();
                                area = 1;
                                touched = true;
                                this.registerUpdateHandler(new TimerHandler(0.7f, new ITimerCallback() {

                                    @Override
                                    public void onTimePassed(final TimerHandler pTimerHandler) {

                                        if (touched && !player.isSwimming) {
                                            player.setRunFast();
                                        }
                                    }
                                }));

                                // Shooting needs player state 2, and canShot limits it to one
                                // flame per press.
                                if (player.playerState == 2 && canShot) {
                                    canShot = false;
                                    for (int i = 0; i < activeBullets.size(); i++) {
                                        Body body = activeBullets.get(i).body;
                                        if (!body.isActive()) {
                                            player.startShotAnimation();
                                            if (resourcesManager.shot_sound != null)
                                                resourcesManager.shot_sound.play();
                                            activeBullets.get(i).setVisible(true);
                                            body.setActive(true);

                                            activeBullets.get(i).setScale(0.8f);

                                            // Speed 25 m/s, negated when facing left; the flame
                                            // starts 25 pixels ahead of the player.
                                            float vel = 25;
                                            activeBullets.get(i).setFlippedHorizontal(false);
                                            if (player.isFlippedHorizontal()) {
                                                vel = -vel;
                                                activeBullets.get(i).setFlippedHorizontal(true);
                                            }

                                            // pixels to physics meters
                                            body.setTransform((player.getX() + vel) / 32.0f,
                                                    player.getY() / 32.0f, 0);
                                            activeBullets.get(i).setCanUpdate();
                                            activeBullets.get(i).initVelocity = vel;
                                            activeBullets.get(i).stopAnimation();
                                            activeBullets.get(i).setCurrentTileIndex(0);
                                            body.setLinearVelocity(vel, 0f);
                                            activeBullets.get(i).startRotation(vel);

                                            // One bullet is spent per shot. The loop stops at the
                                            // first idle flame, so if all ten are flying nothing
                                            // fires.
                                            changeBullets(-1);
                                            break;
                                        }
                                    }
                                }

                            }
                        } else {
                            // A jump starts only when the player is not resizing.
                            if ((area == 1 || area == 0) && !player.resizing) {
                                jumpArrow.setCurrentTileIndex(1);
                                shotArrow.setCurrentTileIndex(0);
                                area = 2;
                                touched = false;

                                // If the pad is not touched again within 3.5 s, running drops back
                                // to slow.
                                this.registerUpdateHandler(new TimerHandler(3.5f, new ITimerCallback() {

                                    @Override
                                    public void onTimePassed(final TimerHandler pTimerHandler) {

                                        if (!touched) {
                                            player.setRunSlow();
                                            touched = true;
                                        }
                                    }
                                }));

                                // While held, addJump runs every 0.01 s; release, or moving to the
                                // shot half, clears it.
                                this.registerUpdateHandler(new TimerHandler(0.01f, true, new ITimerCallback() {
                                    @Override
                                    public void onTimePassed(TimerHandler pTimerHandler) {
                                        player.addJump();
                                    }
                                }));

                                player.jump(1);
                            }
                        }
                        break;
                    case TouchEvent.ACTION_UP:
                        // Release: allow the next shot, reset both buttons, stop the hold
                        // handlers, and again fall back to slow running after 3.5 s unless
                        // touched.
                        canShot = true;
                        area = 0;
                        jumpArrow.setCurrentTileIndex(0);
                        shotArrow.setCurrentTileIndex(0);
                        this.clearUpdateHandlers();
                        touched = false;
                        this.registerUpdateHandler(new TimerHandler(3.5f, new ITimerCallback() {

                            @Override
                            public void onTimePassed(final TimerHandler pTimerHandler) {

                                if (!touched) {
                                    player.setRunSlow();
                                    touched = true;
                                }
                            }
                        }));
                        break;

                }

                return true;
            }
        };
        controls.setY(controls.getY() + 50);
        controls.setX(controls.getX() + 20);
        controls.setColor(Color.TRANSPARENT);

        float pAlpha = 0.8f;
        jumpArrow = new TiledSprite(controls.getWidth() / 4f * 3f, controls.getHeight() / 2f, resourcesManager.jump_arrow_button_region, vbom);
        jumpArrow.setAlpha(pAlpha);
        shotArrow = new TiledSprite(controls.getWidth() / 4f, controls.getHeight() / 2f, resourcesManager.shot_button_region, vbom);
        shotArrow.setAlpha(pAlpha);

        // Rotate the pad, then turn its buttons back by the same angle so their icons stay
        // upright.
        controls.setRotation(-45);
        jumpArrow.setRotation(-controls.getRotation());
        shotArrow.setRotation(-controls.getRotation());

        ButtonSprite pause = new ButtonSprite(80, 650, resourcesManager.pause_button_region, vbom) {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                // On release, the HUD leaves the screen, a boss track pauses if one is playing,
                // and the pause scene opens; pressing plays a bubble sound.
                if (pSceneTouchEvent.isActionUp()) {
                    gameHUD.setY(-1000);

                    if (resourcesManager.isBossFight) {
                        try {
                            resourcesManager.bossFightSound.pause();
                        } catch (Exception e) {
                        }
                    }
                    setChildScene(new PauseScene(camera, resourcesManager, vbom, GameScene.this, engine, currentLevel, music), false, true, true);
                    if (music != null)
                        music.pause();
                } else if (pSceneTouchEvent.isActionDown() && resourcesManager.bubble_sound != null)
                    resourcesManager.bubble_sound.play();

                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };
        pause.setScale(0.9f);

        ButtonSprite store = new ButtonSprite(80, 550, resourcesManager.store_small_button_region, vbom) {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    camera.getHUD().setY(-5000);

                    if (resourcesManager.isBossFight) {
                        try {
                            resourcesManager.bossFightSound.pause();
                        } catch (Exception e) {
                        }
                    }

                    this.clearEntityModifiers();
                    this.setScale(0.9f);
                    // Opening the store saves the coin total first and records storeClicked, which
                    // stops the button's pulse the next time the HUD is built.
                    prefs.edit().putBoolean("storeClicked", true).commit();
                    prefsGP.edit().putInt(Config.KEY_SHARED_SAVE_COIN, coinsCollected).commit();
                    if (music != null)
                        music.pause();
                    // (currentLevel - 1) / 20 gives the world index: levels 1-20 give 0 and levels
                    // 21-40 give 1.
                    setChildScene(new StoreScene(camera, resourcesManager, vbom, GameScene.this, engine, true, (currentLevel - 1) / 20, music, false), false, true, true);
                } else if (pSceneTouchEvent.isActionDown() && resourcesManager.bubble_sound != null)
                    resourcesManager.bubble_sound.play();

                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        store.setScale(0.9f);
        if (!prefs.getBoolean("storeClicked", false))
            store.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                    new ScaleModifier(1, 0.9f, 1), new ScaleModifier(1, 1, 0.9f))));


        // AndEngine sizes a Text's buffer from its starting string, so this 17-character
        // placeholder sets how long the score text may grow.
        scoreText = new Text(220, 605, resourcesManager.fontSmall, "Score:\n0123456789", new TextOptions(HorizontalAlign.LEFT), vbom);


        scoreText.setAnchorCenter(0, 0);
        scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n0");

        //time background and text
        float pXBgTime = 400, pYBgTime = 704 - resourcesManager.bg_time.getHeight() / 2f - 20;
        Sprite bgTime = new Sprite(pXBgTime, pYBgTime, resourcesManager.bg_time, vbom);
        gameHUD.attachChild(bgTime);

        // The starting value sets the buffer size: 400 gives room for 3 characters.
        timeText = new Text(bgTime.getWidth() / 2f, 0, resourcesManager.fontSmall, "" + time, new TextOptions(HorizontalAlign.LEFT), vbom);
        timeText.setAnchorCenter(0, 0);
        timeText.setScale(0.7f);
        timeText.setY(bgTime.getHeight() / 2f - timeText.getHeight() / 2f);
        bgTime.attachChild(timeText);

        //coin background and text
        float pXBgCoin = 700, pYBgCoin = 704 - resourcesManager.bg_coin.getHeight() / 2f - 20;
        bgCoin = new Sprite(pXBgCoin, pYBgCoin, resourcesManager.bg_coin, vbom);
        gameHUD.attachChild(bgCoin);

        // Explicit room for 10 characters in the coin total.
        coinText = new Text(0, 0, resourcesManager.fontSmall, "" + coinsCollected, 10, vbom);
        coinText.setX(bgCoin.getWidth() / 2f + 15);
        coinText.setY(bgCoin.getHeight() / 2f - 3);
        coinText.setScale(0.7f);
        bgCoin.attachChild(coinText);

        ButtonSprite addCoinsButton = new ButtonSprite(180, 1 + bgCoin.getHeight() / 2f, resourcesManager.plus_coins_button_region, vbom) {

            @Override
            public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                if (pSceneTouchEvent.isActionUp()) {
                    camera.getHUD().setY(-5000);
                    if (resourcesManager.isBossFight) {
                        try {
                            resourcesManager.bossFightSound.pause();
                        } catch (Exception e) {
                        }
                    }

                    if (music != null)
                        music.pause();

                    setChildScene(new StoreScene(camera, resourcesManager, vbom, GameScene.this, engine, true, (currentLevel - 1) / 20, music, true), false, true, true);
                } else if (pSceneTouchEvent.isActionDown() && resourcesManager.bubble_sound != null)
                    resourcesManager.bubble_sound.play();

                return super.onAreaTouched(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
            }
        };

        addCoinsButton.setScale(0.85f);
        bgCoin.attachChild(addCoinsButton);
        gameHUD.registerTouchArea(addCoinsButton);
        // Binding on action down keeps sending moves and releases to the control that took the
        // press, even after the finger leaves it.
        gameHUD.setTouchAreaBindingOnActionDownEnabled(true);


        gameHUD.registerTouchArea(pause);
        gameHUD.registerTouchArea(controls);
        gameHUD.registerTouchArea(controlsLeftRight);
        gameHUD.registerTouchArea(downArrow);
        gameHUD.registerTouchArea(store);

        dpad.attachChild(leftArrow);
        dpad.attachChild(rightArrow);
        dpad.attachChild(downArrow);
        dpad.setAlpha(buttonAlpha);
        controlsLeftRight.attachChild(dpad);

        controls.attachChild(jumpArrow);
        controls.attachChild(shotArrow);

        gameHUD.attachChild(store);
        gameHUD.attachChild(scoreText);
        gameHUD.attachChild(pause);
        gameHUD.attachChild(controls);
        gameHUD.attachChild(controlsLeftRight);

        camera.setHUD(gameHUD);
    }


    /**
     * Opens the pause scene over the level unless the level has finished.
     */
    public void pauseScene() {
        if (!levelFinished) {
            gameHUD.setY(-1000);
            setChildScene(new PauseScene(camera, resourcesManager, vbom, this, engine, currentLevel, music), false, true, true);
        }
    }

    /**
     * Puts the map back at z 0 and the player at 3, undoing sortLayers.
     */
    public void sortLayersBack() {
        mTMXTiledMap.setZIndex(0);
        player.setZIndex(3);
        sortChildren();
    }

    /**
     * Map at z 1 over the player at 0, so the tiles hide the player; the down arrow calls this
     * before entering a pipe.
     */
    public void sortLayers() {
        mTMXTiledMap.setZIndex(1);
        player.setZIndex(0);
        sortChildren();
    }


    /**
     * Starts the level clock: every 0.5 s, unless pauseTime is set, show time and take one away.
     * At 0, the player dies with the timeout text.
     */
    private void updateTime() {
        {
            this.registerUpdateHandler(new TimerHandler(0.5f, true, new ITimerCallback() {
                boolean animationStarted = false;

                @Override
                public void onTimePassed(final TimerHandler pTimerHandler) {
                    if (!pauseTime) {
                        if (time > 0) {
                            // At 50 or below, once: pulse the time text, show a hurry-up message
                            // that starts fading after 2 s and takes 5 s to vanish, and play the
                            // warning sound.
                            if (time <= 50 && !animationStarted) {
                                timeText.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                                        new ScaleModifier(0.9f, 0.5f, 0.7f), new ScaleModifier(0.9f, 0.7f, 0.5f))));

                                animationStarted = true;
                                final Text hurryUpText = new Text(600, 450, resourcesManager.font, resourcesManager.activity.getString(R.string.hurry_up),
                                        vbom);
                                gameHUD.attachChild(hurryUpText);
                                if (resourcesManager.runningtime_sound != null)
                                    resourcesManager.runningtime_sound.play();
                                registerEntityModifier(new DelayModifier(2, new IEntityModifier.IEntityModifierListener() {
                                    @Override
                                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                                    }

                                    @Override
                                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                        hurryUpText.registerEntityModifier(new AlphaModifier(5, 1, 0));
                                    }
                                }));

                            }
                            timeText.setText("" + time);
                        } else
                            playerDie(true, true);

                        // time keeps falling below 0 after death, but playerDie ignores repeat
                        // calls once the player is dead.
                        time--;
                    }
                }
            }));
        }
    }

    /**
     * Stacks the background images in a parallax layer from last to first. The last region moves
     * at -4.0 and each following one 0.5 closer to zero; with four regions that gives -4.0, -3.5,
     * -3.0 and -2.5.
     */
    private void createBackground() {

        ParallaxLayer parallaxLayer = new ParallaxLayer(camera, true, mTMXTiledMap.getTileColumns() * 2 * 32, true);

        int ii = 0;

        for (int i = resourcesManager.backgroundRegions.size() - 1; i >= 0; i--) {
            final Sprite sprite = new Sprite(600, 352, 1200, 704,
                    ResourcesManager.getInstance().backgroundRegions.get(i), vbom);
            parallaxLayer.attachParallaxEntity(new ParallaxLayer.ParallaxEntity(-4.0f + ii * 0.5f, sprite, true, 1));
            ii++;
        }

        attachChild(parallaxLayer);

        // bonusBackEntity is created hidden here, before the map groups that fill it.
        bonusBackEntity = new Entity(0, 0);
        bonusBackEntity.setVisible(false);
        attachChild(bonusBackEntity);

    }

    /**
     * Adds points, refreshes the text, and pulses it up to 1.1 over 0.5 s before setting it back
     * to 1.
     */
    public void addToScore(int i) {
        score += i;
        scoreText.setText(resourcesManager.activity.getString(R.string.score) + "\n" + score);
        scoreText.registerEntityModifier(
                new ScaleModifier(.5f, 1, 1.1f, new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(
                            final IModifier<IEntity> pModifier,
                            final IEntity pItem) {

                    }

                    @Override
                    public void onModifierFinished(
                            final IModifier<IEntity> pModifier,
                            final IEntity pItem) {
                        scoreText.setScale(1);
                    }
                }));

    }
    /**
     * Refreshes the coin text from coinsCollected without changing it; callers increment the total
     * first.
     */
    public void addToCoin() {
        coinText.setText("" + coinsCollected);
        coinText.registerEntityModifier(
                new ScaleModifier(.5f, .5f, .7f, new IEntityModifier.IEntityModifierListener() {

                    @Override
                    public void onModifierStarted(
                            final IModifier<IEntity> pModifier,
                            final IEntity pItem) {

                    }

                    @Override
                    public void onModifierFinished(
                            final IModifier<IEntity> pModifier,
                            final IEntity pItem) {
                        coinText.setScale(.7f);
                    }
                }));

    }
    /**
     * Adds amount to the coin total, then refreshes the text.
     */
    public void addToCoin(int amount) {
        coinsCollected += amount;
        addToCoin();
    }
    /**
     * Calls setLifeStart with one less than the current lives, but never less than 1.
     */
    public void changeLifes() {
        player.setLifeStart(Math.max(1, player.getLifes() - 1));
    }
    public void changeBullets(int bullets) {
        bulletCount += bullets;
    }

    private void createPhysics() {
        // 60 fixed steps per second, gravity -35 m/s² along y, sleeping off, 8 velocity and 3
        // position iterations. Registering the world as an update handler steps it together with
        // the scene.
        physicsWorld = new FixedStepPhysicsWorld(60, new Vector2(0, -35), false, 8, 3);
        physicsWorld.setContactListener(contactListener());
        registerUpdateHandler(physicsWorld);

    }

    /**
     * Box2D contact callbacks. Bodies are told apart by their user data, mostly string tags, and
     * each pairing is checked in both fixture orders.
     */
    private ContactListener contactListener() {
        return new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                Fixture x1 = contact.getFixtureA();
                Fixture x2 = contact.getFixtureB();

                // Both bodies need user data; untagged bodies are ignored.
                if (x1.getBody().getUserData() != null && x2.getBody().getUserData() != null){
                    if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("ground")) {
                        if (x2.getUserData().toString().equals("foot")) {

                            // Foot sensor landing: blocks may be hit again. beginBeforeEnd counts
                            // overlapping ground contacts, so only the first one puts the player
                            // on the ground and sets its landing frame.
                            canDestroyBlock = true;
                            if (beginBeforeEnd == 0) {
                                player.increaseFootContacts();
                                player.onGround = true;
                                player.jumped = false;
                                player.stopAnimation();
                                // Show the idle frame only when standing still and alive; a
                                // running player restarts its run animation.
                                if (x2.getBody().getLinearVelocity().x == 0 && player.getLifes() > 0) player.setIdleTileIndex();
                                if (player.isRunning() && !player.isAnimationRunning()) player.startAnimation();
                            }
                            beginBeforeEnd++;

                        }

                    } else  if (x1.getBody().getUserData().equals("player") && x2.getBody().getUserData().equals("ground")) {
                        if (x1.getUserData().toString().equals("foot")) {
                            canDestroyBlock = true;
                            if (beginBeforeEnd == 0) {
                                player.increaseFootContacts();
                                player.onGround = true;
                                player.jumped = false;
                                player.stopAnimation();
                                if (x1.getBody().getLinearVelocity().x == 0 && player.getLifes() > 0) player.setIdleTileIndex();
                                if (player.isRunning() && !player.isAnimationRunning()) player.startAnimation();
                            }
                            beginBeforeEnd++;
                        }

                    } else if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("trap")) {
                        // Trap contact begins; the player's update applies the damage.
                        collidedWithTrap = true;

                    } else if (x2.getBody().getUserData().equals("trap") && x1.getBody().getUserData().equals("player")) {
                        collidedWithTrap = true;

                    }
                    // A star below the ground passes through it; from above it collides
                    else if (x2.getBody().getUserData().equals("star") && x1.getBody().getUserData().equals("ground")) {
                        // A star whose center is below the ground's center by more than both radii
                        // becomes a sensor and passes through; otherwise it stays solid.
                        if (x2.getBody().getPosition().y < (x1.getBody().getPosition().y - x1.getBody().getFixtureList().get(0).getShape().getRadius() - x2.getBody().getFixtureList().get(0).getShape().getRadius())){
                            x2.getBody().getFixtureList().get(0).setSensor(true);
                        } else {
                            x2.getBody().getFixtureList().get(0).setSensor(false);
                        }

                    }

                    else if (x2.getBody().getUserData().equals("ground") && x1.getBody().getUserData().equals("star")) {
                        if (x1.getBody().getPosition().y < (x2.getBody().getPosition().y - x2.getBody().getFixtureList().get(0).getShape().getRadius() - x1.getBody().getFixtureList().get(0).getShape().getRadius())){
                            x1.getBody().getFixtureList().get(0).setSensor(true);
                        } else {
                            x1.getBody().getFixtureList().get(0).setSensor(false);
                        }

                    }

                    else if (x2.getBody().getUserData().equals("bullet") && (x1.getBody().getUserData().equals("ground") || x1.getBody().getUserData().equals("physics"))) {
                        // A flame touching ground or a physics-tagged body gets an upward speed of
                        // 8 m/s and keeps its x speed.
                        x2.getBody().setLinearVelocity(new Vector2(x2.getBody().getLinearVelocity().x, 8f));
                    }
                    else if ((x2.getBody().getUserData().equals("ground") || x2.getBody().getUserData().equals("physics")) && x1.getBody().getUserData().equals("bullet")){
                        x1.getBody().setLinearVelocity(new Vector2(x1.getBody().getLinearVelocity().x, 8f));
                    }

                    else if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData() instanceof UserDataCustom) {
                        // Player meets an enemy body; EnemyCollisionDetection acts only while this
                        // flag is set.
                        collidedWithEnemy = true;

                    }
                    else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("player")) {
                        collidedWithEnemy = true;

                    } else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("trap")) {
                        // A sliding enemy that enters a trap is finished and stops sliding.
                        EnemyBase enem = ((UserDataCustom) x2.getBody().getUserData()).getObject();
                        if (enem.isSliding) {
                            enem.FinishCollidedFromDestroyableBlock(-1);
                            enem.isSliding = false;
                        }

                    } else if (x1.getBody().getUserData() instanceof UserDataCustom && x2.getBody().getUserData().equals("trap")) {
                        EnemyBase enem = ((UserDataCustom) x1.getBody().getUserData()).getObject();
                        if (enem.isSliding) {
                            enem.FinishCollidedFromDestroyableBlock(-1);
                            enem.isSliding = false;
                        }
                    } else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData() instanceof UserDataCustom) {
                        L.e("aa", "kolizja");
                        EnemyBase enem = ((UserDataCustom) x1.getBody().getUserData()).getObject();
                        EnemyBase enem2 = ((UserDataCustom) x2.getBody().getUserData()).getObject();

                        // Two enemies meet: a sliding one finishes the other, two sliding ones
                        // finish each other, and two walking ones both reverse their x speed.
                        if (enem.isSliding && enem2.isSliding) {
                            if (!enem.isDead())
                                enem.FinishCollidedFromDestroyableBlock(-1);
                            if (!enem2.isDead())
                                enem2.FinishCollidedFromDestroyableBlock(-1);
                        } else if (enem.isSliding) {
                            if (!enem2.isDead())
                                enem2.FinishCollidedFromDestroyableBlock(-1);
                        } else if (enem2.isSliding) {
                            L.e("1", "e2 slide");
                            if (!enem.isDead())
                                enem.FinishCollidedFromDestroyableBlock(-1);
                        } else if (!enem.isDead() && !enem2.isDead()){
                            x1.getBody().setLinearVelocity(-x1.getBody().getLinearVelocity().x, x1.getBody().getLinearVelocity().y);
                            x2.getBody().setLinearVelocity(-x2.getBody().getLinearVelocity().x, x2.getBody().getLinearVelocity().y);

                        }
                    }
                }

            }

            @Override
            public void endContact(Contact contact) {
                Fixture x1 = contact.getFixtureA();
                Fixture x2 = contact.getFixtureB();

                if (x1.getBody().getUserData() != null && x2.getBody().getUserData() != null){
                    if (x1.getBody().getUserData().equals("ground")
                            && x2.getBody().getUserData().equals("player") ) {
                        // A foot leaving ground counts only for a living, active body. When the
                        // last contact ends (count 1), the player is in the air: after a jump it
                        // gets the jump animation, and after walking off an edge the jump frame.
                        if (x2.getUserData().toString().equals("foot") && player.getLifes() > 0 && player.getBody().isActive()) {
                            if (beginBeforeEnd == 1) {
                                player.onGround = false;
                                player.decreaseFootContacts();
                                player.stopAnimation();
                                if (player.getLifes() > 0) {
                                    if (player.jumped) {
                                        player.animateJump();
                                        player.jumped = false;
                                    } else {
                                        player.setJumpTileIndex();
                                        // Walking off an edge at move speed 2 gives an upward
                                        // speed of 3.8 m/s.
                                        if (player.getMoveSpeed() == 2) {
                                            player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 3.8f);
                                        }
                                    }
                                }
                            }
                            beginBeforeEnd--;
                            // Clamped at 0, so an end contact without a matching begin cannot
                            // drive the count negative.
                            if (beginBeforeEnd < 0) beginBeforeEnd = 0;
                        }

                    } else if (x2.getBody().getUserData().equals("ground")
                            && x1.getBody().getUserData().equals("player")) {
                        if (x1.getUserData().toString().equals("foot") && player.getLifes() > 0 && player.getBody().isActive()) {
                            if (beginBeforeEnd == 1) {
                                player.onGround = false;
                                player.decreaseFootContacts();
                                player.stopAnimation();
                                if (player.getLifes() > 0) {
                                    if (player.jumped) {
                                        player.animateJump();
                                        player.jumped = false;
                                    } else {
                                        player.setJumpTileIndex();
                                        if (player.getMoveSpeed() == 2) {
                                            player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 3.8f);
                                        }
                                    }
                                }
                            }
                            beginBeforeEnd--;
                            if (beginBeforeEnd < 0) beginBeforeEnd = 0;
                        }
                    } else if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("trap")) {
                        // The trap contact ends, so trap damage stops.
                        collidedWithTrap = false;

                    } else if (x2.getBody().getUserData().equals("trap") && x1.getBody().getUserData().equals("player")) {
                        collidedWithTrap = false;

                    } else if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData() instanceof UserDataCustom) {
                        collidedWithEnemy = false;

                    }
                    else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("player")) {
                        collidedWithEnemy = false;

                    }
                }
            }


            @Override
            public void preSolve(Contact contact, Manifold manifold) {
                // Player-enemy contacts are disabled before solving, so the two bodies overlap
                // instead of pushing. Begin and end contacts still arrive and drive
                // collidedWithEnemy.
                Fixture x1 = contact.getFixtureA();
                Fixture x2 = contact.getFixtureB();

                if (x1 != null && x2 != null && x1.getBody().getUserData() != null && x2.getBody().getUserData() != null){
                    if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData() instanceof UserDataCustom) {
                        contact.setEnabled(false);

                    }
                    else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("player")) {
                        contact.setEnabled(false);

                    }
                }

            }

            @Override
            public void postSolve(Contact contact, ContactImpulse contactImpulse) {
            }
        };
    }

	/**
	 * Builds a block for destroyable_blocks. row and column are its grid cell, used after
	 * destruction to look two rows up; inside Collided the properties are read again from object.
	 */
	public DestroyableBlock createDestroyableBlock(TMXObject object,final int row , final int column , TMXProperties<TMXObjectProperty> props){

        return new DestroyableBlock(0 + object.getX(), 704 - object.getY(), resourcesManager.destroyblock_region, vbom, physicsWorld, PHYSICS_FIXTURE_DEF) {
            private boolean touched = false;
			private boolean canCoin = true;
			private boolean lastCoin = false;
			private float y = getY();
            @Override
            public void Collided() {
				if(!isCulled(camera)) {
					// Nothing happens until the foot sensor has touched ground since the last
					// block hit.
					if (!canDestroyBlock) return;

					// Both halves of the first test come down to "not touched and at its resting
					// y", so a block moving after a hit cannot be hit again. The player must then
					// overlap it, be rising (velocity y >= 0), be below its center and be within
					// half its width.
					if ((player.playerState > 0 && !touched && getY()==y || player.playerState == 0 && !touched && getY()==y) && player.collidesWith(this) && player.getBody().getLinearVelocity().y >= 0 && player.getY()<getY() && Math.abs(player.getX()-getX())<getWidth()/2 && !player.dead) {
						TMXProperties<TMXObjectProperty> props = object.getTMXObjectProperties() ;


						canDestroyBlock = false;
						// A big player on a plain block marks it touched; the block is destroyed
						// further down.
						if (player.playerState > 0 && props.size() == 1) {
							touched=true;
						}

						if(props.size()>1){
							if (props.get(1).getValue().equals("coin")) {
								// Coin block: every hit pays a coin until a 3 s timer clears
								// canCoin; the next hit then pays one last coin, shows the used
								// frame type*3+1 and ends it. Example: hits at 0 s and 1.5 s pay
								// coins, and a hit at 3.2 s pays the last one.
								if(canCoin) {
									if (resourcesManager.hitblock_sound != null)
										resourcesManager.hitblock_sound.play();
									coinsCollected++;
									addToCoin();
									registerUpdateHandler(new TimerHandler(0.1f, new ITimerCallback() {
										@Override
										public void onTimePassed(TimerHandler pTimerHandler) {
											if (resourcesManager.coin_sound != null)
												resourcesManager.coin_sound.play();
										}
									}));
									GameScene.this.attachChild(new CoinBlock(getX(), getY() + getHeight() / 2 + 20 + resourcesManager.coin_region.getHeight() / 2, resourcesManager.coin_region, vbom));
									addToScore(50);
								}else{
									setCurrentTileIndex((type+1)*3-2);
									touched = true;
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
									Star st = new Star(getX() + 1, getY() + 11, resourcesManager.bonus_star_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.0f, 1.0f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0)) {
										boolean collided = false;

										@Override
										public void Collided() {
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

									Diamond d = new Diamond(getX() + 1, getY() + getHeight() / 2 + 20, resourcesManager.diamond_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.0f, 0.6f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0)) {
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
									if (player.playerState == 0) {
										Mushroom m = new Mushroom(getX(), getY() + 10, resourcesManager.mushroom_region, vbom, physicsWorld, PhysicsFactory.createFixtureDef(0.0f, 0.0f, 0f, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0)) {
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
									final Sprite baloon = new Sprite(getX(), 800, resourcesManager.baloon_region, vbom);
									baloon.setScaleCenterY(0);
									if (resourcesManager.baloon_sound != null)
										resourcesManager.baloon_sound.play();
									baloon.registerEntityModifier(new MoveYModifier(2, baloon.getY(), getY() + 160, new IEntityModifier.IEntityModifierListener() {
										@Override
										public void onModifierStarted(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {

										}

										@Override
										public void onModifierFinished(IModifier<IEntity> iEntityIModifier, IEntity iEntity) {
											baloon.registerUpdateHandler(new IUpdateHandler() {
												boolean collided = false;

												@Override
												public void onUpdate(float pSecondsElapsed) {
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
						// Second pass by contents: a coin block starts its 3 s coin window, and
						// other contents mark the block used with frame type*3+1.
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
                                setCurrentTileIndex(type*3+1);
                            }
						}else{
							// Plain block: a big player breaks it for 10 points, throws debris in
							// the block's frame set and splits its line; a small player only gets
							// the hit sound.
							if (player.playerState > 0) {
								blockDestroyed++;
								addToScore(10);
								afterCollision(true);

								if (resourcesManager.block_destroyed_sound != null)
									resourcesManager.block_destroyed_sound.play();
								animateDestoryElements(getX() , getY(), type);
                                editLineBodies(this , false);
								// If the cell two rows above is empty, a 64 by 32 enemy obstacle
								// is added just above where the block stood.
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
	}
	
	/**
	 * Releases the map, the scene and the physics world through ResourcesManager, and drops the
	 * completion window and the bullet list. An exception in any step skips the remaining steps
	 * without a message.
	 */
	public void unloadScene()
	{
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
		// A and D move left and right; ACTION_UP or a cancel stops the run. Under D, ACTION_UP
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
				case KeyEvent.ACTION_UP:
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
				case KeyEvent.ACTION_UP:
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
					// Z fires like the shot button, but it needs bullets left, does not need
					// player state 2, and uses 15 m/s with a small upward speed of 3 m/s.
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
								body.setTransform((player.getX() + vel) / 32f, player.getY() / 32f, 0);
								activeBullets.get(i).setCanUpdate();
								activeBullets.get(i).initVelocity = vel;
								activeBullets.get(i).stopAnimation();
								activeBullets.get(i).setCurrentTileIndex(0);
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
        // Every key is reported as handled.
        return true;
    }

	/**
	 * Makes four debris sets of four pieces. Each piece is a 0.3-scale block sprite parked at
	 * (-100, -100) with a dynamic body whose category and mask are 0, so the pieces collide with
	 * nothing and only fall.
	 */
	private void initDestroyElements() {
		for(int j=0; j<4; j++) {
			Body[] elementsArray = new Body[4];
			for (int i = 0; i < 4; i++) {
				TiledSprite sprite = new TiledSprite(-100, -100, resourcesManager.destroyblock_region, vbom);
				sprite.setCurrentTileIndex(destroyableType * 3 - 1);
				sprite.setZIndex(3);
				sprite.setScale(0.3f);
                attachChild(sprite);
                FixtureDef fixture = PhysicsFactory.createFixtureDef(0,0,0,false,(short)0,(short)0,(short)0);
				Body body = PhysicsFactory.createBoxBody(physicsWorld , sprite ,BodyDef.BodyType.DynamicBody , fixture);
				// The connector moves each sprite with its body, and the sprite is stored as the
				// body's user data so animateDestoryElements can reach it.
				physicsWorld.registerPhysicsConnector(new PhysicsConnector(sprite, body));
                body.setUserData(sprite);

                elementsArray[i] = body;
			}
			destroyElements.add(elementsArray);
		}
	}

	/**
	 * Throws the next debris set from (x, y). Pieces start 16 pixels out toward the four
	 * diagonals: upper ones rise at 17 m/s and lower ones at 14; left ones move at -2 m/s and
	 * right ones at 2; all spin at ±7 rad/s. Sets are taken in turn, so a fifth break reuses the
	 * first set; counter 3 uses set 3 and wraps to 0.
	 */
	private void animateDestoryElements(float x , float y, int type){
		Body[] elementsArray = destroyElements.get(destroyableCounter);
		destroyableCounter = (destroyableCounter+1)%destroyElements.size();
		float xshift =16;
		for(int i=0; i<elementsArray.length; i++) {
            Body body = elementsArray[i];
            TiledSprite sprite = (TiledSprite) body.getUserData();
            // (type + 1) * 3 - 1 is the debris frame of the block's type, for example 5 for type
            // 1.
            sprite.setCurrentTileIndex((type+1)*3-1);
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
	/**
	 * Reveals every hidden block at once. Each becomes visible, its body2 is switched on, it is
	 * written into the grid from the parallel row and column lists, and the line bodies beside it
	 * are merged through it.
	 */
	private void showHiddenBlocks(){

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
		// Each purchase flag is applied once and then cleared in preferences. The mushroom raises
		// the player one state, the flower calls increasePlayerState with 1 and then 2, the shield
		// gives star protection 50, and the hide-block item reveals the hidden blocks.
		if(inAppBillingPreferences.getBoolean("SKU_MUSHROOM" , false)){
			player.increasePlayerState(1);
			inAppBillingPreferences.edit().putBoolean("SKU_MUSHROOM",false).commit();
		}if(inAppBillingPreferences.getBoolean("SKU_FLOWER" , false)){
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
