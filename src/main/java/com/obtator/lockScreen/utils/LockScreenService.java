/*
 * Shows a lock screen shortly after the display turns off, as a started service. Once
 * onStartCommand registers the receiver, a screen-off broadcast schedules startLockScreenActivity
 * one second later and a screen-on broadcast cancels it. Phone-state broadcasts keep callState
 * current, and the launch is skipped unless that state is idle. The static isShowing flag is set
 * when the activity starts, and while it is true, screen-off events schedule nothing. onDestroy
 * drops any pending launch and unregisters the receiver.
 */
package com.obtator.lockScreen.utils;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.AndroidRuntimeException;

import com.obtator.lockScreen.LockScreenActivity1;
import com.obtator.utilities.Util;

public class LockScreenService extends Service {
    /**
     * Action of the broadcast that sendServiceStateBroadcast sends.
     */
    public static final String SERVICE_STATE_ACTION = "com.obtator.SERVICE_STATE";
    /**
     * Static, so it is shared by every instance and by other classes; it becomes true only after
     * startActivity returns without throwing.
     */
    public static Boolean isShowing = false;
    /**
     * The lock screen only starts while idle, so it never covers a call in progress.
     */
    private int callState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Created while the service is constructed on the main thread, so the runnable also runs
     * there.
     */
    Handler handler = new Handler();
    Runnable runnable;

    {
        // One runnable instance is kept so that removeCallbacks can find and cancel what
        // postDelayed queued.
        runnable = new Runnable() {
            @Override
            public void run() {
                startLockScreenActivity();
            }
        };
    }

    private BroadcastReceiver lightOnOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Util.showLog(LockScreenService.class.getSimpleName(), "lightOnOffReceiver onReceive intent.getAction()=" + intent.getAction());
            if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // show the lock screen shortly after the screen turns off
                if(isShowing == false) {
                    // Removing before posting leaves at most one pending launch, so repeated
                    // screen-off events restart the 1000 ms wait instead of queuing several
                    // launches.
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, 1000);
                }

            } else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // If the screen comes back on within the second, the pending launch is cancelled
                // and no lock screen appears.
                handler.removeCallbacks(runnable);
            } else if(intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                // Maps the string extra onto the CALL_STATE constants that startLockScreenActivity
                // compares against.
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if(state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                    callState = TelephonyManager.CALL_STATE_IDLE;
                } else if(state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    callState = TelephonyManager.CALL_STATE_OFFHOOK;

                } else if(state.equals(TelephonyManager.EXTRA_STATE_RINGING)){

                    callState = TelephonyManager.CALL_STATE_RINGING;
                } else {
                    // Any unrecognised state string counts as idle, which allows the lock screen.
                    callState = TelephonyManager.CALL_STATE_IDLE;
                }
            } else {
                if(intent.getAction().equals(LockScreenService.SERVICE_STATE_ACTION)) {
                }
            }
        }
    };


    private void registerLightReceiver() {
        IntentFilter lightFilter = new IntentFilter();
        lightFilter.addAction(Intent.ACTION_SCREEN_OFF);
        lightFilter.addAction(Intent.ACTION_SCREEN_ON);
        lightFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED); // phone call state changed
        registerReceiver(lightOnOffReceiver, lightFilter);
        Util.showLog(getClass().getSimpleName(), "registerLightReceiver");
    }

    /**
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
     * which onDestroy catches.
     */
    private void unRegisterLightReceiver() {

        if(lightOnOffReceiver != null) {
            unregisterReceiver(lightOnOffReceiver);
            Util.showLog(getClass().getSimpleName(), "unRegisterLightReceiver");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Util.showLog(getClass().getSimpleName(), "onCreate");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Util.showLog(getClass().getSimpleName(), "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Sends an intent that carries only SERVICE_STATE_ACTION, with no extras.
     */
    private void sendServiceStateBroadcast() {
        Intent broadCastIntent = new Intent();
        broadCastIntent.setAction(SERVICE_STATE_ACTION);
        sendBroadcast(broadCastIntent);
    }

    /**
     * Registration happens here rather than in onCreate, so a service recreated under START_STICKY
     * registers again when the system calls onStartCommand with a null intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        registerLightReceiver();
        Util.showLog(getClass().getSimpleName(), "onStartCommand");

        return START_STICKY;
    }

    /**
     * Returns null, so clients cannot bind and the service only runs when started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Util.showLog(getClass().getSimpleName(), "onBind");
        return null;
    }

    @Override
    public void onDestroy() {
        Util.showLog(getClass().getSimpleName(), "onDestroy");
        // The pending launch is removed first, so no lock screen starts after the service is gone.
        handler.removeCallbacks(runnable);
        try {
            unRegisterLightReceiver();
        } catch (IllegalArgumentException e){
            //do nothing
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context, and
     * CLEAR_TOP reuses an existing instance at the top of its task. If startActivity throws,
     * isShowing stays false, so the next screen-off tries again.
     */
    private void startLockScreenActivity() {
        if(callState == TelephonyManager.CALL_STATE_IDLE) {
            Intent lockScreenIntent = new Intent(LockScreenService.this, LockScreenActivity1.class);
            lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(lockScreenIntent);
                isShowing = true;
                Util.showLog(getClass().getSimpleName(), "startLockScreenActivity");
            } catch (AndroidRuntimeException a) {
                // do nothing
            }
        }
    }


    /**
     * Scans the running services for one in this app's package whose class name is this class;
     * Integer.MAX_VALUE puts no cap on the number of entries returned.
     */
    public static boolean isRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getPackageName().equals(context.getPackageName())) {
                if (LockScreenService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * The check avoids calling onStartCommand again on a running service, which would register the
     * receiver a second time.
     */
    public static void startService(Context context) {
        if (!isRunning(context)) {
            Intent intent = new Intent(context, LockScreenService.class);
            context.startService(intent);
        } else
            Util.showLog(LockScreenService.class.getSimpleName(), "startService already running");
    }
}
