// Stand-in for AndEngine (GLES2): a sprite showing one tile of a tiled region, stepping through the tiles when animated.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	/**
	 * Only this index changes here, while AndEngine's AnimatedSprite also switches the drawn tile
	 * to it.
	 */
	private int mCurrentTileIndex;
	private boolean mAnimationRunning, mAnimationLooping;
	private long mFrameDuration;
	private float mAnimationSecondsElapsed;

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public ITiledTextureRegion getTiledTextureRegion() {
		return (ITiledTextureRegion) getTextureRegion();
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	/** Loops through all tiles, pFrameDurationEach milliseconds each. */
	public void animate(final long pFrameDurationEach) {
		animate(pFrameDurationEach, true);
	}

	/** Starts at tile 0; without looping it stops on the last tile. */
	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		mFrameDuration = pFrameDurationEach;
		mAnimationLooping = pLoop;
		mAnimationSecondsElapsed = 0;
		mCurrentTileIndex = 0;
		mAnimationRunning = true;
	}

	public void stopAnimation(final int pTileIndex) {
		mAnimationRunning = false;
		mCurrentTileIndex = pTileIndex;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (mAnimationRunning) {
			mAnimationSecondsElapsed += pSecondsElapsed;
			final int tileCount = getTiledTextureRegion().getTileCount();
			final int frame = (int) (mAnimationSecondsElapsed * 1000 / mFrameDuration);
			if (mAnimationLooping) {
				mCurrentTileIndex = frame % tileCount;
			} else if (frame < tileCount) {
				mCurrentTileIndex = frame;
			} else {
				mCurrentTileIndex = tileCount - 1;
				mAnimationRunning = false;
			}
		}
	}
}
