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
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

public abstract class BaseGameActivity extends FragmentActivity implements IGameInterface {
    private final TextureManager mTextureManager = new TextureManager();
    private final FontManager mFontManager = new FontManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    protected Engine mEngine;
    /** Stands in for the GL surface: nothing is drawn, touches on it go to the engine. */
    protected View mRenderSurfaceView;
    private boolean mGameCreated;

    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        EngineOptions engineOptions = onCreateEngineOptions();
        mEngine = new Engine(engineOptions);
        if (engineOptions.isFullscreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The orientation is always landscape here; AndEngine applies the screen orientation given
        // in the engine options.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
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

    /** The game is created on the first resume, as AndEngine does once its surface exists. */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mGameCreated) {
            mGameCreated = true;
            onCreateResources(() -> onCreateScene(pScene -> {
                mEngine.setScene(pScene);
                // The populate callback does nothing here, whereas AndEngine goes on to
                // onGameCreated once the scene is populated.
                onPopulateScene(pScene, () -> {
                });
            }));
        }
        mEngine.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mEngine.stop();
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public FontManager getFontManager() {
        return mFontManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }
}
