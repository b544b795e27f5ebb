// Stand-in for the player engine's TBMPlayer key helpers (com.alivc.player.TBMPlayer). The engine's cipher is
// native and unknown, so each value here is a plain computation (MD5) from the inputs.
package com.alivc.player;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class TBMPlayer {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static String downloadMode;

    public static String getClientRand() {
        return String.format("%032x", new BigInteger(128, RANDOM));
    }

    public static String getEncryptRand(String clientRand) {
        return md5("rand:" + clientRand);
    }

    public static String getKey(String clientRand, String rand, String plainText) {
        return md5(clientRand + ":" + rand + ":" + plainText);
    }

    public static int getCircleCount(String clientRand, String rand, String plainText) {
        return Integer.parseInt(md5(clientRand + ":" + rand + ":" + plainText).substring(0, 2), 16) % 16 + 1;
    }

    public static void setDownloadMode(String mode) {
        downloadMode = mode;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
