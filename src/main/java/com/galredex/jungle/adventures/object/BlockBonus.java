/*
 * Base for a block that loops an idle animation and bounces when hit. Two static boxes come from
 * the same sprite: body, and body2, which stays inactive at rest. Subclasses supply Collided,
 * which runs every frame.
 */
package com.galredex.jungle.adventures.object;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;

public abstract class BlockBonus extends BlockBase {

    public Body body;
    public Body body2;

    public float initPos;

    public BlockBonus(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, PhysicsWorld physicsWorld, FixtureDef fixtureDef) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);


        this.setCullingEnabled(true);

        // Six frame durations: frames 0 to 3 run 110 ms each and frame 4 runs 1000 ms, a 1440 ms
        // cycle. Frame 5 gets 0 ms and is the tile shown after a hit.
        this.animate(new long[]{110, 110, 110, 110, 1000,0});

        createPhysicsBody(physicsWorld, fixtureDef);

        // Both bodies are built from the same sprite, so body's starting y also serves as body2's
        // rest position when it is reset.
        initPos = body.getPosition().y;
    }

    public void createPhysicsBody(PhysicsWorld physicsWorld, FixtureDef fixtureDef) {
        body = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, fixtureDef);
        body.setUserData("ground");
        body2 = PhysicsFactory.createBoxBody(physicsWorld, this, BodyDef.BodyType.StaticBody, fixtureDef);
        body2.setUserData("ground");
        body2.setActive(false);

    }

    public void afterCollision() {
        final float startY = this.getY();
        body2.setActive(true);
        final IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
            @Override
            public void onModifierStarted(IModifier<IEntity> iModifier, IEntity iEntity) {
                stopAnimation();
                body.setActive(true);
                setVisible(true);
                setCurrentTileIndex(5);
            }

            @Override
            public void onModifierFinished(IModifier<IEntity> iModifier, IEntity iEntity) {
                // Ignoring updates stops onManagedUpdate, and with it Collided, from running on
                // this block after its first bounce.
                iEntity.setIgnoreUpdate(true);
                body2.setTransform(body2.getPosition().x, initPos, 0);
                body2.setActive(false);
            }
        };

        // Push the helper body up by 15 px (in meters) while the block bounces
        body2.setTransform(body2.getPosition().x, body2.getPosition().y + 0.46875f, 0);
        // Two 0.1 s moves, startY to startY + 20 and back, so the bounce takes 0.2 s. The listener
        // sits on the second move, so its start fires at 0.1 s and its finish at 0.2 s.
        registerEntityModifier(new SequenceEntityModifier(new MoveYModifier(0.1f, startY, startY + 20), new MoveYModifier(0.1f, startY + 20, startY,listener)));


    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // Collided runs after super, so it sees this frame's animation and modifier updates.
        Collided();
    }

    public abstract void Collided();

}
