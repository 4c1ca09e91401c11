/*
 * Binds each AlbumItem to a swipe row, filling the name, photo count, date and a downscaled cover
 * on every getView call. Because rows are recycled, each bind first closes the row and rebinds the
 * delete button. That button forwards the row's position to the list's onClickBackView.
 */
package com.weldator.slideshow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldator.slideshow.swipelistview.SwipeListView;

import java.util.List;

/**
 * Rows of the album list: a front view with the cover, name, photo count and date, over a back
 * view with the delete button that a swipe reveals.
 */
public class AlbumAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<AlbumItem> albums;
	private final SwipeListView listView;

	public AlbumAdapter(Activity activity, List<AlbumItem> albums, SwipeListView listView) {
		this.activity = activity;
		this.albums = albums;
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// A row is inflated only when there is no recycled one to reuse.
			row = activity.getLayoutInflater().inflate(R.layout.album_item, parent, false);
		}
		AlbumItem album = albums.get(position);
		// A reused row starts closed.
		row.findViewById(R.id.album_front).setTranslationX(0);
		// Hides a back view that was left revealed by an earlier swipe on this reused row.
		row.findViewById(R.id.album_back).setVisibility(View.INVISIBLE);
		((TextView) row.findViewById(R.id.album_name)).setText(album.name);
		((TextView) row.findViewById(R.id.album_count)).setText(String.valueOf(album.photoCount));
		((TextView) row.findViewById(R.id.album_date)).setText(album.fileTime > 0
				? DateFormat.getDateFormat(activity).format(album.fileTime) : "");
		((ImageView) row.findViewById(R.id.album_cover)).setImageBitmap(decodeCover(album));
		// A new listener on each bind captures the current position, so a recycled row never
		// deletes the album it showed before.
		row.findViewById(R.id.album_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.onClickBackView(position);
			}
		});
		return row;
	}

	private static Bitmap decodeCover(AlbumItem album) {
		// Returning null clears the ImageView, so a recycled row does not keep another album's
		// cover.
		if (album.coverPath == null) {
			return null;
		}
		// The video album's cover is a micro-sized video thumbnail rather than a decoded image.
		if ("video".equals(album.bucketId)) {
			return ThumbnailUtils.createVideoThumbnail(album.coverPath, MediaStore.Video.Thumbnails.MICRO_KIND);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at one eighth of each side; for example, a 4000x3000 photo becomes 500x375.
		options.inSampleSize = 8;
		return BitmapFactory.decodeFile(album.coverPath, options);
	}
}
