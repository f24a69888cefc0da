/*
 * Both directions derive the same AES key from the key text through getKey, so decrypt only
 * succeeds with the key text that encrypt was given. decrypt takes apart exactly the layout that
 * encrypt builds.
 */
package arb.mhm.arbstandard;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES-128/CBC: the key is the first 16 bytes of the SHA-256 of the key text; the result is Base64 of IV + cipher text.
public class ArbAES {

    private SecretKeySpec getKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }

    public String encrypt(String text, String key) throws Exception {
        byte[] iv = new byte[16];
        // Each call gets a fresh random IV, so encrypting the same text twice gives different
        // results. The IV is carried in the output, so decrypt needs nothing else.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, getKey(key), new IvParameterSpec(iv));
        byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
        byte[] result = new byte[iv.length + data.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(data, 0, result, iv.length, data.length);
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public String decrypt(String text, String key) throws Exception {
        byte[] data = Base64.decode(text, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The first 16 decoded bytes are the IV and the rest is cipher text. Input that decodes to
        // fewer than 16 bytes throws here before any decryption.
        cipher.init(Cipher.DECRYPT_MODE, getKey(key), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), "UTF-8");
    }
}
