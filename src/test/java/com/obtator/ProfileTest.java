/*
 * Drives the profile screen under Robolectric and checks three things: what it shows, what it
 * keeps on the device, and what the server holds after a save. Each test calls open first, which
 * points external storage at one folder, logs the user in and only then builds the activity. The
 * camera test follows a photo from the capture intent, through the real crop activity and back
 * into the profile upload. The gallery and permission tests stop at the intents and dialogs the
 * screen produces. The validation and switch tests check what does or doesn't reach the server.
 */
package com.obtator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obtator.activity.ProfileAcitvity;
import com.obtator.models.User;
import com.kyleduo.switchbutton.SwitchButton;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.net.URL;

import javax.imageio.ImageIO;

/** The profile screen, ProfileAcitvity. */
public class ProfileTest extends AppTestBase {
    /**
     * Kept so the camera test can take the first activity through pause, stop, state saving and
     * destruction before it builds a replacement.
     */
    private ActivityController<ProfileAcitvity> controller;
    /**
     * The activity under test; the camera test reassigns it after recreation, so the helpers below
     * always act on the live instance.
     */
    private ProfileAcitvity profile;

    /**
     * Logging in before the activity is built means the screen finds the signed-in user when setup
     * runs create, start and resume.
     */
    private void open(String mobile, String password) {
        // One folder for every test: FileProvider keeps the roots it found first in a static cache.
        Path storage = Paths.get("target", "sdcard").toAbsolutePath();
        // The same absolute folder is both the external storage root and the public directory
        // root, so files the app writes and files that picture resolves land in one place.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        logIn(mobile, password);
        controller = Robolectric.buildActivity(ProfileAcitvity.class).setup();
        profile = controller.get();
    }

    /**
     * findViewById gives null for an id absent from the current layout, so a wrong id shows up as
     * a failure where the result is used.
     */
    private TextView view(int id) {
        return profile.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) profile.findViewById(id)).setText(text);
    }

    /**
     * The cast relies on the running application being the app's LockApplication; the tests read
     * the stored user and the ad counter through it.
     */
    private static LockApplication application() {
        return (LockApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void showsTheProfileAndSavesEditsWithThePickedDateOfBirth() {
        // The seeded account already has a full profile, so every field is checked as filled from
        // it before anything is edited.
        open("9000000001", "admin123");
        assertEquals("OBT100001", view(R.id.txtRefferalCodeProfile).getText().toString());
        assertEquals("Ravi", view(R.id.eTextFNameProfile).getText().toString());
        assertEquals("Sharma", view(R.id.eTextLNameProfile).getText().toString());
        assertEquals("ravi@example.com", view(R.id.eTextEmailProfile).getText().toString());
        assertEquals("9000000001", view(R.id.eTextMobileProfile).getText().toString());
        assertEquals("01-01-1990", view(R.id.txtDOB).getText().toString());
        assertEquals("Pune", view(R.id.eTextDist).getText().toString());
        assertTrue(((RadioButton) profile.findViewById(R.id.rbtnMale)).isChecked());

        type(R.id.eTextFNameProfile, "Ravindra");
        type(R.id.eTextDist, "Nashik");
        type(R.id.eTextPinCode, "422001");
        // Choosing the female button is later checked on the server as the gender string "Female".
        profile.findViewById(R.id.rbtnFemale).performClick();
        view(R.id.txtDOB).performClick();
        // Clicking the date field opens a DatePickerDialog, which Robolectric records as the
        // latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May; the screen writes day-month-year without
        // zero padding, giving "17-5-1992".
        picker.updateDate(1992, 4, 17);
        // Calling onClick with the positive button fires the dialog's date-set listener as if OK
        // were pressed.
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
        assertEquals("17-5-1992", view(R.id.txtDOB).getText().toString());

        // The save answers asynchronously; this toast text is the signal that the response has
        // been handled.
        profile.findViewById(R.id.btnProfileSubmit).performClick();
        waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        // The copy in shared preferences must already hold the edits, with the picked date in the
        // same unpadded form.
        User.UserDetailsBean stored = application().getSharedPref().getUserModelJSON().user_details;
        assertEquals("Ravindra", stored.f_name);
        assertEquals("17-5-1992", stored.dob);
        // Read fresh from the server, so these checks prove the edits were sent and not only kept
        // on the device; name comes back as first and last name joined by a space.
        User saved = DrawerTest.serverUser("9000000001", "admin123");
        assertEquals("Ravindra Sharma", saved.user_details.name);
        assertEquals("Nashik", saved.user_details.city);
        assertEquals("422001", saved.user_details.pincode);
        assertEquals("Female", saved.user_details.gender);
        assertEquals("17-5-1992", saved.user_details.dob);
    }

    @Test
    public void aCameraPhotoIsCroppedSquareAndUploadedWithTheProfileAndACancelledCropKeepsIt() throws Exception {
        // A freshly registered user, so no photo from another test can satisfy the upload check.
        register("9000000902", "secret9", "OBT100001");
        // With these granted in advance, choosing the camera starts the capture at once instead of
        // asking for permissions first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        open("9000000902", "secret9");

        Intent camera = camera();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The screen supplies its own output Uri; the photo must be written there, and the same
        // Uri must reach the crop.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The system may destroy the profile while the camera app is open.
        Bundle state = new Bundle();
        // The recreated activity must restore the pending photo Uri from this bundle, otherwise
        // the camera result below has no file to crop.
        controller.pause().stop().saveInstanceState(state).destroy();
        profile = Robolectric.buildActivity(ProfileAcitvity.class).setup(state).get();
        // Writes a 300 by 200 JPEG where the camera would have put it; because it is wider than
        // tall, it shows whether the crop makes it square.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", picture(shot));
        // As with a capture that uses EXTRA_OUTPUT, the result carries no data intent, so the
        // screen must rely on the Uri it restored.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(shot, crop.getData());
        // Runs the real crop activity from the intent the profile built, so the crop options the
        // profile chose are the ones applied.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The crop activity shows a dialog while it loads the image; Done is pressed only after
        // that dialog has closed.
        Dialog preparing = ShadowDialog.getLatestDialog();
        waitFor(() -> !preparing.isShowing());
        cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
        waitFor(cropper::isFinishing);
        ShadowActivity shadowCropper = shadowOf(cropper);
        assertEquals(Activity.RESULT_OK, shadowCropper.getResultCode());
        // The crop's result code and intent go back to the profile the way Android would deliver
        // them.
        shadowOf(profile).receiveResult(crop, shadowCropper.getResultCode(), shadowCropper.getResultIntent());

        // A second photo, named in a later second, whose crop is cancelled.
        for (long second = System.currentTimeMillis() / 1000; System.currentTimeMillis() / 1000 == second; )
            Thread.sleep(20);
        // camera() is reused, so this capture gets a fresh output Uri from the screen.
        Intent again = camera();
        shadowOf(profile).receiveResult(again, Activity.RESULT_OK, null);
        // The next started activity is the crop for the second photo; cancelling it must leave the
        // first crop as the photo to upload.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        // Fills the fields that validation requires so the submit goes through; the date is set
        // directly rather than through the picker.
        type(R.id.eTextState, "Goa");
        type(R.id.eTextDist, "Panaji");
        type(R.id.eTextPinCode, "403001");
        view(R.id.txtDOB).setText("2-3-1995");
        profile.findViewById(R.id.btnProfileSubmit).performClick();
        waitFor(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        // The image file name the server assigned must be the same in the device copy and on the
        // server.
        String image = application().getUserDetailsBean().profile_image;
        assertEquals(image, DrawerTest.serverUser("9000000902", "secret9").user_details.profile_image);
        byte[] uploaded;
        // Downloads the stored image from the server's image path so its bytes can be compared.
        try (InputStream in = new URL(application().getUserModel().img_path + "/" + image).openStream()) {
            uploaded = in.readAllBytes();
        }
        // The upload must match, byte for byte, the first crop's output file, found through the
        // EXTRA_OUTPUT Uri that crop intent carried, and not the later photo.
        assertArrayEquals(Files.readAllBytes(picture(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).toPath()), uploaded);
        BufferedImage square = ImageIO.read(new java.io.ByteArrayInputStream(uploaded));
        // A 300 by 200 original that comes back with equal sides proves that a square crop was
        // applied.
        assertEquals(square.getWidth(), square.getHeight());
    }

    /**
     * Opens the photo source dialog from the camera icon and picks the camera entry; with
     * permissions granted, the returned intent is the capture request.
     */
    private Intent camera() {
        profile.findViewById(R.id.imvCamera).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtFromCamera).performClick();
        return shadowOf(profile).getNextStartedActivity();
    }

    /**
     * Maps a Uri back to its file on disk through its last path segment, under the app's folder in
     * public Pictures; this relies on the Uri ending in the file name and on the storage root set
     * in open.
     */
    private static File picture(Uri uri) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ObtaTor/" + uri.getLastPathSegment());
    }

    @Test
    public void theGalleryAsksForStorageFirstAndCropsThePickedPhoto() {
        // No permissions are granted for this run, so choosing the gallery must first request
        // storage access.
        open("9000000001", "admin123");
        profile.findViewById(R.id.imvCamera).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtFromGallery).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(profile).getLastRequestedPermission();
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // Robolectric records a permission request as a started activity with this action; taking
        // it here lets the chooser be read as the next started activity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(profile).getNextStartedActivity().getAction());

        // A zeroed array grants every permission, since PERMISSION_GRANTED is 0.
        profile.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        Intent chooser = shadowOf(profile).getNextStartedActivity();
        // The screen starts a chooser that wraps an ACTION_PICK intent for images.
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The file need not exist: only the Uri's passage into the crop intent is checked.
        Uri picked = Uri.fromFile(new File("/sdcard/DCIM/photo.jpg"));
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        Intent crop = shadowOf(profile).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getData());
        // The crop is started for a result under Crop.REQUEST_CROP, which is how its result
        // returns to the profile.
        assertEquals(Crop.REQUEST_CROP, shadowOf(profile).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void refusedPhotoPermissionsShowTheProfilesOwnRefusal() {
        open("9000000001", "admin123");
        profile.findViewById(R.id.imvCamera).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtFromCamera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(profile).getLastRequestedPermission();
        int[] refused = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(refused, android.content.pm.PackageManager.PERMISSION_DENIED);
        // When every permission is denied, the screen shows its own explanation dialog instead of
        // starting the camera.
        profile.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertEquals("Go to settings and enable permissions", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aSwitchIsSavedOnTheServer() {
        register("9000000903", "secret9", "OBT100001");
        open("9000000903", "secret9");
        SwitchButton downline = profile.findViewById(R.id.sw_downline);
        // A new account starts with the downline switch on.
        assertTrue(downline.isChecked());
        downline.performClick();
        // The local user changes to "N" only after the server has answered, so this wait also
        // waits for the request.
        waitFor(() -> "N".equals(application().getUserDetailsBean().downline));
        assertEquals("Your number is hidden from your downline members", ShadowToast.getTextOfLatestToast());
        assertEquals("N", DrawerTest.serverUser("9000000903", "secret9").user_details.downline);
        assertFalse(downline.isChecked());
    }

    @Test
    public void blankFieldsAreNamedOneAtATimeAndNothingIsSent() {
        register("9000000904", "secret9", "OBT100001");
        open("9000000904", "secret9");
        // Fields are checked in a fixed order, and each submit reports only the first blank one:
        // first name, then date of birth, then, once state and district are filled, pin code.
        type(R.id.eTextFNameProfile, "");
        profile.findViewById(R.id.btnProfileSubmit).performClick();
        assertEquals("Please enter your first name.", retryMessage());
        type(R.id.eTextFNameProfile, "Asha");
        profile.findViewById(R.id.btnProfileSubmit).performClick();
        assertEquals("Please choose your date of birth.", retryMessage());
        view(R.id.txtDOB).setText("2-3-1995");
        type(R.id.eTextState, "Goa");
        type(R.id.eTextDist, "Panaji");
        profile.findViewById(R.id.btnProfileSubmit).performClick();
        assertEquals("Please enter pin code", retryMessage());
        // No progress dialog means no request was started.
        assertFalse(profile.isProgressAlreadyShowing());
        // The state was never sent, so the server's copy still has none.
        assertNull(DrawerTest.serverUser("9000000904", "secret9").user_details.state);
    }

    /**
     * Validation messages appear in the screen's own retry dialog layout, under txtRAMsg, not in
     * the standard message view.
     */
    private static String retryMessage() {
        return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtRAMsg)).getText().toString();
    }
}
