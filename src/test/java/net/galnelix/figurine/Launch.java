/*
 * Drives the app without a device from one JUnit method, as a launcher or a share would, and
 * reports where it lands. start picks the intent from the system properties and creates
 * MainActivity. It then keeps creating whichever activity the current one started with an explicit
 * component, idling the main looper after each so that posted work and dialogs run. The last
 * window is laid out, its visible texts printed through texts(), and it is painted with every
 * showing dialog centred on top into a PNG.
 */
package net.galnelix.figurine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: the host's part in starting the app. It starts MainActivity with the launcher intent,
 * or imports -Dfile=PATH or -Dtext=JSON, follows the activities that the app starts, prints the
 * screen reached and saves it as target/screen.png. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launch {

    @Test
    public void start() throws Exception {
        // AsyncTasks run their background work on the calling thread, so their results are posted
        // in time for the looper idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // When both properties are set, file wins over text.
        if (System.getProperty("file") != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(System.getProperty("file")).getAbsoluteFile()));
        } else if (System.getProperty("text") != null) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, System.getProperty("text"));
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Stops at the first started intent with no component, such as a market link, which names
        // no activity class to build; only the newest activity's started intents are read.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null;) {
            System.out.println("started " + next.getComponent().getShortClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("screen: " + activity.getClass().getSimpleName() + " " + activity.getTitle());
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        System.out.println("texts: " + texts(decor, new StringBuilder()));
        // Width and height come from the layout done by setup; a zero size would make createBitmap
        // throw.
        Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        // getShownDialogs also keeps dialogs that were dismissed since, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            View view = dialog.getWindow().getDecorView();
            CharSequence title = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() : null;
            System.out.println("dialog: " + title + " | " + texts(view, new StringBuilder()));
            canvas.save();
            // Centres the dialog: a dialog 300 pixels wide on a screen 360 pixels wide is shifted
            // right by (360 - 300) / 2 = 30.
            canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Relative to the working directory; target must already exist, or the stream cannot be
        // opened.
        File png = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(png);
        screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order, adding each shown, non-empty TextView, buttons
     * included since they are TextViews, with " | " between them.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
