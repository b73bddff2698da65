// Stand-in for AndEngine (GLES2 AnchorCenter): the game activity; runs AndEngine's start-up from Android's life cycle.
package org.andengine.ui.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

public abstract class BaseGameActivity extends FragmentActivity implements IGameInterface {
    protected Engine mEngine;
    /** Stands in for the GL surface: nothing is drawn, touches on it go to the engine. */
    protected View mRenderSurfaceView;
    private boolean mGameCreated;

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        EngineOptions engineOptions = onCreateEngineOptions();
        mEngine = onCreateEngine(engineOptions);
        if (engineOptions.isFullscreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ScreenOrientation orientation = engineOptions.getScreenOrientation();
        setRequestedOrientation(orientation == ScreenOrientation.LANDSCAPE_FIXED ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : orientation == ScreenOrientation.LANDSCAPE_SENSOR ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : orientation == ScreenOrientation.PORTRAIT_FIXED ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        mRenderSurfaceView = new View(this) {
            @Override
            public boolean onTouchEvent(MotionEvent pMotionEvent) {
                return mEngine.onTouchEvent(pMotionEvent, getWidth(), getHeight());
            }
        };
        onSetContentView();
    }

    protected void onSetContentView() {
        setContentView(mRenderSurfaceView);
    }

    @Override
    public Engine onCreateEngine(EngineOptions pEngineOptions) {
        return new Engine(pEngineOptions);
    }

    /** The game is created on the first resume, as AndEngine does once its surface exists. */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mGameCreated) {
            mGameCreated = true;
            onCreateGame();
        }
        onResumeGame();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPauseGame();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEngine.stop();
    }

    @Override
    public void onResumeGame() {
        mEngine.start();
    }

    @Override
    public void onPauseGame() {
        mEngine.stop();
    }

    private void onCreateGame() {
        final OnPopulateSceneCallback onPopulateSceneCallback = new OnPopulateSceneCallback() {
            @Override
            public void onPopulateSceneFinished() {
            }
        };
        final OnCreateSceneCallback onCreateSceneCallback = new OnCreateSceneCallback() {
            @Override
            public void onCreateSceneFinished(Scene pScene) {
                mEngine.setScene(pScene);
                try {
                    onPopulateScene(pScene, onPopulateSceneCallback);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
        try {
            onCreateResources(new OnCreateResourcesCallback() {
                @Override
                public void onCreateResourcesFinished() {
                    try {
                        onCreateScene(onCreateSceneCallback);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Engine getEngine() {
        return mEngine;
    }

    public TextureManager getTextureManager() {
        return mEngine.getTextureManager();
    }

    public FontManager getFontManager() {
        return mEngine.getFontManager();
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mEngine.getVertexBufferObjectManager();
    }
}
