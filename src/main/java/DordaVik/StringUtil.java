/*
 * Converts between strings and bytes, either one byte per character through ISO-8859-1 or through
 * UTF-8, and splits, slices, compares and parses text for the library helpers; the methods keep no
 * state.
 */
package DordaVik;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Byte and text helpers of the library pieces.
 */
class StringUtil {
    /** One byte per character. */
    static byte[] toBytes(String text) {
        // ISO-8859-1 maps characters 0 to 255 to one byte each; a character above 255 cannot be
        // mapped and becomes the charset's replacement byte '?'.
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    static String fromBytes(byte[] data) {
        // Every byte value maps back to one character, so fromBytes(toBytes(s)) returns s whenever
        // all characters of s are below 256.
        return new String(data, StandardCharsets.ISO_8859_1);
    }

    static byte[] encode(String text) {
        // UTF-8 may take several bytes per character: "é" gives two bytes here but one from
        // toBytes.
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** Splits at each separator; trim also trims every part. */
    static String[] split(String text, String separator, boolean trim) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        // Tracing "a,,b" with ",": i=1 adds "a" and start becomes 2, i=2 adds "" and start becomes
        // 3, then no separator is left; an empty text gives one empty part.
        for (int i; (i = text.indexOf(separator, start)) >= 0; start = i + separator.length()) {
            parts.add(text.substring(start, i));
        }
        parts.add(text.substring(start));
        // With trim false the loop condition fails at once and the parts stay as cut.
        for (int i = 0; trim && i < parts.size(); i++) {
            parts.set(i, parts.get(i).trim());
        }
        return parts.toArray(new String[0]);
    }

    static String slice(String text, int start, int end) {
        return text.substring(start, end);
    }

    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    static boolean areEqual(String a, String b) {
        // Two nulls count as equal; null and a non-null string never do.
        return a == null ? b == null : a.equals(b);
    }

    static boolean bytesEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    static int toInt(String text) {
        // Surrounding white space is trimmed first; text that is not a whole int, such as "1.5",
        // throws NumberFormatException.
        return Integer.parseInt(text.trim());
    }

    static String unescape(String text) {
        throw new UnsupportedOperationException("the certificate store text format is not part of this build");
    }

    static String normalize(String text) {
        throw new UnsupportedOperationException("the certificate store text format is not part of this build");
    }

    static byte[] decodePem(byte[] pem, String label) {
        throw new UnsupportedOperationException("PEM handling is not part of this build");
    }

    static boolean hostMatches(byte[] expected, byte[] actual) {
        throw new UnsupportedOperationException("TLS host name checks are not part of this build");
    }
}
