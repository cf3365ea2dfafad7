/*
 * Static helpers shared by screens: Glide image loading with an optional spinner, a device
 * identifier with a Wi-Fi MAC fallback, a modal dialog with up to two buttons, form validators,
 * debug-only logging and package version lookup. Each validator shows retryAlertDialog with one OK
 * button and a message from string resources before returning false, so callers only need the
 * boolean but must pass an Activity that can show a dialog. The name and message validators share
 * checkStringsContainsOnlySpecialChar and isNumeric for their content checks. showLog reads the
 * build type through LockApplication.getInstance() on each call.
 */
package com.obtator.utilities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obtator.LockApplication;
import com.obtator.R;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class Util {

    /**
     * context may be an Activity, a Fragment or any other object, which is then cast to Context;
     * the matching Glide.with overload ties the request to that owner. The optional pb_image
     * spinner is shown before loading and hidden again on both success and failure.
     */
    public static void setImage(Object context, ImageView imageView, ProgressBar pb_image, String url, int placeholder, int errorImg, int resizeImage) {
        if (context == null)
            return;

        RequestManager requestManager;
        if (context instanceof Activity)
            requestManager = Glide.with((Activity) context);
        else if (context instanceof Fragment)
            requestManager = Glide.with((Fragment) context);
        else
            requestManager = Glide.with((Context) context);

        if (requestManager == null)
            return;

        // placeholder shows while loading; errorImg is used both when url is null (fallback) and
        // when loading fails (error); override(300) asks Glide for a 300 by 300 pixel target.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .fallback(errorImg)
                .override(300)
                .error(errorImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL) //caches image both for original size and transformed size.
                .priority(Priority.HIGH);

        if (pb_image != null)
            pb_image.setVisibility(View.VISIBLE);

        // Both listener callbacks return false, so Glide still sets the loaded or error drawable
        // on imageView itself; returning true would leave the view unchanged.
        requestManager
                .load(url)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (pb_image != null)
                            pb_image.setVisibility(View.INVISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (pb_image != null)
                            pb_image.setVisibility(View.INVISIBLE);
                        return false;
                    }
                }).into(imageView);
    }

    /**
     * Falls back to the Wi-Fi MAC string when READ_PHONE_STATE is not granted, the device ID is
     * blank, or it is refused, as it is to ordinary apps from Android 10. The result can be "" or
     * the fixed string from getMacAddr, so it is not guaranteed to differ between devices.
     */
    public static String getIMEI(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Without the permission the telephony ID is not requested at all.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return getMacAddr();
        }

        String imei;
        try {
            // getDeviceId can throw SecurityException even with the permission granted, so that
            // case is handled the same way as a blank ID.
            imei = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            imei = null;
        }
        if (imei == null || imei.trim().isEmpty())
            imei = getMacAddr();

        return imei;
    }

    /**
     * Only the interface named wlan0 (case-insensitive) is used. Its bytes are written as
     * two-digit uppercase hex joined by colons, e.g. bytes 0x1A, 0x2B become "1A:2B". Returns ""
     * when wlan0 has no hardware address, and the fixed string at the end when there is no wlan0
     * or enumeration throws.
     */
    public static String getMacAddr() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macAddress = new StringBuilder();
                for (byte b : macBytes) {
                    macAddress.append(String.format("%02X:", b));
                }

                if (macAddress.length() > 0) {
                    // Removes the trailing colon left by the loop; the length check keeps a
                    // zero-length address from deleting at index -1.
                    macAddress.deleteCharAt(macAddress.length() - 1);
                }
                return macAddress.toString();
            }
        } catch (Exception ex) {
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Builds a dialog that cannot be cancelled from R.layout.retry_alert, shows it and returns it.
     * An empty label hides that button and the divider. The first button only dismisses; the
     * second dismisses and then runs secondButtonClick if non-null. Both labels must be non-null
     * because their length is read.
     */
    public static AlertDialog retryAlertDialog(Context context, String message, String firstButton, String secondButton, View.OnClickListener secondButtonClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.retry_alert, null);
        builder.setView(dialogView);

        final TextView txt_ra_msg = dialogView.findViewById(R.id.txtRAMsg);
        final TextView txt_ra_first = dialogView.findViewById(R.id.txtRAFirst);
        final TextView txt_ra_second = dialogView.findViewById(R.id.txtRASecond);
        final View deviderView = dialogView.findViewById(R.id.deviderView);

        txt_ra_msg.setText(message);

        if (firstButton.length() != 0) {
            txt_ra_first.setVisibility(View.VISIBLE);
            txt_ra_first.setText(firstButton);
        } else {
            txt_ra_first.setVisibility(View.GONE);
            deviderView.setVisibility(View.GONE);
        }

        if (secondButton.length() != 0) {
            txt_ra_second.setVisibility(View.VISIBLE);
            txt_ra_second.setText(secondButton);
        } else {
            txt_ra_second.setVisibility(View.GONE);
            deviderView.setVisibility(View.GONE);
        }

        final AlertDialog alertDialog = builder.create();
        // Clears the default dialog window background so only the inflated layout is drawn.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_ra_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        txt_ra_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal runs before the callback; the callback receives the tapped button
                // view.
                alertDialog.dismiss();
                if (secondButtonClick != null)
                    secondButtonClick.onClick(view);
            }
        });

        alertDialog.show();
        return alertDialog;
    }

    /**
     * Checks run in order: blank after trimming, more than 200 trimmed characters, special
     * characters only, numbers only. The first failure shows its message and stops. The last two
     * checks use the untrimmed name, so " 42" is not seen as numeric because Long.parseLong
     * rejects the space.
     */
    public static boolean isValidName(Activity context, String name) {
        if (name == null || name.trim().length() <= 0) {
            retryAlertDialog(context, context.getResources().getString(R.string.error_user_name_blank), context.getResources().getString(R.string.Ok), "", null);
            return false;
        } else if (name.trim().length() > 200) {
            retryAlertDialog(context, context.getString(R.string.fname_large_message), context.getResources().getString(R.string.Ok), "", null);
            return false;
        } else if (checkStringsContainsOnlySpecialChar(name)) {
            retryAlertDialog(context, context.getString(R.string.only_special_characters_not_allowed), context.getResources().getString(R.string.Ok), "", null);
            return false;
        } else if (isNumeric(name)) {
            retryAlertDialog(context, context.getString(R.string.only_numbers_not_allowed), context.getResources().getString(R.string.Ok), "", null);
            return false;
        } else
            return true;
    }

    /**
     * Same checks, order and 200-character limit as isValidName, each with the last-name version
     * of its message.
     */
    public static boolean isValidNameLName(Activity context, String name) {
        if (name == null || name.trim().length() <= 0) {
            retryAlertDialog(context, context.getResources().getString(R.string.error_user_lname_blank), context.getResources().getString(R.string.Ok), "", null);
            return false;
        } else if (name.trim().length() > 200) {
            retryAlertDialog(context, context.getString(R.string.lname_large_message), context.getResources().getString(R.string.Ok), "", null);
            return false;
        } else if (checkStringsContainsOnlySpecialChar(name)) {
            retryAlertDialog(context, context.getString(R.string.only_special_characters_not_allowed_lname), context.getResources().getString(R.string.Ok), "", null);
            return false;
        } else if (isNumeric(name)) {
            retryAlertDialog(context, context.getString(R.string.only_numbers_not_allowed_lname), context.getResources().getString(R.string.Ok), "", null);
            return false;
        } else
            return true;
    }

    /**
     * Only blankness and the special-character check apply; unlike the name validators there is no
     * length limit or numeric check.
     */
    public static boolean isValidMessage(Activity context, String message) {
        if (message == null || message.trim().length() <= 0) {
            retryAlertDialog(context, context.getResources().getString(R.string.error_user_message_blank), context.getResources().getString(R.string.Ok), "", null);
            return false;
        } else if (checkStringsContainsOnlySpecialChar(message)) {
            retryAlertDialog(context, context.getString(R.string.only_special_characters_not_allowed_message), context.getResources().getString(R.string.Ok), "", null);
            return false;
        } else
            return true;
    }

    /**
     * Only null or whitespace-only input is rejected; the code's content or format is not checked.
     * The state, city, pincode and DOB validators below follow the same rule.
     */
    public static boolean isValidReferralCode(Activity context, String referralCode) {
        if (referralCode == null || referralCode.trim().length() <= 0) {
            retryAlertDialog(context, context.getResources().getString(R.string.error_refferal_code_blank), context.getResources().getString(R.string.Ok), "", null);
            return false;
        } else
            return true;
    }

    public static boolean isValidState(Activity context, String state) {
        if (state == null || state.trim().length() <= 0) {
            retryAlertDialog(context, context.getResources().getString(R.string.error_state_blank), context.getResources().getString(R.string.Ok), "", null);
            return false;
        } else
            return true;
    }

    public static boolean isValidCity(Activity context, String city) {
        if (city == null || city.trim().length() <= 0) {
            retryAlertDialog(context, context.getResources().getString(R.string.error_city_blank), context.getResources().getString(R.string.Ok), "", null);
            return false;
        } else
            return true;
    }

    public static boolean isValidPincode(Activity context, String pincode) {
        if (pincode == null || pincode.trim().length() <= 0) {
            retryAlertDialog(context, context.getResources().getString(R.string.error_pincode_blank), context.getResources().getString(R.string.Ok), "", null);
            return false;
        } else
            return true;
    }

    /**
     * A non-blank value of any form passes; the date format is not parsed.
     */
    public static boolean isValidDOB(Activity context, String dob) {
        if (dob == null || dob.trim().length() <= 0) {
            retryAlertDialog(context, context.getResources().getString(R.string.error_dob_blank), context.getResources().getString(R.string.Ok), "", null);
            return false;
        } else
            return true;
    }

    /**
     * Returns true only when the email is non-empty, at most 100 trimmed characters long, and
     * matches Patterns.EMAIL_ADDRESS.
     */
    public static boolean isValidEmail(Activity context, String email) {
        boolean isValid = false;

        // TextUtils.isEmpty does not trim, so "   " skips the blank message and fails the pattern
        // match instead.
        if (TextUtils.isEmpty(email)) {
            retryAlertDialog(context, context.getString(R.string.error_email_blank), context.getResources().getString(R.string.Ok), "", null);
        } else {
            if (email.trim().length() > 100) {
                retryAlertDialog(context, context.getString(R.string.error_email_large), context.getResources().getString(R.string.Ok), "", null);
            } else {
                // The match runs on the untrimmed input, so leading or trailing spaces make an
                // otherwise valid address fail.
                isValid = Patterns.EMAIL_ADDRESS.matcher(email).matches();
                if (!isValid)
                    retryAlertDialog(context, context.getString(R.string.enter_valid_email), context.getResources().getString(R.string.Ok), "", null);
            }
        }
        return isValid;
    }

    public static boolean isValidMobileNumber(Activity context, String mobileNumber) {
        boolean isValid = false;

        if (TextUtils.isEmpty(mobileNumber)) {
            retryAlertDialog(context, context.getString(R.string.error_mobile_number_blank), context.getResources().getString(R.string.Ok), "", null);
        } else {
            // Exactly ten ASCII digits and nothing else: "9876543210" passes, while
            // "+919876543210" or "98765 43210" fails.
            isValid = Pattern.matches("[0-9]{10}", mobileNumber);
            if (!isValid)
                retryAlertDialog(context, context.getString(R.string.error_mobile_number_wrong), context.getResources().getString(R.string.Ok), "", null);
        }

        return isValid;
    }

    public static boolean isValidPassword(Activity context, String password) {
        boolean isValid = false;
        if (TextUtils.isEmpty(password)) {
            retryAlertDialog(context, context.getString(R.string.error_password_blank), context.getResources().getString(R.string.Ok), "", null);
        } else {
            // Six to fifteen characters with no whitespace anywhere: "abc12" (5 characters) fails,
            // "abc 1234" fails on the space, "abcdef" passes.
            isValid = Pattern.matches("[^\\s]{6,15}", password);
            if (!isValid)
                retryAlertDialog(context, context.getString(R.string.error_password_pattern), context.getResources().getString(R.string.Ok), "", null);
        }

        return isValid;
    }

    /**
     * The comparison is exact and case-sensitive. confirmPassword must be non-null because equals
     * is called on it, while a null password only counts as a mismatch.
     */
    public static boolean isPasswordMatch(Activity context, String password, String confirmPassword) {
        boolean isValid = true;
        if (!confirmPassword.equals(password)) {
            retryAlertDialog(context, context.getString(R.string.error_password_match), context.getResources().getString(R.string.Ok), "", null);
            isValid = false;
        }

        return isValid;
    }

    /**
     * True when the whole string matches the character class built from specialChars. Any
     * exception, including the NullPointerException from a null s, is printed and gives false.
     */
    public static boolean checkStringsContainsOnlySpecialChar(String s) {
        boolean onlySpecialChars;
        try {
            String specialChars = "/^[!@#$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?]*$/";
            String pattern = "[" + specialChars + "]+";
            onlySpecialChars = s.matches(pattern);
        } catch (Exception e) {
            e.printStackTrace();
            onlySpecialChars = false;
        }
        return onlySpecialChars;
    }

    /**
     * Accepts exactly what Long.parseLong accepts, e.g. "42", "-7" or "+7", and rejects null, "",
     * "4.2", " 42" and values outside the long range such as "99999999999999999999".
     */
    public static boolean isNumeric(String s) {
        try {
            Long.parseLong(s);
        } catch (NumberFormatException ex) {
            return false;
        }
        return true;
    }

    public static void showLog(String log) {
        showLog("OBTATOR", log);
    }

    /**
     * Logs at error level, and only in debug builds; a null tag or message is silently dropped.
     */
    public static void showLog(String tag, String message) {
        if (LockApplication.getInstance().isDebugBuild() && tag != null && message != null)
            Log.e(tag, message);
    }

    /**
     * Returns 0 for a null context or when the package manager cannot find this package.
     */
    public static int getAppVersionCode(Context context) {
        if (context == null)
            return 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns "" in the same two failure cases as getAppVersionCode.
     */
    public static String getAppVersionName(Context context) {
        if (context == null)
            return "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

}
