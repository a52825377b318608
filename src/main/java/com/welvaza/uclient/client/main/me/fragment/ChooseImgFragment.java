/*
 * Headless helper fragment that yields an image file, taken with the camera or picked from the
 * gallery and then cropped square, and passes it to the callback set by setOnCompleted.
 * forwardCamera and forwardAlumb check runtime permissions on API 23 and above and request them
 * when missing; once they are granted, onRequestPermissionsResult calls the same method again.
 * Both paths first create a pair of empty files with the same timestamp in the public Pictures
 * directory. The camera writes into the original file and the crop into the crop file, and the
 * unused one is deleted. onCreate must have run first, because mContext is set there.
 */
package com.welvaza.uclient.client.main.me.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.welvaza.uclient.inter.CommonCallback;
import com.welvaza.uclient.util.FileUtil;

import java.io.File;

/**
 * 描述：拍照、相关操作
 */
public class ChooseImgFragment extends Fragment {
    /**
     * Codes 101 and 102 tell the two permission prompts apart; codes 1 to 3 are the
     * activity-result codes sorted out in onActivityResult.
     */
    public static final int REQUEST_CAMER_PERMISSION = 101;
    public static final int REQUEST_PIC_PERMISSION = 102;
    /**
     * Handled in onRequestPermissionsResult, though no method here requests permissions with this
     * code.
     */
    public static final int REQUEST_PERMISSION = 0;
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;
    public static final int REQUEST_CROP = 3;

    private Context mContext;
    private Uri mImageUri;
    /**
     * Built with Uri.fromFile, whereas mImageUri comes from FileUtil.
     */
    private Uri mCropUri;

    private File mImageFile;
    private File mCropFile;
    /**
     * May stay null, and then a finished image is only left on disk.
     */
    private CommonCallback<File> mOnCompleted;

    public void setOnCompleted(CommonCallback<File> onCompleted) {
        this.mOnCompleted = onCompleted;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    /**
     * 用户选择从相册中操作
     */
    public void forwardAlumb() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // Files are prepared before the gallery opens, because the crop step later writes
                // into mCropFile.
                if (initFileAndUriSuccess())
                    toGallery();
            } else {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_PIC_PERMISSION);
            }
        } else {
            if (initFileAndUriSuccess())
                toGallery();
        }
    }

    /**
     * 用户选择用相机操作
     */
    public void forwardCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (initFileAndUriSuccess()) {
                    toCamera();
                }
            } else {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_CAMER_PERMISSION);
            }
        } else {
            if (initFileAndUriSuccess()) {
                toCamera();
            }
        }
    }

    /**
     * 确保文件以及对应的Uri实例化成功
     *
     * @return
     */
    private boolean initFileAndUriSuccess() {
        // One timestamp names both files, so a time T gives the pair Origin_T.jpg and Crop_T.jpg.
        Long time = System.currentTimeMillis();
        mImageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Origin_" + time + ".jpg");
        mCropFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Crop_" + time + ".jpg");
        try {
            // createNewFile returning false for an existing file is not treated as a failure. An
            // exception shows a toast and returns false, so neither the camera nor the gallery is
            // started.
            mImageFile.createNewFile();
            mCropFile.createNewFile();
            mImageUri = FileUtil.getOriginalUriFromFile(mContext, mImageFile);
            mCropUri = Uri.fromFile(mCropFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "\u4e3a\u7167\u7247\u9884\u5907\u6587\u4ef6\u51fa\u9519", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private void toCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // return-data false together with EXTRA_OUTPUT has the camera write the full picture into
        // mImageFile instead of returning it in the result.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void toGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    private void toCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX and aspectY of 1 ask the cropper for a square region.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        // The cropped image is written to mCropFile, and the result comes back as REQUEST_CROP.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        startActivityForResult(intent, REQUEST_CROP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed step deletes both placeholder files, so no empty files are left
        // behind.
        if (resultCode != Activity.RESULT_OK) {
            mImageFile.delete();
            mCropFile.delete();
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                FileUtil.getContentUriFromFile(mContext, mImageFile);
                // The camera path never crops, so its empty crop file is removed and the original
                // is returned.
                mCropFile.delete();
                if (mOnCompleted != null)
                    mOnCompleted.callback(mImageFile);
                break;
            case REQUEST_GALLERY:
                // The picked image's Uri goes straight to the crop step, and the callback only
                // fires after the crop returns.
                toCrop(data.getData());
                break;
            case REQUEST_CROP:
                try {
                    // On the gallery path the original placeholder is never written, so it is
                    // deleted and only the crop file is handed on.
                    mImageFile.delete();
                    if (mOnCompleted != null)
                        mOnCompleted.callback(mCropFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Returns true only when every listed permission is granted; an empty list gives true.
     */
    private boolean hasPermissions(String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(mContext, perm) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMER_PERMISSION:
                // This re-enters the forward method only when the grants are now held, checking
                // them again instead of reading grantResults.
                if (hasPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    forwardCamera();
                    break;
                }
                Toast.makeText(mContext, "\u4f60\u62d2\u7edd\u4e86\u67d0\u4e9b\u5fc5\u8981\u6743\u9650\uff0c\u6240\u4ee5\u4e0d\u80fd\u8fdb\u884c\u76f8\u7247\u64cd\u4f5c", Toast.LENGTH_LONG).show();
                break;
            case REQUEST_PIC_PERMISSION:
                // The gallery path checks only the two storage permissions, matching the check in
                // forwardAlumb.
                if (hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    forwardAlumb();
                    break;
                }
                Toast.makeText(mContext, "\u4f60\u62d2\u7edd\u4e86\u67d0\u4e9b\u5fc5\u8981\u6743\u9650\uff0c\u6240\u4ee5\u4e0d\u80fd\u8fdb\u884c\u76f8\u7247\u64cd\u4f5c", Toast.LENGTH_LONG).show();
                break;
            case REQUEST_PERMISSION:
                // Only the first result is read; an empty result array, as from a dismissed
                // dialog, falls through to the toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    return;
                Toast.makeText(mContext, "\u4f60\u62d2\u7edd\u4e86\u67d0\u4e9b\u5fc5\u8981\u6743\u9650\uff0c\u6240\u4ee5\u4e0d\u80fd\u8fdb\u884c\u76f8\u7247\u64cd\u4f5c", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
