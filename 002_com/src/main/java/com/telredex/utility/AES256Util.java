package com.telredex.utility;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the device ID sent to the VIP server: AES-256/CBC/PKCS5 with a fixed key (the IV is the
 * key's first 16 bytes), Base64 without line breaks. The same input always gives the same output.
 */
public class AES256Util {

    private static final String KEY = "telredex.lock.device.id.key.0256";

    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public AES256Util() {
        byte[] key = KEY.getBytes();
        keySpec = new SecretKeySpec(key, "AES");
        byte[] iv = new byte[16];
        System.arraycopy(key, 0, iv, 0, 16);
        ivSpec = new IvParameterSpec(iv);
    }

    public String aesEncode(String str) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
