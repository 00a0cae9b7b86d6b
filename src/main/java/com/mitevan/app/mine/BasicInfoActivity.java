/*
 * Lets the user view and edit their profile: nickname, signature, aims, a status chosen from a
 * dialog, and an avatar photo. The user info comes from the launching intent, or from the
 * presenter through showUserInfo, and is kept in mUserInfo, which updateViews copies into the
 * fields. Edits go back through saveUserInfo, which runs when a tap lands outside the focused
 * field, after a status is picked, and after an avatar upload succeeds. A new avatar is either
 * taken with the camera or picked from the gallery, then cropped, uploaded with UpYunUpload and
 * saved by URL. mPhotoDir, mCropFile and mUri carry that avatar flow across the separate activity
 * results.
 */
package com.mitevan.app.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevan.app.mine.dialog.SelectCurrentStatusDialog;
import com.mitevan.app.mine.presenter.UserInfoPresenter;
import com.mitevan.app.mine.upyun.UpYunUpload;
import com.mitevan.app.mine.view.UserInfoView;
import com.mitevan.yg_basic_lib.base.BaseMvpActivity;
import com.mitevan.yg_basic_lib.bean.UserInfoBean;
import com.mitevan.yg_basic_lib.dialog.SelectAvatarDialog;
import com.mitevan.yg_basic_lib.mvp.BasePresenter;
import com.mitevan.yg_basic_lib.utils.KeyboardUtils;
import com.mitevan.yg_basic_lib.utils.StatusBarUtil;
import com.mitevan.yg_basic_lib.utils.ToastManager;
import com.mitevan.yg_basic_lib.utils.UserInfoManager;
import com.mitevan.yg_basic_lib.utils.Utils;
import com.mitevan.yg_basic_lib.utils.YGLog;
import com.mitevan.yg_basic_lib.utils.YGPermissionManager;
import com.mitevan.yg_basic_lib.utils.image.ImageManager;
import com.mitevan.yg_basic_lib.widget.YGPageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 基本信息页
 */
public class BasicInfoActivity extends BaseMvpActivity
        implements SelectCurrentStatusDialog.OnSelectItemCallback,
        UpYunUpload.UpFinishListener,
        UserInfoView,
        SelectAvatarDialog.OnSelectPhoto {

    // 本地变量
    private UserInfoBean.Data mUserInfo;
    /**
     * Progress dialog for the avatar upload; it cannot be cancelled and is closed in
     * onUploadFinished.
     */
    private AlertDialog mUploadDialog;
    private SelectCurrentStatusDialog mCurrentStatusDialog;
    private SelectAvatarDialog mSelAvatarDialog;
    /**
     * File URI that the crop activity writes its output to; it is read back when the REQUEST_CROP
     * result arrives.
     */
    private Uri mUri;
    /**
     * The same file as mUri, given a new timestamped name by each cropImage call; it is uploaded
     * and then deleted in onUploadFinished.
     */
    private File mCropFile;
    /**
     * External storage root, set in initListener; the camera photo and the crop output are both
     * written here, so it must be set before openCamera or cropImage runs.
     */
    private String mPhotoDir;
    private int mRequestCode = 163;

    private ImageView mIvBack;
    private ImageView mIvAvatar;
    private EditText mEtNickName;
    private EditText mEtSignature;
    private EditText mEtAims;
    private TextView mTvStatus;

    /**
     * A fixed name, so each new camera photo overwrites the previous one, and the REQUEST_CAMERA
     * branch can rebuild the same path without storing it.
     */
    private static final String HEAD_HEADIMAGE_TEMP_NAME = "temp_head_image.jpg";
    private static final String CROP_IMAGE_NAME = "uke_crop.jpg";
    /**
     * These three codes tell apart the gallery, camera and crop results in onActivityResult.
     */
    private static final int REQUEST_PICK_IMAGE = 160; // 选择图片
    private static final int REQUEST_CAMERA = 161;  // 启动相机
    private static final int REQUEST_CROP = 162; // 拍照返回图片裁剪之后
    /**
     * Combined with the 1:1 aspect extras in cropImage, the crop produces a square image of 480 by
     * 480 pixels.
     */
    private static int outputX = 480; // 裁剪
    private static int outputY = 480; // 裁剪

    @SuppressWarnings("NullableProblems")
    @Override
    protected BasePresenter createPresenter() {
        // Delegates to the protected createUserInfoPresenter, so a subclass can supply a different
        // presenter.
        return createUserInfoPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, Color.parseColor("#FFFFFF"), 0);
        StatusBarUtil.setLightMode(this);

        // initView and initListener use these fields, so these lookups must happen before either
        // of them runs.
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvAvatar = (ImageView) findViewById(R.id.iv_info_avatar);
        mEtNickName = (EditText) findViewById(R.id.et_nickname);
        mEtSignature = (EditText) findViewById(R.id.et_signature);
        mEtAims = (EditText) findViewById(R.id.et_aims);
        mTvStatus = (TextView) findViewById(R.id.tv_select_status);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public void initView() {
        mIvBack.setOnClickListener(this);
        mIvAvatar.setOnClickListener(this);
        mTvStatus.setOnClickListener(this);

        // LengthFilter stops typed or pasted text from going past 10 characters for the nickname
        // and 30 for the signature and aims fields.
        int maxNickname = 10;
        int maxSignature = 30;

        InputFilter[] filterNickname =
                new InputFilter[] {new InputFilter.LengthFilter(maxNickname)};
        mEtNickName.setFilters(filterNickname);

        InputFilter[] filterSignature =
                new InputFilter[] {new InputFilter.LengthFilter(maxSignature)};
        mEtSignature.setFilters(filterSignature);
        mEtAims.setFilters(filterSignature);
    }

    @Override
    public void initListener() {
        mPhotoDir = Environment.getExternalStorageDirectory().toString();
        // Info passed in under the "UserInfo" key is used directly; otherwise the presenter
        // fetches it and returns it later through showUserInfo.
        mUserInfo = (UserInfoBean.Data) getIntent().getSerializableExtra("UserInfo");
        if (mUserInfo == null)
            ((UserInfoPresenter) presenter).fetchUserInfo();

        // While mUserInfo is still null this leaves the fields empty until showUserInfo delivers
        // the data.
        updateViews();
    }

    @Override
    public void refresh() {
        // Built once: after an error page ll_container is detached and cannot be found again.
        if (pageView == null) pageView = new YGPageView.Builder()
                .initTargetView(findViewById(R.id.ll_container))
                .build();

        // Retry from the error page repeats the same fetch that initListener issues.
        pageView.setOnRetryListener(new YGPageView.OnRetryListener() {
            @Override
            public void retry(View v) {
                ((UserInfoPresenter)presenter).fetchUserInfo();
            }
        });
        pageView.showLoading();
    }

    protected UserInfoPresenter createUserInfoPresenter() {
        return new UserInfoPresenter(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_basic_info;
    }

    @Override
    public void onClicks(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_info_avatar) {
            // Without camera and storage permission the dialog is not shown; the permission answer
            // arrives in onRequestPermissionsResult, which opens it once both are granted.
            if (YGPermissionManager.getInstance().isCameraStoragePermissionsOk(this))
                showAvatarDialog();
            else
                YGPermissionManager.getInstance().requestCameraStoragePermissions(this, false);
        } else if (id == R.id.tv_select_status) {
            showStatusDialog();
        }
    }

    /**
     * Copies the trimmed text of the three fields into mUserInfo and sends all five values,
     * including the current avatar URL and grade, to the presenter; a null mUserInfo makes it a
     * no-op.
     */
    private void saveUserInfo() {
        // Nothing to save until the user info has arrived.
        if (mUserInfo == null) return;
        mUserInfo.setNickname(mEtNickName.getText().toString().trim());
        mUserInfo.setSign(mEtSignature.getText().toString().trim());
        mUserInfo.setTarget(mEtAims.getText().toString().trim());
        mUserInfo.setGrade(mUserInfo.getGrade());
        ((UserInfoPresenter)presenter).updateUserInfo(mUserInfo.getNickname(),
                mUserInfo.getAvatar(), mUserInfo.getSign(),
                mUserInfo.getTarget(), mUserInfo.getGrade());
    }

    @Override
    public void showUserInfo(UserInfoBean.Data userInfo) {
        // Replaces any info taken from the intent, then redraws all fields from it.
        mUserInfo = userInfo;
        updateViews();
    }

    private void updateViews() {
        if (mUserInfo != null) {
            mEtNickName.clearFocus();
            mEtAims.clearFocus();
            mEtSignature.clearFocus();
            mEtNickName.setText(mUserInfo.getNickname());
            mEtSignature.setText(mUserInfo.getSign());
            mEtAims.setText(mUserInfo.getTarget());

            // The status text and colour change only for a non-empty grade name; otherwise the
            // layout's own text stays.
            String gradeName = mUserInfo.getGradeName();
            if (!TextUtils.isEmpty(gradeName)) {
                mTvStatus.setTextColor(ContextCompat.getColor(
                        BasicInfoActivity.this, R.color.gray));
                mTvStatus.setText(gradeName);
            }

            // The default header image is passed both as the placeholder and as the fallback when
            // the avatar fails to load.
            ImageManager.getInstance().loadImage(this, mUserInfo.getAvatar(), mIvAvatar,
                    R.mipmap.default_header_img, R.mipmap.default_header_img);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For the camera and storage request the avatar dialog opens once the permissions are
            // granted.
            case YGPermissionManager.REQUEST_CODE_CAMERA_STORAGE:
                if (YGPermissionManager.getInstance().isCameraStoragePermissionsOk(this))
                    showAvatarDialog();
                break;
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled request only shows a toast, and super.onActivityResult is not called for
        // it.
        if (resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(getApplication(), "取消", Toast.LENGTH_LONG).show();
        } else {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:  // 从相冊选择
                    // The gallery's content URI is handed to the cropper as it is.
                    Uri originalUri = data.getData();// 得到图片的原始Uri
                    cropImage(originalUri);// 裁剪图片
                    break;
                case REQUEST_CAMERA: // 拍照
                    if (isSdCardMounted()) {
                        // The same FileProvider address openCamera gave the camera for its photo.
                        cropImage(FileProvider.getUriForFile(this, getPackageName() + ".fileProvider",
                                new File(mPhotoDir, HEAD_HEADIMAGE_TEMP_NAME)));
                    } else {
                        Toast.makeText(getApplication(), "没有SDCard!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case REQUEST_CROP: // 获取图片的Uri
                    try {
                        // Reads the crop output through mUri, while the upload uses mCropFile,
                        // which points at the same file.
                        InputStream cropped = getContentResolver().openInputStream(mUri);
                        BitmapFactory.decodeStream(cropped);
                        cropped.close();
                        if (mCropFile != null && mCropFile.exists()) {
                            uploadAvatar(mCropFile);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
            }

            // Reached only for results that were not cancelled.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Acts as a toggle: it adds the dialog under the tag "STATUS" when none is attached, and
     * otherwise calls popBackStack.
     */
    public void showStatusDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("STATUS") == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            mCurrentStatusDialog = new SelectCurrentStatusDialog();
            mCurrentStatusDialog.setOnSelectItemCallback(this);
            transaction.add(mCurrentStatusDialog, "STATUS").commit();
        } else {
            fm.popBackStack();
        }
    }

    @Override
    public void onSelectItem(List<String> list, int position, String itemName) {
        // Until the user info has arrived there is nothing to set the grade on.
        if (mUserInfo == null) return;
        // Grades start at 1, so position 0 stores grade 1 and position 2 stores grade 3; the
        // choice is saved straight away.
        mUserInfo.setGrade(position + 1);
        mTvStatus.setTextColor(ContextCompat.getColor(BasicInfoActivity.this, R.color.gray));
        mTvStatus.setText(itemName);
        saveUserInfo();
    }

    /**
     * The same toggle as showStatusDialog, under the tag "SAD"; the dialog's choice comes back
     * through onTakePhoto or onChoosePhoto.
     */
    public void showAvatarDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentByTag("SAD") == null) {
            mSelAvatarDialog = new SelectAvatarDialog();
            fm.beginTransaction().add(mSelAvatarDialog, "SAD").commit();
            mSelAvatarDialog.setOnSelectPhoto(this);
        } else {
            fm.popBackStack();
        }
    }

    @Override
    public void onTakePhoto() {
        openCamera();
    }

    @Override
    public void onChoosePhoto() {
        openGallery();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the press that starts a gesture is checked; a press that leaves the focused field
        // saves every field and hides the keyboard, even if nothing was edited.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // When an ImageView holds focus, the event is passed on without saving.
            if (v instanceof ImageView) {
                return super.dispatchTouchEvent(ev);
            }
            if (Utils.isTouchOutside(v, ev)) {
                saveUserInfo();
                KeyboardUtils.hideSoftInput(v);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Uploads only an existing file while the user is logged in; a logged-out user gets no dialog
     * and no message.
     */
    private void uploadAvatar(File avatarFile) {
        if (avatarFile != null && avatarFile.exists()) {
            if (UserInfoManager.isLoggedIn()) {
                View view = LayoutInflater.from(this)
                        .inflate(R.layout.upyun_filebrowser_uploading, null);
                ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_filebrowser_uploading);
                TextView tvUpProgress = (TextView) view.findViewById(R.id.tv_filebrowser_uploading);

                mUploadDialog = (new AlertDialog.Builder(this))
                        .setTitle("上传进度")
                        .setView(view)
                        .setCancelable(false)
                        .create();
                mUploadDialog.show();

                // The task updates the dialog's progress bar and text and uploads the local file
                // to the path from buildAvatarPath; it reports back through onUploadFinished.
                UpYunUpload uploadTask = new UpYunUpload(
                        this, progressBar, tvUpProgress,
                        avatarFile.getAbsolutePath(), buildAvatarPath());
                uploadTask.execute();
                YGLog.d("BasicInfo", "fileName -- --" + avatarFile.getName());
            }
        } else {
            YGLog.d("BasicInfo", "上传文件不存在");
        }
    }

    @Override
    public void onUploadFinished(String result, String url) {
        // The local crop file is deleted whether or not the upload worked.
        if (mUploadDialog != null) mUploadDialog.dismiss();
        mCropFile.delete();
        // Only the exact string "Success" counts as success; any other result shows a failure
        // toast.
        if (result.equals("Success")) {
            YGLog.e("onUploadFinished: ----> " + url);
            // Stores the new remote URL so that saveUserInfo sends it as the avatar.
            mUserInfo.setAvatar(url);
            saveUserInfo();
        } else
            ToastManager.showToast(this, "上传头像失败");
    }

    /**
     * 构造云保存文件名：/dp/uke/avatar/用户id/上传时间戳.jpg，未登录时省略用户id
     *
     * @return　云存储　Path
     */
    public static String buildAvatarPath() {
        // For a user id of 42 and a millisecond count of 1000, this gives
        // "/dp/uke/avatar/42/1000.jpg"; when no one is logged in it gives
        // "/dp/uke/avatar/1000.jpg".
        String filePrefix = "/dp/uke/avatar/";
        String fileSuffix = ".jpg";
        if (UserInfoManager.isLoggedIn()) {
            return filePrefix + UserInfoManager.getUserId() + "/"
                    + System.currentTimeMillis() + fileSuffix;
        } else
            return filePrefix + System.currentTimeMillis() + fileSuffix;
    }

    public static boolean isSdCardMounted() {
        // True only in the MEDIA_MOUNTED state, which means the storage can be read and written.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private void openCamera () {
        String strPath = mPhotoDir;
        // Without mounted storage, nothing happens and no message is shown.
        if (isSdCardMounted()) {
            // 判断存储卡是否可以用，可用进行存储
            File dir = new File(strPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File photoFile = new File(strPath, HEAD_HEADIMAGE_TEMP_NAME);

            Intent intent;
            Uri imageUri;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                imageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photoFile);
            } else {
                intent =  new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Before N the camera gets a plain file URI, and the read grant flag is added.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                imageUri = Uri.fromFile(photoFile);
            }

            if (intent != null) {
                // EXTRA_OUTPUT makes the camera write the full photo to photoFile instead of
                // returning a thumbnail.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        }
    }

    private void openGallery() {
        // Opens a picker limited to images in the external media store; the chosen item's URI
        // arrives under REQUEST_PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * 裁剪图片
     *
     * @param uri　要裁剪的图片的uri
     */
    public void cropImage(Uri uri) {
        // 调用系统的裁剪功能
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The read grant lets the crop app open content URIs such as the FileProvider URI from the
        // camera.
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 下面这个crop，是在调用系统的裁剪功能
        intent.putExtra("crop", "true");
        // 裁剪框的宽
        intent.putExtra("aspectX", 1);
        // 裁剪框的高
        intent.putExtra("aspectY", 1);
        // 最终图片的宽
        intent.putExtra("outputX", outputX);
        // 最终图片的高
        intent.putExtra("outputY", outputY);
        // Overwritten by the later putExtra of "return-data", so the crop writes its result to
        // EXTRA_OUTPUT instead of returning a bitmap.
        intent.putExtra("return-data", true);

        // Each crop gets a new file name, made from the current millisecond count followed by
        // CROP_IMAGE_NAME.
        String tempPhotoName = System.currentTimeMillis() + CROP_IMAGE_NAME;
        mCropFile = new File(mPhotoDir, tempPhotoName);
        // mUri and mCropFile point at the same file, so the REQUEST_CROP branch can read the file
        // through one and upload it through the other.
        mUri = Uri.parse("file://" + mCropFile.getAbsolutePath());

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);   // 图片保存位置
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Finds the media store row whose DATA column equals the file's path and builds a content URI
     * from its _ID; if no row matches and the file exists, it inserts one and returns the new
     * row's URI; otherwise it returns null.
     */
    public Uri getImageUri(File file) {
        String path = file.getAbsolutePath();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{path}, null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            uri = Uri.withAppendedPath(baseUri, "" + _id);
        } else {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                uri = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        }
        // The cursor is closed on every path, including when no row matched.
        if (cursor != null) cursor.close();
        return uri;
    }
}
