/*
 * Shows and edits the signed-in user's profile, seeded from the cached user detail that
 * setUserData copies into the form when the screen opens. A new photo goes through a chain of
 * steps: the source dialog, a permission check, the camera or gallery, onActivityResult, a square
 * crop in beginCrop, and then handleCrop, which shows the cropped file and remembers its path.
 * Submit reads the form in updateProcess, validates it with Util and posts it with that path;
 * onSuccess copies the server's answer back into the cached detail. The two switches post a
 * contact-visibility setting on their own, and every reply re-syncs the switches from the cache.
 */
package com.obtator.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.models.UplineDownlineResponseModel;
import com.obtator.models.User;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.obtator.utilities.Util;
import com.kyleduo.switchbutton.SwitchButton;
import com.loopj.android.http.RequestParams;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the click listener for its own views and for the photo dialog rows, as the network
 * callback for the profile update, and as the change listener for both switches.
 */
public class ProfileAcitvity extends BaseAppCompactActivity implements View.OnClickListener, NetworkManager.onCallback, CompoundButton.OnCheckedChangeListener {
    private Toolbar toolbar;
    private TextView title;
    private TextView txtRefferalCodeProfile;
    private TextView txtDOB;
    private EditText eTextFNameProfile, eTextLNameProfile, eTextEmailProfile, eTextMobileProfile, eTextState, eTextDist, eTextPinCode;
    private Button btnProfileSubmit;
    private RadioGroup genderGroup;
    private RadioButton rbtnMale, rbtnFemale;
    private ImageView imvCamera, civProfileImage;
    private ProgressBar pb_image;
    private Uri mImageUri;
    private AlertDialog cameraAlert;
    private TextView txtFromCamera, txtFromGallery, txtCancel;
    /**
     * Records which source the user picked before permissions are checked, so
     * onRequestPermissionsResult knows whether CAMERA is needed and which picker to open once
     * access is granted.
     */
    private boolean isFromCamera = false;
    /**
     * CAMERA and GALLERY tell the two picker results apart in onActivityResult; crop results come
     * back under the crop library's own request code.
     */
    private int requestPermissionForPhoto = 1001, CAMERA = 101, GALLERY = 201;
    /**
     * Name of the sub-folder under the public Pictures directory where camera shots and crop
     * outputs are written.
     */
    private static final String IMAGE_DIRECTORY_NAME = "ObtaTor";
    /**
     * createdUriFilePath is the path of the file most recently allocated by either URI helper,
     * while croppedFilePath is copied from it only when a crop succeeds.
     */
    private String createdUriFilePath, croppedFilePath;
    /**
     * Used only to open the date picker at today's date; they never hold the chosen date of birth.
     */
    private int mYear, mMonth, mDay;
    /**
     * Filled from the form by updateProcess just before callApi sends them, so their empty
     * defaults never reach the request.
     */
    private String fName = "", lName = "", refferalCode = "", email = "", mobile = "", dob = "", state = "", city = "",
            pincode = "", gender = "";
    private SwitchButton sw_upline, sw_downline;
    private LinearLayout ll_upline, ll_downline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_acitvity);
        // The views are bound and filled before the saved paths are restored; the paths only
        // matter to picker results that arrive later.
        initialize();
        // The camera or the crop may outlive this instance; their files are taken back here.
        if (savedInstanceState != null) {
            mImageUri = savedInstanceState.getParcelable("mImageUri");
            createdUriFilePath = savedInstanceState.getString("createdUriFilePath");
            croppedFilePath = savedInstanceState.getString("croppedFilePath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three values are the only link between launching the camera or crop and handling
        // its result, so they must survive recreation of the activity.
        outState.putParcelable("mImageUri", mImageUri);
        outState.putString("createdUriFilePath", createdUriFilePath);
        outState.putString("croppedFilePath", croppedFilePath);
    }

    private void initialize() {
        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.activityTitle);
        setSupportActionBar(toolbar);
        txtRefferalCodeProfile = findViewById(R.id.txtRefferalCodeProfile);
        txtDOB = findViewById(R.id.txtDOB);
        eTextFNameProfile = findViewById(R.id.eTextFNameProfile);
        eTextLNameProfile = findViewById(R.id.eTextLNameProfile);
        eTextEmailProfile = findViewById(R.id.eTextEmailProfile);
        eTextMobileProfile = findViewById(R.id.eTextMobileProfile);
        eTextState = findViewById(R.id.eTextState);
        eTextDist = findViewById(R.id.eTextDist);
        eTextPinCode = findViewById(R.id.eTextPinCode);
        ll_upline = findViewById(R.id.ll_upline);
        ll_downline = findViewById(R.id.ll_downline);
        sw_upline = findViewById(R.id.sw_upline);
        sw_downline = findViewById(R.id.sw_downline);
        ll_upline.setOnClickListener(this);
        ll_downline.setOnClickListener(this);
        // Code that sets a switch uses setCheckedImmediatelyNoEvent, so loading the saved state
        // never triggers a server call through this listener.
        sw_upline.setOnCheckedChangeListener(this);
        sw_downline.setOnCheckedChangeListener(this);

        btnProfileSubmit = findViewById(R.id.btnProfileSubmit);
        genderGroup = findViewById(R.id.genderGroup);
        rbtnMale = findViewById(R.id.rbtnMale);
        rbtnFemale = findViewById(R.id.rbtnFemale);
        imvCamera = findViewById(R.id.imvCamera);
        civProfileImage = findViewById(R.id.civProfileImage);
        pb_image = findViewById(R.id.pb_image);
        txtDOB.setOnClickListener(this);
        btnProfileSubmit.setOnClickListener(this);
        imvCamera.setOnClickListener(this);
        // Email and mobile are shown only; updateProcess never reads them and callApi does not
        // send them.
        eTextMobileProfile.setEnabled(false);
        eTextEmailProfile.setEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setText(getString(R.string.Profile));
        // Runs last because it writes into the views bound above.
        setUserData();
    }

    /**
     * Copies the cached upline and downline settings into the switches without firing
     * onCheckedChanged, so it serves both for the first load and for re-syncing after every
     * setting request, successful or not.
     */
    public void updateUplineDownlineSetting() {
        if (isFinishing()) {
            return;
        }
        User.UserDetailsBean bean = getUserDetail();
        if (bean != null) {
            sw_upline.setCheckedImmediatelyNoEvent(bean.getUplineSetting());
            sw_downline.setCheckedImmediatelyNoEvent(bean.getDownlineSetting());
        }
    }

    /**
     * Sets the optional fields only when they hold non-empty text, so a blank value leaves the
     * view as laid out; first name, referral code, email and mobile are always written.
     */
    private void setUserData() {
        if (isFinishing()) {
            return;
        }
        User.UserDetailsBean bean = getUserDetail();
        updateUplineDownlineSetting();
        if (bean != null) {
            fName = bean.f_name;
            if (bean.l_name != null) {
                eTextLNameProfile.setText(bean.l_name);
            }
            if (bean.gender != null && !bean.gender.equals("")) {
                setRadioGroup(genderGroup, bean.gender);
            }
            if (bean.dob != null && !bean.dob.equals("")) {
                txtDOB.setText(bean.dob);
            }
            if (bean.state != null && !bean.state.equals("")) {
                eTextState.setText(bean.state);
            }
            if (bean.city != null && !bean.city.equals("")) {
                eTextDist.setText(bean.city);
            }
            if (bean.pincode != null && !bean.pincode.equals("")) {
                eTextPinCode.setText(bean.pincode);
            }
            if (bean.profile_image != null && !bean.profile_image.equals("")) {
                // Joins the base image path from the user model with the file name: an img_path of
                // "p" and a profile_image of "a.jpg" give "p/a.jpg".
                String imgUrl = getUserModel().img_path + "/" + bean.profile_image;
                Util.setImage(this, civProfileImage, pb_image, imgUrl, R.mipmap.profile_thumb, R.mipmap.profile_thumb, R.mipmap.profile_thumb);
            } else {
                // No load is started, so the spinner is hidden here and the default thumbnail is
                // shown.
                pb_image.setVisibility(View.INVISIBLE);
                civProfileImage.setImageResource(R.mipmap.profile_thumb);
            }
            refferalCode = bean.user_sponsor_code;
            email = bean.email;
            mobile = bean.mobile;
            // Checked again before the final writes, since the image load above may take time on
            // this thread.
            if (isFinishing()) {
                return;
            }
            txtRefferalCodeProfile.setText(refferalCode);
            eTextFNameProfile.setText(fName);
            eTextEmailProfile.setText(email);
            eTextMobileProfile.setText(mobile);
        }
    }

    /**
     * Opens a date picker at today's date and writes the chosen date into txtDOB, which
     * updateProcess later reads as the dob string.
     */
    private void setDOB() {
        if (isFinishing()) {
            return;
        }
        // Process to get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if (isFinishing()) {
                            return;
                        }
                        // Display Selected date in Edit text
                        txtDOB.setText(dayOfMonth + "-"
                                + (monthOfYear + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);
        dpd.show();
    }

    /**
     * Posts the values that updateProcess captured, so it must run after that method; it returns
     * without a request when there is no cached user detail or user id.
     */
    private void callApi() {
        if (getUserDetail() == null) {
            return;
        }
        String user_id = getUserDetail().user_id;
        if (!isValidString(user_id)) {
            return;
        }
        // croppedFilePath is null until a crop has succeeded.
        RequestParams params = CmdParams.CreateUpdateProfileCmd(user_id, fName, lName, state, city, pincode, dob, gender,
                croppedFilePath);
        // The reply arrives in this activity's onSuccess or onFailure with request code 0.
        new NetworkManager().callAPI(ProfileAcitvity.this, Constants.VAL_POST, AppUrls.PROFILE_UPDATE + "/YOUR_API_KEY", params,
                "Please Wait...\nUpdating Profile", this, true,0);
    }

    /**
     * Dispatches on view id; the gallery, camera and cancel rows belong to the dialog, so
     * cameraAlert already exists by the time any of them can be clicked.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imvCamera) {
            selectPhotoVideoAlert();
        } else if (v.getId() == R.id.txtFromGallery) {
            cameraAlert.dismiss();
            // Set before the permission check, because if a request is needed the flow resumes in
            // onRequestPermissionsResult, which reads this flag.
            isFromCamera = false;
            // Before Android M, permissions are granted at install time, so the picker opens
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkAndRequestPermissions()) {
                    openGallery();
                }
            } else {
                openGallery();
            }
        } else if (v.getId() == R.id.txtFromCamera) {
            cameraAlert.dismiss();
            isFromCamera = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkAndRequestPermissions()) {
                    openCamera();
                }
            } else {
                openCamera();
            }
        } else if (v.getId() == R.id.txtCancel) {
            cameraAlert.dismiss();
        } else if (v.getId() == R.id.btnProfileSubmit) {
            updateProcess();
        } else if (v.getId() == R.id.txtDOB) {
            setDOB();
        } else if (v.getId() == R.id.ll_upline) {
            showInfoDialog("If you don't want to show your number to you upline users, disable it.");
        } else if (v.getId() == R.id.ll_downline) {
            showInfoDialog("If you don't want to show your number to you downline users, disable it.");
        }
    }

    /**
     * Reads every form field, then sends the update only if the first name, date of birth, state,
     * city and pincode all pass Util's checks; last name and gender are sent without checks.
     */
    private void updateProcess() {
        fName = eTextFNameProfile.getText().toString();
        lName = eTextLNameProfile.getText().toString();
        dob = txtDOB.getText().toString();
        state = eTextState.getText().toString();
        city = eTextDist.getText().toString();
        pincode = eTextPinCode.getText().toString();
        gender = getTextfromRadioGroup(genderGroup);

        // The && chain stops at the first check that fails, so the checks after it do not run.
        if (Util.isValidName(this, fName) && Util.isValidDOB(this, dob) &&
                Util.isValidState(this, state) && Util.isValidCity(this, city)
                && Util.isValidPincode(this, pincode)) {
            callApi();
        }
    }

    /**
     * Builds a new, non-cancelable dialog on each call, so the user must pick a source or Cancel;
     * the row fields and cameraAlert are rebound to the newest dialog.
     */
    private void selectPhotoVideoAlert() {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileAcitvity.this);
        builder.setCancelable(false);
        View view = getLayoutInflater().inflate(R.layout.profile_photo_alert, null);
        builder.setView(view);
        txtFromGallery = view.findViewById(R.id.txtFromGallery);
        txtFromCamera = view.findViewById(R.id.txtFromCamera);
        txtCancel = view.findViewById(R.id.txtCancel);

        txtFromGallery.setOnClickListener(this);
        txtFromCamera.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        cameraAlert = builder.create();
        // A transparent window background lets the inflated layout draw its own shape instead of
        // the default dialog frame.
        cameraAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cameraAlert.getWindow().setGravity(Gravity.CENTER);
        cameraAlert.show();
    }

    /**
     * Asks for camera, write and read access whatever the source, returning true only when all
     * three are already granted; otherwise it requests just the missing ones and returns false,
     * and onRequestPermissionsResult continues the flow.
     */
    private boolean checkAndRequestPermissions() {
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int write = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (camera != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (write != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            // Callers reach this method only on Android M and up, where runtime requests apply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), requestPermissionForPhoto);
            }
            return false;
        }
        return true;
    }

    /**
     * Starts from a map that treats every needed permission as granted, then overwrites it with
     * the results actually returned; a permission granted earlier and therefore absent from this
     * request still counts as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == requestPermissionForPhoto) {
            if (isFinishing()) {
                return;
            }
            Map<String, Integer> perms = new HashMap<>();
            // CAMERA is entered only for the camera flow; the gallery branch below reads only the
            // two storage entries.
            if (isFromCamera) {
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
            }
            perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(android.Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

            // An empty result array means the request was interrupted, in which case nothing opens
            // and no message is shown.
            if (grantResults.length > 0) {
                // Example: if only the two storage permissions were requested and both are
                // granted, the map keeps CAMERA as granted from its default and the camera opens.
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (isFromCamera) {
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // process the normal flow
                        openCamera();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            ) {
                        // When the system would show a rationale for any of the denied
                        // permissions, the user is told why it is needed, and OK asks again, so
                        // the answer comes back through this same method.
                        showConfirmationAlert("Camera and Storage Permission required for this app", "OK", "CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                checkAndRequestPermissions();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // permission is denied and "never ask again" is checked
                        showMessageAlert("Go to settings and enable permissions", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                    }
                } else {
                    if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // process the normal flow
                        openGallery();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                            ) {
                        // Same rationale path as in the camera branch, limited to the two storage
                        // permissions.
                        showConfirmationAlert("Storage Permission required for this app", "OK", "CANCEL", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                checkAndRequestPermissions();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // permission is denied and "never ask again" is checked
                        showMessageAlert("Go to settings and enable permissions", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * On Android N and later a file URI cannot be shared with another app, so a FileProvider
     * content URI is used, along with a flag granting read access to it.
     */
    private void openCamera() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mImageUri = getOutputMediaFileProviderUri();
            } else {
                mImageUri = getOutputMediaFileUri();
            }
            // The URI is null only when the picture folder could not be created; in that case
            // nothing is launched and no message is shown.
            if (mImageUri != null) {
                // The camera writes the full image to mImageUri, and onActivityResult crops from
                // that field.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
                startActivityForResult(cameraIntent, CAMERA);
            }
        } catch (ActivityNotFoundException e) {
            if (isFinishing()) {
                return;
            }
            Toast.makeText(this, "No activity found to open this attachment.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns a file URI for a new picture path, or null, and records that path in
     * createdUriFilePath.
     */
    public Uri getOutputMediaFileUri() {
        File mediaFile = getOutputMediaFile();
        Uri uri = null;
        if (mediaFile != null) {
            uri = Uri.fromFile(mediaFile);
            createdUriFilePath = mediaFile.getAbsolutePath();
        }
        return uri;
    }

    //For Android 7.0 (N)
    public Uri getOutputMediaFileProviderUri() {
        File mediaFile = getOutputMediaFile();
        Uri uri = null;
        if (mediaFile != null) {
            uri = FileProvider.getUriForFile(this, "obtator.android.release.provider", mediaFile);
            createdUriFilePath = mediaFile.getAbsolutePath();
        }
        return uri;
    }

    /**
     * Returns a new file in the Pictures/ObtaTor folder of public storage, creating the folder on
     * first use; the only null return is when the folder cannot be made.
     */
    private static File getOutputMediaFile() {
        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Names take the form IMG_yyyyMMdd_HHmmss.jpg in the default locale, so they are unique
        // only to the second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String mImageName = "IMG_" + timeStamp + ".jpg";
        return new File(mediaStorageDir.getPath() + File.separator + mImageName);
    }

    /**
     * Wraps an image pick in a chooser; the chosen item's URI returns as the result data under
     * GALLERY.
     */
    private void openGallery() {
        try {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(Intent.createChooser(intent, "Select"), GALLERY);
        } catch (ActivityNotFoundException e) {
            if (isFinishing()) {
                return;
            }
            Toast.makeText(this, "No activity found to open this attachment.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With EXTRA_OUTPUT set, the camera result carries no image data, so the crop starts from
     * mImageUri; a cancelled camera or gallery does nothing, while crop results are handled for
     * every result code so errors can be reported.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == CAMERA && resultCode == Activity.RESULT_OK) {
            beginCrop(mImageUri);
        } else if (requestCode == GALLERY && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                beginCrop(intent.getData());
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, intent);
        }
    }

    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        String filePath = null;
        if (cursor == null) {
            filePath = contentUri.getPath();
        } else {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                filePath = cursor.getString(idx);
            }
            cursor.close();
        }
        return filePath;
    }

    /**
     * Allocates a fresh file as the crop target and starts a square crop whose result comes back
     * to this activity under the crop library's request code.
     */
    private void beginCrop(Uri source) {
        Uri destination = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            destination = getOutputMediaFileProviderUri();
        } else {
            destination = getOutputMediaFileUri();
        }
        // The URI helpers set createdUriFilePath as a side effect. After this call it holds the
        // crop destination rather than the camera file. A successful crop makes it croppedFilePath,
        // which handleCrop shows and callApi uploads.
        if (destination != null && createdUriFilePath != null && !createdUriFilePath.trim().isEmpty()) {
            // asSquare fixes the crop to a 1:1 aspect ratio.
            Crop.of(source, destination).asSquare().start(this);
        }
    }

    /**
     * On success, createdUriFilePath still names the target allocated in beginCrop, so it becomes
     * the upload path and is shown at once; a cancelled crop keeps any earlier croppedFilePath.
     */
    public void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            croppedFilePath = createdUriFilePath;
            // The same thumbnail serves as placeholder, fallback and error image, and
            // override(300) asks for a 300 by 300 pixel target.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.profile_thumb)
                    .fallback(R.mipmap.profile_thumb)
                    .override(300)
                    .error(R.mipmap.profile_thumb)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH);
            Glide.with(this)
                    .load(croppedFilePath)
                    .apply(options)
                    .transition(new DrawableTransitionOptions().crossFade(200))
                    .into(civProfileImage);
        } else if (resultCode == Crop.RESULT_ERROR) {
            if (isFinishing()) {
                return;
            }
            if (result != null) {
                // The message is taken from the error the crop library stores in the result
                // intent.
                showCenterToast(Crop.getError(result).getMessage());
            }

        }
    }

    /**
     * A reply that cannot be parsed is routed to onFailure; with status 1 and user details
     * present, each field is copied in place into the cached detail before updateUserInPrefs is
     * called.
     */
    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        User user = JsonDeserializer.deserializeJson(response, User.class);
        if (user == null) {
            onFailure(false, response,requestCode);
            return;
        }
        // A status of 1 with no user details leaves the cache untouched and shows nothing.
        if (user.status == 1) {
            if (user.user_details != null) {
                // The base image path is stored on the user model, so any later setUserData builds
                // its image URL from the new value.
                getUserModel().img_path = user.img_path;
                getUserDetail().name = user.user_details.name;
                getUserDetail().mobile = user.user_details.mobile;
                getUserDetail().email = user.user_details.email;
                getUserDetail().created = user.user_details.created;
                getUserDetail().f_name = user.user_details.f_name;
                getUserDetail().l_name = user.user_details.l_name;
                getUserDetail().gender = user.user_details.gender;
                getUserDetail().dob = user.user_details.dob;
                getUserDetail().city = user.user_details.city;
                getUserDetail().pincode = user.user_details.pincode;
                getUserDetail().state = user.user_details.state;
                getUserDetail().profile_image = user.user_details.profile_image;
                getUserDetail().upline = user.user_details.upline;
                getUserDetail().downline = user.user_details.downline;
                updateUserInPrefs();
                showToast(user.message);
            }
        } else {
            showMessageAlert(user.message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {
        showToast("Failure");
    }

    /**
     * Runs only for changes the user makes, since the code's own updates use the no-event setter.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_downline:
                callUpdateUplineDownline(buttonView, getResources().getString(R.string.Downline));
                break;
            case R.id.sw_upline:
                callUpdateUplineDownline(buttonView, getResources().getString(R.string.Upline));
                break;
        }
    }

    /**
     * Finds the setting by comparing the key with the string resources, ignoring case, and sends
     * "Y" when the switch is on and "N" when it is off; turning upline off sends ("upline", "N").
     */
    public void callUpdateUplineDownline(View view, String key) {
        if (key.equalsIgnoreCase(getResources().getString(R.string.Upline))) {
            callUplineDownLineApi("upline", !((SwitchButton) view).isChecked() ? "N" : "Y");
        } else if (key.equalsIgnoreCase(getResources().getString(R.string.Downline))) {
            callUplineDownLineApi("downline", !((SwitchButton) view).isChecked() ? "N" : "Y");
        }
    }

    /**
     * Uses its own anonymous callback, so these replies never reach the profile onSuccess above.
     */
    private void callUplineDownLineApi(String type, String status) {
        if (getUserDetail() == null) {
            return;
        }
        String userId = getUserDetail().user_id;
        if (!isValidString(userId)) {
            return;
        }
        RequestParams params = CmdParams.createUplineDownLineCmd(userId, type, status);
        new NetworkManager().callAPI(ProfileAcitvity.this, Constants.VAL_POST, AppUrls.USER_UPLINE_DOWNLINE + "/YOUR_API_KEY", params,
                "Updating...", new NetworkManager.onCallback() {
                    @Override
                    public void onSuccess(boolean isSuccess, String response, int requestCode) {
                        handleUplineDownLineStatusResponse(response);
                    }

                    @Override
                    public void onFailure(boolean isSuccess, String response, int requestCode) {
                        // Passing null skips parsing and goes straight to the re-sync, which sets
                        // the switch back to the cached value.
                        handleUplineDownLineStatusResponse(null);
                        showToast("Failure");
                    }
                }, true, 0);
    }

    /**
     * On a valid success it updates only the cached field for the setting the server names, then
     * calls updateUserInPrefs; an error status shows the server's message instead.
     */
    private void handleUplineDownLineStatusResponse(String response) {
        if (isValidString(response)) {
            UplineDownlineResponseModel model = JsonDeserializer.deserializeJson(response, UplineDownlineResponseModel.class);
            if (model != null) {
                if (model.status == 1 && model.getData() != null) {
                    // isUpline on the returned data picks which cached field receives the returned
                    // status.
                    if (model.getData().isUpline()) {
                        getUserDetail().upline = model.getData().status;
                    } else {
                        getUserDetail().downline = model.getData().status;
                    }
                    updateUserInPrefs();
                    showToast(model.message);
                } else {
                    showMessageAlert(model.message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }
        // Runs for every outcome, so the switches always end up matching the cached detail.
        updateUplineDownlineSetting();
    }
}
