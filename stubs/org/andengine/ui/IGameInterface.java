// Stand-in for AndEngine (GLES2 AnchorCenter): the game's start-up steps, each finished through its callback.
package org.andengine.ui;

import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;

public interface IGameInterface {
    EngineOptions onCreateEngineOptions();

    /**
     * AndEngine declares these steps as throwing IOException; here they throw no checked
     * exception, so implementations cannot throw one.
     */
    void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback);

    void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback);

    void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback);

    interface OnCreateResourcesCallback {
        void onCreateResourcesFinished();
    }

    interface OnCreateSceneCallback {
        void onCreateSceneFinished(Scene pScene);
    }

    interface OnPopulateSceneCallback {
        void onPopulateSceneFinished();
    }
}
