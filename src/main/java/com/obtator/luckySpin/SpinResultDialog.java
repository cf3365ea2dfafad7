/*
 * Full-screen dialog that shows the prize a spin landed on. The caller must set the LuckyItem and
 * the sound handler before showing it, because initializeComponent reads both directly. It shows
 * the item's text and icon, starts the item's sound, and for a jackpot bursts coin particles from
 * the result image. Dismissing the dialog stops that sound and asks the host activity for an
 * interstitial; the OK button only dismisses it.
 */
package com.obtator.luckySpin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obtator.R;
import com.obtator.anim.particle.ParticleSystem;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.base.BaseDialog;
import com.obtator.luckySpin.library.model.LuckyItem;

public class SpinResultDialog extends BaseDialog implements View.OnClickListener {

    LuckyItem luckyItem;
    LuckySpinActivity.SoundHandler backgroundSoundPlayer;
    private TextView tv_spin_result;
    private ImageView iv_spin_result;
    private TextView tv_ok;
    private FrameLayout fl_anim_container;

    public void setLuckyItem(LuckyItem luckyItem)
    {
        this.luckyItem=luckyItem;
    }
    public void setBackgroundSoundPlayer(LuckySpinActivity.SoundHandler backgroundSoundPlayer){
        this.backgroundSoundPlayer = backgroundSoundPlayer;
    }
    @Override
    public void initializeComponent() {
        fl_anim_container = getView().findViewById(R.id.fl_anim_container);
        tv_spin_result = getView().findViewById(R.id.tv_spin_result);
        iv_spin_result = getView().findViewById(R.id.iv_spin_result);
        tv_ok = getView().findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);

        tv_spin_result.setText(luckyItem.text);
        iv_spin_result.setImageResource(luckyItem.icon);
        // The same sound type is stopped in the dismiss listener, so the sound plays until the
        // dialog closes.
        backgroundSoundPlayer.startSound(luckyItem.getSoundType());
        if(luckyItem.isJackpot()){
            startParticles();
        }
        getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                backgroundSoundPlayer.stopSound(luckyItem.getSoundType());
                if(getActivity()!=null && getActivity() instanceof BaseAppCompactActivity){
                    ((BaseAppCompactActivity)getActivity()).showInterstitial();
                }
            }
        });
    }
    @Override
    public void dialogGoingToDismiss() {
        try {
                // Removes the banner ad fragment from the fragment manager while the dialog goes
                // away; any error is only logged.
                Fragment f = getFragmentManager().findFragmentById(R.id.fragment_banner_ad4);
                if(f!=null){
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.remove(f);
                    ft.commitAllowingStateLoss();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Fills the screen in both directions, unlike the step dialog's wrap-content height.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_ok){
            dismiss();
        }
    }

    private void startParticles(){
        // Coin particles are drawn into fl_anim_container, up to 50 at a time, each living 1500
        // ms.
        ParticleSystem particleSystem = new ParticleSystem(fl_anim_container, 50, getContext().getResources().getDrawable(R.drawable.spin_coin), 1500);
        particleSystem.setSpeedRange(0.1f, 0.25f);
        particleSystem.setScaleRange(0.7f, 0.2f);
        particleSystem.setSpeedRange(0.1f, 0.25f);
        particleSystem.setAcceleration(0.0001f, 90);
        particleSystem.setRotationSpeedRange(0, 180);
        // Particles fade over their last 200 ms, with the fade speeding up toward the end.
        particleSystem.setFadeOut(200, new AccelerateInterpolator());
        // Emits one burst from the position of the result image, so the coins spring from the
        // prize icon.
        particleSystem.oneShot(iv_spin_result, 100);
    }
    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_spin_result;
    }
}
