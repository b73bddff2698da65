// Stand-in for AndEngine (GLES2 AnchorCenter): a tiled sprite that steps through its frames by their durations.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
    private static final int LOOP_CONTINUOUS = -1;

    private boolean mAnimationRunning, mAnimationStartedFired;
    private long[] mFrameEndings;
    private int mFirstTileIndex, mLoopCount, mRemainingLoopCount, mCurrentFrameIndex, mGeneration;
    private long mAnimationProgress;
    private IAnimationListener mAnimationListener;

    public AnimatedSprite(float pX, float pY, ITiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
    }

    public boolean isAnimationRunning() {
        return mAnimationRunning;
    }

    public void animate(long pFrameDurationEach) {
        long[] durations = new long[getTileCount()];
        java.util.Arrays.fill(durations, pFrameDurationEach);
        animate(durations);
    }

    public void animate(long[] pFrameDurations) {
        animate(pFrameDurations, 0, LOOP_CONTINUOUS, null);
    }

    public void animate(long[] pFrameDurations, IAnimationListener pAnimationListener) {
        animate(pFrameDurations, 0, LOOP_CONTINUOUS, pAnimationListener);
    }

    public void animate(long[] pFrameDurations, boolean pLoop, IAnimationListener pAnimationListener) {
        animate(pFrameDurations, 0, pLoop ? LOOP_CONTINUOUS : 0, pAnimationListener);
    }

    public void animate(long[] pFrameDurations, int pLoopCount, IAnimationListener pAnimationListener) {
        animate(pFrameDurations, 0, pLoopCount, pAnimationListener);
    }

    public void animate(long[] pFrameDurations, int pFirstTileIndex, int pLastTileIndex, boolean pLoop) {
        // pLastTileIndex is ignored here and the frame count comes from the durations array,
        // whereas AndEngine works out the frames from the first and last tile indices.
        animate(pFrameDurations, pFirstTileIndex, pLoop ? LOOP_CONTINUOUS : 0, null);
    }

    /** Tiles first .. first + durations.length - 1; a loop count n plays n + 1 times. */
    private void animate(long[] pFrameDurations, int pFirstTileIndex, int pLoopCount, IAnimationListener pAnimationListener) {
        mFrameEndings = new long[pFrameDurations.length];
        long ending = 0;
        for (int i = 0; i < pFrameDurations.length; i++) {
            ending += pFrameDurations[i] * 1000000L;
            mFrameEndings[i] = ending;
        }
        mFirstTileIndex = pFirstTileIndex;
        mLoopCount = pLoopCount;
        mRemainingLoopCount = pLoopCount;
        mAnimationListener = pAnimationListener;
        mAnimationProgress = 0;
        mCurrentFrameIndex = 0;
        mAnimationStartedFired = false;
        mAnimationRunning = true;
        mGeneration++;
    }

    public void stopAnimation() {
        mAnimationRunning = false;
        mGeneration++;
    }

    public void stopAnimation(int pTileIndex) {
        stopAnimation();
        setCurrentTileIndex(pTileIndex);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (mAnimationRunning) {
            onUpdateAnimation((long) (pSecondsElapsed * 1000000000L));
        }
    }

    private void onUpdateAnimation(long pNanoSecondsElapsed) {
        final int generation = mGeneration;
        final IAnimationListener listener = mAnimationListener;
        final long duration = mFrameEndings[mFrameEndings.length - 1];
        if (!mAnimationStartedFired) {
            mAnimationStartedFired = true;
            setCurrentTileIndex(mFirstTileIndex);
            if (listener != null) {
                listener.onAnimationStarted(this, mLoopCount);
                if (generation != mGeneration) {
                    return;
                }
            }
        }
        mAnimationProgress += pNanoSecondsElapsed;
        boolean finished = false;
        while (mAnimationProgress > duration) {
            mAnimationProgress -= duration;
            if (mLoopCount != LOOP_CONTINUOUS) {
                mRemainingLoopCount--;
            }
            if (listener != null) {
                listener.onAnimationLoopFinished(this, mRemainingLoopCount, mLoopCount);
                if (generation != mGeneration) {
                    return;
                }
            }
            if (mLoopCount != LOOP_CONTINUOUS && mRemainingLoopCount < 0) {
                mAnimationProgress = duration;
                finished = true;
                break;
            }
        }
        int frameIndex = mFrameEndings.length - 1;
        for (int i = 0; i < mFrameEndings.length; i++) {
            if (mFrameEndings[i] > mAnimationProgress) {
                frameIndex = i;
                break;
            }
        }
        if (frameIndex != mCurrentFrameIndex) {
            int oldFrameIndex = mCurrentFrameIndex;
            mCurrentFrameIndex = frameIndex;
            setCurrentTileIndex(mFirstTileIndex + frameIndex);
            if (listener != null) {
                listener.onAnimationFrameChanged(this, oldFrameIndex, frameIndex);
                if (generation != mGeneration) {
                    return;
                }
            }
        }
        if (finished) {
            mAnimationRunning = false;
            if (listener != null) {
                listener.onAnimationFinished(this);
            }
        }
    }

    public interface IAnimationListener {
        void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

        void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

        void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount);

        void onAnimationFinished(AnimatedSprite pAnimatedSprite);
    }
}
