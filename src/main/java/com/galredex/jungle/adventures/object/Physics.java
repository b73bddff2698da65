package com.galredex.jungle.adventures.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.extension.tmx.TMXObject;

/**
 * Static ground built from the map. Both kinds are tagged "ground", so the player's foot sensor
 * counts them and bullets bounce on them.
 */
public class Physics {

    /**
     * One static box per rectangle of the map's "physics" group. The map's y grows downward from
     * the top of the 704 px level, so the box centre is (x + w/2, 704 - y - h/2).
     */
    public static Body createBody(TMXObject object, PhysicsWorld physicsWorld, FixtureDef fixtureDef, FixtureDef slopingFixtureDef) {
        // Example: x 64, y 640, w 128, h 64 gives a centre of (128, 704 - 640 - 32 = 32).
        Body body = PhysicsFactory.createBoxBody(physicsWorld, object.getX() + object.getWidth() / 2f, 704 - object.getY() - object.getHeight() / 2f,
                object.getWidth(), object.getHeight(), BodyDef.BodyType.StaticBody, fixtureDef);
        body.setUserData("ground");
        return body;
    }

    /**
     * One flat edge along the top of grid row "row" (32 px cells) from column startCol to column
     * endCol, so a run of blocks is walked over as a single surface.
     */
    public static Body createLineBody(int row, int startCol, int endCol, PhysicsWorld physicsWorld, FixtureDef fixtureDef, FixtureDef slopingFixtureDef) {
        // Row 0 lies at y 704. Row 20, columns 3 to 7, gives an edge from (96, 64) to (224, 64).
        Body body = PhysicsFactory.createLineBody(physicsWorld, startCol * 32, 704 - row * 32, endCol * 32, 704 - row * 32, slopingFixtureDef);
        body.setUserData("ground");
        return body;
    }
}
