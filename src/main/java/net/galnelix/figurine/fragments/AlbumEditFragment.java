/*
 * Shows a dialog that creates a new album, or edits the one passed to setAlbum. OK validates and
 * saves, and Delete asks for confirmation first. onCreateDialog builds the view and loads the
 * shared AlbumStore, then onResume fills the fields, sets the title and rewires the OK button.
 * Saving and deleting both write the store, report through the host's AlbumEditListener and
 * dismiss the dialog; a deletion reports null. The listener classes in this package call back into
 * confirmDelete, saveAlbum and the package-visible album, albumStore and listener fields.
 */
package net.galnelix.figurine.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Iterator;

import net.galnelix.figurine.R;
import net.galnelix.figurine.model.Album;
import net.galnelix.figurine.model.AlbumStore;
import net.galnelix.figurine.listener.AlbumEditListener;

public class AlbumEditFragment extends DialogFragment {
    private EditText nameInput, totalInput;
	private TextView errorView;
    Album album;
    AlbumStore albumStore;
	AlbumEditListener listener;
    private AlertDialog dialog;

	/**
	 * Does nothing for a new album; confirming runs ConfirmDeleteListener, which removes the album
	 * and saves the store.
	 */
	final void confirmDelete() {
		if (album != null)
			new AlertDialog.Builder(getActivity()).setIcon(android.R.drawable.ic_dialog_alert).setTitle(
					R.string.delete_title).setMessage(getString(R.string.delete_msg, album.getName())).setPositiveButton(
					android.R.string.yes, new ConfirmDeleteListener(this)).setNegativeButton(android.R.string.no,
					null).show();
	}

	final void saveAlbum() {
		String name = nameInput.getText().toString().trim();
		// A blank or non-numeric total becomes 0, which the check below rejects with error_num;
		// "12" passes, while "0" or "abc" does not.
		int parsedTotal = 0;
		try {
			parsedTotal = Integer.parseInt(totalInput.getText().toString());
		} catch (NumberFormatException nfe) {
			parsedTotal = 0;
		}

		if (name.length() < 1) {
			errorView.setText(R.string.error_name);
			return;
		} else if (parsedTotal < 1) {
			errorView.setText(R.string.error_num);
			return;
		} else {
			boolean exists = false;

			// Only an edited album is checked for a name clash, case-insensitively; the album
			// itself is skipped by id, so renaming "Calcio" to "calcio" is allowed.
			if (album != null) { // Modify check
				for (Iterator<Album> it = albumStore.getAlbums().iterator(); it.hasNext();) {
					Album other = it.next();
					if (album.getId() != other.getId() && other.getName().equalsIgnoreCase(name)) {
						exists = true;
						break;
					}
				}

				if (exists) {
					errorView.setText(R.string.error_dup_name);
					return;
				}
				album.setName(name);
				album.setTotal(parsedTotal);
			} else { // New album is being added
				album = new Album();
				album.setName(name);
				album.setTotal(parsedTotal);
				albumStore.getAlbums().add(album);
			}
			// Both branches sort and save the store before notifying the listener and closing the
			// dialog.
			albumStore.sortAlbums();
			albumStore.save();

			if (listener != null) {
				listener.onAlbumEdited(album);
			}
			dismiss();
		}
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement AlbumEditListener the cast fails and listener
			// stays null, so saves and deletes are not reported.
			listener = (AlbumEditListener) activity;

        } catch (ClassCastException cce) {
        }
    }

	/**
	 * @param album
	 *            the album to set
	 */
	public void setAlbum(Album album) {
		this.album = album;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		FragmentActivity host = getActivity();
		LayoutInflater inflater = host.getLayoutInflater();

		View view = inflater.inflate(R.layout.album_edit_frag, null);
		albumStore = AlbumStore.getInstance(getActivity());
		nameInput = (EditText) view.findViewById(R.id.albumName);
		totalInput = (EditText) view.findViewById(R.id.albumTotal);
		errorView = (TextView) view.findViewById(R.id.error_message);

		// The dialog is kept so onResume() can enable or disable its negative button.
		dialog = new AlertDialog.Builder(host).setPositiveButton(android.R.string.ok, new SaveAlbumListener(this))
				.setNegativeButton(R.string.delete, new DeleteAlbumListener(this)).setTitle(R.string.app_name)
				.setIcon(R.drawable.ic_launcher).setView(view).create();

		return dialog;
	}

    @Override
    public void onResume() {
        super.onResume();
        if (album != null) {
            nameInput.setText(album.getName());
			totalInput.setText(String.format("%d", album.getTotal()));
            getDialog().setTitle(R.string.title_edit);
        } else {
            getDialog().setTitle(R.string.title_new);
		}
		// Set the enabled state of the delete button
		dialog.getButton(Dialog.BUTTON_NEGATIVE).setEnabled(album != null);
		// Setting the OK button's own View listener stops AlertDialog from closing on its own, so
		// the dialog stays open on a validation error and saveAlbum dismisses it only after
		// saving.
		dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new SaveAlbumListener(this));

		nameInput.requestFocus();
		// Show input when opening dialog
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
