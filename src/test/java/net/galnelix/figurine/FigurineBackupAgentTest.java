/*
 * Checks that the backup agent's onBackup and onRestore wait for AlbumStore.lock rather than run
 * while another thread holds it. holdLock starts a thread that takes the lock, sleeps 300 ms and
 * sets a flag just before letting go. The flag is only set inside the lock, so it reads true after
 * an agent call exactly when that call had to wait.
 */
package net.galnelix.figurine;

import static org.junit.Assert.*;

import android.os.ParcelFileDescriptor;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import net.galnelix.figurine.model.AlbumStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

@RunWith(RobolectricTestRunner.class)
public class FigurineBackupAgentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each call gives a new empty file in the temporary folder, opened read-write, as the state
     * descriptor the agent is handed.
     */
    private ParcelFileDescriptor state() throws Exception {
        return ParcelFileDescriptor.open(folder.newFile(),
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    /** Holds the store's lock for a while in another thread; true once it let go. */
    private static AtomicBoolean holdLock() throws InterruptedException {
        final AtomicBoolean released = new AtomicBoolean();
        final CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (AlbumStore.lock) {
                held.countDown();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                }
                released.set(true);
            }
        }).start();
        // Returns only once the other thread holds the lock; otherwise the agent could take it
        // first and the flag would still read false.
        held.await();
        return released;
    }

    @Test
    public void backupAndRestoreWaitForTheStoresLock() throws Exception {
        FigurineBackupAgent agent = Robolectric.buildBackupAgent(FigurineBackupAgent.class).create().get();
        agent.onCreate();
        AtomicBoolean released = holdLock();
        agent.onBackup(null, BackupDataOutputFactory.newInstance(), state());
        assertTrue(released.get());

        released = holdLock();
        agent.onRestore(BackupDataInputBuilder.newBuilder().build(), 204, state());
        assertTrue(released.get());
    }
}
