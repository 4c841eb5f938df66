/*
 * Hosts the album screen: an AlbumFragment, an optional DoppieFragment and an ad banner, and
 * routes menu actions, preference changes and album events to them. An album arrives by three
 * paths. At creation, the last displayed id is read from preferences when IntentHelper asks for a
 * restore. AlbumListActivity returns an id through onActivityResult, and edits are reported
 * through onAlbumEdited. The activity registers as a preference listener in onCreate and
 * unregisters in onDestroy, so preference commits made while it lives, including its own display
 * toggle, reach the fragment. Pause, stop and each album switch ask the system for a backup.
 */
package net.galnelix.figurine;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import net.galnelix.figurine.base.BaseActivity;
import net.galnelix.figurine.model.Album;
import net.galnelix.figurine.model.AlbumStore;
import net.galnelix.figurine.listener.AlbumChangeListener;
import net.galnelix.figurine.listener.AlbumEditListener;
import net.galnelix.figurine.util.IntentHelper;
import net.galnelix.figurine.fragments.AlbumFragment;
import net.galnelix.figurine.fragments.DoppieFragment;
import net.galnelix.figurine.fragments.InfoDialogFragment;

public class AlbumActivity extends BaseActivity implements OnSharedPreferenceChangeListener, AlbumChangeListener, AlbumEditListener {
    private AlbumFragment albumFragment;
    private DoppieFragment doppieFragment;
    /**
     * Set in onCreateOptionsMenu so that the display toggle can retitle the item later. It is null
     * before the menu exists or when the menu lacks the item.
     */
    private MenuItem displayMenuItem;
    private IntentHelper intentHelper;
    private AdView adView;
    /**
     * The store's isShowAll flag sets the display item's title and decides the toggle's next
     * value.
     */
    private AlbumStore collection;

    /**
     * The intent helper receives the album even when it is null. The fragment and the backup notice only see
     * a found album.
     */
    private void showAlbum(long albumId) {
        Album album = AlbumStore.getAlbum(this, albumId);
        intentHelper.setAlbum(album);
        if (album != null) {
            albumFragment.setAlbum(album);
            notifyBackupChanged();
        }
    }

    private void notifyBackupChanged() {
        // Asks the system to schedule a backup for this package. It is called on pause, on stop
        // and after each album switch, so repeated calls are expected.
        BackupManager.dataChanged("net.galnelix.figurine");
    }

    @Override
    public void onAlbumEdited(Album album) {
        // With no album to show, the user is sent to the list, and the choice comes back through
        // onActivityResult.
        if (album != null) {
            showAlbum(album.getId());
        } else {
            openAlbumList();
        }
    }

    public void openAlbumList() {
        // Request code 0 is the code that onActivityResult checks before it reads the chosen
        // album.
        startActivityForResult(new Intent(this, AlbumListActivity.class), 0);
    }

    @Override
    public void onAlbumChanged() {
        // The DoppieFragment lookup can give null, or a fragment that is detached or not yet
        // added. Only a live fragment is refreshed, and it gets the album fragment's current
        // album.
        if (doppieFragment == null || doppieFragment.isDetached() || !doppieFragment.isAdded()) {
            return;
        }
        doppieFragment.setAlbum(albumFragment.getAlbum());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK is the result AlbumListActivity sets together with ALBUM_SELECTED. Any other
        // result keeps the current album. A missing extra reads as id 0.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            long lastAlbum = data.getLongExtra("ALBUM_SELECTED", 0);
            showAlbum(lastAlbum);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intentHelper = IntentHelper.getInstance(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Paired with the unregister call in onDestroy, so the listener lasts exactly as long as
        // this activity.
        prefs.registerOnSharedPreferenceChangeListener(this);
        adView = (AdView) findViewById(R.id.adView);
        // The request marks the emulator as a test device.
        adView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
        albumFragment = (AlbumFragment) getSupportFragmentManager().findFragmentById(R.id.album_fragment);
        doppieFragment = (DoppieFragment) getSupportFragmentManager().findFragmentById(R.id.doppie_fragment);
        collection = AlbumStore.getInstance(this);
        // Restore the last displayed album when the helper asks for it
        if (intentHelper.shouldRestoreAlbum()) {
            // Only IntentHelper gets the restored album here. Unlike showAlbum, the fragment is
            // not set and no backup is requested. With no stored id, the lookup uses 0.
            Album album = AlbumStore.getAlbum(this, prefs.getLong("net.example.figurine.DISPLAYED_ALBUM", 0));
            intentHelper.setAlbum(album);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.album, menu);
        boolean showAll = true;
        // A missing store or isShowAll true gives the title menu_display_missing, and isShowAll
        // false gives menu_display_all. The toggle below sets its title from the new value with
        // the same mapping.
        if (collection == null || collection.isShowAll()) {
            showAll = false;
        }
        this.displayMenuItem = menu.findItem(R.id.menu_display);
        if (this.displayMenuItem != null) {
            this.displayMenuItem.setTitle(showAll ? R.string.menu_display_all : R.string.menu_display_missing);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        adView.destroy();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.menu_list:
                openAlbumList();
                break;
            case R.id.menu_display:
                boolean filtered = false;
                // filtered is the inverse of the store's current flag, so each tap flips the mode.
                // For example, isShowAll false gives filtered true, applyShowAll(true) and the
                // title menu_display_missing.
                if (!this.collection.isShowAll()) {
                    filtered = true;
                }
                albumFragment.applyShowAll(filtered);
                if (this.displayMenuItem != null) {
                    this.displayMenuItem.setTitle(filtered ? R.string.menu_display_missing : R.string.menu_display_all);
                }
                // The new value is also saved under PREF_SHOW_ALL so that it persists. commit
                // writes synchronously.
                Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
                // Committing this key also fires onSharedPreferenceChanged, so
                // applyShowAll runs a second time with the same value.
                edit.putBoolean("PREF_SHOW_ALL", filtered);
                edit.commit();
                break;
            case R.id.menu_share:
                String shareText = "";
                if (this.doppieFragment != null) {
                    // buildDuplicatesText(true) supplies the extra share text. Without a
                    // DoppieFragment, the share gets an empty string.
                    shareText = this.doppieFragment.buildDuplicatesText(true);
                }
                albumFragment.shareAlbumText(shareText);
                break;
            case R.id.menu_send:
                albumFragment.shareAlbumFile();
                break;
            case R.id.menu_revert:
                albumFragment.refreshAlbum();
                break;
            case R.id.menu_doppie:
                Intent intent = new Intent(this, DoppieActivity.class);
                // The album fragment must already hold an album, because its id is read directly.
                // The extra uses the same key name as the restore path's preference.
                intent.putExtra("net.example.figurine.DISPLAYED_ALBUM", albumFragment.getAlbum().getId());
                startActivity(intent);
                break;
            case R.id.menu_preference:
                startActivity(new Intent(this, FigurinePreference.class));
                break;
            case R.id.menu_info:
                new InfoDialogFragment().show(getSupportFragmentManager(), "info_frag");
                break;
            case R.id.menu_star_on_market:
                // Any exception from the toast or from starting the market intent is caught, for
                // example when no activity handles the URI, and the item still counts as handled.
                try {
                    Toast.makeText(getBaseContext(), R.string.star_disclamer, Toast.LENGTH_LONG).show();
                    Intent marketIntent = new Intent();
                    marketIntent.setAction(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=net.galnelix.figurine"));
                    startActivity(marketIntent);
                    break;
                } catch (Throwable e) {
                    break;
                }
            default:
                // Ids not listed above go to the base class, and its answer becomes the return
                // value.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    protected void onPause() {
        adView.pause();
        notifyBackupChanged();
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        adView.resume();
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("PREF_SHOW_ALL")) {
            // When a key is missing, show-all and toasts both default to true.
            albumFragment.applyShowAll(sharedPreferences.getBoolean(key, true));
        } else if (key.equals("PREF_SHOW_TOAST")) {
            albumFragment.applyShowToast(sharedPreferences.getBoolean(key, true));
        } else if (key.equals("PREF_SIZE")) {
            // Examples: a stored "50" gives 50, "abc" or an unset key keeps the resource default,
            // and a negative number also keeps the default. After that, anything below 35 is
            // raised to 35, so "10" gives 35.
            int size = getResources().getInteger(R.integer.button_size);
            try {
                int parsedSize = Integer.parseInt(sharedPreferences.getString("PREF_SIZE", "-1"));
                if (parsedSize >= 0) {
                    size = parsedSize;
                }
            } catch (NumberFormatException e) {
            }
            if (size < 35) {
                size = 35;
            }
            albumFragment.applyColumnWidth(size);
        } else if (key.equals("PREF_GROUP")) {
            // Values below 2 are raised to 2, and text that does not parse leaves 2. For example,
            // "1" gives 2 and "5" gives 5.
            int group = 2;
            try {
                group = Integer.parseInt(sharedPreferences.getString("PREF_GROUP", "2"));
                if (group < 2) {
                    group = 2;
                }
            } catch (NumberFormatException e2) {
            }
            albumFragment.applyRangeThreshold(group);
        } else if (key.equals("PREF_LONG_PRESS")) {
            albumFragment.applyLongPress(sharedPreferences.getBoolean(key, false));
        }
    }

    protected void onStop() {
        // Stop also requests a backup, after the one already requested in onPause.
        notifyBackupChanged();
        super.onStop();
    }
}
