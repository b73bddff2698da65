// Stand-in for AndEngine's Box2D extension: PhysicsFactory, fixture defs and bodies from pixel sizes (32 px per metre).
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

import org.andengine.entity.IEntity;

public class PhysicsFactory {

    /**
     * The ratio is fixed at 32 here, whereas AndEngine's factory methods also have overloads that
     * take a pixel-to-metre ratio, with 32 as the default.
     */
    static final float PIXEL_TO_METER_RATIO = 32.0f;

    public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
        return createFixtureDef(pDensity, pElasticity, pFriction, false, (short) 0x0001, (short) -1, (short) 0);
    }

    public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction, final boolean pSensor, final short pCategoryBits, final short pMaskBits, final short pGroupIndex) {
        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = pDensity;
        fixtureDef.restitution = pElasticity;
        fixtureDef.friction = pFriction;
        fixtureDef.isSensor = pSensor;
        fixtureDef.filter.categoryBits = pCategoryBits;
        fixtureDef.filter.maskBits = pMaskBits;
        fixtureDef.filter.groupIndex = pGroupIndex;
        return fixtureDef;
    }

    /** A box of the entity's scaled size, centred where the entity's centre is in the scene. */
    public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final IEntity pEntity, final BodyType pBodyType, final FixtureDef pFixtureDef) {
        final float[] center = pEntity.getSceneCenterCoordinates();
        return createBoxBody(pPhysicsWorld, center[0], center[1], pEntity.getWidth() * pEntity.getScaleX(), pEntity.getHeight() * pEntity.getScaleY(), pBodyType, pFixtureDef);
    }

    /** A box given by its centre and size in pixels. */
    public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final float pCenterX, final float pCenterY, final float pWidth, final float pHeight, final BodyType pBodyType, final FixtureDef pFixtureDef) {
        final PolygonShape box = new PolygonShape();
        box.setAsBox(pWidth * 0.5f / PIXEL_TO_METER_RATIO, pHeight * 0.5f / PIXEL_TO_METER_RATIO);
        return createBody(pPhysicsWorld, pCenterX, pCenterY, pBodyType, pFixtureDef, box);
    }

    /** A circle as wide as the entity's scaled width, centred where the entity's centre is in the scene. */
    public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final IEntity pEntity, final BodyType pBodyType, final FixtureDef pFixtureDef) {
        final float[] center = pEntity.getSceneCenterCoordinates();
        final CircleShape circle = new CircleShape();
        circle.setRadius(pEntity.getWidth() * pEntity.getScaleX() * 0.5f / PIXEL_TO_METER_RATIO);
        return createBody(pPhysicsWorld, center[0], center[1], pBodyType, pFixtureDef, circle);
    }

    /** A polygon with vertices in metres relative to the entity's scene centre. */
    public static Body createPolygonBody(final PhysicsWorld pPhysicsWorld, final IEntity pEntity, final Vector2[] pVertices, final BodyType pBodyType, final FixtureDef pFixtureDef) {
        final float[] center = pEntity.getSceneCenterCoordinates();
        final PolygonShape polygon = new PolygonShape();
        polygon.set(pVertices);
        return createBody(pPhysicsWorld, center[0], center[1], pBodyType, pFixtureDef, polygon);
    }

    /** A static edge between two points in pixels, on a body at the origin. */
    public static Body createLineBody(final PhysicsWorld pPhysicsWorld, final float pX1, final float pY1, final float pX2, final float pY2, final FixtureDef pFixtureDef) {
        final EdgeShape edge = new EdgeShape();
        edge.set(pX1 / PIXEL_TO_METER_RATIO, pY1 / PIXEL_TO_METER_RATIO, pX2 / PIXEL_TO_METER_RATIO, pY2 / PIXEL_TO_METER_RATIO);
        return createBody(pPhysicsWorld, 0, 0, BodyType.StaticBody, pFixtureDef, edge);
    }

    private static Body createBody(final PhysicsWorld pPhysicsWorld, final float pX, final float pY, final BodyType pBodyType, final FixtureDef pFixtureDef, final Shape pShape) {
        final BodyDef bodyDef = new BodyDef();
        bodyDef.type = pBodyType;
        bodyDef.position.set(pX / PIXEL_TO_METER_RATIO, pY / PIXEL_TO_METER_RATIO);
        final Body body = pPhysicsWorld.createBody(bodyDef);
        pFixtureDef.shape = pShape;
        body.createFixture(pFixtureDef);
        pShape.dispose();
        return body;
    }
}
