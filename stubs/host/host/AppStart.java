/*
 * The app's start on this machine: Robolectric stands in for the device. MainActivity is launched on a test device
 * whose media store (MediaStoreStandIn) holds a few generated camera photos; the run prints what the home screen
 * shows and saves a screenshot. Run it with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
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
		View content = activity.findViewById(android.R.id.content);
		for (View v = activity.findViewById(R.id.guide); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) System.out.println("DEBUG " + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " alpha=" + v.getAlpha() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " willNotDraw=" + v.willNotDraw());
		Bitmap c2 = Bitmap.createBitmap(360, 592, Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(c2));
		System.out.println("DEBUG content px " + Integer.toHexString(c2.getPixel(10, 10)) + " " + Integer.toHexString(c2.getPixel(180, 300)));
		View overlay = ((android.view.ViewGroup) root).getChildAt(0);
		Bitmap c3 = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		overlay.draw(new Canvas(c3));
		System.out.println("DEBUG overlay " + overlay.getClass().getSimpleName() + " px " + Integer.toHexString(c3.getPixel(10, 100)) + " " + Integer.toHexString(c3.getPixel(180, 300)));
		Bitmap c4 = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(c4));
		System.out.println("DEBUG measure " + new android.graphics.Paint().measureText("Camera") + " tf " + android.graphics.Typeface.DEFAULT + " title " + ((TextView) activity.findViewById(R.id.album_name)).getPaint().measureText("Camera") + " layout " + ((TextView) activity.findViewById(R.id.album_name)).getLayout().getLineWidth(0) + " mw " + activity.findViewById(R.id.album_name).getMeasuredWidth());
		System.out.println("DEBUG rootpx " + Integer.toHexString(c4.getPixel(10, 100)) + " " + Integer.toHexString(c4.getPixel(180, 300)) + " " + Integer.toHexString(c4.getPixel(180, 620))+ " children " + ((android.view.ViewGroup) root).getChildCount());
		System.out.println("DEBUG measure " + new android.graphics.Paint().measureText("Camera") + " tf " + android.graphics.Typeface.DEFAULT + " title " + ((TextView) activity.findViewById(R.id.album_name)).getPaint().measureText("Camera") + " layout " + ((TextView) activity.findViewById(R.id.album_name)).getLayout().getLineWidth(0) + " mw " + activity.findViewById(R.id.album_name).getMeasuredWidth());
		System.out.println("DEBUG root " + root.getWidth() + "x" + root.getHeight() + " content " + content.getWidth() + "x" + content.getHeight() + " guide " + activity.findViewById(R.id.guide).getWidth() + " layoutReq " + root.isLayoutRequested());
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		canvas.drawColor(android.graphics.Color.BLACK);
		root.draw(canvas);
		System.out.println("DEBUG bg " + ((View) activity.findViewById(R.id.guide).getParent()).getBackground() + " " + activity.findViewById(R.id.album_name).getWidth() + " " + activity.getWindow().getDecorView().getBackground());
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
