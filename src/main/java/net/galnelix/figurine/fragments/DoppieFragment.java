/*
 * Lists the duplicate entries of one album, shows the sum of their counts and shares them as text.
 * onResume resolves the album id from the saved bundle, the fragment arguments, the host
 * activity's intent and finally the default preferences. setAlbum then loads that album's
 * duplicates into the list the DoppieAdapter shows. applyFilter reloads the list with or without
 * all entries, and reloadAlbum reruns setAlbum for the current album. The summary uses the short
 * text when the host is AlbumActivity.
 */
package net.galnelix.figurine.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import net.galnelix.figurine.AlbumActivity;
import net.galnelix.figurine.R;
import net.galnelix.figurine.model.Album;
import net.galnelix.figurine.model.AlbumStore;
import net.galnelix.figurine.model.DuplicateEntry;

public class DoppieFragment extends Fragment {
	private TextView infoView;

	private ListView doppieList;
	/**
	 * List passed to the adapter in onResume; setAlbum and applyFilter clear and refill it, then
	 * notify the adapter.
	 */
	private ArrayList<DuplicateEntry> duplicates = new ArrayList<DuplicateEntry>();
	Album album;
	AlbumStore albumStore;
	private DoppieAdapter adapter;
	private long albumId = 0;
	LayoutInflater layoutInflater;

	/** usa il testo informativo breve quando ospitato da AlbumActivity */
	private boolean shortInfo = true;

	final void updateInfo() {
		if (infoView != null) {
			infoView.setVisibility(album == null ? View.GONE : View.VISIBLE);
			if (album != null) {

				// Sums the count of every entry in the current list, so entries with counts 2, 0
				// and 1 give 3.
				int count = 0;
				for (Iterator<DuplicateEntry> it = duplicates.iterator(); it.hasNext();) {
					DuplicateEntry entry = it.next();
					count += entry.count;
				}

				String txt = shortInfo ? getString(R.string.dup_info_short, count) : getString(R.string.dup_info,
						album.getName(), count);

				infoView.setText(txt);
			}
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
		if (savedInstanceState != null) {
			albumId = savedInstanceState.getLong("net.example.figurine.DISPLAYED_ALBUM", 0);
		}
		View view = inflater.inflate(R.layout.doppie_frag, container, false);
		doppieList = (ListView) view.findViewById(R.id.doppie_list);
		infoView = (TextView) view.findViewById(R.id.doppie_info);
		return view;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof AlbumActivity) {
			shortInfo = true;
		} else {
			shortInfo = false;
		}
	}

	/**
	 * @param album
	 *            the album to set
	 */
	public void setAlbum(Album album) {
		this.album = album;
		duplicates.clear();

		// A null album clears the list and sets the id to 0; otherwise the full list from
		// getDuplicates(true) is loaded whatever filter the adapter has.
		if (album == null) {
			albumId = 0;
		} else {
			albumId = album.getId();
			duplicates.addAll(album.getDuplicates(true));
		}
		// The adapter is null until onResume, so setAlbum can run earlier and only fill the list.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		updateInfo();
	}

	/**
	 * Requires the adapter, which onResume() creates.
	 */
	public void applyFilter(boolean showAll) {
		// Unlike setAlbum, this does not update the info text.
		duplicates.clear();
		if (album != null) {
			duplicates.addAll(album.getDuplicates(showAll));
		}
		adapter.setShowAll(showAll);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
		Bundle args = getArguments();
		if (args != null) {
			albumId = args.getLong("net.example.figurine.DISPLAYED_ALBUM", 0);
		}

		layoutInflater = getActivity().getLayoutInflater();
		albumStore = AlbumStore.getInstance(getActivity());

		// The adapter is rebuilt on each resume over the same duplicates list.
		adapter = new DoppieAdapter(this, getActivity(), R.layout.doppie_item, duplicates);

		doppieList.setAdapter(adapter);

		// Id lookup order: the bundle from getArguments(), then the intent from getActivity(), then preferences. A
		// non-null intent without the extra gives 0 and falls through to preferences.
		if (album == null) {
			Intent intent = getActivity().getIntent();
			if (intent != null && albumId == 0) {
				albumId = intent.getLongExtra("net.example.figurine.DISPLAYED_ALBUM", 0);
			}
			if (albumId == 0) {
				Context context = getActivity();
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
				albumId = pref.getLong("net.example.figurine.DISPLAYED_ALBUM", 0);
			}
			// An id with no matching album gives null, which empties the list and hides the info
			// text.
			setAlbum(AlbumStore.getAlbum(getActivity(), albumId));
		}
	}

	/*
	 * Stores the displayed album id in the bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Unlike AlbumFragment, the id is saved only to the bundle and not to the preferences.
		outState.putLong("net.example.figurine.DISPLAYED_ALBUM", albumId);
	}

	public boolean isShowingAll() {
		// Requires onResume to have created the adapter.
		return adapter.isShowAll();
	}

	public void reloadAlbum() {
		// Reloads the duplicates from the album, which resets the list to getDuplicates(true).
		setAlbum(album);
	}

	/**
	 * Lists numbers from getDuplicates(true), not from the filtered list, and skips entries with
	 * count below 1. Entries 4 (count 2), 9 (count 0) and 12 (count 1) give "4, 12". Returns ""
	 * when nothing qualifies. shortForm selects the short form without the album name.
	 */
	public String buildDuplicatesText(boolean shortForm) {
		// This checks the current, possibly filtered list, while the loop below reads the album's
		// unfiltered list.
		if (duplicates.isEmpty()) {
			return "";
		}
		StringBuilder builder = new StringBuilder();

		boolean first = true;
		StringBuilder numbers = new StringBuilder();
		for (DuplicateEntry v : album.getDuplicates(true)) {
			if (v.count < 1) // skip because count < 1
				continue;
			if (!first) {
				numbers.append(", ");
			}
			numbers.append(v.number);
			first = false;
		}
		// first is still true when every entry had a count below 1.
		if (first) {
			return "";
		}

		if (shortForm) {
			builder.append(getString(R.string.share_doppie_short, numbers.toString()));
		} else {
			builder.append(getString(R.string.share_doppie, album.getName(), numbers.toString()));
		}

		return builder.toString();
	}

	public void shareDuplicates() {
		if (duplicates.isEmpty()) {
			return;
		}

		// The long form names the album; the app link and both hash tags are appended on a new
		// line.
		String msg = buildDuplicatesText(false);
		if (msg == null || msg.length() < 1) {
			return;
		}
		String appLink = getString(R.string.share_short_link);
		String appHash = getString(R.string.share_app_hash);
		String androidHash = getString(R.string.share_android_hash);

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, album.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		intent.putExtra(Intent.EXTRA_TEXT, msg + "\n" + appLink + " " + appHash + " " + androidHash);
		startActivity(Intent.createChooser(intent, getString(R.string.share_title)));
	}
}
