// Stand-in for AndEngine (GLES2): what the engine and BaseGameActivity are set up with.
package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {
	private final boolean mFullscreen;
	private final ScreenOrientation mScreenOrientation;
	private final Camera mCamera;
	private final AudioOptions mAudioOptions = new AudioOptions();
	private final RenderOptions mRenderOptions = new RenderOptions();
	private final TouchOptions mTouchOptions = new TouchOptions();
	private WakeLockOptions mWakeLockOptions = WakeLockOptions.SCREEN_ON;

	/**
	 * Ignored in this stub, whereas AndEngine's EngineOptions keeps the resolution policy and
	 * returns it from getResolutionPolicy.
	 */
	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final IResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		mFullscreen = pFullscreen;
		mScreenOrientation = pScreenOrientation;
		mCamera = pCamera;
	}

	public boolean isFullscreen() {
		return mFullscreen;
	}

	public ScreenOrientation getScreenOrientation() {
		return mScreenOrientation;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public AudioOptions getAudioOptions() {
		return mAudioOptions;
	}

	public RenderOptions getRenderOptions() {
		return mRenderOptions;
	}

	public TouchOptions getTouchOptions() {
		return mTouchOptions;
	}

	public WakeLockOptions getWakeLockOptions() {
		return mWakeLockOptions;
	}

	public EngineOptions setWakeLockOptions(final WakeLockOptions pWakeLockOptions) {
		mWakeLockOptions = pWakeLockOptions;
		return this;
	}

	public static class AudioOptions {
		private boolean mNeedsSound;
		private final SoundOptions mSoundOptions = new SoundOptions();

		public boolean needsSound() {
			return mNeedsSound;
		}

		public AudioOptions setNeedsSound(final boolean pNeedsSound) {
			mNeedsSound = pNeedsSound;
			return this;
		}

		/**
		 * Ignored here; AndEngine's AudioOptions records the music flag.
		 */
		public AudioOptions setNeedsMusic(final boolean pNeedsMusic) {
			return this;
		}

		public SoundOptions getSoundOptions() {
			return mSoundOptions;
		}
	}

	public static class SoundOptions {
		private int mMaxSimultaneousStreams = 5;

		public int getMaxSimultaneousStreams() {
			return mMaxSimultaneousStreams;
		}

		public SoundOptions setMaxSimultaneousStreams(final int pMaxSimultaneousStreams) {
			mMaxSimultaneousStreams = pMaxSimultaneousStreams;
			return this;
		}
	}

	public static class RenderOptions {
		/**
		 * Ignored here; AndEngine keeps the dithering flag.
		 */
		public RenderOptions setDithering(final boolean pDithering) {
			return this;
		}
	}

	public static class TouchOptions {
		/**
		 * Ignored here; AndEngine keeps the multi-touch flag.
		 */
		public TouchOptions setNeedsMultiTouch(final boolean pNeedsMultiTouch) {
			return this;
		}
	}
}
