/*
 * Starts the server program through its main method on a free port, then logs in as the seeded
 * user over plain HTTP. The JSON reply must parse into a User with status 1 and the seeded sponsor
 * code.
 */
package com.obtator;

import static org.junit.Assert.assertEquals;

import com.obtator.loopjServcice.JsonDeserializer;
import com.obtator.models.User;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.StubServer;

/** The stand-in backend starts by itself as a program (README: exec:java with a port) and answers. */
public class ServerProgramTest extends AppTestBase {

    @Test
    public void mainWithAPortServesTheSeedUsersLogin() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port; the socket is closed again so main can
        // bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        StubServer.main(new String[]{String.valueOf(port)});

        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/api/user/login/KEY").openConnection();
        // setDoOutput makes the connection send a request body, here a form-encoded login.
        connection.setDoOutput(true);
        connection.getOutputStream().write("username=9000000001&password=admin123&device_id=&otp=".getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            User user = JsonDeserializer.deserializeJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), User.class);
            assertEquals(1, user.status);
            assertEquals("OBT100001", user.user_details.user_sponsor_code);
        }
    }
}
