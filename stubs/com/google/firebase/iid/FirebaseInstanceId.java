// Stand-in for Firebase's FirebaseInstanceId (a Google service that needs Google's servers).
// getToken() gives this install's push token: a random UUID made on first use and kept in a
// file in java.io.tmpdir (on Android the app's cache dir), so later runs send the same "udid".
package com.google.firebase.iid;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class FirebaseInstanceId {
    private static final String TOKEN_FILE = "push_token.txt";
    private static FirebaseInstanceId instance;
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here: Firebase's getToken() returns null until a token has been fetched, while
     * this stub makes or reads one at once.
     */
    public synchronized String getToken() {
        if (token == null) {
            File file = new File(System.getProperty("java.io.tmpdir"), TOKEN_FILE);
            token = read(file);
            if (token == null || token.isEmpty()) {
                token = UUID.randomUUID().toString();
                write(file, token);
            }
        }
        return token;
    }

    private static String read(File file) {
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int n = in.read(bytes);
            return n > 0 ? new String(bytes, 0, n, StandardCharsets.UTF_8).trim() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static void write(File file, String value) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Not kept on disk: the token still holds for this run.
        }
    }
}
