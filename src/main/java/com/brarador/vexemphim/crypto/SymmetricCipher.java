/*
 * Encrypts and decrypts strings with a key taken straight from the passphrase bytes and an
 * explicit IV, using the cipher and key algorithm named by skCExn. Callers get an IV from randomIv
 * and must pass the same IV to decrypt as to encrypt. The IV is not part of the returned
 * ciphertext, so callers must keep it with the ciphertext themselves.
 */
package com.brarador.vexemphim.crypto;

import com.brarador.vexemphim.Application;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SymmetricCipher {
    public static final int KEY_SIZE = 128;
    /**
     * 128 bits divided by 8 gives 16 bytes.
     */
    public static final int IV_SIZE = KEY_SIZE/Byte.SIZE;

    public static byte[] randomIv(){
        byte[] iv = new byte[IV_SIZE];
        // Each call draws a fresh random IV from SecureRandom.
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(iv);
        return iv;
    }

    public static byte[] encrypt(String passphrase, String plain, byte[] iv) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // The passphrase bytes in the default charset become the key with no derivation, so their
        // length must be one the algorithm accepts or init throws InvalidKeyException. Example: a
        // 16-character ASCII passphrase gives 16 key bytes.
        byte[] raw = passphrase.getBytes();
        final SecretKey skey = new SecretKeySpec(raw, 0, raw.length, Application.skCExn(""));
        Cipher cipher = Cipher.getInstance(Application.skCExn(""));
        cipher.init(Cipher.ENCRYPT_MODE, skey, new IvParameterSpec(iv));
        // The plaintext is encoded with the charset named by skCExn; decrypt decodes with the same
        // name, which keeps round trips matching.
        return cipher.doFinal(plain.getBytes(Application.skCExn("")));
    }

    public static String decrypt(String passphrase, byte[] encrypted, byte[] iv) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        byte[] raw = passphrase.getBytes();
        final SecretKey skey = new SecretKeySpec(raw, 0, raw.length, Application.skCExn(""));
        Cipher cipher = Cipher.getInstance(Application.skCExn(""));
        cipher.init(Cipher.DECRYPT_MODE, skey, new IvParameterSpec(iv));
        // A wrong key or IV, or changed data, may throw BadPaddingException here instead of
        // returning text.
        byte[] plain = cipher.doFinal(encrypted);
        return new String(plain, Application.skCExn(""));
    }
}
