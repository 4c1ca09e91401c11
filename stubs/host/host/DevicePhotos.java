/*
 * Stand-in for the photos a device's camera takes: small real JPEGs, one colour each, written to the test device's
 * external storage for the starts and tests.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DevicePhotos {

	/** Writes count photos to the directory under external storage, oldest first, and returns their paths. */
	public static List<String> write(String dirUnderExternal, int count) {
		File dir = new File(Environment.getExternalStorageDirectory(), dirUnderExternal);
		dir.mkdirs();
		List<String> paths = new ArrayList<String>();
		long now = System.currentTimeMillis();
		for (int i = 0; i < count; i++) {
			Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.HSVToColor(new float[] { i * 360f / count, 0.7f, 0.9f }));
			File file = new File(dir, "IMG_" + (i + 1) + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			file.setLastModified(now - (count - i) * 60000L);
			paths.add(file.getAbsolutePath());
		}
		return paths;
	}
}
