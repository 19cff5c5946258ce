/*
 * Checks the first seconds of a launch: each launch raises the count in shared preferences, the
 * splash still shows at 3.5 s, and the main menu has replaced it by 4.5 s on a camera at least 320
 * wide.
 */
package fensato.wmb;

import Manager.SceneManager;

import Menu.MainMenu;
import Menu.SplashScreen;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartTest {

	/** Each launch counts itself, shows the splash, then the main menu after about 4 s. */
	@Test
	public void launchShowsSplashThenMainMenu() {
		final GameActivity activity = GameHost.launch();
		assertEquals(1, activity.getSharedPreferences("SatthatSetting", Context.MODE_PRIVATE).getInt("count", 0));
		assertTrue(activity.getEngine().getScene() instanceof SplashScreen);

		// 3.5 s falls just before the switch and the extra 1 s just after it.
		GameHost.run(3.5f);
		assertTrue(activity.getEngine().getScene() instanceof SplashScreen);

		GameHost.run(1f);
		assertSame(MainMenu.getInstance(), activity.getEngine().getScene());
		assertSame(MainMenu.getInstance(), SceneManager.getInstance().mCurrentScene);
		assertTrue(activity.getEngine().getCamera().getWidth() >= 320);

		// The second launch is read through the first activity's preferences, which hold the same
		// count, now 2.
		GameHost.launch();
		assertEquals(2, activity.getSharedPreferences("SatthatSetting", Context.MODE_PRIVATE).getInt("count", 0));
	}
}
