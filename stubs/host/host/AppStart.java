/*
 * The app's start on this machine: Robolectric stands in for the device. MainActivity is launched on a test device
 * whose media store (MediaStoreStandIn) holds a few generated camera photos; the run prints what the home screen
 * shows and saves a screenshot. Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.weldator.slideshow.MainActivity;
import com.weldator.slideshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private static final String[] STATES = { "stopped", "playing", "paused" };

	@Test
	public void start() throws Exception {
		MediaStoreStandIn.install();
		List<String> photos = DevicePhotos.write("DCIM/Camera", 4);
		System.out.println("Device photos: " + photos);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the album loads on a worker thread and answers on the main looper
		Thread.sleep(500);
		shadowOf(activity.getMainLooper()).idle();

		System.out.println("Title: " + ((TextView) activity.findViewById(R.id.album_name)).getText());
		System.out.println("Guide: " + visibility(activity.findViewById(R.id.guide)));
		System.out.println("Empty hint: " + visibility(activity.findViewById(R.id.empty_hint)));
		System.out.println("Top bar: " + visibility(activity.findViewById(R.id.home_topbar)));
		int[] buttons = { R.id.play_button, R.id.album_button, R.id.style_button, R.id.music_button,
				R.id.record_button, R.id.settings_button, R.id.music_mute_button };
		for (int id : buttons) {
			View button = activity.findViewById(id);
			System.out.println("Button " + activity.getResources().getResourceEntryName(id) + ": "
					+ visibility(button) + (button.isEnabled() ? ", enabled" : ", disabled"));
		}
		Field playState = MainActivity.class.getDeclaredField("playState");
		playState.setAccessible(true);
		System.out.println("Play state: " + STATES[playState.getInt(activity)]);

		View root = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File png = new File("target/home-screen.png").getAbsoluteFile();
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + png);
	}

	private static String visibility(View view) {
		return view == null ? "absent" : view.isShown() ? "shown" : "hidden";
	}
}
