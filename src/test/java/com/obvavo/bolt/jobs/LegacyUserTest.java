/*
 * Writes an encrypted User.json into the files directory, then opens AuthActivity. AuthActivity is
 * expected to decrypt the file with a key derived from the device id, store the user in Realm and
 * go straight to HomeActivity signed in. encrypt builds the file in the format its own comment
 * describes, and the test checks the stored email and access token.
 */
package com.obvavo.bolt.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Base64;

import com.obvavo.bolt.AppTestCase;
import com.obvavo.bolt.activities.AuthActivity;
import com.obvavo.bolt.activities.HomeActivity;
import com.obvavo.bolt.controllers.UserController;
import com.obvavo.bolt.models.User;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.realm.Realm;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A user saved encrypted by the previous app version is read, stored and signed in. */
public class LegacyUserTest extends AppTestCase {
    /** AES/CBC/PKCS5Padding, key = first 16 bytes of SHA-256(ANDROID_ID), Base64 of IV + ciphertext. */
    private static String encrypt(String plain, String deviceId) throws Exception {
        // SHA-256 gives 32 bytes and copyOf keeps the first 16, which makes an AES-128 key.
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(deviceId.getBytes(StandardCharsets.UTF_8)), 16);
        // The IV is fixed here, and because it is stored in front of the ciphertext, a reader
        // takes the first 16 bytes as the IV.
        byte[] iv = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // PKCS5 padding rounds up to a block of 16, so, for example, 80 bytes of JSON become 96
        // bytes of ciphertext and 112 bytes with the IV.
        byte[] body = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] data = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, data, 0, iv.length);
        System.arraycopy(body, 0, data, iv.length, body.length);
        // Base64.DEFAULT wraps lines and ends with a newline, so the reader must accept line
        // breaks.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    @Test
    public void legacyUserIsStoredAndSignedIn() throws Exception {
        // The stored DeviceUid is the same id the key is derived from.
        String saved = "{\"Email\":\"" + ANN + "\",\"AccessToken\":\"legacy-token\",\"DeviceUid\":\"" + DEVICE_ID + "\"}";
        Files.write(new File(context.getFilesDir(), "User.json").toPath(),
                encrypt(saved, DEVICE_ID).getBytes(StandardCharsets.US_ASCII));

        // setup() alone must complete the migration: the started activity is checked next without
        // any waiting.
        AuthActivity activity = Robolectric.buildActivity(AuthActivity.class).setup().get();

        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserController.Companion.getInstance().UserLoggedIn());
        // The first User row in Realm is the one the migration stored.
        User stored = Realm.getDefaultInstance().where(User.class).findFirst();
        assertEquals(ANN, stored.getEmail());
        assertEquals("legacy-token", stored.getAccessToken());
    }
}
