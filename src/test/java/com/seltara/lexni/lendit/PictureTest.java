/*
 * Follows an item's picture through each way it can change: picked from the library, taken with
 * the camera, deleted, or left as it was after a cancel. It checks how the picture is scaled,
 * saved in the item file and shown again. It also checks which picture files the app deletes: a
 * file in its own external Pictures folder goes when its picture is replaced or its item is
 * deleted, while a library file elsewhere stays.
 */
package com.seltara.lexni.lendit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class PictureTest extends LendTest {

    /**
     * A picture file in the app's own Pictures folder, the kind the app deletes;
     * startWithOwnPicture puts its path in the item's picture field.
     */
    File own = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "old.png");

    static File png(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a 30 by 40 pixel image, so the full-size dialog test can look for width 30.
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap shown(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    static int shownResource(View image) {
        // Robolectric records which resource a drawable was created from, so the placeholder icons
        // can be told apart.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Taps the picture button and the dialog's choice. */
    static void choose(Activity screen, int choice) {
        click(screen, R.id.picture);
        // The choice dialog must be the latest one shown; idle afterwards lets any started
        // activity or redraw finish.
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        idle();
    }

    /** The edit screen of an item whose picture is a file in the app's own Pictures folder. */
    EditItemActivity editOwnPicture(MainActivity main) {
        menu(main, 0, R.id.EditPopUpOption);
        return open(main, EditItemActivity.class);
    }

    MainActivity startWithOwnPicture() throws IOException {
        writeItems("Tent&Ben&&1&12&2016&" + png(own) + "&0}\n");
        return startMain();
    }

    static void assertScaledToTitle(Activity screen) {
        int h = view(screen, R.id.titleBox).getHeight();
        assertTrue(h > 0);
        // The shown bitmap is 3/2 of the title box's height wide and twice that height tall, so a
        // 100-pixel title box gives 150 by 200.
        assertEquals(h * 3 / 2, shown(view(screen, R.id.picture)).getWidth());
        assertEquals(h * 2, shown(view(screen, R.id.picture)).getHeight());
    }

    @Test
    public void libraryPictureIsShownSavedAndReloaded() throws IOException {
        MainActivity main = startMain();
        click(main, R.id.createButton);
        CreateItemActivity add = open(main, CreateItemActivity.class);
        choose(add, R.id.photoLibraryClicked);
        IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        Uri picked = Uri.fromFile(png(new File(app.getCacheDir(), "library.png")));
        // The picked image comes back as the result data's URI, as a gallery would send it.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertScaledToTitle(add);
        int width = shown(view(add, R.id.picture)).getWidth();
        click(add, R.id.saveCreateItemActivityData);
        back(main, add);
        // Right after saving, the list row and the details screen show the bitmap at the width it
        // had on the add screen.
        assertEquals(width, shown(row(main, 0).findViewById(R.id.picture)).getWidth());
        ((ListView) view(main, R.id.list)).performItemClick(row(main, 0), 0, 0);
        assertEquals(width, shown(view(open(main, ItemDetailsActivity.class), R.id.picture)).getWidth());

        // After a restart the row rebuilds its picture from the saved URI at 80 scaled pixels
        // wide: with scaledDensity 1.5 that is Math.round(120.0), 120.
        int thumbnail = Math.round(80 * app.getResources().getDisplayMetrics().scaledDensity);
        assertEquals(thumbnail, shown(row(startMain(), 0).findViewById(R.id.picture)).getWidth());
        assertTrue(readItems().contains("&" + picked + "&"));
    }

    @Test
    public void cameraPhotoReplacesThePicture() throws IOException {
        MainActivity main = startWithOwnPicture();
        EditItemActivity edit = editOwnPicture(main);
        choose(edit, R.id.takePhotoClicked);
        // With no camera feature and no activity for the capture intent, taking a photo starts
        // nothing.
        assertNull(shadowOf(edit).getNextStartedActivityForResult());

        PackageManager pm = app.getPackageManager();
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Camera";
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        choose(edit, R.id.takePhotoClicked);
        IntentForResult shot = shadowOf(edit).getNextStartedActivityForResult();
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.seltara.lexni.lendit.FileProvider", output.getAuthority());
        File photo = new File(own.getParentFile(), output.getLastPathSegment());
        // The app has already made an empty file for the camera to fill, in the same Pictures
        // folder as own.
        assertTrue(photo.exists() && photo.length() == 0);
        png(photo);
        // A camera result carries no data, so the app must read the photo from the file it made.
        shadowOf(edit).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertScaledToTitle(edit);
        // The old picture file survives until the edit is saved.
        assertTrue(own.exists());
        click(edit, R.id.saveEditItemActivityData);
        back(main, edit);
        assertFalse(own.exists());
        assertTrue(readItems().contains("&" + photo + "&"));
    }

    @Test
    public void deletePhotoEmptiesThePicture() throws IOException {
        MainActivity main = startWithOwnPicture();
        EditItemActivity edit = editOwnPicture(main);
        choose(edit, R.id.deletePhotoClicked);
        // The edit screen shows the add-photo icon, the list row falls back to the launcher icon,
        // and the picture field is saved empty.
        assertEquals(R.drawable.ic_add_photo, shownResource(view(edit, R.id.picture)));
        click(edit, R.id.saveEditItemActivityData);
        back(main, edit);
        assertFalse(own.exists());
        assertEquals(R.mipmap.ic_launcher, shownResource(row(main, 0).findViewById(R.id.picture)));
        assertEquals("Tent&Ben&&1&12&2016&&0}\n", readItems());
    }

    @Test
    public void cancelLeavesThePicture() throws IOException {
        MainActivity main = startWithOwnPicture();
        EditItemActivity edit = editOwnPicture(main);
        choose(edit, R.id.cancelClicked);
        // Cancel only closes the dialog: nothing is started and the picture stays.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(edit).getNextStartedActivityForResult());
        click(edit, R.id.saveEditItemActivityData);
        back(main, edit);
        assertTrue(own.exists());
        assertTrue(readItems().contains("&" + own + "&"));

        // The photo deleted in an edit that is then closed stays the item's picture.
        edit = editOwnPicture(main);
        choose(edit, R.id.deletePhotoClicked);
        click(edit, R.id.closeEditItemActivity);
        back(main, edit);
        assertTrue(own.exists());
    }

    @Test
    public void detailsShowThePictureFullSize() throws IOException {
        MainActivity main = startWithOwnPicture();
        ((ListView) view(main, R.id.list)).performItemClick(row(main, 0), 0, 0);
        click(open(main, ItemDetailsActivity.class), R.id.picture);
        Dialog full = ShadowDialog.getLatestDialog();
        assertTrue(full.isShowing());
        ViewGroup content = full.findViewById(android.R.id.content);
        // The dialog shows the image at its source size, 30 pixels wide, not scaled to the title.
        assertEquals(30, ((ImageView) content.getChildAt(0)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void deletingAnItemDeletesOnlyItsOwnPictureFile() throws IOException {
        File library = png(new File(app.getCacheDir(), "library.png"));
        writeItems("Tent&Ben&&1&12&2016&" + png(own) + "&0}\nBook&Cleo&&1&12&2016&" + library + "&0}\n");
        MainActivity main = startMain();
        // Deleting position 1 before 0 keeps position 0 pointing at Tent when its turn comes.
        menu(main, 1, R.id.DeletePopUpOption);
        menu(main, 0, R.id.DeletePopUpOption);
        // Book's picture lies outside the app's Pictures folder, so it survives its item's delete.
        assertFalse(own.exists());
        assertTrue(library.exists());
    }
}
