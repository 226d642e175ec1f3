package com.obvavo.bolt.util;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the previous app version's encrypted User.json.
 *
 * Scheme: AES/CBC/PKCS5Padding. The AES-128 key is the first 16 bytes of SHA-256 of the UTF-8
 * key text (the device's ANDROID_ID). The file is Base64 text of IV (16 bytes) followed by the
 * ciphertext; the plaintext is UTF-8 JSON.
 */
public class LegacyDecryptionHelper
{
    private static final String TAG = "LegacyDecryptionHelper";
    private static final String Transformation = "AES/CBC/PKCS5Padding";
    private static final int IvLength = 16;

    /**
     * Returns the plaintext, or null when the text cannot be decrypted with this key (no key,
     * bad Base64, wrong key or damaged data).
     */
    public static String decrypt(String text, String key)
    {
        if (key == null)
        {
            return null;
        }

        try
        {
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            if (data.length <= IvLength)
            {
                return null;
            }

            byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
            IvParameterSpec iv = new IvParameterSpec(data, 0, IvLength);

            Cipher cipher = Cipher.getInstance(Transformation);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            byte[] plain = cipher.doFinal(data, IvLength, data.length - IvLength);

            return new String(plain, StandardCharsets.UTF_8);
        }
        catch (GeneralSecurityException | IllegalArgumentException e)
        {
            Log.e(TAG, "Failed to decrypt legacy data", e);
            return null;
        }
    }
}
