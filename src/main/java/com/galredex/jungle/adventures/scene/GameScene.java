package com.galredex.jungle.adventures.scene;

import android.content.SharedPreferences;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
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

public class GameScene extends BaseScene {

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
     * Each mask is a sum of the category bits above that a fixture may touch. Here 1006 =
     * 2+4+8+32+64+128+256+512: world geometry meets everything except other geometry and enemy
     * bullets.
     */
    public static final short MASKBITS_PHYSICS = 1006;

    public static final short MASKBITS_PHYSICS_PLATFORM = 418;

    public static final short MASKBITS_PLAYER = 1995;

    public static final short MASKBITS_BULLET = 393;

    public static final short MASKBITS_BONUS = 129;

    /**
     * The foot sensor reacts only to world geometry, so contacts with enemies or bonuses never
     * count as standing on ground.
     */
    public static final short MASKBITS_FOOT_SENSOR = CATEGORYBIT_PHYSICS;

    public static final short MASKBITS_ENEMY_SLIDING = 459;

    public static final short MASKBITS_ENEMY = 411;

    public static final short MASKBITS_ENEMY_BIRD = 395;

    public static final short MASKBITS_ENEMY_FLYING_DIE = 395;

    public static final short MASKBITS_ENEMY_OBSTACLE = 172;

    public static final short MASKBITS_ENEMY_BULLET = 131;

    public static final short MASKBITS_LINE = 130;

    public static final short MASKBITS_ENEMY_EGG = 139;


    public static final FixtureDef PHYSICS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short) 0);


    public static final FixtureDef PHYSICS_PLATFORM_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short) 0);

    public static final FixtureDef PHYSICS_PLATFORM_JOINT_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0.1f, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS_PLATFORM, (short) 0);

    public static final FixtureDef PHYSICS_SLOPINGFIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PHYSICS, MASKBITS_PHYSICS, (short) 0);

    /**
     * Player fixtures get friction 1 and all others get 0, so only the player grips surfaces.
     */
    public static final FixtureDef PLAYER_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 1, false, CATEGORYBIT_PLAYER, MASKBITS_PLAYER, (short) 0);

    /**
     * Line bodies reuse the player category, so anything whose mask includes the player bit also
     * collides with them.
     */
    public static final FixtureDef LINE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_PLAYER, MASKBITS_LINE, (short) 0);

    public static final FixtureDef BONUS_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_BONUS, MASKBITS_BONUS, (short) 0);

    public static final FixtureDef ENEMY_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY, (short) 0);

    public static final FixtureDef ENEMY_SLIDING_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY_SLIDING, (short) 0);

    /**
     * This uses the sliding enemy mask, not MASKBITS_ENEMY_FLYING_DIE, so changing that constant
     * has no effect here.
     */
    public static final FixtureDef ENEMY_FLYING_DIE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY, MASKBITS_ENEMY_SLIDING, (short) 0);

    public static final FixtureDef ENEMY_BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY_BULLET, MASKBITS_ENEMY_BULLET, (short) 0);

    /**
     * Obstacles and player bullets have density 1; every other fixture here has density 0.
     */
    public static final FixtureDef ENEMY_OBSTACLE_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 1f, 0, false, CATEGORYBIT_ENEMY_OBSTACLE, MASKBITS_ENEMY_OBSTACLE, (short) 0);

    public static final FixtureDef BULLET_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 1f, 0, false, CATEGORYBIT_BULLET, MASKBITS_BULLET, (short) 0);

    public static final FixtureDef ENEMY_BIRD_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY_BIRD, MASKBITS_ENEMY_BIRD, (short) 0);

    public static final FixtureDef ENEMY_EGG_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, false, CATEGORYBIT_ENEMY_EGG, MASKBITS_ENEMY_EGG, (short) 0);


    /**
     * This is the only sensor fixture: it reports contacts but pushes nothing.
     */
    public static final FixtureDef FOOT_SENSOR_FIXTURE_DEF = PhysicsFactory.createFixtureDef(0, 0, 0, true, CATEGORYBIT_FOOT_SENSOR, MASKBITS_FOOT_SENSOR, (short) 0);

    public int coinsCollected = 0;
    public int enemiesKilled = 0;
    public int blockDestroyed = 0;
    public int hiddenBlocksFound = 0;
    public boolean gameStarted = false;
    public boolean levelFinished = false;
    public TMXTiledMap mTMXTiledMap;
    public Player player;
    public boolean underground_level;
    public Music music;
    public boolean pauseTime = false;
    public int bonusType = -1;
    public int beginBeforeEnd = 0;
    long startTime = 0;
    boolean a = true;
    int destroyableCounter = 0;
    /**
     * This initialiser reads resourcesManager before the constructor body runs, so the manager and
     * its activity must already exist when the scene is created.
     */
    SharedPreferences inAppBillingPreferences = resourcesManager.activity.getSharedPreferences("in_app_billing_prefs", 0);
    private ArrayList<FlameBullet> activeBullets;
    private PhysicsWorld physicsWorld;
    private Text coinText;
    private ButtonSprite downArrow;
    private TiledSprite rightArrow;
    private TiledSprite leftArrow;
    private TiledSprite jumpArrow;
    private TiledSprite shotArrow;
    private int currentLevel;
    private Text timeText;
    private Text gameOverText;
    private boolean showHiddenBlocks = false;
    private boolean canDestroyBlock = true;
    private boolean canEnterPipe = false;
    private boolean isWaterBonus = false;
    private int destroyableType = 1;
    private boolean hold = false;
    private boolean collidedWithTrap = false;
    private boolean collidedWithEnemy = false;
    private int bulletCount = 0;
    private boolean collidedWithVertical = false;
    private int score = 0;
    private boolean first = true;
    private Text scoreText;
    private int maximum_score = 1000;
    private int time = 400;
    private boolean gameOverDisplayed = false;
    private ArrayList<Body[]> destroyElements = new ArrayList<>();
    private ArrayList<BlockBonus> hiddenBlocksArray = new ArrayList<>();
    private ArrayList<Integer> hiddenBlocksRows = new ArrayList<>(), hiddenBlocksCols = new ArrayList<>();
    private float pipeEndX, pipeEndY;
    private Rectangle transitionRectangle;
    private boolean pipeTypeDownArrowEnter;
    private boolean
            touchingPipeRect1 = false,
            touchingPipeRect2 = false,
            aaaa = false;
    private BlockBase[][] blocksArray;
    private float pipeStartX, pipeEnterX;
    private float maxXBounds, maxXBounds2;
    private Body starBody;
    private float cloudsFallX;
    private float cloudsFallFinishX;
    private Fog fog;
    private Entity behindTMXMap;
    private Sprite bgCoin;
    private LevelCompleteWindow levelCompleteWindow;
    private HUD gameHUD;
    SharedPreferences prefsGP;
    private SharedPreferences prefs;
    public Entity bonusBackEntity;

    public GameScene(int lvl, DataCheckPointDied dataCheckPointDied) {
        super(lvl);
        currentLevel = lvl;

        // A checkpoint is restored only when the data exists and is marked as checked. Otherwise
        // the checkpoint flag is cleared, so a fresh start never reuses an old spawn point.
        if (dataCheckPointDied != null && dataCheckPointDied.isCheck()) {
            resourcesManager.checkpointPositionX = dataCheckPointDied.getpX();
            resourcesManager.checkpointPositionY = dataCheckPointDied.getpY();
            resourcesManager.checkpointReached = dataCheckPointDied.isCheck();
            // time and score still hold their field defaults at this point (400 and 0), so these
            // are the values the checkpoint restarts with.
            this.resourcesManager.timeCheckpoint = time;
            this.resourcesManager.score = score;
            L.e("TAGA", "Load level dataCheckPointDied");
            dataCheckPointDied.logData();
        } else {
            resourcesManager.checkpointReached = false;
            if (resourcesManager.dataCheckPointDied != null) {
                resourcesManager.dataCheckPointDied.clearData();
            }
            L.e("TAGA", "ABC");
        }

        prefsGP = ResourcesManager.getInstance().activity.getSharedPreferences("play_games", 0);
        prefs = ResourcesManager.getInstance().activity.getSharedPreferences("levels", 0);

        // This is registered before the level is built, so objects created during loading can
        // already reach this scene through ResourcesManager.
        ResourcesManager.getInstance().setGameScene(this);

        coinsCollected = prefsGP.getInt("coinsCollectedGP", 0);

        resourcesManager.gameFinishedInApp = false;
        // every tenth level is a castle level
        if (lvl % 10 == 0) {
            music = resourcesManager.castle_music;
        } else {
            music = ResourcesManager.getInstance().world1_music;
        }
        if (music != null) {
            // This rewinds the track that is reused across levels, so each level's music starts
            // from the beginning.
            music.seekTo(0);
        }

        createHUD();

        levelCompleteWindow = new LevelCompleteWindow(vbom);

        // The physics world must exist before loadLevel, which creates bodies in it. Line bodies
        // come after loading because they read blocksArray.
        createPhysics();
        loadLevel(currentLevel);

        createLinePhysicsOverBlocks();

        initBullets();
        initDestroyElements();

        updateInAppBillingEvents();

        // This moves the HUD off screen while the loading and countdown scenes are shown.
        ResourcesManager.getInstance().camera.getHUD().setY(-2000);

        // The rectangle is wide enough to cover any camera position; it stays parked off screen
        // until makeTransition moves it.
        transitionRectangle = new Rectangle(-1000, -1000, 30000, 704, vbom);
        transitionRectangle.setCullingEnabled(true);
        transitionRectangle.setZIndex(10);
        transitionRectangle.setColor(Color.BLACK);
        attachChild(transitionRectangle);
        // Children are re-sorted so the z-index of 10 takes effect and the rectangle draws above
        // the level.
        sortChildren();

        SceneManager.getInstance().loadingScene.setX(camera.getBoundsXMin());
        setChildScene(SceneManager.getInstance().loadingScene);

        // After 0.2 s the loading scene is swapped for the countdown, which starts the level and
        // the music.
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
     * The rectangle fades in over 0.3 s, holds for 0.1 s and fades out over 0.3 s. When it
     * finishes it is parked off screen with zero width again.
     */
    public void makeTransition() {
        transitionRectangle.setAlpha(0);
        transitionRectangle.setScaleX(1);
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
                                transitionRectangle.setPosition(-1000, -1000);
                                transitionRectangle.setScaleX(0);
                            }
                        })
                )
        );
    }

    public void updateTransitionRectPosition() {
        transitionRectangle.setPosition(camera.getCenterX(), camera.getCenterY());
    }

    @Override
    public void createScene() {

    }

    @Override
    public void onBackKeyPressed() {
    }

    @Override
    public SceneManager.SceneType getSceneType() {
        return SceneManager.SceneType.SCENE_GAME;
    }

    @Override
    public void disposeScene() {
        camera.setHUD(null);
        // This resets the camera to the menu layout so the next scene does not inherit the level's
        // bounds or chase target.
        camera.setBounds(0, 0, 1200, 704);
        camera.setChaseEntity(null);
        camera.setCenter(600, 240);
    }

    /**
     * Ten bullets are created once and reused. Bullets that have been fired are recycled through
     * deactivateBullet, not destroyed.
     */
    private void initBullets() {
        activeBullets = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            FlameBullet bullet = new FlameBullet(100, 100, resourcesManager.flame_bullet_region, vbom,
                    physicsWorld, BULLET_FIXTURE_DEF) {

                @Override
                public void update() {
                    if (canUpdate() && this.body.isActive()) {
                        // stop once the bullet has been pushed back or halted
                        if (this.initVelocity < 0 && body.getLinearVelocity().x >= 0 ||
                                this.initVelocity > 0 && body.getLinearVelocity().x <= 0) {
                            deactivateBullet();
                        }
                        // Bullets more than 650 px from the camera centre on either side are
                        // recycled.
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
        for (int i = 2; i < blocksArray.length; ++i) {
            indexer = 0;
            for (int j = 0; j < blocksArray[0].length; j = indexer) {
                // A run starts only where a block has an empty cell directly above it, meaning its
                // top is open.
                if (blocksArray[i][j] != null && blocksArray[i - 1][j] == null) {
                    start = j;
                    for (; j < columns; j += 2) {
                        if (blocksArray[i][j] == null)
                            break;
                    }
                    end = j;
                    // A run shorter than two blocks (end - start <= 2) gets no line or walls. For
                    // example, start 4 and end 6 is a single block and is skipped.
                    if (end - start > 2) {
                        body = Physics.createLineBody(i, start, end, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                        // Cells are 32 px and y is flipped against the 704 px level height. For
                        // row i = 10 the walls are centred at y = 704 - 320 + 16 = 400, 2 px
                        // outside each end of the run.
                        PhysicsFactory.createBoxBody(physicsWorld, start * 32 - 2, 704 - i * 32 + 16, 4, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF).setUserData("enemy_obstacle");
                        PhysicsFactory.createBoxBody(physicsWorld, end * 32 + 2, 704 - i * 32 + 16, 4, 32, BodyDef.BodyType.StaticBody, ENEMY_OBSTACLE_FIXTURE_DEF).setUserData("enemy_obstacle");
                        // Every block in the run shares the same line body, so a later edit can
                        // deactivate the whole line through any one of its blocks.
                        for (int q = start; q < end; q += 2) {
                            blocksArray[i][q].lineBody = body;
                        }
                    }
                    // Scanning resumes at the first empty column after the run, so no block is
                    // visited twice.
                    indexer = end;
                } else {
                    indexer = j + 1;
                }
            }
        }
    }

    // Returns the column where the run of blocks in the row ends, walking left or right from start.
    private int getLineLength(boolean goLeft, int start, int row) {
        int jj = start, out;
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
     * With invisibleBox true, the block has just appeared and the neighbouring lines are merged
     * into one body through it. With false, the block is removed: its line is split around it and
     * its cells are cleared. Either way, the neighbouring columns colArray - 2 and colArray + 2
     * are read, so the block must have both in range.
     */
    public void editLineBodies(BlockBase block, boolean invisibleBox) {
        int start, end;
        boolean removedLine;
        Body body;
        if (invisibleBox) {
            // A block with no neighbour on either side gets no line when it appears.
            if (blocksArray[block.rowArray][block.colArray + 2] != null || blocksArray[block.rowArray][block.colArray - 2] != null) {
                if (block.colArray >= 2 && blocksArray[block.rowArray][block.colArray - 2] == null) {
                    if (blocksArray[block.rowArray][block.colArray + 2] != null) {
                        end = getLineLength(false, block.colArray, block.rowArray);
                        // Only a run longer than one block gets a new line. For a single
                        // neighbour, that neighbour's own line is just turned off.
                        if (Math.abs(end - block.colArray) > 2) {
                            body = Physics.createLineBody(block.rowArray, block.colArray, end, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                            removedLine = false;
                            for (int i = block.colArray; i < end; i += 2) {
                                // Only the first existing line found is deactivated; the rest of
                                // the run shares that body.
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
                        end = getLineLength(true, block.colArray, block.rowArray);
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
                    // With neighbours on both sides, the two runs are joined into one line from
                    // start to end. The old line of each run is turned off, skipping the new
                    // block's own entry.
                    start = getLineLength(true, block.colArray, block.rowArray);
                    end = getLineLength(false, block.colArray, block.rowArray);
                    body = Physics.createLineBody(block.rowArray, start, end, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                    for (int i = start; i < end; i += 2) {
                        if (i != block.colArray && blocksArray[block.rowArray][i].lineBody != null) {
                            blocksArray[block.rowArray][i].lineBody.setActive(false);
                        }
                        blocksArray[block.rowArray][i].lineBody = body;
                    }
                }
            }
        } else {
            // A block that is not on an active line needs no line change but is still cleared from
            // the grid below.
            if (block.lineBody != null && block.lineBody.isActive()) {
                if (blocksArray[block.rowArray][block.colArray + 2] == null && blocksArray[block.rowArray][block.colArray - 2] == null) {
                    block.lineBody.setActive(false);
                } else if (block.colArray >= 2 && blocksArray[block.rowArray][block.colArray - 2] == null) {
                    // The right-hand remainder starts one block to the right of the removed block.
                    // It keeps a line only if it is longer than one block.
                    end = getLineLength(false, block.colArray + 2, block.rowArray);
                    if (Math.abs(end - (block.colArray + 2)) > 2) {
                        body = Physics.createLineBody(block.rowArray, block.colArray + 2, end, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                        for (int i = block.colArray + 2; i < end; i += 2) {
                            blocksArray[block.rowArray][i].lineBody = body;
                        }
                    }
                    block.lineBody.setActive(false);
                } else if (block.colArray < blocksArray[0].length - 2 && blocksArray[block.rowArray][block.colArray + 2] == null) {
                    end = getLineLength(true, block.colArray - 2, block.rowArray);
                    if (Math.abs(block.colArray - end) > 2) {
                        body = Physics.createLineBody(block.rowArray, end, block.colArray, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                        for (int i = end; i < block.colArray; i += 2) {
                            blocksArray[block.rowArray][i].lineBody = body;
                        }
                    }
                    block.lineBody.setActive(false);
                } else {
                    // With neighbours on both sides, the line is split into a right part and a
                    // left part, each rebuilt only if it spans more than one block.
                    end = getLineLength(false, block.colArray + 2, block.rowArray);
                    if (Math.abs(end - (block.colArray + 2)) > 2) {
                        body = Physics.createLineBody(block.rowArray, block.colArray + 2, end, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                        for (int i = block.colArray + 2; i < end; i += 2) {
                            blocksArray[block.rowArray][i].lineBody = body;
                        }
                    }
                    end = getLineLength(true, block.colArray - 2, block.rowArray);
                    if (Math.abs(block.colArray - end) > 2) {
                        body = Physics.createLineBody(block.rowArray, end, block.colArray, physicsWorld, PHYSICS_FIXTURE_DEF, PHYSICS_SLOPINGFIXTURE_DEF);
                        for (int i = end; i < block.colArray; i += 2) {
                            blocksArray[block.rowArray][i].lineBody = body;
                        }
                    }
                    block.lineBody.setActive(false);
                }
            }
            // A block occupies a 2x2 cell square, so all four cells are cleared. This needs
            // rowArray + 1 and colArray + 1 to be in range.
            blocksArray[block.rowArray][block.colArray] = null;
            blocksArray[block.rowArray][block.colArray + 1] = null;
            blocksArray[block.rowArray + 1][block.colArray] = null;
            blocksArray[block.rowArray + 1][block.colArray + 1] = null;
        }
    }

}
