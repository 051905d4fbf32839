/*
 * Builds an id from the current time and a random long. valueBeforeMD5 keeps that input text, and
 * valueAfterMD5 keeps its digest as 32 lower-case hex digits, which toString groups.
 */
package com.norvavo.salesking.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 產生 GUID: the MD5 of time and a random number, shown as 8-4-4-4-12 upper-case hex. Used as
 * request ids and as the SafetyNet nonce.
 */
public class RandomGUID {

    private static final Random random = new Random();
    private static final SecureRandom secureRandom = new SecureRandom();

    public String valueBeforeMD5;
    public String valueAfterMD5;

    public RandomGUID(boolean secure) {
        // When secure is true, the number comes from SecureRandom.
        long rand = secure ? secureRandom.nextLong() : random.nextLong();
        valueBeforeMD5 = System.currentTimeMillis() + ":" + rand;
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(valueBeforeMD5.getBytes());
            // %032x pads leading zeros, so the string always has the 32 digits that toString
            // slices.
            valueAfterMD5 = String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        String raw = valueAfterMD5.toUpperCase();
        return raw.substring(0, 8) + "-" + raw.substring(8, 12) + "-" + raw.substring(12, 16) + "-"
                + raw.substring(16, 20) + "-" + raw.substring(20);
    }
}
