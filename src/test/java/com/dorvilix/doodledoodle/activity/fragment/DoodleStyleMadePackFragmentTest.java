package com.dorvilix.doodledoodle.activity.fragment;

import static com.dorvilix.doodledoodle.AppTestSupport.waitFor;
import static com.dorvilix.doodledoodle.AppTestSupport.showing;
import static com.dorvilix.doodledoodle.AppTestSupport.tapAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvilix.doodledoodle.R;
import com.dorvilix.doodledoodle.activity.CommonWallpaperActivity;
import com.dorvilix.doodledoodle.activity.DoodleStyleFragmentActivity;
import com.dorvilix.doodledoodle.activity.SplashActivity;
import com.dorvilix.doodledoodle.common.handler.SharedPreferencesHandler;
import com.peldatia.punchpangpang.ImageCropActivity;
import com.peldatia.punchpangpang.ImageIconDecorateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The made-pack tab: a gallery picture, cropped and bordered, becomes the icon of a home-screen shortcut to an installed app. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DoodleStyleMadePackFragmentTest {

    /** The gallery: one picture, whose file the app looks up by its content Uri. */
    public static class Gallery extends ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aGalleryPictureBecomesTheIconOfAShortcut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CommonWallpaperActivity.outputImagePath = null;
        CommonWallpaperActivity.outputImagePath_back = null;
        File picture = redPicture("DCIM/cat.png", 300, 200);
        Gallery.path = picture.getPath();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Gallery.class));

        SharedPreferencesHandler.getAppPref("icon").edit().remove("start").commit();
        DoodleStyleFragmentActivity activity = Robolectric.buildActivity(DoodleStyleFragmentActivity.class,
                new Intent(app, DoodleStyleFragmentActivity.class).putExtra("push_theme", "\ub9cc\ub4e4\uae30\ud329")).setup().get();
        View tab = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DoodleStyleMadePackFragment).findFirst().get().getView();

        // wrong input the screen checks: no icon yet, no background yet
        tab.findViewById(R.id.doodle_styles13).performClick();
        assertEquals(app.getString(R.string.shortcut_icon_make_null), ShadowToast.getTextOfLatestToast());
        tab.findViewById(R.id.last_step_btn).performClick();
        assertEquals(app.getString(R.string.background_noti), ShadowToast.getTextOfLatestToast());

        // icon -> gallery; the gallery answers with the picture
        tab.findViewById(R.id.icon).performClick();
        showing(R.id.select_button1).findViewById(R.id.select_button1).performClick();
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        // crop it square
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.Button_ok).performClick();
        String output = crop.intent.getStringExtra("outputImagePath");
        assertTrue(new File(output).isFile());
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // give it a border; the decorated PNG goes over the crop
        IntentForResult decorate = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageIconDecorateActivity.class.getName(), decorate.intent.getComponent().getClassName());
        ImageIconDecorateActivity decorator = Robolectric.buildActivity(ImageIconDecorateActivity.class, decorate.intent).setup().get();
        shadowOf(app.getContentResolver()).registerOutputStreamSupplier(Uri.fromFile(new File(output)), () -> {
            try {
                return new FileOutputStream(output);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        decorator.findViewById(R.id.decorate_confirm).performClick();
        assertTrue(decorator.isFinishing());
        shadowOf(activity).receiveResult(decorate.intent, shadowOf(decorator).getResultCode(), shadowOf(decorator).getResultIntent());

        // the installed apps, searched by name; this app is picked and the shortcut named
        Dialog apps = waitFor("the app list", () -> showing(R.id.installapp_list));
        EditText search = apps.findViewById(R.id.appstore_search);
        // the search field's clear mark shows and empties it
        search.setText("zz");
        ImageView eraser = apps.findViewById(R.id.appstore_eraser);
        assertNotNull(eraser.getDrawable());
        tapAt(eraser);
        assertEquals("", search.getText().toString());
        search.setText("doodle");
        ListView list = apps.findViewById(R.id.installapp_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog name = showing(R.id.editor);
        ((EditText) name.findViewById(R.id.editor)).setText("My Cat");
        name.findViewById(R.id.dialog_cancel).performClick();
        assertEquals("My Cat", ((TextView) tab.findViewById(R.id.doodle_styles11)).getText().toString());

        tab.findViewById(R.id.doodle_styles13).performClick();
        Intent install = waitFor("the shortcut", () -> {
            for (Intent i : shadowOf(app).getBroadcastIntents())
                if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) return i;
            return null;
        });
        assertEquals("My Cat", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Bitmap icon = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
        assertNotNull(icon);
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
        assertTrue(new File(app.getFilesDir(), "normal.jpg").isFile());
    }

    @Test
    public void aBorderedIconThatCannotBeSavedKeepsTheBorderScreenOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File output = redPicture("DCIM/icon.png", 100, 100);
        ImageIconDecorateActivity decorator = Robolectric.buildActivity(ImageIconDecorateActivity.class, new Intent(app, ImageIconDecorateActivity.class)
                .putExtra("outputImagePath", output.getPath()).putExtra("flowcon", false)).setup().get();

        // the output file can no longer be written: a folder now stands at its path
        output.delete();
        output.mkdir();
        decorator.findViewById(R.id.decorate_confirm).performClick();
        assertFalse(decorator.isFinishing());
        assertEquals(app.getString(R.string.crop_image_save_fail), ShadowToast.getTextOfLatestToast());
    }

    /** A red PNG of the given size written to external storage, as the gallery holds it. */
    private static File redPicture(String name, int width, int height) throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), name);
        picture.getParentFile().mkdirs();
        Bitmap red = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }
}
