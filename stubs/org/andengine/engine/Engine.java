// Stand-in for AndEngine (GLES2 AnchorCenter): runs the game loop at 60 steps a second on the main looper and dispatches touches.
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.UpdateHandlerList;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

import java.util.concurrent.locks.ReentrantLock;

public class Engine {
    private static final float STEP_SECONDS = 1 / 60f;

    private final EngineOptions mEngineOptions;
    private final Camera mCamera;
    private final UpdateHandlerList mUpdateHandlers = new UpdateHandlerList();
    private final MusicManager mMusicManager = new MusicManager();
    private final SoundManager mSoundManager = new SoundManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final EngineLock mEngineLock = new EngineLock();
    private Scene mScene;
    private boolean mRunning;
    private long mStartTime, mTicks;

    /**
     * One step, under the engine lock: engine update handlers, the scene (with its child scenes),
     * then the camera (HUD and chase).
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mRunning) {
                mEngineLock.lock();
                try {
                    // Each step passes a fixed 1/60 s here, unlike AndEngine, which passes the
                    // time measured since the last update.
                    mUpdateHandlers.onUpdate(STEP_SECONDS);
                    Scene scene = mScene;
                    if (scene != null) {
                        scene.onUpdate(STEP_SECONDS);
                    }
                    mCamera.onUpdate(STEP_SECONDS);
                } finally {
                    mEngineLock.unlock();
                }
                mTicks++;
                mHandler.postAtTime(this, mStartTime + (mTicks + 1) * 1000 / 60);
            }
        }
    };

    public Engine(EngineOptions pEngineOptions) {
        mEngineOptions = pEngineOptions;
        mCamera = pEngineOptions.getCamera();
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mStartTime = SystemClock.uptimeMillis();
            mTicks = 0;
            // Steps run on the main looper in this stub; AndEngine runs them on its own update
            // thread.
            mHandler.postAtTime(mTick, mStartTime + 1000 / 60);
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    /** Held by each step and each touch; another thread holds it while it changes the scene graph. */
    public EngineLock getEngineLock() {
        return mEngineLock;
    }

    public void setScene(Scene pScene) {
        mScene = pScene;
    }

    public Scene getScene() {
        return mScene;
    }

    public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.add(pUpdateHandler);
    }

    public void unregisterUpdateHandler(IUpdateHandler pUpdateHandler) {
        mUpdateHandlers.remove(pUpdateHandler);
    }

    /** Turns a touch on the surface (in view pixels) into one TouchEvent per pointer in scene coordinates. */
    public boolean onTouchEvent(MotionEvent pMotionEvent, float pSurfaceWidth, float pSurfaceHeight) {
        if (!mRunning) {
            return false;
        }
        int action = pMotionEvent.getActionMasked();
        boolean multiTouch = mEngineOptions.getTouchOptions().needsMultiTouch();
        if (action == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < (multiTouch ? pMotionEvent.getPointerCount() : 1); i++) {
                dispatch(pMotionEvent, i, TouchEvent.ACTION_MOVE, pSurfaceWidth, pSurfaceHeight);
            }
        } else if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            if (multiTouch) {
                dispatch(pMotionEvent, pMotionEvent.getActionIndex(),
                        action == MotionEvent.ACTION_POINTER_DOWN ? TouchEvent.ACTION_DOWN : TouchEvent.ACTION_UP, pSurfaceWidth, pSurfaceHeight);
            }
        } else {
            dispatch(pMotionEvent, pMotionEvent.getActionIndex(), action, pSurfaceWidth, pSurfaceHeight);
        }
        return true;
    }

    private void dispatch(MotionEvent pMotionEvent, int pPointerIndex, int pAction, float pSurfaceWidth, float pSurfaceHeight) {
        float x = mCamera.getXMin() + pMotionEvent.getX(pPointerIndex) / pSurfaceWidth * mCamera.getWidth();
        float y = mCamera.getYMin() + (1 - pMotionEvent.getY(pPointerIndex) / pSurfaceHeight) * mCamera.getHeight();
        TouchEvent touchEvent = new TouchEvent(x, y, pAction, pMotionEvent.getPointerId(pPointerIndex));
        mEngineLock.lock();
        try {
            HUD hud = mCamera.getHUD();
            if (hud != null && hud.onSceneTouchEvent(touchEvent)) {
                return;
            }
            if (mScene != null) {
                mScene.onSceneTouchEvent(touchEvent);
            }
        } finally {
            mEngineLock.unlock();
        }
    }

    /**
     * This is always available in this stub; AndEngine throws unless music was enabled in the
     * engine options.
     */
    public MusicManager getMusicManager() {
        return mMusicManager;
    }

    /**
     * This is always available here; AndEngine throws unless sound was enabled in the engine
     * options.
     */
    public SoundManager getSoundManager() {
        return mSoundManager;
    }

    public static class EngineLock extends ReentrantLock {
    }
}
