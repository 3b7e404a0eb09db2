/*
 * Shared helpers for the Robolectric screen tests. They write and read the app's item file, start
 * the launcher screen, follow each intent started for a result into the activity the manifest
 * resolves it to, and hand that activity's result back. Each helper that clicks or delivers a
 * result drains the main looper afterwards, so posted work has run before the next assertion.
 */
package com.seltara.lexni.lendit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drives the app's screens as Android would join them; the tests extend it. */
@RunWith(RobolectricTestRunner.class)
public abstract class LendTest {
    Application app = RuntimeEnvironment.getApplication();

    {
        // The user has let the app read pictures, so MainActivity asks for nothing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Runs everything queued on the main looper, including dialogs and callbacks posted by a
     * click.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    File itemFile() {
        // The file the app reads its items from at start and rewrites when they change, in the
        // app's private files folder.
        return new File(app.getFilesDir(), "c74");
    }

    void writeItems(String content) {
        try {
            Files.write(itemFile().toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    String readItems() {
        try {
            return new String(Files.readAllBytes(itemFile().toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    MainActivity startMain() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the launcher intent from the manifest names any screen other than MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** The screen that the intent last started for a result resolves to, as the manifest declares it. */
    <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.resolveActivity(app.getPackageManager()).getClassName());
        // setup runs create, start and resume, so the screen's views are ready to query.
        return Robolectric.buildActivity(screen, new Intent(started)).setup().get();
    }

    /** Hands the finished screen's result back to the one that started it with an implicit intent. */
    static void back(Activity from, Activity screen) {
        // Dropping the component turns the intent back into the implicit form the caller started,
        // so receiveResult can match it to that request.
        Intent started = new Intent(screen.getIntent()).setComponent(null);
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V view(Activity a, int id) {
        return (V) a.findViewById(id);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Long-presses the row, then picks the popup menu's entry. */
    void menu(MainActivity main, int position, int itemId) {
        ListView list = view(main, R.id.list);
        // The listener is called directly with the laid-out row, as a long press would do, and the
        // position is passed as the id as well.
        list.getOnItemLongClickListener().onItemLongClick(list, row(main, position), position, position);
        idle();
        // The popup menu appears as a popup window whose content is a ListView of MenuItem
        // entries; only the entry with the matching id is clicked.
        ListView items = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, 0);
            }
        }
        idle();
    }

    static View row(MainActivity main, int position) {
        ListView list = view(main, R.id.list);
        // Measuring and laying out the list at 1000 by 2000 creates its child rows; getChildAt
        // counts from the first visible row, so positions match only while the top row is visible.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(position);
    }
}
