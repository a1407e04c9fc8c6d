/*
 * Robolectric tests of ImagePickerManager's three Lua entry points, openPhoto, openPhotoOnly and
 * openCamera, from the permission checks through the started pick, capture and crop intents to the
 * path handed to Lua. Results are returned with receiveResult, which reaches
 * AppActivity.onActivityResult and from there the picker. A content provider registered under
 * MediaStore's authority answers the picker's DATA query, and crop writes the file uCrop would
 * write. On success, Lua.log ends with a call carrying the file path followed by a release of the
 * function id; the failure paths leave the log empty.
 */
package cn.kx.cocos.dollmachine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import cn.kx.cocos.dollmachine.plugs.ImagePickerManager;

import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {
    /**
     * Plays the media store: scanning a file gives it a content uri, and a query for an image's
     * DATA gives the path of the picked file, or null when none is set.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Set by a test before the pick result is delivered; while it is null the DATA column
         * holds null, so the uri resolves to no file path.
         */
        File picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Fails the test if the picker asks for any column other than DATA.
            assertEquals(Arrays.asList(MediaStore.Images.Media.DATA), Arrays.asList(projection));
            MatrixCursor cursor = new MatrixCursor(projection);
            // Always exactly one row, whatever uri or selection was asked for.
            cursor.addRow(new Object[] {picked == null ? null : picked.getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private MediaStoreProvider media;

    @Before
    public void start() {
        // The provider is registered before the activity is built, so it already answers when the
        // picker queries MediaStore.
        media = Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    private void grant(String... permissions) {
        // Permissions start ungranted, so a test that does not call this sees the picker request
        // them.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /** A PNG image of the given size, made for the test. */
    private static File image(File file, int width, int height) throws Exception {
        // A blank ARGB_8888 bitmap compressed as PNG at quality 100; the stream is closed before
        // anything reads the file back.
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Plays uCrop's screen: writes the crop where it was asked and returns as uCrop does. */
    private void crop(Intent cropRequest) throws Exception {
        // The output uri is the one the picker chose. Writing a 130x130 image there and returning
        // RESULT_OK with that uri gives the picker a finished crop to read.
        Uri output = cropRequest.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        image(new File(output.getPath()), 130, 130);
        shadowOf(activity).receiveResult(cropRequest, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    }

    /**
     * The last two log lines must be the call carrying the path and then the release of funcId.
     * The path is whatever follows "call", the id and a space.
     */
    private static String pathGivenToLua(int funcId) {
        List<String> lua = Lua.log();
        assertEquals("release " + funcId, lua.get(lua.size() - 1));
        return lua.get(lua.size() - 2).substring(("call " + funcId + " ").length());
    }

    @Test
    public void openPhotoPicksCropsAndCopiesIntoDownloads() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // openPhoto starts ACTION_PICK, and the picked 300x200 PNG is returned as a file uri.
        ImagePickerManager.openPhoto(41);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = image(new File(activity.getCacheDir(), "picked.png"), 300, 200);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The picker answers the pick by starting uCrop with the picked file as input and a 1:1
        // aspect ratio.
        Intent cropRequest = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(picked), cropRequest.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(1f, cropRequest.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0), 0f);
        assertEquals(1f, cropRequest.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0), 0f);
        crop(cropRequest);

        // The path given to Lua is a copy in the public Downloads directory, and it is still 130
        // pixels wide, as cropped.
        File copy = new File(pathGivenToLua(41));
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), copy.getParentFile());
        assertEquals(130, BitmapFactory.decodeFile(copy.getPath()).getWidth());
    }

    @Test
    public void withoutStorageItAsksAndStartsNothing() {
        // Without storage permission, openPhoto requests READ_EXTERNAL_STORAGE. The request screen
        // is the only started activity, so no pick follows.
        ImagePickerManager.openPhoto(42);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openPhotoOnlyScalesThePickTo512AndSavesAPng() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImagePickerManager.openPhotoOnly(43);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // This path has no crop step. The content uri resolves through the provider to a 300x200
        // file, and the saved result is 512x512, so the image is scaled to that size without
        // keeping its 3:2 ratio.
        media.picked = image(new File(activity.getCacheDir(), "only.png"), 300, 200);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        Bitmap saved = BitmapFactory.decodeFile(pathGivenToLua(43));
        assertEquals(512, saved.getWidth());
        assertEquals(512, saved.getHeight());
    }

    @Test
    public void openPhotoOnlyWithoutAPathOrAWritableCopyReachesNothing() throws Exception {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // First pick: media.picked is still null, so the DATA query gives no path.
        Uri uri = Uri.parse("content://media/external/images/media/8");
        ImagePickerManager.openPhotoOnly(47);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));

        // Second pick: the file now exists, but a directory with the same name is made in external
        // storage, so no copy can be written there. Neither pick reaches Lua.
        media.picked = image(new File(activity.getCacheDir(), "blocked.png"), 30, 20);
        new File(Environment.getExternalStorageDirectory(), "blocked.png").mkdirs();
        ImagePickerManager.openPhotoOnly(47);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(Lua.log().isEmpty());
    }

    @Test
    public void aPickWithNoDataReachesNothing() {
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImagePickerManager.openPhoto(44);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled pick with null data starts no crop and calls nothing in Lua.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(Lua.log().isEmpty());
    }

    @Test
    public void openCameraAsksForCameraThenStorageThenCapturesAndCrops() throws Exception {
        // Each openCamera call requests one missing permission and stops, CAMERA first and then
        // READ_EXTERNAL_STORAGE. Only the third call, with both granted, starts
        // ACTION_IMAGE_CAPTURE.
        ImagePickerManager.openCamera(45);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        grant(Manifest.permission.CAMERA);
        ImagePickerManager.openCamera(45);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        ImagePickerManager.openCamera(45);

        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture result carries no data, so the crop input is dollmachine.jpg in external
        // storage, written here before the result is delivered.
        File photo = image(new File(Environment.getExternalStorageDirectory(), "dollmachine.jpg"), 400, 300);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        Intent cropRequest = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(photo), cropRequest.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        crop(cropRequest);

        assertTrue(new File(pathGivenToLua(45)).exists());
    }

    @Test
    public void aCancelledCameraCropsNoPhotoNotEvenAnEarlierOne() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ImagePickerManager.openCamera(46);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The photo file is removed before the cancelled capture, and no crop starts.
        new File(Environment.getExternalStorageDirectory(), "dollmachine.jpg").delete();
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // This time a photo from earlier exists, yet a cancelled capture still starts no crop, so
        // a leftover file is not taken for a new photo.
        image(new File(Environment.getExternalStorageDirectory(), "dollmachine.jpg"), 40, 30);
        ImagePickerManager.openCamera(46);
        capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(Lua.log().isEmpty());
    }
}
