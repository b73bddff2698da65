package com.galredex.jungle.adventures.extras;

import com.galredex.jungle.adventures.manager.ResourcesManager;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;

import java.util.ArrayList;

/**
 * Background layer scrolling with the camera. Each entity moves 1/|factor| as fast as the view
 * (factor -4: a quarter, -2: half), and copies of its shape laid side by side keep the view filled,
 * up to "width" px from where the shape starts.
 */
public class ParallaxLayer extends Entity {

    private final Camera camera;
    private final float width;
    private final ArrayList<ParallaxEntity> parallaxEntities = new ArrayList<>();

    public ParallaxLayer(Camera camera, boolean scrollable, float width, boolean repeat) {
        this.camera = camera;
        this.width = width;
    }

    public void attachParallaxEntity(ParallaxEntity parallaxEntity) {
        parallaxEntities.add(parallaxEntity);
        for (Sprite shape : parallaxEntity.shapes) {
            attachChild(shape);
        }
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        // The camera's left edge in world px.
        float cameraX = camera.getXMin();
        for (ParallaxEntity parallaxEntity : parallaxEntities) {
            // Every copy takes the width of the first shape.
            float shapeWidth = parallaxEntity.shapes[0].getWidth();
            // Left edge of the first copy once the view has moved cameraX, then of the copy under
            // the view's left edge.
            float left = parallaxEntity.startX + cameraX * (1 + 1 / parallaxEntity.factor);
            // Example: factor -2, startX 0, shape 1200 px wide, cameraX 3000. Then left = 1500,
            // moved on by one width to 2700, so copies at 2700 and 3900 cover the view from 3000
            // to 4200.
            left += (float) Math.floor((cameraX - left) / shapeWidth) * shapeWidth;
            for (Sprite shape : parallaxEntity.shapes) {
                // Sprites are placed by their centre, hence the added half width.
                shape.setX(left + shapeWidth / 2);
                // Copies that start beyond startX + width are hidden.
                shape.setVisible(left < parallaxEntity.startX + width);
                left += shapeWidth;
            }
        }
    }

    /**
     * A shape, its speed factor and how many copies follow it (one is enough for a view-wide shape).
     */
    public static class ParallaxEntity {

        final float factor;
        final float startX;
        final Sprite[] shapes;

        public ParallaxEntity(float factor, Sprite shape, boolean repeat, int copies) {
            this.factor = factor;
            startX = shape.getX() - shape.getWidth() / 2;
            // The original shape plus "copies" more. The copies are placed on each update.
            shapes = new Sprite[copies + 1];
            shapes[0] = shape;
            for (int i = 1; i <= copies; i++) {
                // Copies share the original's texture region, size and y.
                shapes[i] = new Sprite(0, shape.getY(), shape.getWidth(), shape.getHeight(), shape.getTextureRegion(), ResourcesManager.getInstance().vbom);
            }
        }
    }
}
