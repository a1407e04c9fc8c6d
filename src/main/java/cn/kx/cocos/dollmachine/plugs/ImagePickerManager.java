/*
 * Lets Lua script get an image from the gallery or camera and receive the resulting file path
 * through a Lua callback. Each open method stores a Lua function handle in the static nHandler and
 * starts an activity for result, and onActivityResult must receive the activity's results. Camera
 * and PHOTOZOOM results go through a UCrop square crop, and the cropped file is copied into
 * Downloads; PHOTOZOOM_ONLY results are stretched to 512x512 and saved as PNG. invokeLuaCallback
 * then calls the Lua function on the GL thread and releases the handle. When a permission is
 * missing, the open methods only request it and launch nothing, so the caller has to try again.
 */
package cn.kx.cocos.dollmachine.plugs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.kx.cocos.dollmachine.AppActivity;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ImagePickerManager {
    /**
     * Lazily creates the single shared instance on the first call. onActivityResult,
     * startPhotoZoom and saveSelectImage are instance methods reached through it.
     */
    public static ImagePickerManager getInstance(){

        if(instance == null)
        {instance = new ImagePickerManager();
        }
        return instance;
    }
    private static ImagePickerManager instance = null;
    public void init(Activity activity)
    {
        mActivity = activity;
    }
    /**
     * Releases the Lua function reference held by the bridge and marks the slot as empty with -1.
     * invokeLuaCallback calls this after each callback, so a stored handle fires at most once.
     */
    public static void removeLuaHandler(){
        Cocos2dxLuaJavaBridge.releaseLuaFunction(nHandler);
        nHandler = -1;
    }
    /**
     * Lua function handle for the pending pick; -1 means none, and invokeLuaCallback fires only
     * for values above 0.
     */
    private static int nHandler = -1;

    private static Activity mActivity = null;
    /**
     * Same value as Activity.RESULT_OK and compared against resultCode.
     */
    public static final int RESULT_OK = -1;
    public static final int NONE = 0;
    /**
     * These request codes go to startActivityForResult and select the branch in onActivityResult.
     */
    public static final int PHOTOHRAPH = 1;// 拍照
    public static final int PHOTOZOOM = 2; // 缩放
    public static final int PHOTOZOOM_ONLY = 3; // 缩放（相册）
    public static final int PHOTORESOULT = 3;// 结果
    public static final int PHOTOPATH = 4;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Gallery pick whose result is cropped. The picker is launched and funID stored only when
     * storage read permission is already granted; otherwise a permission request is made and funID
     * is not stored.
     */
    public static void openPhoto(int funID){
        if(checkStorePermission() == true)
        {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setType(IMAGE_UNSPECIFIED);
            AppActivity.getCurrent().startActivityForResult(intent, PHOTOZOOM);
            nHandler = funID;
        }

    }
    /**
     * Gallery pick without cropping, under the same permission rule as openPhoto. The
     * PHOTOZOOM_ONLY branch handles the result by rescaling and saving the image.
     */
    public static void openPhotoOnly(int funID){
        if(checkStorePermission() == true)
        {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setType(IMAGE_UNSPECIFIED);

            AppActivity.getCurrent().startActivityForResult(intent, PHOTOZOOM_ONLY);
            nHandler = funID;
        }
    }

    public static void openCamera(int funID){
        // Stores funID before the permission checks, so, unlike the gallery methods, the handle is
        // kept even when a permission request replaces the camera launch.
        nHandler = funID;
        checkCameraPermission(funID);
    }
    /**
     * Checks CAMERA first, then READ_EXTERNAL_STORAGE, and requests at most one missing permission
     * per call, both with request code 1. The capture starts only when both are granted, so with
     * neither granted the third call is the first to open the camera.
     */
    public static void checkCameraPermission(int funID)
    {
        if (ContextCompat.checkSelfPermission(AppActivity.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(AppActivity.getCurrent(), new String[]{Manifest.permission.CAMERA}, 1);
        } else{
            if (ContextCompat.checkSelfPermission(AppActivity.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(AppActivity.getCurrent(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
            else{
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full photo to dollmachine.jpg in the external storage
                // root, and the PHOTOHRAPH branch of onActivityResult reads it back from that same
                // path.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory().getAbsolutePath(),
                        "dollmachine.jpg")));

                AppActivity.getCurrent().startActivityForResult(intent, PHOTOHRAPH);


            }
        }
    }
    /**
     * Returns true only if the permission was already granted. Otherwise it fires an asynchronous
     * request and returns false at once, without waiting for the user's answer.
     */
    public static boolean checkStorePermission(){
        boolean isEnable = false;
        if (ContextCompat.checkSelfPermission(AppActivity.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(AppActivity.getCurrent(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else{
            isEnable = true;
        }
        return isEnable;
    }

    /**
     * Routes results by request code: PHOTOHRAPH and PHOTOZOOM go to startPhotoZoom,
     * PHOTOZOOM_ONLY is rescaled and saved, and UCrop.REQUEST_CROP copies the cropped file. Each
     * successful path ends in invokeLuaCallback, while early returns leave the Lua handle set and
     * make no callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult","开始了"+resultCode);

        Log.e("onActivityResult","返回值"+requestCode);
        if(requestCode == PHOTOHRAPH)
        {
            Log.e("onActivityResult","PHOTOHRAPH");
            File picture = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/dollmachine.jpg");
            Log.i("onActivityResult", "onActivityResult: 拍照了" + picture.getAbsolutePath());
            // A cancelled capture or a missing file stops here. The photo is read from the fixed
            // path, so this check does not use data.
            if (resultCode != RESULT_OK || !picture.exists()) {
                Log.i("UCROP", "onActivityResult: 文件不存在");

                return;
            }
            //修改图片
            startPhotoZoom(Uri.fromFile(picture));

        }

        // The PHOTOHRAPH block does not return on success, so it also reaches this point, and with
        // request code 1 the branches below only log. For every other request, a null Intent ends
        // handling without a callback.
        if (data == null) {

            Log.i("onActivityResult", "onActivityResult: 没有数据被返回了");
            return;
        }

        // 读取相册缩放图片

        if (requestCode == PHOTOZOOM) {
            startPhotoZoom(data.getData());
            Log.i("onActivityResult", "onActivityResult: 相册了");

        }
        // This test is not chained to the PHOTOZOOM test, so a PHOTOZOOM result also runs the else
        // branch below, where it only logs because its code is not UCrop.REQUEST_CROP.
        if (requestCode == PHOTOZOOM_ONLY) {
            Uri uri = data.getData();
            // Resolves the content URI to a file path through the MediaStore DATA column. A null
            // cursor, a missing column or an empty result returns without a callback.
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = AppActivity.getCurrent().getContentResolver().query(uri, proj, null, null, null);
            if (cursor == null) {
                return;
            }
            int actual_image_column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String img_path = null;
            if (actual_image_column_index >= 0 && cursor.moveToFirst()) {
                img_path = cursor.getString(actual_image_column_index);
            }
            cursor.close();
            if (img_path == null) {
                return;
            }
            // The saved copy keeps the source file name, so picking the same image twice
            // overwrites the earlier copy in the storage root.
            String fileName = new File(img_path).getName();
            Bitmap bitmap = BitmapFactory.decodeFile(img_path);

            Bitmap bm = scaleBitmap(bitmap);
            saveSelectImage(bm,fileName);
        } else {
            Log.i("UCROP", "onActivityResult: "+resultCode);
            // UCrop reports its result under UCrop.REQUEST_CROP, and the cropped file's URI is
            // read from the Intent.
            if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                final Uri resultUri = UCrop.getOutput(data);

                FileInputStream inStream = null;
                FileOutputStream outStream = null;
                FileChannel inChannel = null;
                FileChannel outChannel = null;
                String downloadsDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                // Names the copy as the current time in milliseconds, an underscore and the last
                // segment of the crop URI, for example 1234_@ci_<uuid>.jpg.
                String filename = String.format("%d_%s", Calendar.getInstance().getTimeInMillis(), resultUri.getLastPathSegment());
                File saveFile = new File(downloadsDirectoryPath, filename);

                try {

                    inStream = new FileInputStream(new File(resultUri.getPath()));
                    outStream = new FileOutputStream(saveFile);
                    inChannel = inStream.getChannel();
                    outChannel = outStream.getChannel();
                    // Copies the whole cropped file in one channel transfer. The callback runs
                    // only if the copy completes, because any exception jumps to the catch.
                    inChannel.transferTo(0, inChannel.size(), outChannel);

                    invokeLuaCallback(saveFile.getAbsolutePath());

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // Each close is guarded against null because opening can fail at any step,
                        // leaving later streams unset.
                        if (outChannel != null) outChannel.close();
                        if (outStream != null) outStream.close();
                        if (inChannel != null) inChannel.close();
                        if (inStream != null) inStream.close();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (resultCode == UCrop.RESULT_ERROR) {
                final Throwable cropError = UCrop.getError(data);
            }
        }
    }

    /**
     * 截取照片
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {

        // Each crop writes to a new @ci_<random UUID>.jpg in the external storage root, so
        // separate crops never share an output file.
        Uri outUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath(),  "/@ci_"+UUID.randomUUID().toString() + ".jpg"));

        // Gives a square crop under a circular dimmed overlay, with the frame, grid and bottom
        // controls hidden and JPEG compression quality 30.
        UCrop.Options options = new UCrop.Options();
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setHideBottomControls(true);
        options.setFreeStyleCropEnabled(false);
        options.setCircleDimmedLayer(true);
        options.setShowCropFrame(false);
        options.setShowCropGrid(false);
        options.setCompressionQuality(30);
        // The result is capped at 130x130 pixels. UCropActivity starts from the current activity,
        // and its result comes back to onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(uri, outUri)
                .withOptions(options)
                .withAspectRatio(1, 1)
                .withMaxResultSize(130,130)
                .start(AppActivity.getCurrent());

    }

    /**
     * Writes the bitmap as PNG to the external storage root under bitName, replacing any file of
     * that name, then passes the path to Lua. If the output stream cannot be opened, it returns
     * without a callback.
     */
    public void saveSelectImage(Bitmap bitmap,String bitName){
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/" + bitName);
        try {
            // A failure here is ignored; opening the FileOutputStream below creates the file if it
            // is still absent.
            file.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Android ignores the quality argument for PNG, a lossless format, so 20 does not reduce
        // image quality.
        bitmap.compress(Bitmap.CompressFormat.PNG, 20, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        invokeLuaCallback(file.getAbsolutePath());
    }
    /**
     * Runs the Lua call on the Cocos GL thread via runOnGLThread. nHandler is read when the
     * Runnable runs, not when it is posted, and is released right after the call.
     */
    private static void invokeLuaCallback(final String path){
        if (nHandler > 0) {
            AppActivity.getCurrent().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString (nHandler, path);
                    Log.i("ImagePick", "回调函数"+path);
                    removeLuaHandler();
                }
            });
        }
    }
    /**
     * Stretches the bitmap to exactly 512x512 with separate x and y factors, so the aspect ratio
     * is not kept. A 1024x768 image gets scaleWidth 0.5 and scaleHeight about 0.667, and both give
     * 512.
     */
    private Bitmap scaleBitmap(Bitmap originalBitmap)
    {
        int imgWidth = originalBitmap.getWidth();
        int imgHeight = originalBitmap.getHeight();
        // 设置想要的大小
        int newWidth = 512;
        int newHeight = 512;
        // 计算缩放比例
        float scaleHeight = ((float) newHeight) / imgHeight;
        float scaleWidth = ((float) newWidth) / imgWidth;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        return Bitmap.createBitmap(originalBitmap, 0, 0, imgWidth, imgHeight, matrix, true);

    }

}
