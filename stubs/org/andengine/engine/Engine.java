// Stand-in for AndEngine (GLES2): ticks the game on the main looper and hands touches to the scene.
package org.andengine.engine;

import java.util.ArrayList;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.UpdateHandlerList;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * While started, a tick is posted on the main looper every TICK_MILLIS; each passes the looper clock's
 * (SystemClock.uptimeMillis) time since the previous tick to onUpdate(long), so idling the main looper
 * N seconds runs the game N seconds. Everything runs on the main thread, the "update thread" included.
 */
public class Engine {
	public static final long TICK_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private Scene mScene;
	private final UpdateHandlerList mUpdateHandlers = new UpdateHandlerList();
	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final SoundManager mSoundManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mLastTickMillis;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final long elapsedMillis = now - mLastTickMillis;
			mLastTickMillis = now;
			mHandler.postDelayed(this, TICK_MILLIS);
			onUpdate(elapsedMillis * 1000000L);
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
		mCamera = pEngineOptions.getCamera();
		mSoundManager = pEngineOptions.getAudioOptions().needsSound() ? new SoundManager(pEngineOptions.getAudioOptions().getSoundOptions().getMaxSimultaneousStreams()) : null;
	}

	public EngineOptions getEngineOptions() {
		return mEngineOptions;
	}

	public Camera getCamera() {
		return mCamera;
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(final Scene pScene) {
		mScene = pScene;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mVertexBufferObjectManager;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	/** Null unless the options asked for sound. */
	public SoundManager getSoundManager() {
		// Real AndEngine throws IllegalStateException here when sound is off; this stub returns
		// null.
		return mSoundManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.remove(pUpdateHandler);
	}

	/** Runs pRunnable at the start of the next tick, before anything is updated. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		mUpdateThreadRunnables.add(pRunnable);
	}

	public synchronized void start() {
		if (!mRunning) {
			mRunning = true;
			mLastTickMillis = SystemClock.uptimeMillis();
			mHandler.postDelayed(mTick, TICK_MILLIS);
		}
	}

	public synchronized void stop() {
		if (mRunning) {
			mRunning = false;
			mHandler.removeCallbacks(mTick);
		}
	}

	/** One tick: the runOnUpdateThread queue, the engine's update handlers, then the scene. */
	public void onUpdate(final long pNanosecondsElapsed) {
		final float secondsElapsed = pNanosecondsElapsed / 1000000000f;
		for (int i = 0; i < mUpdateThreadRunnables.size(); i++) {
			mUpdateThreadRunnables.get(i).run();
		}
		mUpdateThreadRunnables.clear();
		mUpdateHandlers.onUpdate(secondsElapsed);
		if (mScene != null) {
			mScene.onUpdate(secondsElapsed);
		}
	}

	/**
	 * Turns the view's pixels into camera coordinates (camera size over view size; the pixels as they are while
	 * the view has no size yet) and hands the touch to the scene at once.
	 */
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		if (mScene != null) {
			final float x = pView.getWidth() > 0 ? mCamera.getXMin() + pMotionEvent.getX() * mCamera.getWidth() / pView.getWidth() : pMotionEvent.getX();
			final float y = pView.getHeight() > 0 ? mCamera.getYMin() + pMotionEvent.getY() * mCamera.getHeight() / pView.getHeight() : pMotionEvent.getY();
			mScene.onSceneTouchEvent(new TouchEvent(x, y, pMotionEvent.getActionMasked(), pMotionEvent));
		}
		return true;
	}
}
