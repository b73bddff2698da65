package com.galredex.jungle.adventures.scene;

import android.content.SharedPreferences;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.galredex.jungle.adventures.R;
import com.galredex.jungle.adventures.base.BaseScene;
import com.galredex.jungle.adventures.object.Player;
import com.galredex.jungle.adventures.object.enemies.EnemyBase;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;

public class GameScene extends BaseScene
{
    private HUD gameHUD;
    public Player player;
    private int currentLevel;
    public Music music;

    private SharedPreferences prefs;

    private boolean collidedWithEnemy = false;

    private enum COLLISION_STATE {
        PLAYER_DIE,
        ENEMY_DIE,
        NO_COLLISION,
        DEFAULT
    }

    /**
     * Returns ENEMY_DIE when the enemy is defeated, PLAYER_DIE when the player loses a life,
     * DEFAULT when overlapping without effect and NO_COLLISION when there is no overlap or the
     * enemy is protected.
     */
    private COLLISION_STATE EnemyCollisionDetection (Player _player, EnemyBase _enemy, boolean getCollision, boolean isKillable)
    {
        if(_enemy != null && _player !=null && _player.collidesWith(_enemy) && !_enemy.isProtected)
        {
            // Always true here, since the outer condition already excludes protected enemies, so
            // the bounce branch below never runs.
            if(!_enemy.isProtected)
            {
                // Acts only while collidedWithEnemy is set, getCollision is false and neither side
                // is already dead.
                if(collidedWithEnemy && !getCollision && !_enemy.isDead() && !_player.dead) {

                    boolean double_check = false;

                    // Stomp test: the player's bottom edge plus half the enemy height and 5 units
                    // of slack must be above the enemy's y, and the player must be falling faster
                    // than 8 units per second.
                    if (isKillable && _player.getY() - _player.getHeight() / 2.f + _enemy.getHeight() / 2.f + 5 > _enemy.getY() && _player.getBody().getLinearVelocity().y < -8.f) {
                        double_check = true;
                    }

                    //enemy killed if hit from above or while star protection is active
                    if (_player.isProtectedByStar() || double_check) {

                        if(double_check){
                            _player.enemyBounce();
                            // Clears the flag so the same stomp is not counted again on the next
                            // check.
                            collidedWithEnemy = false;
                        }

                        // Sliding enemies are pushed away from the player: left when the player is
                        // on the left, otherwise right.
                        if(_enemy.canSlide) {
                            if (_player.getX() < _enemy.getX()){
                                _enemy.slideDirection = -1;
                            }else _enemy.slideDirection = 1;
                        }

                        if(_player.isProtectedByStar()){
                            _enemy.FinishCollidedFromDestroyableBlock(-1);
                        }else _enemy.ManageCollision();

                        addToScore(100);
                        // Score is added even when the enemy is not killable; the caller then
                        // receives NO_COLLISION.
                        if (_enemy.isKillable){
                            return COLLISION_STATE.ENEMY_DIE;
                        }else return COLLISION_STATE.NO_COLLISION;

                    } else if (_enemy.canSlide && _enemy.getCurrentTileIndex() == _enemy.getTileCount()-1 && !_enemy.isSliding) {

                        if (_player.getX() < _enemy.getX()){
                            _enemy.slideDirection = -1;
                        }else _enemy.slideDirection = 1;

                        _enemy.ManageCollision();
                        return COLLISION_STATE.ENEMY_DIE;

                    }//player hit by the enemy
                    else if (!_enemy.isSuspended() && !_player.isProtected()) {

                        // decreaseLife returning 0 means no lives are left; otherwise the player
                        // gets 8 units of protection against repeated hits.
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

    private void playerDie(boolean die_with_translation, final boolean timeout)
    {
        // Guard so a second death while the timers are pending does not restart the sequence.
        if(!player.dead) {

            if(resourcesManager.bossFightSound != null){
                resourcesManager.bossFightSound.pause();
            }

            player.isSwimming = false;
            player.setDead();
            // Stops the camera from following the body as it falls out of the level.
            resourcesManager.camera.setChaseEntity(null);

            if (music != null) {
                music.pause();
            }

            if(resourcesManager.gameover_sound != null)
                resourcesManager.gameover_sound.play();
            gameHUD.setY(-1000.f); //move HUD offscreen

            //reset bullets
            prefs.edit().putInt("bullets", 0).commit();
            prefs.edit().putInt("playerState", 0).commit();

            player.getBody().setLinearVelocity(0, 0);


            final int direction;
            if(player.isFlippedHorizontal())
                direction = -1;
            else direction = 1;

            player.setProtectedInfinite(true);
            // Turning every fixture into a sensor lets the body fall through the level once it is
            // reactivated.
            for (int i = 0; i < player.getBody().getFixtureList().size(); ++i) {
                player.getBody().getFixtureList().get(i).setSensor(true);
            }
            // The body stays inactive until the 0.8 s timer, so it freezes in place while the
            // death pose plays.
            player.getBody().setActive(false);
            if(player.playerState == 2){
                player.playerDieState_2();
            }else player.playerDieState_1();

            if(die_with_translation){
                registerUpdateHandler(new TimerHandler(0.8f, new ITimerCallback() {
                    public void onTimePassed(final TimerHandler pTimerHandler) {
                        player.getBody().setActive(true);
                        // Impulse of (-30 × direction, 40) throws the body up and backwards,
                        // opposite to the way the player faces.
                        player.getBody().applyLinearImpulse(new Vector2(-30.f * direction, 40.f), player.getBody().getWorldCenter());
                    }
                }));
                registerUpdateHandler(new TimerHandler(2.5f, new ITimerCallback() {
                    public void onTimePassed(final TimerHandler pTimerHandler) {
                        String gOverText = resourcesManager.activity.getString(R.string.gameover);
                        // A timeout death swaps the text and marks the checkpoint data so the game
                        // over screen can tell the two apart.
                        if(timeout) {
                            gOverText = resourcesManager.activity.getString(R.string.timeout);
                            resourcesManager.dataCheckPointDied.isTimeOut = true;
                        }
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
}
