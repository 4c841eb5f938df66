/*
 * Backs up and restores the albums file and the default preferences through platform backup
 * helpers, which onCreate registers under two keys. Backup and restore each hold AlbumStore.lock,
 * so they cannot overlap each other or any other code that synchronizes on that object.
 */
package net.galnelix.figurine;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

import net.galnelix.figurine.model.AlbumStore;

public class FigurineBackupAgent extends BackupAgentHelper {
    /**
     * The static block sets this to true. If it were false, onBackup would write nothing.
     */
    private static boolean backupEnabled;

    static {
        backupEnabled = true;
    }

    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        if (backupEnabled) {
            // Hold the album store lock while the album file is read
            synchronized (AlbumStore.lock) {
                Log.i("Figurine", "Backup!");
                super.onBackup(oldState, data, newState);
            }
        }
    }

    public void onCreate() {
        // The name is the package name plus "_preferences", which is the file PreferenceManager
        // uses for the default shared preferences that the activities read.
        SharedPreferencesBackupHelper preferencesHelper = new SharedPreferencesBackupHelper(this, "net.galnelix.figurine_preferences");
        // Restore routes data by these keys, so renaming a key leaves data in earlier backups
        // unmatched.
        addHelper("figurine.backup.files", new FileBackupHelper(this, "figurine.albums"));
        addHelper("figurine.backup.preferences", preferencesHelper);
    }

    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        synchronized (AlbumStore.lock) {
            Log.i("Figurine", "Restore!");
            super.onRestore(data, appVersionCode, newState);
        }
    }
}
