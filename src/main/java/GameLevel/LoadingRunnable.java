/*
 * Appends its loading text, if not blank, as a new line on the scene's loading text when both
 * exist, then calls the subclass's onLoad.
 */
package GameLevel;

public abstract class LoadingRunnable implements Runnable {

	private final String mLoadingText;
	private final ManagedGameScene mGameScene;

	public LoadingRunnable(final String pLoadingText, final ManagedGameScene pGameScene) {
		mLoadingText = pLoadingText;
		mGameScene = pGameScene;
	}

	public abstract void onLoad();

	@Override
	public void run() {
		if (mLoadingText != null
				&& mLoadingText.trim().length() != 0
				&& mGameScene != null
				&& mGameScene.mLoadingText != null) {
			mGameScene.mLoadingText.setText(mGameScene.mLoadingText.getText() + "\n" + mLoadingText);
		}
		onLoad();
	}

}
