/*
 * Stand-in for the device's media store provider (authority "media"), registered with Robolectric by the starts
 * and tests. Its rows come from the real files under the test device's external storage: images (*.jpg, *.png),
 * videos (*.mp4) and audio (*.wav, *.ogg, *.mp3), read afresh on each query. Selections of "column op value"
 * terms joined by AND (ops =, !=, <>, <, >, <=, >=, LIKE; values ?, 'text' or numbers) and "column [DESC]" orders
 * are applied in plain Java: the tests also run where Robolectric has no native SQLite.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreStandIn extends ContentProvider {

	private static final List<String> COLUMNS = Arrays.asList("_id", "_data", "title", "mime_type", "bucket_id",
			"bucket_display_name", "date_added", "date_modified", "duration", "width", "height", "_size");

	private static final Pattern TOKEN = Pattern.compile(
			"\\s*('(?:[^']|'')*'|[A-Za-z_][A-Za-z_0-9]*|-?\\d+|!=|<>|<=|>=|[=<>?])");

	/** Each path keeps its id for the whole run. */
	private static final Map<String, Long> ids = new HashMap<String, Long>();

	public static void install() {
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	/** The URI's kind ("images", "video" or "audio") picks the files. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<Object[]> rows = new ArrayList<Object[]>();
		addFiles(rows, Environment.getExternalStorageDirectory(), uri.getPathSegments().get(1));
		if (selection != null) {
			List<String> terms = tokens(selection);
			for (int i = rows.size() - 1; i >= 0; i--) {
				if (!matches(rows.get(i), terms, selectionArgs)) {
					rows.remove(i);
				}
			}
		}
		if (sortOrder != null) {
			for (String order : reversed(sortOrder.split(","))) {
				List<String> words = tokens(order);
				final int column = COLUMNS.indexOf(words.get(0));
				final int sign = words.size() > 1 && words.get(1).equalsIgnoreCase("DESC") ? -1 : 1;
				Collections.sort(rows, new Comparator<Object[]>() {
					@Override
					public int compare(Object[] a, Object[] b) {
						return sign * MediaStoreStandIn.compare(a[column], b[column]);
					}
				});
			}
		}
		String[] columns = projection == null ? COLUMNS.toArray(new String[0]) : projection;
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] row : rows) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = row[COLUMNS.indexOf(columns[i])];
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	private static List<String> reversed(String[] orders) {
		List<String> list = Arrays.asList(orders);
		Collections.reverse(list);
		return list;
	}

	private static List<String> tokens(String sql) {
		List<String> tokens = new ArrayList<String>();
		Matcher matcher = TOKEN.matcher(sql);
		while (matcher.lookingAt()) {
			tokens.add(matcher.group(1));
			matcher.region(matcher.end(), sql.length());
		}
		return tokens;
	}

	/** Terms come as: column, operator, value, then AND before the next term. */
	private static boolean matches(Object[] row, List<String> terms, String[] args) {
		int arg = 0;
		for (int i = 0; i + 2 < terms.size(); i += 4) {
			Object left = row[COLUMNS.indexOf(terms.get(i))];
			String op = terms.get(i + 1).toUpperCase(Locale.ROOT);
			String token = terms.get(i + 2);
			Object right = token.equals("?") ? args[arg++]
					: token.startsWith("'") ? token.substring(1, token.length() - 1).replace("''", "'")
					: (Object) Long.valueOf(token);
			if (left == null) {
				return false;
			}
			if (op.equals("LIKE")) {
				String pattern = Pattern.quote(right.toString()).replace("%", "\\E.*\\Q").replace("_", "\\E.\\Q");
				if (!Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
						.matcher(left.toString()).matches()) {
					return false;
				}
				continue;
			}
			int c = compare(left, right);
			boolean holds = op.equals("=") ? c == 0 : op.equals("!=") || op.equals("<>") ? c != 0
					: op.equals("<") ? c < 0 : op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : c >= 0;
			if (!holds) {
				return false;
			}
		}
		return true;
	}

	/** Numbers compare as numbers, text as text; null comes first. */
	private static int compare(Object a, Object b) {
		if (a == null || b == null) {
			return a == b ? 0 : a == null ? -1 : 1;
		}
		if (a instanceof Long || b instanceof Long) {
			try {
				return Long.compare(Long.parseLong(a.toString()), Long.parseLong(b.toString()));
			} catch (NumberFormatException e) {
				// compared as text
			}
		}
		return a.toString().compareTo(b.toString());
	}

	private static void addFiles(List<Object[]> rows, File dir, String kind) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				addFiles(rows, file, kind);
				continue;
			}
			String name = file.getName();
			String mime = mimeType(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
			if (mime == null || !mime.startsWith(kind.equals("images") ? "image" : kind)) {
				continue;
			}
			Object[] row = { id(file.getAbsolutePath()), file.getAbsolutePath(),
					name.substring(0, name.lastIndexOf('.')), mime,
					String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()), dir.getName(),
					file.lastModified() / 1000, file.lastModified() / 1000, null, null, null, file.length() };
			if (kind.equals("images")) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				try {
					InputStream in = new FileInputStream(file);
					BitmapFactory.decodeStream(in, null, options);
					in.close();
					row[9] = (long) options.outWidth;
					row[10] = (long) options.outHeight;
				} catch (IOException e) {
					// the row keeps no size
				}
			} else if (kind.equals("video")) {
				putVideoMeta(file, row);
			}
			rows.add(row);
		}
	}

	/** Duration in ms and size from the MP4's video track; a file that is not a readable MP4 keeps duration 0. */
	private static void putVideoMeta(File file, Object[] row) {
		row[8] = 0L;
		try {
			SeekableByteChannel channel = NIOUtils.readableChannel(file);
			try {
				DemuxerTrackMeta meta = MP4Demuxer.createMP4Demuxer(channel).getVideoTrack().getMeta();
				row[8] = (long) (meta.getTotalDuration() * 1000);
				Size size = meta.getVideoCodecMeta().getSize();
				row[9] = (long) size.getWidth();
				row[10] = (long) size.getHeight();
			} finally {
				channel.close();
			}
		} catch (Exception e) {
			// still being written, or not an MP4
		}
	}

	private static String mimeType(String extension) {
		switch (extension) {
		case "jpg":
		case "jpeg":
			return "image/jpeg";
		case "png":
			return "image/png";
		case "mp4":
			return "video/mp4";
		case "wav":
			return "audio/x-wav";
		case "ogg":
			return "audio/ogg";
		case "mp3":
			return "audio/mpeg";
		}
		return null;
	}

	private static synchronized long id(String path) {
		Long id = ids.get(path);
		if (id == null) {
			id = Long.valueOf(ids.size() + 1);
			ids.put(path, id);
		}
		return id;
	}

	/** The row of an inserted file is the file itself: the insert only answers its URI. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, id(values.getAsString("_data")));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
