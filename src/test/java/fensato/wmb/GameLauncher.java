package fensato.wmb;

import Manager.SceneManager;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android would, on a landscape display, and lets it run for -Dseconds=N
 * (default 10) of the main looper's clock, printing the scene that shows whenever it changes.
 * Run: mvn -q test -Dtest=GameLauncher -Dseconds=10
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class GameLauncher {

	@Test
	public void run() {
		// A value that is not an integer makes parseInt throw.
		final int seconds = Integer.parseInt(System.getProperty("seconds", "10"));
		Robolectric.buildActivity(GameActivity.class).setup();
		String shown = null;
		// Steps of 100 ms with the end included: 10 seconds gives 101 samples, from 0.0 to 10.0 s.
		// Each sample is taken before idling, so the first line shows the scene right after setup.
		for (int step = 0; step <= seconds * 10; step++) {
			final Object scene = SceneManager.getInstance().mCurrentScene;
			final String name = (scene == null) ? "none" : scene.getClass().getSimpleName();
			if (!name.equals(shown)) {
				shown = name;
				System.out.println(String.format("%5.1f s  %s", step / 10f, name));
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
