/*
 * Lets the user change their forum profile picture, gender, birth date and about text, then sends
 * them to the server. On create it loads the current profile with ProfileLoadTask and binds it to
 * the views; the gender and birth date pickers write straight into that profile object. A new
 * picture goes from the gallery or camera to a square crop, then to compression into a local file.
 * Saving runs UploadImageTask first when that file has not been uploaded yet, and its success
 * starts SaveProfileTask. Each task stores itself in task, replaces progressDialog, and reports
 * network errors through an ErrorDialogPresenter that offers retry or exit.
 */
package ir.zalredor.biamooz.modules.forum.edit_profile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.jksiezni.permissive.Permissive;

import de.hdodenhof.circleimageview.CircleImageView;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import ir.zalredor.biamooz.R;
import ir.zalredor.biamooz.model.UploadResponse;
import ir.zalredor.biamooz.model.forum.Profile;
import ir.zalredor.biamooz.network.BiamoozService;
import ir.zalredor.biamooz.network.ErrorDialogPresenter;
import ir.zalredor.biamooz.ui.dialog.ImagePickerDialog;
import ir.zalredor.biamooz.utils.FileUtils;
import ir.zalredor.biamooz.utils.ImageCropBuilder;
import ir.zalredor.biamooz.utils.StorageDirs;
import ir.zalredor.biamooz.utils.ToastBuilder;
import ir.zalredor.biamooz.widgets.CircularProgressDialog;
import ir.zalredor.biamooz.widgets.CustomDialog;

import java.io.File;
import java.io.IOException;

/**
 * One click handler serves the back, picture, gender, birth date and save views, switching on the
 * view id.
 */
public class EditProfileActivity
        extends AppCompatActivity
        implements View.OnClickListener {

    private CircleImageView profileImage;
    private AppCompatTextView genderText;
    private AppCompatTextView birthDateText;
    private AppCompatEditText aboutEdit;

    /**
     * Path of the compressed picture chosen on this screen. It is null until a compression
     * succeeds, and it serves both as the upload source and as the sign that a new picture exists.
     */
    private String imagePath;
    /**
     * Camera output file. It is kept, in the saved instance state too, so request code 11 can find
     * it, because that result carries no image data.
     */
    private String cameraPath;
    /**
     * Server-side name from a successful upload of the current picture. It stays empty until then,
     * and SaveProfileTask falls back to the profile's existing picture name while it is empty.
     */
    private String uploadedImageName = "";

    /**
     * Set only when ProfileLoadTask succeeds; bindProfile, the picker dialogs and SaveProfileTask
     * all read or change this object.
     */
    private Profile profile;

    /**
     * Built in onCreate and shared by every Glide load into the profile image: at most 512 by 512,
     * centered inside, with a placeholder while loading.
     */
    private RequestOptions imageOptions;

    /** The request under way, ProfileLoadTask, UploadImageTask or SaveProfileTask, and its progress dialog. */
    private AsyncTask<?, ?, ?> task;
    /**
     * Reassigned in each task's onPreExecute, so it refers to the dialog of the most recently
     * started task.
     */
    private CircularProgressDialog progressDialog;

    /**
     * Shrinks the cropped image into the internal temp directory and shows the result when done;
     * ignoreBy(128) tells Luban to leave sources under that size in kilobytes uncompressed.
     */
    private void compressImage(String sourcePath) {
        Luban.Builder compressor = Luban.with(this);
        compressor.load(sourcePath);
        compressor.ignoreBy(128);
        compressor.setTargetDir(StorageDirs.getInternalTempDir(this));
        compressor.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // Only a successful compression replaces imagePath, so after an error the earlier
                // picture, if any, stays selected.
                imagePath = file.getAbsolutePath();
                // The new picture has not been uploaded yet.
                uploadedImageName = "";
                Glide.with(getApplicationContext()).load(imagePath).apply(imageOptions).into(profileImage);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                ToastBuilder toast = ToastBuilder.create(getApplicationContext());
                toast.setMessage("خطا در بارگذاری تصویر");
                toast.show();
            }
        });
        compressor.launch();
    }

    private void pickFromGallery() {
        // The picker starts only once storage permission is granted; a refusal shows a toast and
        // nothing else.
        Permissive.Action request = new Permissive.Request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        request.whenPermissionsGranted(permissions -> {
            // The picked item comes back to onActivityResult under request code 10.
            Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(pickIntent, 10);
        });
        request.whenPermissionsRefused(permissions -> {
            ToastBuilder toast = ToastBuilder.create(getApplicationContext());
            toast.setMessage("عدم مجوز دسترسی به حافظه");
            toast.show();
        });
        request.execute(this);
    }

    /**
     * Needs profile to be set. It puts the loaded values on screen and moves the cursor to the end
     * of the about text before making the form container visible.
     */
    private void bindProfile() {
        Glide.with(getApplicationContext()).load(
                profile.getProfile_pic_url()).apply(imageOptions).into(profileImage);
        genderText.setText(profile.getGender_text());
        birthDateText.setText(profile.getBirth_date());
        aboutEdit.setText(profile.getProfile_text());
        aboutEdit.setSelection(aboutEdit.length());
        findViewById(R.id.edit_profile_nested).setVisibility(View.VISIBLE);
    }

    private void initViews() {
        profileImage = findViewById(R.id.edit_profile_img_user);
        genderText = findViewById(R.id.edit_profile_txt_gender);
        birthDateText = findViewById(R.id.edit_profile_txt_birth_date);
        aboutEdit = findViewById(R.id.edit_profile_edt_about_me);
        findViewById(R.id.edit_profile_img_back).setOnClickListener(this);
        findViewById(R.id.edit_profile_img_user).setOnClickListener(this);
        findViewById(R.id.edit_profile_ll_gender).setOnClickListener(this);
        findViewById(R.id.edit_profile_ll_birthday).setOnClickListener(this);
        findViewById(R.id.edit_profile_btn_save).setOnClickListener(this);
    }

    private void captureFromCamera() {
        Permissive.Action request = new Permissive.Request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        request.whenPermissionsGranted(permissions -> {
            // The file is named by the current time in milliseconds, so each capture gets a new
            // file; the directory string is joined directly to that name.
            File tempFile = new File(StorageDirs.getExternalTempDir(getApplicationContext()) +
                    System.currentTimeMillis() + ".jpg");
            try {
                // The file is created ahead of time for the camera to write into. A creation
                // failure is only logged, and the camera is still launched.
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            cameraPath = tempFile.getAbsolutePath();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes the full picture to this file URI instead of returning it in the
            // result intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(cameraIntent, 11);
        });
        request.whenPermissionsRefused(permissions -> {
            ToastBuilder toast = ToastBuilder.create(getApplicationContext());
            toast.setMessage("عدم مجوز دسترسی به حافظه");
            toast.show();
        });
        request.execute(this);
    }

    // Request codes: 10 gallery pick, 11 camera capture, 12 cropped image
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Turns the picked content URI into a file path so it can be handed to the cropper
                // as a file URI.
                String pickedPath = FileUtils.getPath(this, data.getData());
                ImageCropBuilder imageCrop = ImageCropBuilder.from(Uri.fromFile(new File(pickedPath)));
                imageCrop.setShape(10);
                // Both sources are cropped square, 1:1, and the crop result returns under code 12.
                imageCrop.setAspectRatio(1, 1);
                imageCrop.setRequestCode(12);
                imageCrop.start(this);
            }
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            // data is not checked here because the picture is found through cameraPath, not
            // through the result intent.
            ImageCropBuilder imageCrop = ImageCropBuilder.from(Uri.fromFile(new File(cameraPath)));
            imageCrop.setShape(10);
            imageCrop.setAspectRatio(1, 1);
            imageCrop.setRequestCode(12);
            imageCrop.start(this);
        } else if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // The path of the cropped image's URI goes straight to compression, which replaces
                // imagePath on success.
                compressImage(data.getData().getPath());
            }
        }
    }

    @Override
    public void onClick(View view) {
        Dialog dialog;
        switch (view.getId()) {
            case R.id.edit_profile_btn_save:
                CustomDialog saveDialog = CustomDialog.create(this);
                saveDialog.setTitle("ویرایش پروفایل");
                saveDialog.setMessage("آیا از ویرایش پروفایل خود مطمئن هستید؟");
                saveDialog.setPositiveButton("بله", confirmDialog -> {
                    confirmDialog.dismiss();
                    // A newly picked picture has to be uploaded before the profile is saved
                    if (imagePath != null &&
                            imagePath.length() > 0 &&
                            (uploadedImageName == null ||
                                    uploadedImageName.length() == 0)) {
                        // The upload task starts SaveProfileTask itself once the server name comes
                        // back.
                        new UploadImageTask().execute();
                    } else {
                        // Either no new picture was chosen or it was already uploaded on an
                        // earlier attempt, so only the profile fields are sent.
                        new SaveProfileTask().execute();
                    }
                });
                saveDialog.setNegativeButton("بازگشت", Dialog::dismiss);
                saveDialog.show();
                break;
            case R.id.edit_profile_img_back:
                onBackPressed();
                break;
            case R.id.edit_profile_img_user:
                // The camera and gallery choices each close the picker before asking for
                // permission and starting their flow.
                dialog = new ImagePickerDialog(this, "تغییر تصویر کاربری", false) {
                    @Override
                    public void onCameraSelected(ImagePickerDialog dialog) {
                        dialog.dismiss();
                        captureFromCamera();
                    }

                    @Override
                    public void onGallerySelected(ImagePickerDialog dialog) {
                        dialog.dismiss();
                        pickFromGallery();
                    }

                    @Override
                    public void onRemoveSelected(ImagePickerDialog dialog) {

                    }
                };
                dialog.show();
                break;
            case R.id.edit_profile_ll_gender:
                // Opens with the profile's current gender checked; the choice changes only the
                // local profile until it is saved, and value 1 gets the first label, any other
                // value the second.
                dialog = new GenderPickerDialog(this, profile.getGender()) {
                    @Override
                    void onGenderSelected(int gender) {
                        profile.setGender(gender);
                        genderText.setText(gender == 1 ? "مرد" : "زن");
                    }
                };
                dialog.show();
                break;
            case R.id.edit_profile_ll_birthday:
                // Starts from the profile's stored date string and writes the chosen date back in
                // the same year-month-day form, to both the profile and the label.
                dialog = new BirthDatePickerDialog(this, profile.getBirth_date()) {
                    @Override
                    void onDateSelected(String date) {
                        profile.setBirth_date(date);
                        birthDateText.setText(date);
                    }
                };
                dialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        imageOptions = new RequestOptions().override(512, 512).placeholder(R.drawable.ic_forum_user_placeholder).centerInside();
        initViews();
        // A screen made again while the camera was open gets back the file it handed the camera.
        if (savedInstanceState != null)
            cameraPath = savedInstanceState.getString("CAMERA_PATH");
        // Loading runs on every creation, re-creation included, so the profile is fetched from the
        // server each time.
        new ProfileLoadTask().execute();
    }

    @Override
    protected void onDestroy() {
        // The request still running is dropped with its progress dialog, so its result never
        // lands on this destroyed screen.
        task.cancel(false);
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when null, under the same key onCreate reads back.
        outState.putString("CAMERA_PATH", cameraPath);
    }

    /**
     * Uploads the compressed picture, records the server name it returns, then hands off to
     * SaveProfileTask.
     */
    private class UploadImageTask
            extends AsyncTask<Object, Void, UploadResponse>
            implements ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;

        @Override
        protected void onPostExecute(UploadResponse uploadResponse) {
            super.onPostExecute(uploadResponse);
            // Recording the name before saving means that retrying a failed save does not upload
            // the picture again.
            uploadedImageName = uploadResponse.getName();
            // Dismissed before SaveProfileTask creates and shows its own progress dialog in
            // onPreExecute.
            progressDialog.dismiss();
            new SaveProfileTask().execute();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            // Retrying builds a new task, because an AsyncTask instance can run only once.
            new UploadImageTask().execute();
        }

        @Override
        public void onFailure(Exception e, int errorCode, String message, String errorText, CustomDialog errorDialog) {
            // Cancelling makes AsyncTask skip onPostExecute for the failed result; the dialogs are
            // touched only while the activity is not finishing.
            cancel(true);
            if (!isFinishing()) {
                progressDialog.dismiss();
                errorDialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            // Closing the error dialog leaves the user on the form with their changes kept.
            dialog.dismiss();
        }

        @Override
        protected UploadResponse doInBackground(Object... objects) {
            // Runs on a background thread and uploads the file at imagePath, which was set earlier
            // on the main thread.
            return request.uploadFile(imagePath);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            task = this;
            progressDialog = new CircularProgressDialog(EditProfileActivity.this, false);
            progressDialog.show();
            request = new BiamoozService("upload_image");
            // Ties the request to this task as its error listener; onFailure, onRetry and onExit
            // are called through this presenter.
            ErrorDialogPresenter p = ErrorDialogPresenter.create(EditProfileActivity.this);
            p.setRequest(request);
            p.setListener(this);
            p.execute();
        }
    }

    /**
     * Fetches the signed-in user's profile and fills the form with it.
     */
    private class ProfileLoadTask
            extends AsyncTask<Object, Void, Profile>
            implements ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;

        @Override
        protected void onPostExecute(Profile p) {
            super.onPostExecute(p);
            // Stored before binding, because bindProfile and the later pickers read the field.
            profile = p;
            bindProfile();
            progressDialog.dismiss();
        }

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            new ProfileLoadTask().execute();
        }

        @Override
        public void onFailure(Exception e, int errorCode, String message, String errorText, CustomDialog errorDialog) {
            // Cancelled for the same reason as in UploadImageTask, so profile is not set from a
            // failed load.
            cancel(true);
            if (!isFinishing()) {
                progressDialog.dismiss();
                errorDialog.show();
            }
        }

        @Override
        public void onExit(CustomDialog dialog) {
            dialog.dismiss();
            // The form cannot work without a profile, so leaving the error dialog closes the
            // activity.
            finish();
        }

        @Override
        protected Profile doInBackground(Object... objects) {
            return request.getUserProfile();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            task = this;
            progressDialog = new CircularProgressDialog(EditProfileActivity.this, false);
            progressDialog.show();
            request = new BiamoozService("my_profile");
            ErrorDialogPresenter p = ErrorDialogPresenter.create(EditProfileActivity.this);
            p.setRequest(request);
            p.setListener(this);
            p.execute();
        }
    }

    /**
     * Sends the picture name, birth date, about text and gender, then closes the screen on
     * success.
     */
    private class SaveProfileTask extends AsyncTask<Object, Void, Void> implements ErrorDialogPresenter.ErrorDialogListener {

        private BiamoozService request;
        /**
         * Read from the text field in onPreExecute on the main thread, so the background step does
         * not touch the view.
         */
        private String aboutText;

        @Override
        public void onRetry(CustomDialog dialog) {
            dialog.dismiss();
            new SaveProfileTask().execute();
        }

        @Override
        public void onFailure(Exception e, int errorCode, String message, String errorText, CustomDialog errorDialog) {
            cancel(true);
            if (!isFinishing()) {
                progressDialog.dismiss();
                errorDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            ToastBuilder toast = ToastBuilder.create(getApplicationContext());
            toast.setMessage("تغییرات ثبت شد.");
            toast.show();
            // A successful save ends the activity after the confirmation toast.
            finish();
        }

        @Override
        public void onExit(CustomDialog dialog) {
            // Closing the error dialog keeps the form open so the user can try saving again.
            dialog.dismiss();
        }

        @Override
        protected Void doInBackground(Object... objects) {
            // Sends the newly uploaded name when there is one, otherwise the profile's current
            // picture name, so the picture stays as it was when only other fields were edited.
            request.updateUserProfile(uploadedImageName.length() > 0 ? uploadedImageName : profile.getProfile_pic_name(),
                    profile.getBirth_date(), aboutText, profile.getGender());
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            task = this;
            progressDialog = new CircularProgressDialog(EditProfileActivity.this, false);
            progressDialog.show();
            aboutText = aboutEdit.getText().toString();
            request = new BiamoozService("edit_profile");
            ErrorDialogPresenter p = ErrorDialogPresenter.create(EditProfileActivity.this);
            p.setRequest(request);
            p.setListener(this);
            p.execute();
        }
    }
}
