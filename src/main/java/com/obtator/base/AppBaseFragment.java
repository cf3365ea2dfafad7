/*
 * Base fragment that passes alerts, dialogs, the debug flag and banner settings to the hosting
 * activity. Each helper returns early, or returns null or false, once the fragment is detached.
 * Most of them cast the host to BaseAppCompactActivity, while isDebugBuild and getBannerAdDetail
 * also accept LockScreenActivity1. The NetworkManager callbacks are empty, so subclasses that make
 * requests override them to get results.
 */
package com.obtator.base;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.obtator.LockApplication;
import com.obtator.lockScreen.LockScreenActivity1;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.models.BannerAdModel;
import com.obtator.models.User;

public class AppBaseFragment extends Fragment implements NetworkManager.onCallback {


    public User.UserDetailsBean getUserDetail() {
        if (getActivity() == null) {
            return null;
        }
        return ((LockApplication) getActivity().getApplication()).getUserDetailsBean();
    }

    /**
     * These alert helpers need a BaseAppCompactActivity host, because the cast is not checked.
     */
    public void showMessageAlert(String message, DialogInterface.OnClickListener okclick) {
        if (getActivity() == null) {
            return;
        }
        ((BaseAppCompactActivity) getActivity()).showMessageAlert(message, okclick);
    }

    public void showConfirmationAlert(String message, DialogInterface.OnClickListener okclick, DialogInterface.OnClickListener noclick) {
        if (getActivity() == null) {
            return;
        }
        ((BaseAppCompactActivity) getActivity()).showConfirmationAlert(message, okclick, noclick);
    }

    /**
     * Null, empty and whitespace-only strings give false; " a " gives true.
     */
    public boolean isValidString(String data) {
        return !(data == null || data.trim().isEmpty());
    }

    /**
     * Sets the visibility only when it differs from the current value, and ignores a null view.
     */
    public void updateViewVisiblity(View v, int visibility) {
        if (v == null)
            return;

        if (v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

    public void showInfoDialog(String msg) {
        if (getActivity() == null) {
            return;
        }
        ((BaseAppCompactActivity) getActivity()).showInfoDialog(msg);
    }

    public void showAppIsDown(String msg) {
        if (getActivity() == null) {
            return;
        }
        ((BaseAppCompactActivity) getActivity()).showAppIsDown(msg);
    }

    /**
     * Hosts of any other type, and a detached fragment, count as a non-debug build.
     */
    public boolean isDebugBuild() {
        if (getActivity() == null) {
            return false;
        }
        if (getActivity() instanceof BaseAppCompactActivity) {
            return ((BaseAppCompactActivity) getActivity()).isDebugBuild();
        } else if (getActivity() instanceof LockScreenActivity1) {
            return ((LockScreenActivity1) getActivity()).isDebugBuild();
        }
        return false;
    }

    /**
     * Same behaviour as updateViewVisiblity; AppBaseBannerAdFragment calls this spelling.
     */
    public void updateViewVisibility(View v, int visibility) {
        if (v == null)
            return;

        if (v.getVisibility() != visibility) {
            v.setVisibility(visibility);
        }
    }

    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {

    }

    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {

    }

    /**
     * The lookup order is the target fragment, then the parent fragment, then the activity itself.
     * containerViewId is used only when the activity is a LockScreenActivity1.
     */
    public BannerAdModel getBannerAdDetail(int containerViewId) {

        // In the target and parent branches the host must be a BaseAppCompactActivity, and it
        // picks the model from the given fragment.
        if (getTargetFragment() != null) {
            Fragment fragment = getTargetFragment();
            if (getActivity() == null) {
                return null;
            }
            return ((BaseAppCompactActivity) getActivity()).getBannerAdDetail(fragment);
        } else if (getParentFragment() != null) {
            Fragment fragment = getParentFragment();
            if (getActivity() == null) {
                return null;
            }
            return ((BaseAppCompactActivity) getActivity()).getBannerAdDetail(fragment);
        } else {
            if (getActivity() == null) {
                return null;
            }

            // Without a target or parent fragment, hosts other than the two handled types get
            // null, so no banner is shown.
            if (getActivity() instanceof BaseAppCompactActivity) {
                return ((BaseAppCompactActivity) getActivity()).getBannerAdDetail();
            } else if (getActivity() instanceof LockScreenActivity1) {
                return ((LockScreenActivity1) getActivity()).getBannerAdDetail(containerViewId);
            }
        }
        return null;
    }
}
