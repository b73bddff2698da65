package com.galredex.jungle.adventures.object.enemies;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Goes up and down on a thread that hangs from the top of the level, the white one faster. The
 * first hit drops it to the ground as a shell (its last tile) that a kick sends sliding with the
 * filter given (mask, category).
 */
public abstract class Spider extends EnemyBase {

    private final Rectangle line;

    public Spider(float pX, float pY, ITiledTextureRegion pTiledTextureRegion,
            VertexBufferObjectManager pVertexBufferObjectManager, int life, PhysicsWorld physicsWorld,
            BodyDef.BodyType bodyType, FixtureDef fixtureDef, short maskBits, short categoryBits, BoundCamera camera,
            boolean white) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager, life, physicsWorld, bodyType, fixtureDef, camera);
        setShell(maskBits, categoryBits);
        // The white spider moves twice as fast: 3 against 1.5.
        speed = white ? 3 : 1.5f;
        // The lowest point is range below the start, and the thread length below depends on it.
        range = 100;
        vertical = true;
        loop(getTileCount() - 1, 150);

        // the thread reaches the top of the 704 px level from the spider's lowest point
        float length = 704 - pY + range;
        // A child in the spider's own coordinates: centred length / 2 above the spider's middle,
        // the 2 px thread runs from that middle straight up.
        line = new Rectangle(getWidth() / 2, getHeight() / 2 + length / 2, 2, length, pVertexBufferObjectManager);
        if (white)
            line.setColor(1, 1, 1);
        else
            line.setColor(0, 0, 0);
        attachChild(line);
    }

    public Rectangle getLine() {
        return line;
    }

    @Override
    void becomeShell() {
        super.becomeShell();
        // The thread stays attached but is no longer drawn.
        line.setVisible(false);
        vertical = false;
        // Dynamic, so gravity brings the shell down to the ground now that the vertical move is
        // off.
        body.setType(BodyDef.BodyType.DynamicBody);
    }
}
