/*
 * Shows one album as a grid of buttons with its summary line, and shares it as text or as an
 * exported file. The displayed album id comes from the saved bundle, then the fragment arguments,
 * then the default preferences when no album is set. onSaveInstanceState writes the id back to
 * both the bundle and the preferences. onResume reads display settings from AlbumStore and builds
 * the AlbumButtonAdapter; each apply method stores a setting and, except the range threshold,
 * passes it to the adapter. updateView saves the store and notifies the host's
 * AlbumChangeListener.
 */
package net.galnelix.figurine.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import net.galnelix.figurine.AlbumButtonAdapter;
import net.galnelix.figurine.R;
import net.galnelix.figurine.model.Album;
import net.galnelix.figurine.model.AlbumStore;
import net.galnelix.figurine.listener.AlbumChangeListener;

public class AlbumFragment extends Fragment {
	private AlbumChangeListener listener;
	private GridView albumGrid;
	private TextView albumInfo;
	private TextView albumCompleteView;
	private AlbumButtonAdapter adapter;
	/**
	 * Zero means no album is selected, and it is the default for every lookup of the saved id.
	 */
	private long displayedAlbumId = 0;
	private Album album;
	private AlbumStore albumStore;
	private DoppieFragment doppieFragment = null;

	/**
	 * An unknown id leaves album null and resets the id to 0 without updating the view; a found
	 * album refreshes the summary and is handed to the adapter if the adapter exists.
	 */
	private void selectAlbumById(long id) {
		album = AlbumStore.getAlbum(getActivity(), id);
		if (album == null) {
			displayedAlbumId = 0;
		} else {
			displayedAlbumId = id;
			updateView();
			if (adapter != null) {
				adapter.setAlbum(album);
			}
		}
	}

	/**
	 * Share album file
	 */
	public void shareAlbumFile() {
		if (album == null) {
			return;
		}

		String txt = album.getExportText();
		if (txt == null || txt.length() == 0) {
			return;
		}

		try {
			// The export goes to a figurine folder at the root of external storage, created if it
			// is missing.
			File fext = new File(Environment.getExternalStorageDirectory(), "figurine");
			if (!fext.exists()) {
				fext.mkdirs();
			}

			// The file is named after the album id in hexadecimal, so id 255 writes ff.figurine,
			// and sharing the same album again rewrites that file.
			String name = String.format("%x.figurine", album.getId());
			File file = new File(fext, name);
			file.createNewFile();

			FileOutputStream fos = new FileOutputStream(file);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF8");
			PrintWriter pw = new PrintWriter(osw);

			pw.println(txt);

			pw.flush();
			pw.close();

			osw.close();
			fos.close();

			// The file is attached as EXTRA_STREAM through a file Uri, together with a message
			// naming the album and the app.
			Uri uri = Uri.fromFile(file);

			String message = getString(R.string.send_message, album.getName(), getString(R.string.app_name),
					getString(R.string.share_short_link));

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/octet-stream");
			intent.putExtra(Intent.EXTRA_SUBJECT, album.getName());
			intent.putExtra(Intent.EXTRA_TEXT, message);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(intent, getString(R.string.send_title)));

		} catch (Exception e) {
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The id restored here can be replaced in onResume() by the bundle from getArguments(), and then by the
		// stored preference when no album is set.
		if (savedInstanceState != null) {
			displayedAlbumId = savedInstanceState.getLong("net.example.figurine.DISPLAYED_ALBUM", 0);
		}

		View view = inflater.inflate(R.layout.album_frag, container, false);
		albumInfo = (TextView) view.findViewById(R.id.album_info);
		albumCompleteView = (TextView) view.findViewById(R.id.album_complete);
		albumGrid = (GridView) view.findViewById(R.id.album_gridview);

		return view;
	}

	/**
	 * @return the album
	 */
	public Album getAlbum() {
		return album;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof AlbumChangeListener) {
			listener = (AlbumChangeListener) activity;
		}
	}

	/**
	 * Share album text
	 *
	 * @param appLink
	 *            optional text appended to the message
	 */
	public void shareAlbumText(String appLink) {
		if (album == null) {
			return;
		}

		StringBuilder builder = new StringBuilder();
		// A complete album gets the share_complete text; otherwise the missing numbers are listed,
		// and runs longer than the store's range threshold are collapsed into a range.
		if (album.isComplete()) {
			builder.append(getString(R.string.share_complete, album.getName()));
		} else {
			StringBuilder missing = new StringBuilder();
			int threshold = albumStore.getRangeThreshold();

			// start holds the zero-based index of the first missing position in the current run,
			// or -1 outside a run; positions print one-based, so index i shows as i+1.
			int start = -1;
			boolean first = true;

			for (int i = 0; i < album.getTotal(); i++) {
				if (album.isOwned(i)) {
					if (start != -1) {
						if (!first)
							missing.append(", ");
						// diff is the run length, since index i is owned and start to i-1 are
						// missing. With threshold 3 and indices 2, 3, 4 missing, diff is 3, which
						// is not above the threshold, so 3, 4, 5 are listed; with threshold 2 the
						// same run becomes share_range(3, 5).
						int diff = i - start;
						if (diff > threshold) {
							missing.append(getString(R.string.share_range, start + 1, i));
						} else if (diff > 1) {
							for (int counter = start + 1; counter < i; counter++) {
								missing.append(counter).append(", ");
							}
							missing.append(i);
						} else {
							missing.append(i);
						}
						first = false;
						start = -1;
					}
				} else {
					if (start == -1) {
						start = i;
					}
				}
			}
			// A run still open after the loop reaches the last position, so its length is measured
			// against the total; a total of 10 with indices 7 to 9 missing gives diff 3 and the
			// numbers 8, 9, 10.
			if (start != -1) {
				if (!first)
					missing.append(", ");
				int diff = album.getTotal() - start;
				if (diff > threshold) {
					missing.append(getString(R.string.share_range, start + 1, album.getTotal()));
				} else if (diff > 1) {
					for (int counter = start + 1; counter < album.getTotal(); counter++) {
						missing.append(counter).append(", ");
					}
					missing.append(album.getTotal());
				} else {
					missing.append(start + 1);
				}
			}

			builder.append(getString(R.string.share_missing, album.getName(), missing.toString()));
		}
		// The caller's link, if any, comes before the fixed short link and the two hash tags.
		if (appLink != null && appLink.length() > 0) {
			builder.append("\n\n").append(appLink);
		}
		builder.append("\n\n").append(getString(R.string.share_short_link)).append(" ")
				.append(getString(R.string.share_app_hash)).append(" ").append(getString(R.string.share_android_hash));

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, album.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
		startActivity(Intent.createChooser(intent, getString(R.string.share_title)));

	}

	/**
	 * @param album
	 *            the album to set
	 */
	public void setAlbum(Album album) {
		this.album = album;
		// A null album leaves the previous id in place, so the id saved later is unchanged.
		if (album != null) {
			displayedAlbumId = album.getId();
		}
	}

	/**
	 * The adapter only exists after onResume() has run, so this method, refreshAlbum and applyColumnWidth
	 * must not be called earlier.
	 */
	public void applyShowAll(boolean showAll) {
		albumStore.setShowAll(showAll);
		adapter.setShowAll(showAll);
	}

	/**
	 * The album content changed, update the current album info and the album
	 * button list
	 */
	public void refreshAlbum() {
		// album must be set; it is refreshed before the adapter is told to redraw.
		album.refresh();
		adapter.notifyDataSetChanged();
	}

	public void applyColumnWidth(int size) {
		albumStore.setButtonSize(size);
		albumGrid.setColumnWidth(size);
		adapter.setButtonSize(size);
	}

	public void updateView() {
		// Every update saves the whole store before refreshing the summary, the duplicates
		// fragment when one is set, and the listener.
		albumStore.save();

		albumInfo.setText(album.toString());
		albumCompleteView.setVisibility(album.isComplete() ? View.VISIBLE : View.GONE);
		if (doppieFragment != null) {
			doppieFragment.reloadAlbum();
		}
		if (listener != null) {
			listener.onAlbumChanged();
		}
	}

	/**
	 * Only the store keeps the threshold; shareAlbumText reads it from there on each share.
	 */
	public void applyRangeThreshold(int threshold) {
		albumStore.setRangeThreshold(threshold);
	}

	public void applyShowToast(boolean showToast) {
		albumStore.setShowToast(showToast);
		adapter.setShowToast(showToast);
	}

	public void applyLongPress(boolean longPress) {
		adapter.setLongClickEnabled(longPress);
		albumStore.setLongPress(longPress);
	}

	@Override
	public void onResume() {
		super.onResume();
		Bundle args = getArguments();
		if (args != null) {
			// Arguments override the id restored in onCreateView on every resume.
			displayedAlbumId = args.getLong("net.example.figurine.DISPLAYED_ALBUM", 0);
		}
		albumStore = AlbumStore.getInstance(getActivity());
		boolean showAll = albumStore.isShowAll();
		boolean showToast = albumStore.isShowToast();
		boolean longPress = albumStore.isLongPress();

		// A negative stored size falls back to the resource default, and the result is then raised
		// to at least 35, so a stored 20 becomes 35.
		int defaultSize =

		getResources().getInteger(R.integer.button_size);
		int albumSize = albumStore.getButtonSize();
		if (albumSize < 0) {
			albumSize = defaultSize;
		}
		albumSize = Math.max(albumSize, 35);

		albumGrid.setColumnWidth(albumSize);

		// The adapter is built before the album lookup below, because selectAlbumById hands the
		// found album to it; album may still be null here.
		adapter = new AlbumButtonAdapter(this, album, albumSize);
		adapter.setShowAll(showAll);
		adapter.setShowToast(showToast);
		adapter.setLongClickEnabled(longPress);
		albumGrid.setAdapter(adapter);
		// Only when no album has been set is the id from preferences used, and it replaces any id
		// taken from the bundle or the arguments.
		if (album == null) {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
			displayedAlbumId = pref.getLong("net.example.figurine.DISPLAYED_ALBUM", 0);
			selectAlbumById(displayedAlbumId);
		}
	}

	/*
	 * Stores the displayed album id in the bundle and in the default
	 * preferences.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("net.example.figurine.DISPLAYED_ALBUM", displayedAlbumId);

		Context context = getActivity();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		Editor edit = pref.edit();
		// commit writes the preference synchronously and returns once the value is stored.
		edit.putLong("net.example.figurine.DISPLAYED_ALBUM", displayedAlbumId);
		edit.commit();
	}
}
