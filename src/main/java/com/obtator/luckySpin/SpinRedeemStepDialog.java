/*
 * Dialog for one ad step of a spin redeem. The caller sets the title, message and listener before
 * showing it. initializeComponent then fills the texts, shows the current balance from the
 * application's spin data, and hooks the banner ad fragment so that closing its ad reports the
 * step through the listener. Dismissing the dialog asks the host activity for an interstitial, and
 * dialogGoingToDismiss removes the banner fragment.
 */
package com.obtator.luckySpin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obtator.LockApplication;
import com.obtator.R;
import com.obtator.base.AppBaseBannerAdFragment;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.base.BaseDialog;
import com.obtator.models.SpinDataModel;
import com.google.android.gms.ads.AdListener;

public class SpinRedeemStepDialog extends BaseDialog {
    TextView tv_message;
    TextView tv_title;
    private TextView tv_current_available_balance;


    String title;
    String message;

    RedeemProcessListener redeemProcessListener;
    /**
     * These setters must be called before the dialog is shown, because initializeComponent reads
     * the fields only once.
     */
    public void setDialogTitle(String title)
    {
        this.title=title;
    }
    public void setMessage(String message)
    {
        this.message=message;
    }
    public void setRedeemProcessListener(RedeemProcessListener redeemProcessListener){
        this.redeemProcessListener = redeemProcessListener;
    }
    private ProgressBar pb_ad;
    @Override
    public void initializeComponent() {
        tv_title = getView().findViewById(R.id.tv_title);
        tv_message = getView().findViewById(R.id.tv_message);
        pb_ad = getView().findViewById(R.id.pb_ad);
        tv_current_available_balance  = getView().findViewById(R.id.tv_current_available_balance);

        tv_title.setText(title);
        tv_message.setText(message);
        updateData();

        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    // Only a BaseAppCompactActivity host can show the interstitial; any exception
                    // thrown here is swallowed.
                    if(getActivity()!=null && getActivity() instanceof BaseAppCompactActivity){
                        ((BaseAppCompactActivity)getActivity()).showInterstitial();
                    }
                }catch (Exception e){

                }
            }
        });
        if(getFragmentManager()!=null){
            // The banner is looked up in the child fragment manager. If it is absent, no ad
            // listener is set and this dialog reports no step completion.
            Fragment f4 = getChildFm().findFragmentById(R.id.fragment_banner_ad4);
            if(f4!=null){
                AppBaseBannerAdFragment bannerAdFragment = (AppBaseBannerAdFragment)f4;
                // Closing the banner ad completes this redeem step
                bannerAdFragment.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Without a listener, closing the ad does nothing and the dialog stays
                        // open.
                        if(redeemProcessListener!=null){
                            redeemProcessListener.onRedeemProcessStepComplete(SpinRedeemStepDialog.this);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void dialogGoingToDismiss() {
        try {
            if(getFragmentManager()!=null) {
                Fragment f = getFragmentManager().findFragmentById(R.id.fragment_banner_ad4);
                if(f!=null){
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.remove(f);
                    // commitAllowingStateLoss lets the removal go ahead even after the host's
                    // state has been saved; any error is only logged.
                    ft.commitAllowingStateLoss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Changes the window's attribute object in place: centered, full width, with the height
        // wrapping the content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_spin_redeem_step1;
    }

    public SpinDataModel getSpinDataModel(){
        // Reads the spin data through the application context. If it is null, the balance label
        // keeps its layout text.
        LockApplication application = (LockApplication)getContext().getApplicationContext();
        return application.getSpinDataModel();
    }
    private void updateData(){
        if(getSpinDataModel()!=null){
            tv_current_available_balance.setText(String.valueOf(getSpinDataModel().getSpin_points_balance()));
        }
    }
}
