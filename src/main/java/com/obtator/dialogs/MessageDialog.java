/*
 * Shows a single message, rendered from HTML, with one OK button, in a centred full-width dialog
 * that the user cannot cancel by back press or outside touch. The text must be set before the view
 * is initialised, because it is read only once, in initializeComponent. Pressing OK hands the
 * dialog to the listener if one is set, and otherwise the dialog dismisses itself. Before
 * dismissal, any fragment found under the banner-ad id is removed.
 */
package com.obtator.dialogs;

import android.app.Dialog;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obtator.R;
import com.obtator.base.BaseDialog;

public class MessageDialog extends BaseDialog implements View.OnClickListener {

    private TextView tv_ok;
    private TextView tv_message;
    MessageDialogListener messageDialogListener;

    /**
     * Call this before the view is initialised; a later call changes the field but not the text
     * already shown.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    String message;

    public interface MessageDialogListener {
        void onOkClick(BaseDialog dialog);
    }

    public MessageDialog() {

    }

    public void setMessageDialogListener(MessageDialogListener messageDialogListener) {
        this.messageDialogListener = messageDialogListener;
    }

    @Override
    public void initializeComponent() {
        tv_message = getView().findViewById(R.id.tv_message);
        tv_ok = getView().findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);

        // A null message shows empty text; anything else is parsed as HTML markup, so plain text
        // containing '<' or '&' may render differently.
        tv_message.setText(message == null ? "" : Html.fromHtml(message));
    }

    @Override
    public void dialogGoingToDismiss() {
        // The removal is committed with commitAllowingStateLoss, so a dismissal after the host has
        // saved its state does not throw; any exception here is printed and then ignored.
        try{
            Fragment frag = this.getFragmentManager().findFragmentById(R.id.fragment_banner_ad4);
            if (frag != null) {
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.remove(frag);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        WindowManager.LayoutParams windowAttributes = dialog.getWindow().getAttributes();
        windowAttributes.gravity = Gravity.CENTER;
        windowAttributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        windowAttributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // With both flags off, the OK button is the only way to close the dialog from the UI.
        setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ok) {
            // When a listener is set, the dialog does not dismiss itself; the listener receives
            // this dialog and must close it.
            if (messageDialogListener != null) {
                messageDialogListener.onOkClick(this);
            }else {
                dismiss();
            }
        }
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_message;
    }
}
