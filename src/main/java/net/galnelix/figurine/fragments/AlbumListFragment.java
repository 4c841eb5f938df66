/*
 * Lists every album from AlbumStore, shows an empty-message view when there are none, and opens
 * AlbumEditFragment to add or edit an album. onResume fills the albums list from the store and
 * hands it to a new AlbumAdapter. reloadAlbums refills the same list and notifies the adapter.
 * Click handlers receive this fragment and report selections through the host's
 * AlbumSelectListener.
 */
package net.galnelix.figurine.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.galnelix.figurine.R;
import net.galnelix.figurine.model.Album;
import net.galnelix.figurine.model.AlbumStore;
import net.galnelix.figurine.listener.AlbumSelectListener;

public class AlbumListFragment extends Fragment {

	private TextView emptyView;
	private ListView albumList;

	private AlbumAdapter albumAdapter;
	private AlbumStore albumStore;
	LayoutInflater layoutInflater;
	private AlbumSelectListener listener;

	/**
	 * Copy of the store's albums, refilled by onResume and reloadAlbums and passed to the adapter.
	 */
	ArrayList<Album> albums = new ArrayList<Album>();

	/**
	 * Apre il dialog di editing di un album con l'album preselezionato
	 */
	void openEditDialog(Album album) {
		// A null album opens the dialog in new-album mode; the tag edit_frag names it in the
		// fragment manager.
		AlbumEditFragment fragment = new AlbumEditFragment();
		fragment.setAlbum(album);
		fragment.show(getFragmentManager(), "edit_frag");
	}

	/**
	 * Seleziona l'album come quello corrente
	 */
	void dispatchAlbumSelected(Album album) {
		// Without a host that implements AlbumSelectListener the selection is dropped.
		if (listener != null) {
			listener.onAlbumSelected(album);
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
		View view = inflater.inflate(R.layout.album_list_frag, container, false);
		Button addNewAlbumBtn = (Button) view.findViewById(R.id.addNewAlbum);
		addNewAlbumBtn.setOnClickListener(new AlbumListButtonListener(this));
		emptyView = (TextView) view.findViewById(R.id.editText);
		albumList = (ListView) view.findViewById(R.id.albumList);
		albumList.setOnItemClickListener(new AlbumItemClickListener(this));
		albumList.setOnItemLongClickListener(new AlbumItemLongClickListener(this));

		return view;
	}

	/**
	 * Must not run before onResume(), which creates albumAdapter.
	 */
	public void reloadAlbums() {
		albums.clear();
		albums.addAll(albumStore.getAlbums());
		emptyView.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);
		albumAdapter.notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement AlbumSelectListener leaves listener null.
			listener = (AlbumSelectListener) activity;
		} catch (ClassCastException e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		layoutInflater = getActivity().getLayoutInflater();
		albumStore = AlbumStore.getInstance(getActivity());
		albums.clear();
		albums.addAll(albumStore.getAlbums());
		emptyView.setVisibility(albums.isEmpty() ? View.VISIBLE : View.GONE);

		// A new adapter is made on each resume over the freshly filled list.
		albumAdapter = new AlbumAdapter(this, getActivity(), R.layout.album_item, albums);

		albumList.setAdapter(albumAdapter);
	}

}
