// Stand-in for AndEngine (GLES2 AnchorCenter): the game's start-up steps, each finished through its callback.
package org.andengine.ui;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;

public interface IGameInterface {
    EngineOptions onCreateEngineOptions();

    Engine onCreateEngine(EngineOptions pEngineOptions);

    void onCreateResources(OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception;

    void onCreateScene(OnCreateSceneCallback pOnCreateSceneCallback) throws Exception;

    void onPopulateScene(Scene pScene, OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception;

    void onResumeGame();

    void onPauseGame();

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
