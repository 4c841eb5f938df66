/*
 * Shows the album list and returns the picked album to the caller as an activity result, then
 * finishes. Edits reported by the list fragment reload its list. The menu offers settings, info, a
 * market link and an export of every album. The export is written as UTF-8 text to a file on
 * external storage and handed to a share chooser as an octet-stream attachment. The ad banner is
 * loaded in onCreate and then paused, resumed and destroyed with the activity.
 */
package net.galnelix.figurine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import net.galnelix.figurine.base.BaseActivity;
import net.galnelix.figurine.model.Album;
import net.galnelix.figurine.model.AlbumStore;
import net.galnelix.figurine.listener.AlbumEditListener;
import net.galnelix.figurine.listener.AlbumSelectListener;
import net.galnelix.figurine.fragments.AlbumListFragment;
import net.galnelix.figurine.fragments.InfoDialogFragment;

public class AlbumListActivity extends BaseActivity implements AlbumEditListener, AlbumSelectListener {
    private AlbumListFragment albumListFragment;
    private AdRequest adRequest;
    private AdView adView;

    // Writes all albums to a file on external storage and offers it through a share chooser
    private void exportAndShare() {
        AlbumStore collection = AlbumStore.getInstance(this);
        String data = collection.exportAlbums();
        // When the export text is null or empty, no file is written and no chooser appears.
        if (data != null && data.length() != 0) {
            try {
                // The file lives at figurine/export.figurine under the external storage root. Each
                // export replaces its contents, because FileOutputStream truncates an existing
                // file.
                File dir = new File(Environment.getExternalStorageDirectory(), "figurine");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(dir, "export.figurine");
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                // Java accepts "UTF8" as an alias for UTF-8.
                OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF8");
                PrintWriter out = new PrintWriter(osw);
                // println adds a line separator after the data.
                out.println(data);
                out.flush();
                // Closing the PrintWriter also closes the wrapped writer and stream, so the later
                // close calls have no further effect.
                out.close();
                osw.close();
                fos.close();
                Uri exportUri = Uri.fromFile(file);
                // send_all_message is formatted with the app name and share_short_link as its
                // arguments.
                String shareMsg = getString(R.string.send_all_message, getString(R.string.app_name), getString(R.string.share_short_link));
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("application/octet-stream");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
                sendIntent.putExtra(Intent.EXTRA_STREAM, exportUri);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.send_title)));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAlbumEdited(Album album) {
        // The reload happens only when the list fragment was found in onCreate.
        if (this.albumListFragment != null) {
            this.albumListFragment.reloadAlbums();
        }
    }

    @Override
    public void onAlbumSelected(Album album) {
        // The launching intent is reused as the result. AlbumActivity reads ALBUM_SELECTED when
        // the result is RESULT_OK.
        Intent intent = getIntent();
        // Because the extra goes onto the launching intent, any extras the caller sent come back
        // with the result. album must be non-null because its id is read directly.
        intent.putExtra("ALBUM_SELECTED", album.getId());
        setResult(RESULT_OK, intent);
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_list_activity);
        // Up navigation is off, and home is not handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.adView = (AdView) findViewById(R.id.album_list_adView);
        this.adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        this.adView.loadAd(this.adRequest);
        this.albumListFragment = (AlbumListFragment) getSupportFragmentManager().findFragmentById(R.id.album_list_fragment);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.base, menu);
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        this.adView.destroy();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_preference:
                startActivity(new Intent(this, FigurinePreference.class));
                break;
            case R.id.menu_info:
                new InfoDialogFragment().show(getSupportFragmentManager(), "info_frag");
                break;
            case R.id.menu_star_on_market:
                // Failures from the toast or the market intent are caught, and the item still
                // counts as handled.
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
            case R.id.menu_send_all:
                // Only this item leads to the export path.
                exportAndShare();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    protected void onPause() {
        this.adView.pause();
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        this.adView.resume();
    }
}
