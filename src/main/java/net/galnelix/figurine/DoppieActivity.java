/*
 * Shows DoppieFragment on its own screen with an ad banner. The menu offers back, share, settings,
 * info, a market link and a display toggle. The toggle reads the fragment's isShowingAll, applies
 * the inverse with applyFilter and retitles the menu item, using the reference kept from
 * onCreateOptionsMenu. The banner is loaded in onCreate and then paused, resumed and destroyed
 * with the activity.
 */
package net.galnelix.figurine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import net.galnelix.figurine.base.BaseActivity;
import net.galnelix.figurine.fragments.DoppieFragment;
import net.galnelix.figurine.fragments.InfoDialogFragment;

public class DoppieActivity extends BaseActivity {
    /**
     * Set in onCreateOptionsMenu. It is null before the menu exists or when the menu lacks the
     * item, and the toggle checks for that.
     */
    private MenuItem displayMenuItem;
    private DoppieFragment doppieFragment;
    private AdView adView;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doppie_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.adView = (AdView) findViewById(R.id.adView);
        this.adView.loadAd(new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build());
        // The menu methods use this fragment without null checks, so the layout must contain
        // doppie_fragment.
        this.doppieFragment = (DoppieFragment) getSupportFragmentManager().findFragmentById(R.id.doppie_fragment);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.doppie, menu);
        // The title is menu_doppie while the fragment shows all stickers and menu_display_all otherwise.
        // The toggle below uses the same mapping.
        boolean showAll = this.doppieFragment.isShowingAll();
        this.displayMenuItem = menu.findItem(R.id.menu_doppie_display);
        if (this.displayMenuItem != null) {
            this.displayMenuItem.setTitle(showAll ? R.string.menu_doppie : R.string.menu_display_all);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        this.adView.destroy();
        super.onDestroy();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.menu_doppie_back:
                // Home and the back item both finish this activity, which returns to the screen
                // that started it.
                finish();
                break;
            case R.id.menu_preference:
                startActivity(new Intent(this, FigurinePreference.class));
                break;
            case R.id.menu_info:
                new InfoDialogFragment().show(getSupportFragmentManager(), "info_frag");
                break;
            case R.id.menu_star_on_market:
                try {
                    // Failures from the toast or the market intent are caught, and the item still
                    // counts as handled.
                    Toast.makeText(getBaseContext(), R.string.star_disclamer, Toast.LENGTH_LONG).show();
                    Intent marketIntent = new Intent();
                    marketIntent.setAction(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id=net.galnelix.figurine"));
                    startActivity(marketIntent);
                    break;
                } catch (Throwable e) {
                    break;
                }
            case R.id.menu_doppie_share:
                // The fragment handles sharing entirely.
                this.doppieFragment.shareDuplicates();
                break;
            case R.id.menu_doppie_display:
                boolean showAll = false;
                // The new flag is the inverse of isShowingAll as it stands before the filter
                // changes.
                if (!this.doppieFragment.isShowingAll()) {
                    showAll = true;
                }
                // Example: isShowingAll true gives showAll false, then applyFilter(false) and the
                // title menu_display_all. The next tap reverses both.
                this.doppieFragment.applyFilter(showAll);
                if (this.displayMenuItem != null) {
                    this.displayMenuItem.setTitle(showAll ? R.string.menu_doppie : R.string.menu_display_all);
                    break;
                }
                break;
            default:
                // Ids not listed above go to the base class, and its answer becomes the return
                // value.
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
