/*
 * Stand-in for the phone that hosts the app: Robolectric loads it from the manifest (MyApplication
 * created by the host), with the API stand-in server listening on the address of the movie.api
 * setting. The start command runs start(): it launches the launcher activity (MainActivity, the
 * splash), follows the splash into MovieActivity, and saves a PNG of each screen it reaches under
 * target/screens/. The tests reach the app through the same methods.
 *
 *     mvn -B test -Dtest=AppStart
 */
package com.talravo.movie.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.talravo.movie.R;
import com.talravo.movie.activitys.MainActivity;
import com.talravo.movie.activitys.MovieActivity;
import com.talravo.movie.widget.coverflow.FancyCoverFlow;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppHost {

	@Test
	public void start() throws Exception {
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		save(splash, "splash");
		MovieActivity main = followSplash(splash);
		await(() -> ((FancyCoverFlow) main.findViewById(R.id.main_cover_flow)).getCount() > 0
				&& ((ListView) main.findViewById(R.id.main_frg_list_view)).getCount() > 1);
		save(main, "main");
	}

	/** The splash's thread starts MovieActivity after its pause: that activity, started as the host does. */
	public static MovieActivity followSplash(MainActivity splash) throws Exception {
		return follow(splash);
	}

	/** The activity that FROM started last (waiting for it), created and shown as the host does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) throws Exception {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		Class<T> type = (Class<T>) Class.forName(next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** Runs the main Looper on (the clock moves with it) until the condition holds: background work posts there. */
	public static void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(30);
		}
		throw new AssertionError("the app did not get there");
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static void save(Activity activity, String name) throws Exception {
		View window = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
