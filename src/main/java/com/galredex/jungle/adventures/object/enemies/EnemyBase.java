package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.extras.UserDataCustom;
import com.galredex.jungle.adventures.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

import java.util.Arrays;

/**
 * Base of every enemy: an animated sprite with a box body of its own size, whose user data leads
 * the contact listener back here. GameScene supplies Collided() in an anonymous subclass and it is
 * polled every frame, as in the blocks. An enemy waits where the map puts it until it first comes
 * on screen. Physics and pixels convert at 32 pixels per metre.
 */
public abstract class EnemyBase extends AnimatedSprite {

    // no collision with the player at all while set
    public boolean isProtected = false;
    // false for hazards that cannot be killed
    public boolean isKillable = true;
    // shells: a hit turns the enemy into a shell (its last tile) that a kick sends sliding
    public boolean canSlide = false;
    /**
     * True only from a kick until the next stop or death. move() plays the bounce sound only while
     * it is set.
     */
    public boolean isSliding = false;
    // the kicking player's side (-1 left, 1 right); the shell slides the other way
    public int slideDirection = 0;
    // the death plays killed_by_bullet_sound
    public boolean playSound = true;
    /**
     * Set the first update canStart() holds and never cleared here, so an enemy keeps moving after
     * it leaves the screen.
     */
    public boolean started = false;

    /**
     * Hits left. A plain hit decrements before testing, so a hit at 1 kills. A shell at 1 is
     * kicked or stopped instead.
     */
    protected int life;
    protected Body body;

    final BoundCamera camera;
    private final PhysicsWorld physicsWorld;
    private PhysicsConnector connector;
    /**
     * The map position. Range and the swimmers' and fish's limits are measured from here.
     */
    final float startX, startY;

    // speed in m/s (0 = stands still); range in px from the start for flyers and swimmers, 0 for
    // walkers, which turn when something stops or bounces them back
    float speed = 0;
    float range = 0;
    /**
     * Moves along y only; then only the range test turns it.
     */
    boolean vertical = false;
    /**
     * -1 starts left, or down when vertical.
     */
    int direction = -1;
    /**
     * False until move() has set a velocity once. Without it the stall test would turn a body that
     * is still at rest on its first update.
     */
    private boolean moving = false;

    private short slideMaskBits, slideCategoryBits;
    private boolean dead = false;
    private boolean falling = false;
    // sign of the player's x minus the enemy's x of a killing shot, 0 when not shot
    private int hitSide = 0;
    /**
     * The previous update's y velocity, kept for landed().
     */
    private float lastVelocityY = 0;

    public EnemyBase(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        this.life = life;
        this.physicsWorld = physicsWorld;
        this.camera = camera;
        startX = pX;
        startY = pY;
        // Culled means off the camera; canStart() relies on that.
        setCullingEnabled(true);

        body = PhysicsFactory.createBoxBody(physicsWorld, this, bodyType, fixtureDef);
        body.setUserData(new UserDataCustom(this));
        body.setFixedRotation(true);
        // static enemies never move their body, so only the others get a connector
        if (bodyType != BodyDef.BodyType.StaticBody) {
            // Copies position but not rotation, so sprite rotation stays the sprite's own.
            connector = new PhysicsConnector(this, body, true, false);
            physicsWorld.registerPhysicsConnector(connector);
        }
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // A dead enemy neither moves nor polls collisions; fall() drives it until it is removed.
        if (dead) {
            fall();
            return;
        }
        if (!started && canStart())
            started = true;
        if (started)
            move();
        Collided();
        CollidedBullet();
    }

    public abstract void Collided();

    public void CollidedBullet() {
    }

    /**
     * Called once when the enemy's death starts.
     */
    public void onDie() {
    }

    public boolean isDead() {
        return dead;
    }

    /**
     * A harmless moment: touching the enemy does not hurt the player.
     */
    public boolean isSuspended() {
        return false;
    }

    /**
     * Marks the next ManageCollision as a killing shot from the side given by the sign of side
     * (the player's x minus the enemy's x) and gives the 100 points of the kill.
     */
    public void setKilledByBullet(int side) {
        // Any side >= 0 counts as from the right, so a side of 0 still marks a shot.
        hitSide = side < 0 ? -1 : 1;
        ResourcesManager.getInstance().gameScene.addToScore(100);
    }

    /**
     * A hit. A shot kills; otherwise the enemy loses a life and dies at 0. While it has lives
     * left a shell-type enemy turns into a shell, others blink untouchable for a second. A
     * shell is kicked away from the player's side in slideDirection, stopped again when
     * sliding, and finished by a hit that gives no side.
     */
    public void ManageCollision() {
        if (dead || isProtected)
            return;
        // A shell at its last life is not killed by a plain hit. A sliding shell stops, a still
        // one with slideDirection set is kicked, and only a hit with neither dies.
        if (canSlide && hitSide == 0 && life == 1) {
            if (isSliding)
                stopSliding();
            else if (slideDirection != 0)
                startSliding();
            else
                die(0);
        } else if (hitSide != 0 || --life <= 0) {
            die(hitSide);
        } else if (canSlide) {
            // Life is already down by one. For example, 2 becomes 1, and the next hit kicks the
            // shell.
            becomeShell();
        } else {
            blink();
        }
        // Cleared on every handled hit, so a kick side counts only for the hit it came with. The
        // early return keeps it.
        slideDirection = 0;
    }

    /**
     * Instant death (star power, a sliding shell, a trap), thrown away from side.
     */
    public void FinishCollidedFromDestroyableBlock(int side) {
        die(side);
    }

    /**
     * Shell-type enemy whose sliding shell takes the given collision filter.
     */
    void setShell(short maskBits, short categoryBits) {
        canSlide = true;
        slideMaskBits = maskBits;
        slideCategoryBits = categoryBits;
    }

    void becomeShell() {
        speed = 0;
        // The last tile of the sheet is the shell.
        stopAnimation(getTileCount() - 1);
        // Keeps the y velocity so a shell in the air still falls.
        body.setLinearVelocity(0, body.getLinearVelocity().y);
    }

    private void startSliding() {
        isSliding = true;
        // A kick from the left (-1) sends it right (1).
        direction = -slideDirection;
        // 13 m/s, or 416 px/s at 32 px per metre.
        speed = 13;
        // The stall test would otherwise see the old zero velocity and turn at once.
        moving = false;
        setFilter(slideMaskBits, slideCategoryBits);
    }

    private void stopSliding() {
        isSliding = false;
        speed = 0;
        body.setLinearVelocity(0, body.getLinearVelocity().y);
    }

    /**
     * Loops the first frames of the sheet.
     */
    void loop(int frames, long duration) {
        // One duration per frame, so frames 0 to frames-1 loop.
        long[] durations = new long[frames];
        Arrays.fill(durations, duration);
        animate(durations);
    }

    boolean canStart() {
        return !isCulled(camera);
    }

    /**
     * Flyers and swimmers go to and fro within range of their start; walkers keep speed until
     * something stops them or bounces them back (the enemies_obstacles walls bounce with
     * elasticity 1, the contact listener reverses two walkers that meet), then turn.
     */
    void move() {
        // A zero speed leaves the velocity alone, so gravity and knocks still act.
        if (speed == 0)
            return;
        Vector2 velocity = body.getLinearVelocity();
        if (vertical) {
            // For example, with range 40 and direction 1, it turns once more than 40 px above the
            // start.
            if ((getY() - startY) * direction > range)
                direction = -direction;
            body.setLinearVelocity(0, direction * speed);
            return;
        }
        // Walkers turn when, after moving, their speed along direction falls under a quarter of
        // speed. At 1.5 m/s that is 0.375 m/s.
        if (range > 0 ? (getX() - startX) * direction > range : moving && velocity.x * direction < speed / 4) {
            direction = -direction;
            if (isSliding && !isCulled(camera) && ResourcesManager.getInstance().sliding_bounce_sound != null)
                ResourcesManager.getInstance().sliding_bounce_sound.play();
        }
        moving = true;
        // Keeps y velocity so walkers still fall.
        body.setLinearVelocity(direction * speed, velocity.y);
        // Unflipped means facing left.
        setFlippedHorizontal(direction > 0);
    }

    /**
     * True on the update where a falling body has just come to rest on something.
     */
    boolean landed() {
        float velocityY = body.getLinearVelocity().y;
        // Was falling faster than 1 m/s and now is nearly still. Callers must poll it every
        // update, or it compares against a stale velocity.
        boolean landed = lastVelocityY < -1 && velocityY > -0.1f;
        lastVelocityY = velocityY;
        return landed;
    }

    void setFilter(short maskBits, short categoryBits) {
        for (Fixture fixture : body.getFixtureList()) {
            Filter filter = fixture.getFilterData();
            filter.maskBits = maskBits;
            filter.categoryBits = categoryBits;
            // The filter only takes effect once it is set back on the fixture.
            fixture.setFilterData(filter);
        }
    }

    private void blink() {
        // Also makes ManageCollision ignore hits until the blink ends.
        isProtected = true;
        // 0.1 s out and 0.1 s back, looped 5 times, makes 1 s.
        registerEntityModifier(new LoopEntityModifier(
                new SequenceEntityModifier(new AlphaModifier(0.1f, 1, 0), new AlphaModifier(0.1f, 0, 1)), 5,
                new IEntityModifier.IEntityModifierListener() {
                    @Override
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                    }

                    @Override
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        isProtected = false;
                    }
                }));
    }

    /**
     * The body is left alone here, since this may run inside the contact listener; the next
     * update starts the fall.
     */
    void die(int side) {
        // Repeated calls and unkillable enemies are ignored.
        if (dead || !isKillable)
            return;
        dead = true;
        isSliding = false;
        hitSide = side;
        ResourcesManager.getInstance().gameScene.enemiesKilled++;
        if (playSound && ResourcesManager.getInstance().killed_by_bullet_sound != null)
            ResourcesManager.getInstance().killed_by_bullet_sound.play();
    }

    /**
     * The dead enemy no longer collides with anything, jumps up away from the hit and falls out
     * of the level; there its body is switched off.
     */
    void fall() {
        if (!falling) {
            falling = true;
            // Ends any blink and undoes the transparency it may have left.
            clearEntityModifiers();
            setAlpha(1);
            stopAnimation();
            // Zero mask and category: it collides with nothing.
            setFilter((short) 0, (short) 0);
            // Static and gravity-free enemies must become dynamic at full gravity to fall.
            body.setType(BodyDef.BodyType.DynamicBody);
            body.setGravityScale(1);
            // Shot from the left (-1), it jumps right at 3 m/s and up at 10 m/s.
            body.setLinearVelocity(hitSide < 0 ? 3 : hitSide > 0 ? -3 : 0, 10);
            // Static enemies got no connector, and without one the sprite would not follow the
            // falling body.
            if (connector == null) {
                connector = new PhysicsConnector(this, body, true, false);
                physicsWorld.registerPhysicsConnector(connector);
            }
            onDie();
        } else if (getY() < -getHeight()) {
            remove();
        }
    }

    /**
     * Takes the enemy out of the game without a kill.
     */
    void remove() {
        // The body leaves the simulation; the sprite stays hidden and no longer updates.
        body.setActive(false);
        setVisible(false);
        setIgnoreUpdate(true);
    }
}
