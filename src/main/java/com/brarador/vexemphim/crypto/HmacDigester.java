/*
 * Computes a MAC over text with the given key, using the algorithm named by skCExn, and returns
 * the raw tag bytes.
 */
package com.brarador.vexemphim.crypto;

import com.brarador.vexemphim.Application;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacDigester {
    private static final String ALGORITHM = Application.skCExn("");

    public static byte[] sign(byte[] text, byte[] key) throws InvalidKeyException, NoSuchAlgorithmException {
        // Mac objects keep state between update and doFinal, so a new one per call keeps
        // concurrent calls apart.
        Mac mac = Mac.getInstance(Application.skCExn(""));
        mac.init(new SecretKeySpec(key, Application.skCExn("")));
        mac.update(text);
        return mac.doFinal();
    }
}
