/*
 * Base DialogFragment that inflates a subclass's layout in onCreateView and then calls
 * initializeComponent, so subclasses set up views only after inflation. Its dialog has no title, a
 * transparent background and match-parent size, and it sends Back to the child fragment back stack
 * before closing. The helpers near the end cast the host activity to BaseAppCompactActivity and
 * forward calls to it, so they need the dialog hosted by that type.
 */
package com.obtator.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.obtator.models.User;

public abstract class BaseDialog extends DialogFragment {
    /**
     * Set in onCreateView; handleOnBackPress and getChildFm read it, so they need the view already
     * created.
     */
    private FragmentManager childFm;
    /**
     * Holds the inflated layout that both onCreateView and getView return.
     */
    private View view;

    public abstract int getLayoutResourceId();

    public abstract void initializeComponent();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        childFm = getChildFragmentManager();
        setupFragmentViewByResource(inflater, container);
        // Runs after setupFragmentViewByResource, so the inflated view is already in place when
        // subclasses look up their widgets.
        initializeComponent();
        return view;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {

        // The no-title feature is requested before any content is set, because a window cannot
        // take that request once it has content.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // An empty text view fills the dialog as placeholder content with match-parent sizing.
        View view = new TextView(getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(view);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.setTitle(null);

        // Back can still close the dialog, but a touch outside it cannot.
        setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {

                // Back first pops any child fragment; only with an empty child back stack does the
                // dialog itself close.
                if (handleOnBackPress()) {
                    return;
                }
                super.onBackPressed();
            }

            @Override
            public void setOnDismissListener(OnDismissListener listener) {
                // DialogFragment.dismiss clears the listener first: the one a dialog set stays, and
                // hands on to DialogFragment.onDismiss, which removes the fragment after Back.
                if (listener != null) super.setOnDismissListener(d -> {
                    listener.onDismiss(d);
                    BaseDialog.this.onDismiss(d);
                });
            }

            @Override
            public void dismiss() {
                // The hook runs after the platform dismiss has run.
                super.dismiss();
                dialogGoingToDismiss();

            }
        };
    }

    /**
     * Empty hook that subclasses override to react when the dialog closes.
     */
    public void dialogGoingToDismiss() {

    }

    public void setupFragmentViewByResource(LayoutInflater inflater, @Nullable ViewGroup container) {
        this.view = inflater.inflate(getLayoutResourceId(), container, false);
    }

    @Nullable
    @Override
    public View getView() {
        return view;
    }

    public boolean handleOnBackPress() {
        // Returns true after popping one child entry, so the dialog's Back handler stops there.
        if (childFm.getBackStackEntryCount() > 0) {
            childFm.popBackStackImmediate();
            return true;
        }
        return false;
    }

    /**
     * Default -1; subclasses override it to give a child fragment container id.
     */
    public int getFragmentContainerResourceId(AppBaseFragment baseFragment) {
        return -1;
    }


    public FragmentManager getChildFm() {
        return childFm;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    public void updateViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Null when the fragment is not attached to an activity.
     */
    public User.UserDetailsBean getUserDetail() {
        if (getActivity() != null) {
            BaseAppCompactActivity activity = (BaseAppCompactActivity) getActivity();
            return activity.getUserDetail();
        }
        return null;
    }

    public void showMessageAlert(String message, DialogInterface.OnClickListener okListener) {
        // Forwards only while this dialog is showing, so no alert appears over a hidden or closing
        // dialog.
        if (getActivity() != null && getDialog() != null && getDialog().isShowing()) {
            BaseAppCompactActivity activity = (BaseAppCompactActivity) getActivity();
            activity.showMessageAlert(message, okListener);
        }
    }

    public void showConfirmationAlert(String message, DialogInterface.OnClickListener positive,
                                      DialogInterface.OnClickListener negativeListener) {
        // This overload only checks for an activity; the overload it calls also requires the
        // dialog to be showing.
        if (getActivity() != null) {
            showConfirmationAlert(message, getResources().getString(android.R.string.yes),
                    getResources().getString(android.R.string.no), positive, negativeListener);
        }
    }


    public void showConfirmationAlert(String message, String positiveText, String nagativeText,
                                      DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negativeListener) {
        if (getActivity() != null && getDialog() != null && getDialog().isShowing()) {
            BaseAppCompactActivity activity = (BaseAppCompactActivity) getActivity();
            activity.showConfirmationAlert(message, positiveText, nagativeText,
                    positive, negativeListener);
        }
    }

    public boolean isValidString(String message) {
        return message != null && !message.trim().isEmpty();
    }


    public void showToast(String message) {
        // Same rule as the alerts: no toast unless this dialog is showing.
        if (getActivity() != null && getDialog() != null && getDialog().isShowing()) {
            BaseAppCompactActivity activity = (BaseAppCompactActivity) getActivity();
            activity.showToast(message);
        }
    }
}
