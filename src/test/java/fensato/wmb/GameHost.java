package fensato.wmb;

import Manager.GameManager;
import Manager.SceneManager;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.view.RenderSurfaceView;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in the tests: starts GameActivity as Android would, lets the main looper's clock
 * run, and touches the render surface where a finger would.
 */
public final class GameHost {

	private GameHost() {
	}

	/**
	 * On a device each launch is a new process (GameActivity.onDestroy ends it); here one JVM hosts
	 * several launches, so the state a new process starts without is cleared first.
	 */
	public static GameActivity launch() {
		// A layer left open by the last launch would otherwise stay attached to the old scene, so
		// the new launch would start with it still showing.
		final SceneManager sceneManager = SceneManager.getInstance();
		if (sceneManager.mCurrentScene != null) {
			sceneManager.mCurrentScene.clearChildScene();
		}
		sceneManager.mCurrentLayer = null;
		sceneManager.mIsLayerShown = false;
		// Dropped so the new launch does not find the previous launch's GameManager.
		GameManager.INSTANCE = null;
		// setup() takes the activity through create, start and resume, as a launch from the home
		// screen would.
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	/** Launches and waits past the splash screen until the main menu shows. */
	public static GameActivity launchToMenu() {
		final GameActivity activity = launch();
		// The menu shows between 3.5 s and 4.5 s (see StartTest), so 5 s leaves a margin.
		run(5f);
		return activity;
	}

	public static void run(final float pSeconds) {
		// Runs every main-looper task that falls due within the time. The cast cuts off fractions
		// of a millisecond: 0.016 s gives 16 ms. 0 s runs only tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (pSeconds * 1000)));
	}

	/** A finger down and up at a point given in scene (camera) coordinates, then time for the click. */
	public static void tap(final GameActivity pActivity, final float pSceneX, final float pSceneY) {
		touch(pActivity, pSceneX, pSceneY, 0.1f);
		run(0.3f);
	}

	/** Taps the middle of a shape. */
	public static void tap(final GameActivity pActivity, final Shape pShape) {
		touch(pActivity, pShape, 0.1f);
		run(0.3f);
	}

	/** Taps a layer's button, then presses Back while the layer slides out. */
	public static void tapThenBack(final GameActivity pActivity, final Shape pShape) {
		touch(pActivity, pShape, 0.1f);
		// 0.1 s starts the layer's slide-out, and Back arrives while it is still moving.
		run(0.1f);
		pActivity.onBackPressed();
	}

	/** A finger down on the middle of a shape, held pHoldSeconds (0: down and up between two frames), and up. */
	public static void touch(final GameActivity pActivity, final Shape pShape, final float pHoldSeconds) {
		// Scene coordinates are used so that a shape inside a moved parent is hit where it is
		// drawn.
		final float[] centre = pShape.convertLocalToSceneCoordinates(pShape.getWidth() * 0.5f, pShape.getHeight() * 0.5f);
		touch(pActivity, centre[0], centre[1], pHoldSeconds);
	}

	private static void touch(final GameActivity pActivity, final float pSceneX, final float pSceneY, final float pHoldSeconds) {
		final View view = renderSurface(pActivity.getWindow().getDecorView());
		final Camera camera = pActivity.getEngine().getCamera();
		// Scene to view pixels. With a camera from x 0 to 800 and a view 1600 px wide, scene x 100
		// becomes pixel 200.
		final float x = (pSceneX - camera.getXMin()) * view.getWidth() / camera.getWidth();
		final float y = (pSceneY - camera.getYMin()) * view.getHeight() / camera.getHeight();
		// Both events carry the gesture's down time, as a real ACTION_UP does. Only the up event's
		// event time moves on.
		final long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		run(pHoldSeconds);
		view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Every entity under pRoot of the given type, depth first. */
	public static <T> List<T> find(final IEntity pRoot, final Class<T> pType) {
		final List<T> found = new ArrayList<T>();
		for (int i = 0; i < pRoot.getChildCount(); i++) {
			final IEntity child = pRoot.getChildByIndex(i);
			if (pType.isInstance(child)) {
				found.add(pType.cast(child));
			}
			// Children are searched after the child itself, so a parent always comes before its
			// children in the list.
			found.addAll(find(child, pType));
		}
		return found;
	}

	/** The sprite under pRoot that shows the texture region, as a user tells a button by its picture. */
	public static Sprite sprite(final IEntity pRoot, final ITextureRegion pTextureRegion) {
		for (final Sprite sprite : find(pRoot, Sprite.class)) {
			// Compared by identity. The first match in depth-first order wins.
			if (sprite.getTextureRegion() == pTextureRegion) {
				return sprite;
			}
		}
		throw new AssertionError("no sprite shows " + pTextureRegion);
	}

	/**
	 * Gives null when no RenderSurfaceView lies under pView.
	 */
	private static View renderSurface(final View pView) {
		if (pView instanceof RenderSurfaceView) {
			return pView;
		}
		if (pView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) {
				final View found = renderSurface(((ViewGroup) pView).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
