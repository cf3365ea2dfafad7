/*
 * Checks the lock screen's timing and its unlock gestures. Before each test, the service that the
 * application asked to start is built from that start intent and given a start command, with the
 * static isShowing flag cleared. Screen-off, screen-on and phone-state broadcasts are sent to the
 * application while the main looper is moved on in fake milliseconds. This shows that the lock
 * activity starts one second after screen-off, but not during an off-hook call or when the screen
 * comes back on first. Touch events on the slide rows then show which drags finish the activity,
 * and a ringing phone finishes it too.
 */
package com.obtator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtator.lockScreen.LockScreenActivity1;
import com.obtator.lockScreen.utils.LockScreenService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

/** The lock screen that the running LockScreenService shows a second after the screen goes off. */
public class LockScreenTest extends AppTestBase {
    /**
     * The shadow is used both to pop the service start that the application issued and to pop the
     * activities that the service starts.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void startTheServiceTheApplicationAskedFor() {
        // isShowing is static and outlives each test, so it is reset first; the first test checks
        // that it turns true when the lock shows and false after unlocking.
        LockScreenService.isShowing = false;
        // getNextStartedService pops the start intent that the application issued. The service is
        // built from it, created, and given startCommand with flags 0 and start id 1.
        Robolectric.buildService(LockScreenService.class, app.getNextStartedService()).create().startCommand(0, 1);
    }

    private static void broadcast(String action, String state) {
        // Screen intents pass a null state extra. The 10 ms of looper time afterwards lets the
        // receivers run before the next step.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action).putExtra(TelephonyManager.EXTRA_STATE, state));
        idle(10);
    }

    private static void idle(long ms) {
        // Moves the main looper's fake clock on by the given milliseconds, running whatever is due
        // by then.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static LockScreenActivity1 open(Intent intent) {
        LockScreenActivity1 lock = Robolectric.buildActivity(LockScreenActivity1.class, intent).setup().get();
        // A non-zero width on the left slide image shows that layout has happened, which the drags
        // below need because they start from view positions.
        waitFor(() -> lock.findViewById(R.id.slide_image_view_left).getWidth() > 0);
        return lock;
    }

    private static void touch(View v, int action, float x, float y) {
        // Every event uses time 0, and x and y are taken relative to the view v.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void screenOffShowsTheLockScreenWithFourBannersAndASidewaysDragUnlocksIt() {
        broadcast(Intent.ACTION_SCREEN_OFF, null);
        // Counting the broadcast's own 10 ms, 990 ms have passed and nothing has started yet; the
        // next 20 ms bring the total to 1010 ms, past the one-second delay.
        idle(980);
        assertNull("not before a second", app.getNextStartedActivity());
        idle(20);
        Intent started = app.getNextStartedActivity();
        assertEquals(LockScreenActivity1.class.getName(), started.getComponent().getClassName());

        LockScreenActivity1 lock = open(started);
        // Each of the four banner fragments must hold a TextView reading "Ad" as the first child
        // of its fl_adview box.
        for (int id : new int[]{R.id.fragment_banner_ad, R.id.fragment_banner_ad1, R.id.fragment_banner_ad2, R.id.fragment_banner_ad3}) {
            ViewGroup box = lock.getSupportFragmentManager().findFragmentById(id).getView().findViewById(R.id.fl_adview);
            assertEquals("Ad", ((TextView) box.getChildAt(0)).getText().toString());
        }
        assertTrue(LockScreenService.isShowing);

        View row = lock.findViewById(R.id.ll_slide_layout1), left = lock.findViewById(R.id.slide_image_view_left);
        float y = left.getTop() + left.getHeight() / 2f;
        // Pressing just inside the left arrow and moving to half of its left offset finishes the
        // activity during the move alone, with no up event.
        touch(row, MotionEvent.ACTION_DOWN, left.getLeft() + 5, y);
        touch(row, MotionEvent.ACTION_MOVE, left.getLeft() * 0.5f, y);
        assertTrue(lock.isFinishing());
        assertFalse(LockScreenService.isShowing);
    }

    @Test
    public void noLockScreenDuringACallOrWhenTheScreenComesBackOnWithinTheSecond() {
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE_OFFHOOK);
        broadcast(Intent.ACTION_SCREEN_OFF, null);
        idle(2000);
        assertNull("not during a call", app.getNextStartedActivity());

        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE_IDLE);
        broadcast(Intent.ACTION_SCREEN_OFF, null);
        idle(500);
        broadcast(Intent.ACTION_SCREEN_ON, null);
        idle(2000);
        assertNull("screen back on", app.getNextStartedActivity());

        broadcast(Intent.ACTION_SCREEN_OFF, null);
        idle(1010);
        assertEquals(LockScreenActivity1.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rightArrowUpwardDragAndRingingPhoneUnlockButShortDragsBackAndIdleCallsDoNot() {
        LockScreenActivity1 lock = open(null);
        View row = lock.findViewById(R.id.ll_slide_layout1), right = lock.findViewById(R.id.slide_image_view_right);
        // home is the right arrow's starting x. space, the left arrow's left offset, is used as
        // the unit of drag distance.
        float y = right.getTop() + right.getHeight() / 2f, home = right.getX();
        float space = lock.findViewById(R.id.slide_image_view_left).getLeft();
        touch(row, MotionEvent.ACTION_DOWN, right.getRight() - 5, y);
        touch(row, MotionEvent.ACTION_MOVE, right.getRight() + space * 0.2f, y);
        // A drag of 0.2 space moves the arrow with the finger by the same amount, within half a
        // pixel.
        assertEquals(home + space * 0.2f, right.getX(), 0.5f);
        touch(row, MotionEvent.ACTION_UP, right.getRight() + space * 0.2f, y);
        // Releasing after that short drag puts the arrow back at home without finishing the
        // activity.
        assertEquals("snaps back", home, right.getX(), 0.5f);
        // The back press is ignored, and the lock screen stays open.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        touch(row, MotionEvent.ACTION_DOWN, right.getRight() - 5, y);
        touch(row, MotionEvent.ACTION_MOVE, right.getRight() + space * 0.4f, y);
        // A drag of 0.4 space finishes the activity, so the right arrow's unlock distance lies
        // between 0.2 and 0.4 of that offset.
        assertTrue(lock.isFinishing());

        lock = open(null);
        View bottom = lock.findViewById(R.id.ll_slide_layout);
        // Upward moves of 3 and 6 pixels from y 20 leave the lock screen open; a move to y -100
        // unlocks it.
        touch(bottom, MotionEvent.ACTION_DOWN, 20, 20);
        touch(bottom, MotionEvent.ACTION_MOVE, 20, -3);
        touch(bottom, MotionEvent.ACTION_MOVE, 20, -6);
        assertFalse("a few pixels up", lock.isFinishing());
        touch(bottom, MotionEvent.ACTION_MOVE, 20, -100);
        assertTrue(lock.isFinishing());

        lock = open(null);
        // An idle phone state leaves the lock screen open; a ringing state finishes it.
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(lock.isFinishing());
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(lock.isFinishing());
    }
}
