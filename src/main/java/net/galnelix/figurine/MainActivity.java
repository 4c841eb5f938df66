/*
 * Entry screen that migrates old per-file albums, starts a periodic version check and imports
 * albums shared as text or opened as a file, then routes to the album screen or the album list.
 * Incoming JSON is parsed into pendingAlbums and imported one at a time by importFrom. An album
 * that clashes with an existing one pauses the chain on a dialog; its listeners write
 * selectedOption and call applyImportOption and importFrom. The album to show is kept as an id in
 * the default shared preferences, written by saveDisplayedAlbum and read by openAlbumScreen, where
 * 0 opens the list.
 */
package net.galnelix.figurine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SupportErrorDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.galnelix.figurine.fragments.AlbumEditFragment;
import net.galnelix.figurine.fragments.InfoDialogFragment;
import net.galnelix.figurine.listener.AlbumEditListener;
import net.galnelix.figurine.listener.NavigationListener;
import net.galnelix.figurine.model.Album;
import net.galnelix.figurine.model.AlbumStore;
import net.galnelix.figurine.task.CheckVersionTask;
import net.galnelix.figurine.task.TaskExecutor;
import net.galnelix.figurine.util.IntentHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the main activity of the Figurine app. The app was started with this activity. 
 * It decide if display the Album list or an album.
 * 
 *
 */
public class MainActivity extends FragmentActivity implements AlbumEditListener,
		NavigationListener {
	
	/**
	 * The data.
	 */
	private AlbumStore albumStore;
	
	/**
	 * receiving of Intent
	 */
	private IntentHelper intentHelper;
	
	/**
	 * Index of the choice in the import-options dialog, written by ImportOptionListener and read
	 * by ImportConfirmListener; 0 duplicates, 1 merges and 2 overwrites, as applyImportOption maps
	 * them.
	 */
	int selectedOption = 0;

	/**
	 * Albums parsed from the last incoming JSON, in order; importJson clears the list before
	 * refilling it, and importFrom walks it by position.
	 */
	private ArrayList<Album> pendingAlbums = new ArrayList<Album>();

	{
		// Instance initializer, so every new activity sets the current thread's context class
		// loader before its constructor body or onCreate runs.
		installClassLoader();
	}
	
	/**
	 * Imports the pending album at the given position. If an album with the
	 * same id already exists, a dialog asks the user what to do with it.
	 * 
	 * @param pos position in the pending albums
	 */
	void importFrom(int pos) {
		// More than one pending album switches to batch mode: no toast or screen change per album,
		// only one summary at the end.
		final boolean multipleImport = pendingAlbums.size() > 1;
		
		// Passing the last album ends the chain. A batch resets the displayed album to 0 so that
		// openAlbumScreen shows the list; after 3 albums the toast reports 3.
		if (pos >= pendingAlbums.size()) {
			if (multipleImport) {
				saveDisplayedAlbum(0);
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.multi_album_imported,
								pendingAlbums.size()), Toast.LENGTH_LONG)
						.show();
				openAlbumScreen();
			}
			
			return;
		}

		final Album a = pendingAlbums.get(pos);
		// findDuplicate decides whether the album can simply be added or the user must choose; the
		// dialog preselects option 1, merge.
		final Album duplicate = this.albumStore.findDuplicate(a);

		if (duplicate == null) {
			// simple, just add the album 
			this.albumStore.getAlbums().add(a);

			// save!
			this.albumStore.save();

			if (!multipleImport) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.album_imported, a.getName()),
						Toast.LENGTH_SHORT).show();
				this.saveDisplayedAlbum(a.getId());
				this.openAlbumScreen();
			} else {
				// A non-duplicate recurses straight to the next position; a duplicate stops the
				// chain here, and the dialog's listeners resume it at pos + 1.
				importFrom(pos + 1);
			}
		} else {
			// default option
			selectedOption = 1;

			// ask the user what would like to do...
			new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setTitle(getString(R.string.album_exist, a.getName()))
					.setSingleChoiceItems(R.array.import_options,
							selectedOption, new ImportOptionListener(this))
					.setNegativeButton(android.R.string.no,
							new ImportCancelListener(this, multipleImport, pos))
					.setPositiveButton(android.R.string.yes,
							new ImportConfirmListener(this, a, duplicate, 
									multipleImport, pos)).show();
		}
	}

	/**
	 * Carries out the user's choice for an album that clashes with duplicate, then for a single
	 * import makes a the displayed album.
	 */
	final void applyImportOption(int option, final Album a, final Album duplicate,
			final boolean multipleImport) {
		// Case 0 gives the copy a fresh id from the current time in milliseconds and a name built
		// from import_name, so both albums coexist. Case 1 leaves the combining to
		// AlbumStore.merge. Case 2 removes duplicate before adding a.
		switch (option) {
		// duplicate
		case 0:
			// set a new id and name
			a.setId(System.currentTimeMillis());
			a.setName(getString(R.string.import_name, a.getName()));

			// add to store
			this.albumStore.getAlbums().add(a);

			// save!
			this.albumStore.save();
			// Only a single import opens the edit dialog for the copy; in a batch the chain goes
			// on instead.
			if (!multipleImport) {
				// open edition
				AlbumEditFragment frag = new AlbumEditFragment();
				frag.setAlbum(a);
				frag.show(getSupportFragmentManager(), "edit_frag");
			}
			break;
		// merge
		case 1:
			this.albumStore.merge(a, duplicate);
			break;
		// overwrite
		case 2:
			// overwrite => remove duplicate
			this.albumStore.getAlbums().remove(duplicate);
			this.albumStore.getAlbums().add(a);

			// and save!
			this.albumStore.save();
			break;
		}

		if (!multipleImport) {
			saveDisplayedAlbum(a.getId());
			
			// not duplicate, because in that case, the album edition is opened
			if (option != 0) {
				openAlbumScreen();
			}
		}
	}

	private void saveDisplayedAlbum(long id) {
		// set this album to be shown 
		SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(this).edit();
		ed.putLong("net.example.figurine.DISPLAYED_ALBUM", id);
		ed.commit();
	}

	/**
	 * Parses the JSON (a single album or an array of albums) and imports the
	 * albums found in it.
	 * 
	 * @param json to import
	 */
	private void importJson(String json) {
		// Tries a JSON array first and falls back to a single object only when that fails; parse
		// errors are swallowed and show up as the import_fail toast.
		JSONArray arr = null;
		try {
		    arr = new JSONArray(json);
		} catch (JSONException e) {
		}
		JSONObject obj = null;
		try {
			if (arr == null) {
				obj = new JSONObject(json);
			}
		} catch (JSONException e) {
		}

		if (obj == null && arr == null) {
			Toast.makeText(getApplicationContext(),
					R.string.import_fail, Toast.LENGTH_LONG).show();
			openAlbumScreen();
			return;
		}
		
		pendingAlbums.clear();
		
		if (arr != null) {
			// Elements that are not objects, or that Album.fromJson rejects, are skipped, so an
			// array of 4 with one bad entry yields 3 pending albums.
			for (int k = 0; k < arr.length(); k++) {
				Album a = null;
				
				try {
					a = Album.fromJson(arr.getJSONObject(k).toString());
				} catch (JSONException e1) {
				}
				
				if (a != null) {
					pendingAlbums.add(a);
				}
			}
		} else {
			Album a = Album.fromJson(json);
				
			if (a != null) {
				pendingAlbums.add(a);
			}
		}
		
		if (pendingAlbums.isEmpty()) {
			Toast.makeText(getApplicationContext(),
					R.string.import_fail, Toast.LENGTH_LONG).show();
			openAlbumScreen();
			return;
		}
		
		importFrom(0);
		
	}

	/**
	 * Sets the class loader of this class as the context class loader of the
	 * current thread.
	 */
	private static void installClassLoader() {
		final ClassLoader classLoader = MainActivity.class.getClassLoader();

		Thread.currentThread().setContextClassLoader(classLoader);
	}

	/**
	 * Request code 123 ties the resolution dialog to onActivityResult, which finishes the activity
	 * unless the result is RESULT_OK; an unrecoverable error finishes it at once.
	 */
	private boolean checkPlayServices() {
		final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		boolean ok = (resultCode == ConnectionResult.SUCCESS);

		if (!ok) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				final Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 123);
				if (dialog != null) {
					SupportErrorDialogFragment.newInstance(dialog)
							.show(getSupportFragmentManager(), "Google Play Services");
				}
			} else {
				finish();
			}
		}

		return ok;
	}

	/**
	 * Loads the albums stored in the old per-file format into the store and
	 * deletes the old files.
	 */
	private void importLegacyFiles() {
		// Each matching file is deleted whether or not it loaded, and the store is saved once
		// after all of them are added.
		FilenameFilter albumFilter = new AlbumFileFilter(this);
		String[] names = getFilesDir().list(albumFilter);
		
		// load legacy files and add them to the store
		if (names.length > 0) {
			for (String name : names) {
				Album a = Album.loadFromFile(this, name);
				if (a != null) {
					this.albumStore.getAlbums().add(a);
				}
				
				// delete the old file
				deleteFile(name);
			}
			// all legacy merged
			this.albumStore.clearLegacy();

			// save
			this.albumStore.save();
		}
		
		// disable the 'legacy' support
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// The flag is cleared even when no files were found, so onCreate does not scan again.
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("PREF_USE_OLD_FORMAT", false);
		ed.commit();
	}
	
	/**
	 * Check received data
	 */
	private boolean handleIncomingIntent() {
		// Returns true once an import has started, or when the content stream was null, which
		// makes onCreate stop; false means nothing was imported and normal start-up continues.
		final Intent intent = getIntent();
		if( intent != null) {
			// Text from another application
			if(this.intentHelper.isSharedTextIntent( intent )) {
                String text = this.intentHelper.getSharedText( intent );
                if( text != null) {
                	importJson(text);
                } else {
                    return false;
                }
			} else {
				// file from another application
				Uri uri = intent.getData();
				if (uri != null) {
					// A content URI is read through the ContentResolver in 1024-byte chunks and
					// decoded with the platform default charset; any other scheme is treated as a
					// plain file path.
					if ("content".equals(uri.getScheme())) {
						try {
							ContentResolver cr = this.getContentResolver();
							
							// load bytes
							InputStream is = cr.openInputStream(uri);
							if (is == null) {
								return true;
							}
							
							try {
								ByteArrayOutputStream content = new ByteArrayOutputStream();
								byte[] buffer = new byte[1024];
								int read;
								while ((read = is.read(buffer)) != -1) {
									content.write(buffer, 0, read);
								}
								
								// import content
								importJson(new String(content.toByteArray()));
							} catch (IOException e) {
								return false;
							} finally {
								try {
									is.close();
								} catch (IOException e) {
								}
							}
						} catch (Exception e) {
							return false;
						}
					} else {
						try {
							String filename = uri.getPath();
							FileInputStream fis = new FileInputStream(filename);
					        String fileContent = Album.readText(fis);
					        fis.close();
					 
					        importJson(fileContent);
						} catch (Exception e) {
							return false;
						}
					}
				} else {
					return false;
				}
			}
		} else {
			return false;
		}
		
		return true;
	}

	final void openAlbumScreen() {
		// shown the last album
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// A stored id opens AlbumActivity and finishes this activity; 0 starts AlbumListActivity
		// with request code 0, whose result comes back to onActivityResult.
		long lastAlbum = sharedPref.getLong("net.example.figurine.DISPLAYED_ALBUM", 0);
		if (lastAlbum != 0) {
			startActivity(new Intent(this, AlbumActivity.class));
			finish();
		} else {
			// the first time, we need to show list of album
			startActivityForResult(
					new Intent(this, AlbumListActivity.class), 0);
		}
	}

	/**
	 * Called when an album is selected or closed.
	 */
	@Override
	public void onAlbumEdited(Album album) {
		// save the selected album!
		this.saveDisplayedAlbum(album != null ? album.getId() : 0);
		
		// go to next screen
		openAlbumScreen();
	}

	/**
	 * Handler of the main navigation.
	 */
	@Override
	public void onNavigate() {
		openAlbumScreen();
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		switch (reqCode) {
		case 0:
			if (resCode == RESULT_OK) {
				// The list returns the chosen id in the ALBUM_SELECTED extra, which becomes the
				// displayed album before routing again.
				this.saveDisplayedAlbum(data.getLongExtra("ALBUM_SELECTED", 0));
				openAlbumScreen();
			}
			break;
		case 123:
			if (resCode != RESULT_OK) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The store and the intent helper are set up first because both the legacy migration and
		// the intent import use them; migration runs before the import so that duplicates are
		// checked against the migrated albums.
		super.onCreate(savedInstanceState);

		// init vars
		this.albumStore = AlbumStore.getInstance(getApplicationContext());
		this.intentHelper = IntentHelper.getInstance(this);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		// import legacy files
		if (prefs.getBoolean("PREF_USE_OLD_FORMAT", true)) {
			this.importLegacyFiles();
		}

		// disclaimer only once!
		boolean showInformationFirst = true;
		if (prefs.getString("PREF_DISCLAMER", "").equals("204")) {
			showInformationFirst = false;
		}

		// check version (every 2h)
		try {
			long lastChecked = prefs.getLong(
					"PREF_LAST_VERSION_CHECK", 0);
			long now = System.currentTimeMillis();
			// 3600 * 2000 ms is 7,200,000 ms, which is two hours; the timestamp is saved right
			// after the task starts, whatever the task later finds.
			if (now - lastChecked >= 3600 * 2000) {
				CheckVersionTask cv = new CheckVersionTask(this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					TaskExecutor taskExecutor = new TaskExecutor();
					taskExecutor.executeTask(cv, new Void[0]);
				} else {
					cv.execute();
				}

				SharedPreferences.Editor ed = prefs.edit();
				ed.putLong("PREF_LAST_VERSION_CHECK", System.currentTimeMillis());
				ed.commit();
			}
		} catch (Exception e) {
			// something does not work.. ignore!
		}
		
		// import content from intent
		if (this.handleIncomingIntent()) {
			// An intent import does its own routing, so the play-services check and the disclaimer
			// below are skipped.
			return;
		}

		// check play services
		checkPlayServices();

		// disclaimer
		if (showInformationFirst) {
			// The marker is stored before the dialog is shown, so the disclaimer appears only
			// once; this branch does not open the album screen itself.
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString("PREF_DISCLAMER", "204");
			ed.commit();
			
			// show it!
			InfoDialogFragment info = new InfoDialogFragment();
			info.show(getSupportFragmentManager(), "info_frag");
		} else {
			openAlbumScreen();
		}
		
	}
	
	
	@Override
	protected void onNewIntent(Intent intent) {
	      // Only replaces the stored intent; handleIncomingIntent, which reads it, is called from
	      // onCreate, so no import runs here.
	      setIntent(intent);
	}
	
}
