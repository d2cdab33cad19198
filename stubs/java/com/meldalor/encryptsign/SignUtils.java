// Working replacement for the maker's signing library: an HMAC-SHA256 over the key/value pairs in
// their order, with a secret that the account-server stand-in (stubs/server) shares.
package com.meldalor.encryptsign;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {
    static final String SECRET = "vpn-stand-in-secret";
    private static boolean initialised;

    public static void init(Context context) {
        initialised = true;
    }

    /** Hex digest of key1=value1&key2=value2... */
    public static String sign(String[] keyValuePairs) {
        if (!initialised) throw new IllegalStateException("SignUtils.init was not called");
        StringBuilder text = new StringBuilder();
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            if (i > 0) text.append('&');
            text.append(keyValuePairs[i]).append('=').append(keyValuePairs[i + 1]);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
