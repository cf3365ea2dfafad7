/*
 * Full-screen lock screen shown over the keyguard. The user dismisses it by dragging the left
 * arrow leftward or the right arrow rightward past 30% of the sliding width, or by dragging the
 * top image upward until its visible share drops under 95%; a ringing call also dismisses it.
 * Every dismissal goes through screenUnlock, which clears LockScreenService.isShowing and finishes
 * without a transition, while onResume sets that flag again. The touch handlers use arrow bounds
 * and a layout height that are measured only after layout has run.
 */
package com.obtator.lockScreen;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obtator.LockApplication;
import com.obtator.R;
import com.obtator.lockScreen.utils.LockScreenService;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.models.BannerAdModel;
import com.obtator.models.User;
import com.obtator.utilities.AdIdGenerator;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.obtator.utilities.Util;
import com.loopj.android.http.RequestParams;

public class LockScreenActivity1 extends AppCompatActivity {

    ImageView slide_image_view_left, slide_image_view_right, activated_image_view, slide_image_view;
    LinearLayout ll_slide_layout,ll_slide_layout1;
    /**
     * Original bounds of the two arrows, captured on the first touch and kept afterwards so drags
     * are always measured from the resting position.
     */
    Rect left_image_rect, right_image_rect;
    /**
     * Equals the left arrow's resting left edge and is the denominator for horizontal drag
     * progress of both arrows.
     */
    float slidingSpaceWidth = 0;
    View view;
    PhoneStateReceiver phoneStateReceiver = new PhoneStateReceiver();
    /**
     * Screen height minus five times the slide layout height, used as the full range of an upward
     * drag.
     */
    float adViewHeight;
    /**
     * Zero means no upward move has been seen since the last touch-down; it becomes -1 on the
     * first move above the layout's top edge and then serves as the drag origin.
     */
    float intialY = 0;
    boolean loginAlreadyCall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the stored user only when the application holds none yet, so later login calls can
        // read mobile and password from it.
        if (((LockApplication) getApplication()).getUserDetailsBean() == null) {
            ((LockApplication) getApplication()).loadUserDetail();
        }
        // These flags let the window appear over the keyguard and dismiss a non-secure keyguard
        // behind it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        loginAlreadyCall = false;
        view = LayoutInflater.from(this).inflate(R.layout.lockscreen_main1, null);
        setContentView(view);
        registerPhoneStateReceiver();
        slide_image_view_left = findViewById(R.id.slide_image_view_left);
        slide_image_view_right = findViewById(R.id.slide_image_view_right);
        ll_slide_layout1 = findViewById(R.id.ll_slide_layout1);
        ll_slide_layout = findViewById(R.id.ll_slide_layout);
        slide_image_view = findViewById(R.id.slide_image_view);

        ll_slide_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first, so the height is computed once, after the first layout
                // pass has given ll_slide_layout a real size; for example 1920 - 5 × 200 = 920
                // pixels.
                ll_slide_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                adViewHeight = Resources.getSystem().getDisplayMetrics().heightPixels - (ll_slide_layout.getHeight() * 5);

            }
        });

        setupTouchMethod();

    }

    private void registerPhoneStateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, intentFilter);
    }

    private void unRegisterPhoneStateReceiver() {
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }

    }

    private boolean isValidString(String text) {
        return (text != null && !text.trim().isEmpty());
    }

    public void updateLoginCallTime() {
        ((LockApplication) getApplication()).updateLoginCallTime();
    }

    public synchronized boolean needLoginCall() {
        if (isFinishing()) {
            return false;
        }
        return ((LockApplication) getApplication()).needLoginCall();
    }

    /**
     * Sets loginAlreadyCall before the application decides whether a call is due. The call is
     * skipped when no user is stored or the mobile or password is blank. Only a response with
     * status 1 copies last_login into the stored user, saves it and records the call time.
     * Failures and unparsable responses change nothing.
     */
    private void callLoginApi() {
        if (isFinishing()) {
            return;
        }
        loginAlreadyCall = true;
        if (needLoginCall()) {

            User.UserDetailsBean userDetailsBean = ((LockApplication) getApplication()).getUserDetailsBean();

            if (null == userDetailsBean) {
                return;
            }

            String mobile = userDetailsBean.mobile;
            String pwd = userDetailsBean.password;

            if (!isValidString(mobile) || !isValidString(pwd)) {
                return;
            }

            RequestParams loginCmd = CmdParams.createLoginCmd(mobile, pwd, Util.getIMEI(this), "");

            NetworkManager networkManager = new NetworkManager();
            networkManager.callAPI(this, Constants.VAL_POST, AppUrls.USER_LOGIN_URL + "/6f3621b8e4f27f14bbb8c6179719f6e2", loginCmd, "", new NetworkManager.onCallback() {
                @Override
                public void onSuccess(boolean isSuccess, String response, int requestCode) {

                    User user = JsonDeserializer.deserializeJson(response, User.class);

                    if (null == user) {
                        return;
                    }

                    if (user.status == 1) {

                        if (LockScreenActivity1.this.isFinishing()) {
                            return;
                        }


                        User.UserDetailsBean userDetailsBean = ((LockApplication) LockScreenActivity1.this.getApplication()).getUserDetailsBean();

                        if (null != userDetailsBean) {

                            userDetailsBean.last_login = user.user_details.last_login;

                            ((LockApplication) LockScreenActivity1.this.getApplication()).updateUserInPrefs();

                            LockScreenActivity1.this.updateLoginCallTime();
                        }
                    }
                }

                @Override
                public void onFailure(boolean isSuccess, String response, int requestCode) {

                }
            }, false, 0);

        } else {
            Util.showLog("No need login call");
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupTouchMethod() {
        // The arrow row computes its bounds lazily on each touch, because getLeft and getTop are
        // only valid after layout. Both listeners return true to keep receiving the move and up
        // events of the gesture.
        ll_slide_layout1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                calculateImagesBound();
                handleArrowTouch(event);
                return true;
            }
        });

        ll_slide_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleUpwardTouch(event);
                return true;

            }
        });
    }

    private void calculateImagesBound() {
        if (left_image_rect == null) {
            left_image_rect = new Rect();
            left_image_rect.left = slide_image_view_left.getLeft();
            left_image_rect.top = slide_image_view_left.getTop();
            left_image_rect.right = slide_image_view_left.getRight();
            left_image_rect.bottom = slide_image_view_left.getBottom();
        }

        if (right_image_rect == null) {
            right_image_rect = new Rect();
            right_image_rect.left = slide_image_view_right.getLeft();
            right_image_rect.top = slide_image_view_right.getTop();
            right_image_rect.right = slide_image_view_right.getRight();
            right_image_rect.bottom = slide_image_view_right.getBottom();
        }

        // Uses the left arrow's left edge as the horizontal range, so with left = 300 a 90-pixel
        // drag gives 0.3.
        slidingSpaceWidth = left_image_rect.left;
    }

    private void handleArrowTouch(MotionEvent event) {
        // Touch-down chooses which arrow is dragged by hit-testing its resting bounds; a touch
        // outside both clears the choice, and later moves then do nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {   //touch down
            if (left_image_rect.contains((int) event.getX(), (int) event.getY())) {
                activated_image_view = slide_image_view_left;
            } else if (right_image_rect.contains((int) event.getX(), (int) event.getY())) {
                activated_image_view = slide_image_view_right;
            } else {
                activated_image_view = null;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {    //touch up
            // Release returns the dragged arrow to its resting x.
            if (activated_image_view != null && !isFinishing()) {
                if (activated_image_view == slide_image_view_left) {
                    activated_image_view.setX(left_image_rect.left);
                } else if (activated_image_view == slide_image_view_right) {
                    activated_image_view.setX(right_image_rect.left);
                }
                setupViewAlpha(1.0f);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {   //touch moving

            if (activated_image_view != null) {
                if (activated_image_view == slide_image_view_left) {
                    // The left arrow follows the finger only once it is left of the arrow's
                    // resting edge. For example, left = 300 and x = 180 give a distance of 120 and
                    // progress 120 / 300 = 0.4, which is above 0.3 and unlocks. Otherwise the
                    // arrow stays pinned at rest.
                    if (event.getX() < left_image_rect.left) {
                        float distance = left_image_rect.left - event.getX();
                        float movePercent = getMovePercent(distance);
                        float viewAlpha = 1.0f - movePercent;
                        setupViewAlpha(viewAlpha);
                        activated_image_view.setX(slidingSpaceWidth - distance);
                        if (movePercent > 0.3) {
                            screenUnlock();
                        }
                    } else {
                        activated_image_view.setX(slidingSpaceWidth);
                    }
                } else if (activated_image_view == slide_image_view_right) {
                    // The right arrow measures from its resting right edge but divides by the same
                    // left-edge width. For example, right = 780, x = 900 and width 300 give 0.4,
                    // which unlocks.
                    if (event.getX() > right_image_rect.right) {
                        float distance = event.getX() - right_image_rect.right;
                        float movePercent = getMovePercent(distance);
                        float viewAlpha = 1.0f - movePercent;
                        setupViewAlpha(viewAlpha);
                        activated_image_view.setX(right_image_rect.left + distance);
                        if (movePercent > 0.3) {
                            screenUnlock();
                        }
                    } else {
                        activated_image_view.setX(right_image_rect.left);
                    }
                }
            }
        }
    }

    private void handleUpwardTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {   //touch down

            // Resetting to zero makes the next move above the top edge start a fresh drag origin.
            intialY = 0;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {    //touch up
            if (!isFinishing()) {
                slide_image_view.setY(0);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {   //touch moving
            // Only moves above the layout's top (negative y) count. The first one just sets the
            // origin at -1, and later ones that go higher move the image and test the visible
            // share.
            if (event.getY() < 0) {
                if (intialY == 0) {
                    intialY = -1;
                } else if (intialY > event.getY()) {
                    slide_image_view.setY(event.getY());
                    float actualVisiblePercentage = getUpwardMovePercent(event.getY());
                    // With an origin of -1 and a range of 920, a finger at y = -50 gives 1 - 49 /
                    // 920 ≈ 0.947, which unlocks. A finger at y = -47 gives exactly 0.95 and does
                    // not.
                    if (actualVisiblePercentage < 0.95) {
                        screenUnlock();
                    }
                }
            }
        }
    }

    private float getMovePercent(float distance) {
        return (distance / slidingSpaceWidth);
    }

    private float getUpwardMovePercent(float position) {
        float percent = 1f;
        float movedUpProgress = intialY - position;
        // A finger below the origin yields a negative progress, which leaves the share at 1 and so
        // never unlocks.
        if (movedUpProgress >= 0) {
            percent = 1 - (movedUpProgress / adViewHeight);
            setupViewAlpha(percent);
        }
        return percent;
    }

    // Does not change any alpha at present
    private void setupViewAlpha(float alpha) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        Util.showLog(this.getClass().getSimpleName(), "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the lock screen as visible to LockScreenService; screenUnlock and onDestroy reset
        // the flag.
        LockScreenService.isShowing = true;
        Util.showLog(this.getClass().getSimpleName(), "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Util.showLog(this.getClass().getSimpleName(), "onStop");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Util.showLog(this.getClass().getSimpleName(), "onStart");
    }

    @Override
    protected void onDestroy() {
        Util.showLog(this.getClass().getSimpleName(), "onDestroy");
        LockScreenService.isShowing = false;
        unRegisterPhoneStateReceiver();
        super.onDestroy();
    }

    int savedinstanceCount = 0;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Util.showLog(this.getClass().getSimpleName(), "onSaveInstanceState");
        // The counter belongs to this instance and starts at zero, so the activity finishes itself
        // on its second state save.
        savedinstanceCount++;
        if (savedinstanceCount > 1) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // if in lock screen - not show option menu
        return false;
    }

    private class PhoneStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (state != null) {
                // Only the ringing state dismisses the lock screen. Other states, a missing state
                // or a null intent are ignored.
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    screenUnlock();
                }
            }
        }
    }

    private void screenUnlock() {
        LockScreenService.isShowing = false;
        finish();
        // Passing 0, 0 disables the exit animation, so the screen disappears at once.
        overridePendingTransition(0, 0);
    }

    /**
     * Returns null once finishing; otherwise AdIdGenerator picks the banner for the given
     * container.
     */
    public BannerAdModel getBannerAdDetail(int containerViewId) {
        if (isFinishing()) {
            return null;
        }
        return AdIdGenerator.getBannerAdDetailLockScreen(this, containerViewId);
    }

    public boolean isDebugBuild() {
        // Reports false unless the application is a LockApplication that says it is a debug build.
        boolean isDebugBuild = false;
        if (this.getApplication() != null) {
            if (this.getApplication() instanceof LockApplication) {
                isDebugBuild = ((LockApplication) this.getApplication()).isDebugBuild();
            }
        }
        return isDebugBuild;
    }
}
