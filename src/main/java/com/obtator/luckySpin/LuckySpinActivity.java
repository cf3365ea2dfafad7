/*
 * Runs a prize-wheel screen whose spin state lives on the Application object: it is fetched from
 * the server at startup and decides which controls and countdown are shown. A play tap picks a
 * weighted random target, spins the wheel and lowers the shown remaining count at once. When the
 * wheel stops, the won slice is parsed into points, applied locally, posted to the server and
 * shown in a result dialog. While no spins remain, a CountDownTimer counts the wait down and
 * refills the spins at zero. A SoundPool tick plays per passed slice, and background and result
 * music go through the inner SoundHandler; both obey the saved sound preference.
 */
package com.obtator.luckySpin;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obtator.LockApplication;
import com.obtator.R;
import com.obtator.base.BaseAppCompactActivity;
import com.obtator.loopjServcice.CmdParams;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.loopjServcice.NetworkManager;
import com.obtator.luckySpin.library.LuckyWheelView;
import com.obtator.luckySpin.library.model.LuckyItem;
import com.obtator.models.AdSettingModel;
import com.obtator.models.BaseResponseModel;
import com.obtator.models.SpinDataModel;
import com.obtator.models.SpinResponseModel;
import com.obtator.utilities.AppUrls;
import com.obtator.utilities.Constants;
import com.obtator.utilities.MediaplayerHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LuckySpinActivity extends BaseAppCompactActivity implements NetworkManager.onCallback {
    LuckyWheelView luckyWheel;
    List<LuckyItem> spinItems = new ArrayList<>();
    /**
     * One generator serves both the target slice and the number of extra rounds, so the two stay
     * independent draws from one sequence.
     */
    Random rand = new Random();
    SoundHandler backgroundSoundPlayer = new SoundHandler();
    /**
     * Set true in onResume and false in onPause, onStop and onDestroy; the tick sound checks it so
     * nothing plays while the screen is hidden.
     */
    boolean isScreenVisible = true;
    private Toolbar toolbar;
    private TextView title;
    private AudioManager audioManager;
    private SoundPool soundPool;
    /**
     * Cached copy of the saved sound preference, read in initialize and rewritten by the menu
     * toggle; both the tick sound and SoundHandler read this field, not the preferences.
     */
    boolean soundInfo = false;
    int rotateSoundPoolId;
    /**
     * Wheel angle at which the last tick was played; reset to 0 on each play tap so ticks restart
     * from the start of the new spin.
     */
    float spinSoundAngle;
    RelativeLayout rl_redeem;
    TextView tv_remain_count;
    TextView tv_earned_points;
    TextView tv_remain_timer_count;
    ImageView iv_play;
    TextView tv_wait_time;
    RelativeLayout rl_max_chance;
    RelativeLayout rl_count_heart;
    ImageView iv_redeem_arrow;


    /**
     * The model is stored on the Application, so it outlives this activity; it is null until the
     * availability request succeeds, and every caller must check for that.
     */
    public SpinDataModel getSpinDataModel() {
        return ((LockApplication) getApplication()).getSpinDataModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialize runs before the network calls because their callbacks write into the views it
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_spin);
        initialize();
        checkSpinAvailable();
        callAdSetting();
        setupSoundPool();
    }


    private void setupSoundPool() {
        // Allows up to four tick streams at once on the music stream, so ticks that overlap on a
        // fast spin can still sound.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        rotateSoundPoolId = loadSFX(R.raw.spin_music_rotate3);
    }

    public int loadSFX(int resId) {
        return soundPool.load(this, resId, 1);
    }

    /**
     * Scales playback to the user's current music volume; for example, stream volume 7 of max 15
     * gives 7 / 15 ≈ 0.47 for both channels.
     */
    public int playSFX(int sfx, int repeats, float rate) {
        float streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        streamVolume = streamVolume / maxVolume;
        return soundPool.play(sfx, streamVolume, streamVolume, 1, repeats, rate);
    }

    private void initialize() {
        soundInfo = getSharedPref().getSoundInfo();
        this.toolbar = findViewById(R.id.toolbar);
        this.title = this.toolbar.findViewById(R.id.activityTitle);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.toolbar.setNavigationIcon(R.mipmap.ic_back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText(getString(R.string.lucky_spin));
        rl_count_heart = findViewById(R.id.rl_count_heart);
        iv_redeem_arrow = findViewById(R.id.iv_redeem_arrow);
        rl_redeem = findViewById(R.id.rl_redeem);
        tv_earned_points = findViewById(R.id.tv_earned_points);
        rl_max_chance = findViewById(R.id.rl_max_chance);
        tv_remain_timer_count = findViewById(R.id.tv_remain_timer_count);
        tv_wait_time = findViewById(R.id.tv_wait_time);
        tv_remain_count = findViewById(R.id.tv_remain_count);
        luckyWheel = findViewById(R.id.luckyWheel);
        iv_play = findViewById(R.id.iv_play);
        // The slices must exist before setData and before the item angle below, which divides 360
        // by their count.
        generateSpinItems();
        luckyWheel.setData(spinItems);
        // Each spin gets 10 to 17 extra rounds (nextInt(8) + 10 with eight slices), and a new
        // value is set after every stop.
        luckyWheel.setRound(getRandomRound());
        rl_redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LuckySpinActivity.this, LuckySpinRedeemActivity.class));
            }
        });
        iv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps before spin data has loaded and while a spin is still turning, so
                // one spin cannot start on top of another.
                if (getSpinDataModel() == null || luckyWheel.isRunning())
                    return;
                spinSoundAngle = 0;
                int index = getRandomIndex();
                luckyWheel.startLuckyWheelWithTargetIndex(index);
                // Only the label is lowered here; the model itself is updated through saveSpinData
                // when the wheel stops, and updateData leaves the label alone while the wheel runs
                // so this value is kept.
                long newRemainingSpin = getSpinDataModel().getRemaining_spin() - 1;
                if (newRemainingSpin < 0) {
                    newRemainingSpin = 0;
                }
                // On the last spin the play button is hidden at once, which blocks any further
                // taps until startCounter shows it again.
                if (newRemainingSpin == 0) {
                    setupPlayBtnAnim(true);
                    iv_play.setVisibility(View.INVISIBLE);

                }
                tv_remain_count.setText(String.valueOf(newRemainingSpin));

            }
        });
        // With eight slices each one spans 45 degrees; this is the step between tick sounds.
        float itemAngle = 360.0f / spinItems.size();
        luckyWheel.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                // The target index given to the wheel is taken as one-based here, so one is
                // subtracted to index spinItems.
                index = index - 1;
                luckyWheel.setRound(getRandomRound());
                // The round count is reset before this check so the wheel is ready for its next
                // spin even if the result is dropped because the activity is closing.
                if (isFinishing())
                    return;
                saveSpinData(index);
            }

            @Override
            public void rotateAngleProgress(float curAngle, float progress) {
                if (isFinishing()) {
                    return;
                }
                // play the tick sound each time the wheel passes one more item
                if (spinSoundAngle + itemAngle < curAngle) {
                    spinSoundAngle = curAngle;
                    if (!soundInfo) {
                        return;
                    }
                    if (isScreenVisible) {
                        playSFX(rotateSoundPoolId, 0, 1);
                    }
                }
            }
        });
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.infinite_right_move);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        iv_redeem_arrow.setAnimation(animation);

        Animation heartAnimation = AnimationUtils.loadAnimation(this, R.anim.infinite_scale_rescale);
        heartAnimation.setRepeatCount(Animation.INFINITE);
        heartAnimation.setRepeatMode(Animation.REVERSE);
        rl_count_heart.setAnimation(heartAnimation);
    }

    /**
     * The current animation is always cleared; the looping pulse is put back only when the button
     * is meant to be playable.
     */
    private void setupPlayBtnAnim(boolean isDisable) {
        iv_play.clearAnimation();
        if (isDisable) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(LuckySpinActivity.this, R.anim.infinite_scale_x_rescale_x);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        iv_play.setAnimation(animation);
    }

    /**
     * Refreshes the labels from the shared model and always restarts the countdown, so every data
     * change also brings the play button's state up to date.
     */
    private void updateData() {
        if (getSpinDataModel() != null) {
            // When the remaining count is exactly 4, the saved big-win flag is cleared, which lets
            // getRandomIndex use its full range again.
            if (getSpinDataModel().getRemaining_spin() == 4) {
                getSharedPref().setHadJackpot(false);
            }
            if (isFinishing()) {
                return;
            }
            tv_earned_points.setText(String.valueOf(getSpinDataModel().getSpin_points_balance()));
            if (!luckyWheel.isRunning()) {
                tv_remain_count.setText(String.valueOf(getSpinDataModel().getRemaining_spin()));
            }
        }
        startCounter();
    }

    /**
     * Pauses or restarts the looping arrow, heart and play-button animations; onStop cancels them
     * and onResume starts them again. Views without an attached animation are skipped.
     */
    private void updateRedeemAnimation(boolean isCancel) {
        if (iv_redeem_arrow.getAnimation() != null) {
            if (isCancel) {
                iv_redeem_arrow.getAnimation().cancel();
            } else {
                iv_redeem_arrow.getAnimation().start();
            }
        }
        if (rl_count_heart.getAnimation() != null) {
            if (isCancel) {
                rl_count_heart.getAnimation().cancel();
            } else {
                rl_count_heart.getAnimation().start();
            }
        }
        if (iv_play.getAnimation() != null) {
            if (isCancel) {
                iv_play.getAnimation().cancel();
            } else {
                iv_play.getAnimation().start();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        isScreenVisible = true;
        updateData();
        updateRedeemAnimation(false);
        // resumeSound does nothing while sound is off, so resuming can't restart muted music.
        backgroundSoundPlayer.resumeSound(1);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isScreenVisible = false;
        backgroundSoundPlayer.pauseSound(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isScreenVisible = false;
        backgroundSoundPlayer.stopSound(1);
        // The pool is released here only, after which playSFX must not be called; any late wheel
        // callbacks are expected to see isFinishing first.
        soundPool.release();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isScreenVisible = false;
        // The timer is cancelled on stop and rebuilt by updateData in onResume from the model's
        // remaining time, which onTick keeps up to date.
        stopCounter();
        updateRedeemAnimation(true);
    }

    CountDownTimer downTimer;

    private void stopCounter() {
        if (downTimer != null) {
            downTimer.cancel();
        }
    }

    /**
     * Chooses one of three states: no data hides the play button and the wait text; no remaining
     * time shows "MAX" and a pulsing play button; otherwise the button is hidden and a countdown
     * runs. Any earlier timer is cancelled first so two never run at once.
     */
    public void startCounter() {
        stopCounter();
        if (isFinishing()) {
            return;
        }
        if (getSpinDataModel() == null) {
            setupPlayBtnAnim(true);
            iv_play.setVisibility(View.INVISIBLE);
            tv_wait_time.setVisibility(View.GONE);
            return;
        }
        if (getSpinDataModel().getRemaining_time() <= 0) {
            tv_remain_timer_count.setText("MAX");
            setupPlayBtnAnim(false);
            iv_play.setVisibility(View.VISIBLE);
            tv_wait_time.setVisibility(View.GONE);
            tv_wait_time.setText("");
            return;
        }
        setupPlayBtnAnim(true);
        iv_play.setVisibility(View.INVISIBLE);

        tv_wait_time.setVisibility(View.VISIBLE);
        // CountDownTimer works in milliseconds, so this duration is in milliseconds.
        long duration = getSpinDataModel().getRemainingCountDownTime();
        long minutes = duration / (1000 * 60);
        // Example: 125500 ms gives 125500 / 60000 = 2 minutes and (125500 − 120000) / 1000 = 5
        // seconds, shown as "02:05".
        long seconds = (duration - (1000 * minutes * 60)) / 1000;
        String timerRemain = String.format("%02d:%02d", minutes, seconds);
        tv_wait_time.setText("Next play available in " + timerRemain);
        tv_remain_timer_count.setText(timerRemain);
        downTimer = new CountDownTimer(duration, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long minutes = millisUntilFinished / (1000 * 60);
                long seconds = (millisUntilFinished - (1000 * minutes * 60)) / 1000;
                String timerRemain = String.format("%02d:%02d", minutes, seconds);
                if (isFinishing()) {
                    return;
                }
                tv_wait_time.setText("Next play available in " + timerRemain);
                tv_remain_timer_count.setText(timerRemain);
                if (getSpinDataModel() != null) {
                    // The remaining time is written back in whole seconds on each tick, e.g. 2 min
                    // 5 s stores 125, so a restarted countdown continues from about where this one
                    // stopped.
                    getSpinDataModel().setRemaining_time(minutes * 60 + seconds);
                }
            }

            @Override
            public void onFinish() {
                getSpinDataModel().setRemaining_time(0);
                // At zero the spins are refilled to the reset count, then updateData restarts the
                // counter, which now takes the "MAX" branch and shows the play button.
                getSpinDataModel().setRemaining_spin(getSpinDataModel().getSpin_reset_no());
                if (isFinishing()) {
                    return;
                }
                updateData();
            }
        };
        downTimer.start();
    }

    /**
     * List order is slice order on the wheel. Each slice's text is parsed as its point value, so
     * the icon-only slice with empty text counts as 0 points.
     */
    private void generateSpinItems() {
        LuckyItem luckyItem = new LuckyItem();
        luckyItem.text = "30";
        luckyItem.icon = R.drawable.spin_coin2;
        luckyItem.color = 0xFFEF3131;
        spinItems.add(luckyItem);

        luckyItem = new LuckyItem();
        luckyItem.text = "10";
        luckyItem.icon = R.drawable.spin_coin;
        luckyItem.color = 0xFF9E56C6;
        spinItems.add(luckyItem);

        luckyItem = new LuckyItem();
        luckyItem.text = "25";
        luckyItem.icon = R.drawable.spin_coin2;
        luckyItem.color = 0xFF4B51B1;
        spinItems.add(luckyItem);

        luckyItem = new LuckyItem();
        luckyItem.text = "";
        luckyItem.icon = R.drawable.spin_loss;
        luckyItem.color = 0xFF37B7F8;
        spinItems.add(luckyItem);

        luckyItem = new LuckyItem();
        luckyItem.text = "5";
        luckyItem.icon = R.drawable.spin_coin;
        luckyItem.color = 0xFFFCFF28;
        spinItems.add(luckyItem);

        luckyItem = new LuckyItem();
        luckyItem.text = "1";
        luckyItem.icon = R.drawable.spin_coin;
        luckyItem.color = 0xFFB037AA;
        spinItems.add(luckyItem);

        luckyItem = new LuckyItem();
        luckyItem.text = "50";
        luckyItem.icon = R.drawable.spin_jackpot;
        luckyItem.color = 0xFF6FFF86;
        spinItems.add(luckyItem);

        luckyItem = new LuckyItem();
        luckyItem.text = "20";
        luckyItem.icon = R.drawable.spin_coin2;
        luckyItem.color = 0xFFF1C92C;
        spinItems.add(luckyItem);

    }

    /**
     * Example with eight slices: normally min 1 and max 8 give nextInt(8) + 1, any slice. After a
     * big win, or when the balance has reached the fixed points, min 4 and max 6 give nextInt(3) +
     * 4, i.e. list entries 3 to 5: the empty slice, "5" or "1" once one is subtracted in the stop
     * listener.
     */
    private int getRandomIndex() {
        int max = spinItems.size();
        int min = 4;

        boolean hadJackpot = getSharedPref().getHadJackpot();
        if (hadJackpot || getSpinDataModel() != null && getSpinDataModel().getSpin_points_balance() >= getSpinDataModel().getSpin_fixed_points()) {
            max = 6;
        } else {
            min = 1;
        }

        int index = rand.nextInt((max - min) + 1) + min;
        if (hadJackpot && index == 7) {
            index = 6;
        }
        return index;
    }

    private int getRandomRound() {
        return rand.nextInt(spinItems.size()) + 10;
    }

    private void checkSpinAvailable() {
        if (getUserDetail() == null) {
            return;
        }
        String userId = getUserDetail().user_id;
        if (userId == null) {
            return;
        }
        // Sent with request code 0; onSuccess uses that code to route the reply to
        // handleSpinAvailabilityResponse.
        RequestParams params = CmdParams.CreateUserId(userId);
        NetworkManager manager = new NetworkManager();
        manager.callAPI(this, Constants.VAL_POST, AppUrls.CHECK_SPINE_AVAILABLE + "/APP_SECRET_PLACEHOLDER", params, "", this, false, 0);
    }

    public void callAdSetting() {
        if (getUserDetail() == null) {
            return;
        }
        String userId = getUserDetail().user_id;
        if (!isValidString(userId))
            return;

        RequestParams params = CmdParams.CreateUserId(userId);
        NetworkManager manager = new NetworkManager();
        // This call has its own callback and request code 103, so its reply never reaches the
        // activity's onSuccess. A status other than 1 clears the stored ad settings, while an
        // empty or unparsable reply leaves them as they were.
        manager.callAPI(this, Constants.VAL_POST, AppUrls.USER_AD_SETTING + "/APP_SECRET_PLACEHOLDER", params, "Updating...", new NetworkManager.onCallback() {
            @Override
            public void onSuccess(boolean isSuccess, String response, int requestCode) {
                if (!isValidString(response))
                    return;
                AdSettingModel adSettingModel = JsonDeserializer.deserializeJson(response, AdSettingModel.class);
                if (adSettingModel == null) {
                    return;
                } else {
                    if (adSettingModel.status == 1) {
                        setAdSettingModel(adSettingModel);
                    } else {
                        setAdSettingModel(null);
                    }
                }
                updateAdSettingInPrefs();
            }

            @Override
            public void onFailure(boolean isSuccess, String response, int requestCode) {
            }
        }, false, 103);
    }


    @Override
    public void onSuccess(boolean isSuccess, String response, int requestCode) {
        // Shared handler for the availability call (code 0) and the save call (code 1). Any status
        // other than 1 shows the server message. Of the successful replies, only code 0 is
        // processed further; the save reply just ends here.
        BaseResponseModel responseModel = JsonDeserializer.deserializeJson(response, BaseResponseModel.class);
        if (responseModel == null)
            return;
        if (responseModel.status != 1) {
            if (isFinishing()) {
                return;
            }
            showMessageAlert(responseModel.message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    return;
                }
            });
            return;
        }

        if (requestCode == 0) {
            handleSpinAvailabilityResponse(response);
            return;
        }

    }

    @Override
    public void onFailure(boolean isSuccess, String response, int requestCode) {
        if (isFinishing()) {
            return;
        }
        showToast("Failure");
    }

    /**
     * Replaces the Application-wide model with the server's data and refreshes the screen, which
     * also starts or resets the countdown.
     */
    private void handleSpinAvailabilityResponse(String response) {
        SpinResponseModel spinResponseModel = JsonDeserializer.deserializeJson(response, SpinResponseModel.class);
        if (spinResponseModel == null)
            return;
        ((LockApplication) getApplication()).setSpinDataModel(spinResponseModel.getMySpinData());
        updateData();
    }

    /**
     * The model applies the won points itself through saveSpinData; a win of 20 or more (the 20,
     * 25, 30 and 50 slices) sets the saved big-win flag, which narrows getRandomIndex on later
     * spins.
     */
    private void updateSpinDataLocally(int index) {
        if (getSpinDataModel() == null) {
            return;
        }
        long points = 0;
        try {
            points = Long.parseLong(spinItems.get(index).text);
        } catch (NumberFormatException e) {
        }
        getSpinDataModel().saveSpinData(points);
        updateData();
        if (points >= 20) {
            getSharedPref().setHadJackpot(true);
        }
    }

    private void saveSpinData(int index) {
        // Local state is updated before the request is sent, so the screen shows the result
        // whether or not the server call succeeds.
        updateSpinDataLocally(index);

        // Parsed again here because the request needs the value as a string; the empty slice again
        // gives 0.
        long points = 0;
        try {
            points = Long.parseLong(spinItems.get(index).text);
        } catch (NumberFormatException e) {
        }

        if (getUserDetail() == null) {
            return;
        }
        String userId = getUserDetail().user_id;
        if (userId == null) {
            return;
        }
        RequestParams params = CmdParams.CreateSaveSpinData(userId, String.valueOf(points));
        NetworkManager manager = new NetworkManager();
        // Request code 1 sends the reply to onSuccess, which only acts on it if the status is not
        // 1.
        manager.callAPI(this, Constants.VAL_POST, AppUrls.SAVE_SPINE_DATA + "/APP_SECRET_PLACEHOLDER", params, "", this, false, 1);
        SpinResultDialog spinResultDialog = new SpinResultDialog();
        spinResultDialog.setLuckyItem(spinItems.get(index));
        // The dialog gets the same SoundHandler so its result music follows this screen's sound
        // setting.
        spinResultDialog.setBackgroundSoundPlayer(backgroundSoundPlayer);
        if (isFinishing()) {
            return;
        }
        try {
            // A BadTokenException, thrown when the window is no longer valid, is caught so the
            // result dialog is skipped without crashing.
            spinResultDialog.show(getSupportFragmentManager(), spinResultDialog.getClass().getSimpleName());
        } catch (WindowManager.BadTokenException e) {
        }
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_spin_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        setupMenuIcon(menu.findItem(R.id.action_sound));
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Called from onPrepareOptionsMenu, so each time the menu is prepared the icon is matched to
     * soundInfo and background music is started or stopped to fit.
     */
    private void setupMenuIcon(MenuItem item) {
        if (item == null) {
            return;
        }
        if (soundInfo) {
            item.setTitle(getResources().getString(R.string.action_sound_on));
            item.setIcon(R.mipmap.icon_sound_on);
            backgroundSoundPlayer.startSound(1);
        } else {
            item.setTitle(getResources().getString(R.string.action_sound_off));
            item.setIcon(R.mipmap.icon_sound_off);
            backgroundSoundPlayer.stopSound(1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_sound) {
            // The item's current title tells which state to leave, so the title strings must stay
            // distinct.
            if (item.getTitle().equals(getResources().getString(R.string.action_sound_on))) {
                item.setTitle(getResources().getString(R.string.action_sound_off));
                item.setIcon(R.mipmap.icon_sound_off);
                soundInfo = false;
                getSharedPref().setSoundInfo(soundInfo);
                backgroundSoundPlayer.stopSound(1);
            } else {
                item.setTitle(getResources().getString(R.string.action_sound_on));
                item.setIcon(R.mipmap.icon_sound_on);
                soundInfo = true;
                getSharedPref().setSoundInfo(soundInfo);
                backgroundSoundPlayer.startSound(1);
            }
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the numeric sound ids to keys and raw resources for the app-wide MediaplayerHandler;
     * ids other than 1, 3, 4 and 5 are ignored.
     */
    public class SoundHandler {
        final String SPIN_MUSIC_BG = "spin_music_bg";
        final String SPIN_MUSIC_FAIL = "spin_music_fail";
        final String SPIN_MUSIC_COIN = "spin_music_coin";
        final String SPIN_MUSIC_JACKPOT = "spin_music_jackpot";

        private MediaplayerHandler getMediaPlayerHandler() {
            return LockApplication
                    .getInstance().getMediaPlayerHandler();
        }

        //1=background sound,
        // 3=fail sound,
        //4=coin sound,
        //5=jackpot sound,
        public void startSound(int id) {
            // Start is gated on the sound preference, as is resume; pause and stop are not, so
            // they always reach the player even after sound has been turned off.
            if (!soundInfo) {
                return;
            }
            switch (id) {
                case 1:
                    getMediaPlayerHandler().playSound(SPIN_MUSIC_BG, R.raw.spin_music_bg, true);
                    break;
                case 3:
                    getMediaPlayerHandler().playSound(SPIN_MUSIC_FAIL, R.raw.spin_music_fail, false);
                    break;
                case 4:
                    getMediaPlayerHandler().playSound(SPIN_MUSIC_COIN, R.raw.spin_music_coin, false);
                    break;
                case 5:
                    getMediaPlayerHandler().playSound(SPIN_MUSIC_JACKPOT, R.raw.spin_music_jackpot, false);
                    break;
            }
        }

        /**
         * Not gated on soundInfo, so a pause always reaches the player, even for music started
         * before sound was turned off.
         */
        public void pauseSound(int id) {

            switch (id) {
                case 1:
                    getMediaPlayerHandler().pausePlayer(SPIN_MUSIC_BG);
                    break;
                case 3:
                    getMediaPlayerHandler().pausePlayer(SPIN_MUSIC_FAIL);
                    break;
                case 4:
                    getMediaPlayerHandler().pausePlayer(SPIN_MUSIC_COIN);
                    break;
                case 5:
                    getMediaPlayerHandler().pausePlayer(SPIN_MUSIC_JACKPOT);
                    break;
            }
        }

        public void resumeSound(int id) {
            if (!soundInfo) {
                return;
            }
            switch (id) {
                case 1:
                    getMediaPlayerHandler().resumePlayer(SPIN_MUSIC_BG);
                    break;
                case 3:
                    getMediaPlayerHandler().resumePlayer(SPIN_MUSIC_FAIL);
                    break;
                case 4:
                    getMediaPlayerHandler().resumePlayer(SPIN_MUSIC_COIN);
                    break;
                case 5:
                    getMediaPlayerHandler().resumePlayer(SPIN_MUSIC_JACKPOT);
                    break;

            }
        }

        /**
         * Also ungated, so turning sound off or destroying the screen always halts the named
         * player.
         */
        public void stopSound(int id) {
            switch (id) {
                case 1:
                    getMediaPlayerHandler().stopPlayer(SPIN_MUSIC_BG);
                    break;
                case 3:
                    getMediaPlayerHandler().stopPlayer(SPIN_MUSIC_FAIL);
                    break;
                case 4:
                    getMediaPlayerHandler().stopPlayer(SPIN_MUSIC_COIN);
                    break;
                case 5:
                    getMediaPlayerHandler().stopPlayer(SPIN_MUSIC_JACKPOT);
                    break;
            }
        }
    }
}
