/*
 * Picks, crops and passes on an image, either as the user's new head picture or as a settings
 * background, depending on the TYPE_KEY_NAME extra. The picture comes from a takephoto_uri passed
 * in the intent or from the system picker. startZoom sends it to UCrop, and onActivityResult keeps
 * the cropped file's URI in imageUri and shows a preview. On ivR a head picture is uploaded
 * through UpLoadImgService, whose callbacks report back through the handler. A background instead
 * returns its URI to the caller in the pic_uri result extra.
 */
package com.rensanex.app.main.activity.home.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensanex.app.R;
import com.rensanex.app.framework.activity.BaseActivity;
import com.rensanex.app.framework.config.Configs;
import com.rensanex.app.framework.utils.BitmapUtils;
import com.rensanex.app.framework.utils.LogUtils;
import com.rensanex.app.framework.utils.ToastUtils;
import com.rensanex.app.framework.webservices.UpLoadImgService;
import com.rensanex.app.framework.widget.dialog.MyProgressDialog;
import com.rensanex.app.main.internet_part.utils.ImageFileUtilcll;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 用户头像更换
 */
public class ReplaceHeadActivity extends BaseActivity implements View.OnClickListener {

    private boolean isBig = false;
    private ImageView ivRoom;
    private MyProgressDialog progressDialog;
    private Button selectBtn;
    private CircleImageView circleImageView;

    private String IMAGE_FILE_LOCATION = "file:///sdcard/head.jpg";//临时的头像文件
    private Uri imageUri;//剪切图片的Uri
    /**
     * The launching intent, kept so that ivR can return it as the result carrying pic_uri.
     */
    private Intent intent;

    //跳转表示
    public static final String TYPE_KEY_NAME = "TYPE_KEY_NAME";
    /**
     * The head picture is the default when the extra is absent.
     */
    private int type = TYPE_CHANGE_USERPIC;

    public static final int TYPE_CHANGE_USERPIC = 1001; //更改用户照片
    public static final int TYPE_CHANGE_SETTINBACK = 1002; //更改设置界面的背景图

    /**
     * Request codes that separate picker results from system-crop results in onActivityResult;
     * UCrop results arrive under UCrop.REQUEST_CROP instead.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int RESULT_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_replace_pic);
        initView();
        initEvent();
        intent = getIntent();
        if (intent != null) {
            //更改头像
            type = intent.getIntExtra(TYPE_KEY_NAME, TYPE_CHANGE_USERPIC);
            // Background mode always waits for a pick; head mode hides the picker button and
            // starts cropping at once when a takephoto_uri was passed.
            if (type == TYPE_CHANGE_SETTINBACK) {
                selectBtn.setVisibility(View.VISIBLE);
            } else {
                imageUri = intent.getParcelableExtra("takephoto_uri");
                if (imageUri != null) {
                    selectBtn.setVisibility(View.INVISIBLE);
                    startZoom(imageUri);
                } else {
                    selectBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Configs.mDevice != null) {
            Configs.mDevice.setListener(deviceListener);
        }
        TextView viewById = (TextView) findViewById(R.id.textView);
        viewById.setText(type == TYPE_CHANGE_USERPIC ?
                getResources().getString(R.string.update_head) : getResources().getString(R.string.update_back));
    }

    private void initView() {
        ivRoom = (ImageView) findViewById(R.id.ivRoom);
        progressDialog = new MyProgressDialog(this, getResources().getString(R.string.uping_pic));
        selectBtn = (Button) findViewById(R.id.btnSelect);
        circleImageView = (CircleImageView) findViewById(R.id.replacePicPreviewIv);
    }

    private void initEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivL:
                onBackPressed();
                break;

            case R.id.ivR:
                if (type == TYPE_CHANGE_USERPIC) {
                    savePicToServer();
                } else if (type == TYPE_CHANGE_SETTINBACK) {
                    // The result is set only when a cropped picture exists; otherwise finish
                    // returns the default cancelled result.
                    if (intent != null) {
                        if (imageUri != null) {
                            intent.putExtra("pic_uri", imageUri.toString());
                            Log.e(getClass().getSimpleName(), "onClick:  set pic uri = " + imageUri.toString());

                            setResult(RESULT_OK, intent);
                        }
                    }
                    finish();
                }
                break;

            case R.id.btnSelect:
                // This local intent shadows the field, so the launching intent kept for the result
                // is not replaced.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, IMAGE_REQUEST_CODE);
                break;
        }
    }

    private enum handler_key {
        UPDATE_SUCCESS, UPDATE_FAILED
    }


    ;
    /**
     * The Handler is created while the activity is constructed on the main thread, so the upload
     * callbacks post here to reach the dialog and views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // msg.what must be a handler_key ordinal: 0 for UPDATE_SUCCESS and 1 for
            // UPDATE_FAILED.
            handler_key key = handler_key.values()[msg.what];
            switch (key) {
                case UPDATE_SUCCESS:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.updatepic_sucess), Toast.LENGTH_LONG);
                    // After a successful upload the local cropped file is removed, then the screen
                    // closes.
                    deleteFile(new File(imageUri.getPath()));
                    onBackPressed();
                    break;

                case UPDATE_FAILED:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.update_fail), Toast.LENGTH_LONG);
                    deleteFile(new File(imageUri.getPath()));
                    // Clearing imageUri makes a second save without a new crop show the
                    // fetch-failure toast instead of sending the deleted file.
                    imageUri = null;
                    break;
            }
        }

        ;
    };

    private void savePicToServer() {
        // The dialog is shown before the null check, so each branch below has to dismiss it.
        progressDialog.show();

        Uri uri = null;
        if (imageUri != null) {
            uri = imageUri;
            Log.e("裁剪图片", "savePicToServer: " + uri.getPath());

            try {
                new UpLoadImgService() {
                    @Override
                    public void onFailed(Throwable throwable, String error) {
                        handler.sendEmptyMessage(handler_key.UPDATE_FAILED.ordinal());
                    }

                    @Override
                    public void onSuccess(String datas) {
                        Log.e("更新用户信息===", "onSuccess: 更新图片===" + datas);
                        handler.sendEmptyMessage(handler_key.UPDATE_SUCCESS.ordinal());
                    }
                }.sendFile(ReplaceHeadActivity.this, mSettingManager.getUserName(), new File(uri.getPath()));
            } catch (Exception e) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtils.showShort(ReplaceHeadActivity.this, "更新头像失败", Toast.LENGTH_LONG);
                e.printStackTrace();
            }

        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtils.showShort(ReplaceHeadActivity.this, "获取图片失败", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than RESULT_CANCELED (0) is handled; UCrop results are also checked for
        // RESULT_OK.
        if (resultCode != 0)
            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    // A picked image goes straight to cropping, and its result comes back under
                    // UCrop.REQUEST_CROP.
                    startZoom(intent.getData());
                    break;
                case RESULT_REQUEST_CODE:
                    // The system crop returns either a URI or, when there is none, a bitmap in the
                    // data extra; the bitmap is saved to a timestamped PNG so that imageUri still
                    // points to a file for upload.
                    imageUri = intent.getData();
                    if (imageUri != null) {
                        circleImageView.setImageURI(imageUri);
                    } else {
                        Bundle extras = intent.getExtras();
                        if (extras != null) {
                            Bitmap bitmap = extras.getParcelable("data");
                            String pictureName = System.currentTimeMillis() + "_shortcut.png";
                            imageUri = Uri.parse(ImageFileUtilcll.saveFile(this, pictureName, bitmap));
                            Log.e("----------路径----------", imageUri.getPath());
                            circleImageView.setImageBitmap(bitmap);
                        }
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    if (resultCode == RESULT_OK) {
                        // UCrop writes to the cache file named in startZoom and returns that URI.
                        imageUri = UCrop.getOutput(intent);
                        Log.e("裁剪图片===", "onActivityResult: " + imageUri.getPath());
                        circleImageView.setImageURI(imageUri);
                    }
                    break;
            }
    }

    /*
     * 剪切图片
     */
    public void startPhotoZoom(Uri uri) {
        // Starts the system crop action with an 8 by 8 (square) aspect and JPEG output written to
        // imageUri instead of returned data; the result arrives under RESULT_REQUEST_CODE.
        if (uri == null) {
            Log.e("TAG", "The uri is not exist.");
        } else {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 8);
            intent.putExtra("aspectY", 8);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            startActivityForResult(intent, RESULT_REQUEST_CODE);
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void startZoom(Uri uri) {
        // uri must be non-null. It is taken as a picture when its path has a picture's extension or
        // its provider gives a picture type, as the pickers' content URIs do.
        String path = uri.getPath();
        LogUtils.e(getClass().getSimpleName(), "startZoom: " + path);

        // getType may return null for an unknown type; String.valueOf turns that into "null",
        // which fails the prefix test instead of throwing.
        if (!BitmapUtils.isImgFile(path) && !String.valueOf(getContentResolver().getType(uri)).startsWith("image/")) {
            ToastUtils.showShort(this, getResources().getString(R.string.imagefile_format_error), Toast.LENGTH_LONG);
        } else {

            //裁剪图片
            File desFile = new File(getCacheDir(), System.currentTimeMillis() + "_shortcut.png");
            Uri mDestinationUri = Uri.fromFile(desFile);
            UCrop uCrop = UCrop.of(uri, mDestinationUri);
            UCrop.Options options = new UCrop.Options();
            options.setCompressionFormat(Bitmap.CompressFormat.PNG);

            uCrop.withOptions(options);
            uCrop.start(this);
        }
    }

    /**
     * Returns null when the URI cannot be opened.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Overloads Context.deleteFile(String) with a File argument; a file that does not exist is
     * ignored.
     */
    public void deleteFile(File oldPath) {
        if (oldPath.exists()) { // 判断文件是否存在
            oldPath.delete(); // 删除文件
        }
    }

}
