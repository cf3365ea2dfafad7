/*
 * Gives every test class an in-process backend on the port of the app's base URL, started before
 * the class and stopped after it. It also provides helpers that call that backend directly and
 * that store a login the way the app does. Tests drive the app's asynchronous work by moving the
 * Robolectric main looper's clock. waitFor polls a condition, drainAnswers clears late answers
 * after each test, and frames stay paused so that idling can end.
 */
package com.obtator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.models.User;
import com.obtator.utilities.AppUrls;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import server.StubServer;

/**
 * Base of the app's tests: one Robolectric configuration for all of them, and the stand-in backend
 * started in-process on the port of the build's base URL, fresh for each test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The base URL built into the native library (the Maven property api.base.url). */
    protected static final String BASE = AppUrls.USER_LOGIN_URL.replace("user/login", "");
    /**
     * Static, so the class-level start and stop and reseed all act on the one running instance;
     * reseed replaces it.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // data.json is resolved against the working directory, so tests must run from the module
        // root.
        server = new StubServer(new URL(BASE).getPort(), Paths.get("stubs/server/data.json"));
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Restarts the backend on the same port from data.json changed by edit (fresh state). */
    protected static void reseed(Consumer<JsonObject> edit) throws Exception {
        // Starts from the unchanged data.json rather than the running server's state, so earlier
        // changes made in the class are lost.
        JsonObject data = JsonParser.parseString(Files.readString(Paths.get("stubs/server/data.json"))).getAsJsonObject();
        edit.accept(data);
        Path file = Files.createTempFile("data", ".json");
        Files.writeString(file, data.toString());
        file.toFile().deleteOnExit();
        // The old server must stop first, because the new one binds the same port.
        server.stop();
        server = new StubServer(new URL(BASE).getPort(), file);
        server.start();
    }

    /**
     * The spin icon's flip and turn animations restart each other forever: frames run only when a
     * test moves the clock (waitFor moves it 20 ms a round), or idling the main looper would never
     * end.
     */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Lets answers still on their way reach this test's main looper: one that landed in the next
     * test would close a dialog whose window that test never had.
     */
    @After
    public void drainAnswers() throws InterruptedException {
        // Stops after 15 idle rounds in a row, or after 300 rounds. A busy round resets the count:
        // for example, one late answer at round 10 pushes the end to round 25 at the earliest.
        for (int quiet = 0, round = 0; quiet < 15 && round < 300; round++) {
            quiet = shadowOf(getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives HTTP threads time to post their answers; the looper only runs
            // what has already been posted.
            Thread.sleep(10);
        }
    }

    /**
     * Runs the main looper (loopj and Glide post their callbacks there) until the condition holds,
     * moving the clock so that frames, and the window traversals that hold messages back, run.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time because answers come from real threads, while the looper
        // clock moves 20 ms each round on its own.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs whatever is due at the current clock before the last check, so callbacks posted
        // during the final sleep are counted.
        shadowOf(getMainLooper()).idle();
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
    }

    /** Posts a form to the stand-in backend, as the app does, and returns its answer. */
    protected static String post(String path, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            // keyValues must alternate key and value; for example ("mobile", "9000000911",
            // "amount", "5") gives mobile=9000000911&amount=5. Only the values are URL-encoded.
            for (int i = 0; i < keyValues.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                        .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path + "/test").openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any failure, including an HTTP error status that makes getInputStream throw,
            // surfaces as a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /** Registers a member under the sponsor's code and verifies him by a login with his OTP. */
    protected static User register(String mobile, String password, String sponsorCode) {
        post("user/register", "username", mobile, "f_name", "Test", "l_name", "Member", "mobile", mobile,
                "password", password, "by_sponsor_code", sponsorCode, "email", mobile + "@example.com", "device_id", "");
        // The OTP is read from the server after the register call that created it, and logging in
        // with it verifies the member.
        return JsonDeserializer.deserializeJson(post("user/login", "username", mobile, "password", password,
                "device_id", "", "otp", server.lastOtp(mobile)), User.class);
    }

    /** Stores a logged-in user the way LoginActivity does on success. */
    protected static User logIn(String mobile, String password) {
        User user = JsonDeserializer.deserializeJson(post("user/login", "username", mobile, "password", password,
                "device_id", "", "otp", ""), User.class);
        // The password is set from the argument before storing, so the stored user carries it, as
        // the LoginActivity check in AuthTest expects.
        user.user_details.password = password;
        LockApplication application = (LockApplication) RuntimeEnvironment.getApplication();
        application.getSharedPref().setUserModelJSON(user);
        // Without this, getUserDetailsBean would not reflect the user just stored.
        application.loadUserDetail();
        return user;
    }
}
