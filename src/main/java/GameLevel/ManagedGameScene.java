package GameLevel;

import Manager.ResourceManager;

import fensato.wmb.ManagedScene;
import fensato.wmb.R;

import java.util.ArrayList;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;

/**
 * Base for the game levels: a loading screen whose text each loading step extends, then the
 * game textures, the level's own onLoadLevel and its loading steps in the order they were added.
 */
public abstract class ManagedGameScene extends ManagedScene {
	/**
	 * Any value above 0 gives every level a loading screen, kept up at least this long.
	 */
	private static final float LOADING_SCREEN_SECONDS = 1f;

	public Text mLoadingText;
	/**
	 * Steps run at the next load only; onLoadScene empties the list after running them.
	 */
	private final ArrayList<LoadingRunnable> mLoadingSteps = new ArrayList<LoadingRunnable>();

	public ManagedGameScene() {
		super(LOADING_SCREEN_SECONDS);
	}

	public abstract void onLoadLevel();

	public void addLoadingStep(final LoadingRunnable pLoadingStep) {
		mLoadingSteps.add(pLoadingStep);
	}

	@Override
	public Scene onLoadingScreenLoadAndShown() {
		final Scene loadingScene = new Scene();
		// Room for up to 500 characters, so loading steps can lengthen the text.
		mLoadingText = new Text(20f, 20f, ResourceManager.font20White,
				ResourceManager.getActivity().getString(R.string.LoadingText), 500,
				ResourceManager.getEngine().getVertexBufferObjectManager());
		loadingScene.attachChild(mLoadingText);
		return loadingScene;
	}

	@Override
	public void onLoadingScreenUnloadAndHidden() {
		// Null once the loading screen is hidden.
		mLoadingText = null;
	}

	@Override
	public void onLoadScene() {
		// Order: game textures, then the level itself, then the steps.
		ResourceManager.loadGameResource();
		onLoadLevel();
		// size() is read on each pass, so a step added by an earlier step also runs.
		for (int i = 0; i < mLoadingSteps.size(); i++) {
			mLoadingSteps.get(i).run();
		}
		mLoadingSteps.clear();
	}

	@Override
	public void onShowScene() {
	}

	@Override
	public void onHideScene() {
	}

	@Override
	public void onUnloadScene() {
		// Handlers and touch areas go with the children, so a later load starts from an empty
		// scene.
		clearUpdateHandlers();
		clearTouchAreas();
		detachChildren();
	}
}
