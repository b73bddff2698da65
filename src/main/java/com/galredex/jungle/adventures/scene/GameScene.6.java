package com.galredex.jungle.adventures.scene;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.base.BaseScene;
import com.galredex.jungle.adventures.extras.UserDataCustom;
import com.galredex.jungle.adventures.object.Player;
import com.galredex.jungle.adventures.object.enemies.EnemyBase;
import zensaria.util.L;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.util.modifier.IModifier;

public class GameScene extends BaseScene {
    // ---------------------------------------------
    // VARIABLES
    // ---------------------------------------------
    private PhysicsWorld physicsWorld;
    public Player player;
    public int coinsCollected = 0;
    private Text coinText;
    private Text scoreText;
    // Number of ground contacts of the player's foot that have begun but not yet ended
    public int beginBeforeEnd = 0;
    private boolean canDestroyBlock = true;
    private boolean collidedWithTrap = false;
    private boolean collidedWithEnemy = false;
    private int score = 0;

    /**
     * Adds to the score, updates the label, and runs a short scale pulse; the listener resets the
     * scale to 1 when it ends.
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
     * Shows the current coin count and runs a pulse from 0.5 to 0.7; the label is left at its
     * resting scale of 0.7.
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
     * Adds to the coin total before refreshing the label, so the label shows the new count.
     */
    public void addToCoin(int appleCoin) {
        coinsCollected += appleCoin;
        addToCoin();
    }
    public void changeLifes() {

    }
    public void changeBullets(int bullets) {

    }

    private void createPhysics() {
        // The fixed-step world runs 60 steps per second with gravity -35 on y, using 8 velocity
        // and 3 position iterations.
        physicsWorld = new FixedStepPhysicsWorld(60, new Vector2(0, -35), false, 8, 3);
        // The listener must be set before the world is registered, so contacts from the first step
        // are already handled.
        physicsWorld.setContactListener(contactListener());
        registerUpdateHandler(physicsWorld);

    }

    private ContactListener contactListener() {
        ContactListener contactListener = new ContactListener() {
            @Override
            public void beginContact(Contact contact) {
                Fixture x1 = contact.getFixtureA();
                Fixture x2 = contact.getFixtureB();

                // Every type check below uses body user data, so contacts where either body has
                // none are ignored.
                if (x1.getBody().getUserData() != null && x2.getBody().getUserData() != null){
                    if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData().equals("ground")) {
                        // Only the fixture tagged foot counts as ground contact; the rest of the
                        // player's body touching ground does nothing here.
                        if (x2.getUserData().toString().equals("foot")) {

                            // Any foot contact with ground allows destroying a block again, even
                            // when the player is already counted as grounded.
                            canDestroyBlock = true;
                            // Only the first ground contact of the foot changes player state;
                            // later overlapping contacts, such as two adjacent ground tiles, just
                            // raise the counter, so landing effects run once per landing.
                            if (beginBeforeEnd == 0) {
                                player.increaseFootContacts();
                                player.onGround = true;
                                player.jumped = false;
                                player.stopAnimation();
                                // The idle tile is shown only when the player lands with no
                                // horizontal velocity and still has lives.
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
                        // The trap flag stays set only while the contact lasts and is cleared in
                        // endContact.
                        collidedWithTrap = true;

                    } else if (x2.getBody().getUserData().equals("trap") && x1.getBody().getUserData().equals("player")) {
                        collidedWithTrap = true;

                    }
                    // A star below the ground passes through it; from above it collides
                    else if (x2.getBody().getUserData().equals("star") && x1.getBody().getUserData().equals("ground")) {
                        // The star's centre is below the ground by more than both shape radii
                        // combined, so the star is under the ground; making its first fixture a
                        // sensor lets it pass through. Example: ground at y 10 with radius 0.5 and
                        // star radius 0.25 gives a threshold of 9.25.
                        if (x2.getBody().getPosition().y < (x1.getBody().getPosition().y - x1.getBody().getFixtureList().get(0).getShape().getRadius() - x2.getBody().getFixtureList().get(0).getShape().getRadius())){
                            x2.getBody().getFixtureList().get(0).setSensor(true);
                        } else {
                            x2.getBody().getFixtureList().get(0).setSensor(false);
                        }

                    }

                    else if (x2.getBody().getUserData().equals("ground") && x1.getBody().getUserData().equals("star")) {
                        // Same test as the mirrored case, with the roles of fixture A and B
                        // swapped, because Box2D gives no fixed order for the two fixtures of a
                        // contact.
                        if (x1.getBody().getPosition().y < (x2.getBody().getPosition().y - x2.getBody().getFixtureList().get(0).getShape().getRadius() - x1.getBody().getFixtureList().get(0).getShape().getRadius())){
                            x1.getBody().getFixtureList().get(0).setSensor(true);
                        } else {
                            x1.getBody().getFixtureList().get(0).setSensor(false);
                        }

                    }

                    else if (x2.getBody().getUserData().equals("bullet") && (x1.getBody().getUserData().equals("ground") || x1.getBody().getUserData().equals("physics"))) {
                        // A bullet touching ground or a physics body is given an upward velocity
                        // of 8 while keeping its horizontal speed, so it bounces.
                        x2.getBody().setLinearVelocity(new Vector2(x2.getBody().getLinearVelocity().x, 8f));
                    }
                    else if ((x2.getBody().getUserData().equals("ground") || x2.getBody().getUserData().equals("physics")) && x1.getBody().getUserData().equals("bullet")){
                        x1.getBody().setLinearVelocity(new Vector2(x1.getBody().getLinearVelocity().x, 8f));
                    }

                    else if (x2.getBody().getUserData().equals("player") && x1.getBody().getUserData() instanceof UserDataCustom) {
                        collidedWithEnemy = true;

                    }
                    else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("player")) {
                        collidedWithEnemy = true;

                    } else if (x2.getBody().getUserData() instanceof UserDataCustom && x1.getBody().getUserData().equals("trap")) {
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

                        // When both enemies slide, each live one is finished, not just one of
                        // them.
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
                        // Foot contacts ending while the player has no lives or an inactive body
                        // are ignored, so the counter and jump state stay as they were.
                        if (x2.getUserData().toString().equals("foot") && player.getLifes() > 0 && player.getBody().isActive()) {
                            // Only the last remaining foot contact marks the player as airborne;
                            // leaving one tile while still touching another keeps the player
                            // grounded.
                            if (beginBeforeEnd == 1) {
                                player.onGround = false;
                                player.decreaseFootContacts();
                                player.stopAnimation();
                                if (player.getLifes() > 0) {
                                    // A deliberate jump plays the jump animation and clears the
                                    // flag; otherwise the player walked off an edge and only gets
                                    // the jump tile.
                                    if (player.jumped) {
                                        player.animateJump();
                                        player.jumped = false;
                                    } else {
                                        player.setJumpTileIndex();
                                        // At move speed 2, walking off a ledge without a jump
                                        // gives a small upward velocity of 3.8 instead of a plain
                                        // fall.
                                        if (player.getMoveSpeed() == 2) {
                                            player.getBody().setLinearVelocity(player.getBody().getLinearVelocity().x, 3.8f);
                                        }
                                    }
                                }
                            }
                            beginBeforeEnd--;
                            // The counter is clamped at zero because endContact can run without a
                            // matching counted beginContact, for example when the foot is filtered
                            // out by the lives or active-body checks here.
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
                Fixture x1 = contact.getFixtureA();
                Fixture x2 = contact.getFixtureB();

                if (x1 != null && x2 != null && x1.getBody().getUserData() != null && x2.getBody().getUserData() != null){
                    // Contacts between the player and an enemy are disabled before solving, so the
                    // bodies pass through each other; the hit is reported only through
                    // collidedWithEnemy.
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
        return contactListener;
    }

}
