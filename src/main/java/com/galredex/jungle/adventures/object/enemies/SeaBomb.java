package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.galredex.jungle.adventures.manager.ResourcesManager;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Sea mine bobbing 40 px up and down. When shot or spent on the player it blows up where it is
 * (tiles 1 to 4 of its sheet) instead of falling.
 */
public abstract class SeaBomb extends EnemyBase {

    public SeaBomb(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, BoundCamera camera) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        // The explosion sound plays instead of the kill sound.
        playSound = false;
        // 0.7 m/s, turning 40 px above or below the start.
        speed = 0.7f;
        range = 40;
        vertical = true;
    }

    @Override
    void fall() {
        // An active body marks the first dead update. Deactivating it stops all contact at once.
        if (body.isActive()) {
            body.setActive(false);
            if (!isCulled(camera) && ResourcesManager.getInstance().expolosion_sound != null)
                ResourcesManager.getInstance().expolosion_sound.play();
            // Frames 1 to 4 play once; fall() keeps polling until they end.
            animate(new long[]{80, 80, 80, 80}, 1, 4, false);
        } else if (!isAnimationRunning()) {
            remove();
        }
    }
}
