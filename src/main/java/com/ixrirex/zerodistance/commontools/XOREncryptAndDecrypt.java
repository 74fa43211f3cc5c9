package com.ixrirex.zerodistance.commontools;

/**
 * The invitation code: "owner$room$timestamp" (digits and '$', at most 32 characters) packed two
 * characters a byte into 16 bytes (digit = its value, '$' = 0xA, padding = 0xF), XORed with KEY
 * and written as 32 upper-case hex digits.
 */
public class XOREncryptAndDecrypt {

    private static final byte[] KEY = "ZeroDistanceCode".getBytes();

    private static final String SYMBOLS = "0123456789$";

    private static final int LENGTH = 16;

    public static String encrypt(String text) {
        if (text.length() > LENGTH * 2) {
            throw new IllegalArgumentException("Longer than " + LENGTH * 2 + " characters: " + text);
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            int packed = nibble(text, 2 * i) << 4 | nibble(text, 2 * i + 1);
            code.append(String.format("%02X", (packed ^ KEY[i]) & 0xff));
        }
        return code.toString();
    }

    /**
     * The text of a code made by encrypt, or "" when code is not such a code.
     */
    public static String decrypt(String code) {
        if (code == null || !code.matches("[0-9a-fA-F]{" + LENGTH * 2 + "}")) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            int packed = (Integer.parseInt(code.substring(2 * i, 2 * i + 2), 16) ^ KEY[i]) & 0xff;
            for (int value : new int[]{packed >> 4, packed & 0xf}) {
                if (value < SYMBOLS.length()) {
                    text.append(SYMBOLS.charAt(value));
                } else if (value != 0xf) {
                    return "";
                }
            }
        }
        return text.toString();
    }

    private static int nibble(String text, int index) {
        if (index >= text.length()) {
            return 0xf;
        }
        int value = SYMBOLS.indexOf(text.charAt(index));
        if (value < 0) {
            throw new IllegalArgumentException("Not a digit or '$' at " + index + ": " + text);
        }
        return value;
    }
}
