/*
 * Base for every game scene. It copies the shared engine, activity, vertex-buffer manager and
 * camera from the ResourcesManager singleton into protected fields, then has the subclass build
 * its content through createScene(). Subclasses also report their scene type and handle back
 * presses, key presses and disposal.
 */
package com.galredex.jungle.adventures.base;

import android.app.Activity;
import android.view.KeyEvent;

import com.galredex.jungle.adventures.manager.ResourcesManager;
import com.galredex.jungle.adventures.manager.SceneManager;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseScene extends Scene {
    // ===========================================================
    // Fields
    // ===========================================================

    protected ResourcesManager resourcesManager;
    protected Engine engine;
    protected Activity activity;
    protected VertexBufferObjectManager vbom;
    protected BoundCamera camera;

    // ===========================================================
    // Constructors
    // ===========================================================

    public BaseScene() {
        this.resourcesManager = ResourcesManager.getInstance();
        this.engine = resourcesManager.engine;
        this.activity = resourcesManager.activity;
        this.vbom = resourcesManager.vbom;
        this.camera = resourcesManager.camera;
        // createScene() runs inside this constructor, before any subclass field initialisers or
        // constructor body. Subclass fields it reads still hold their defaults, while the
        // inherited fields above are already set.
        createScene();
    }

    /**
     * The int argument is ignored; this only delegates to the no-argument constructor.
     */
    public BaseScene(int i) {
        this();
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public abstract void createScene();

    public abstract void onBackKeyPressed();

    public abstract SceneManager.SceneType getSceneType();

    public abstract void disposeScene();

    public abstract boolean onKeyPressed(int keyCode, KeyEvent event);

}
