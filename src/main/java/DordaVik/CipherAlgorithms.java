/*
 * Maps SSH-style cipher and MAC algorithm names to sizes in bytes: cipher block length, cipher key
 * length and MAC output length. Names are matched exactly and case-sensitively for ciphers and by
 * prefix for MACs, and any name not listed throws Asn1Exception with code 1005.
 */
package DordaVik;

public class CipherAlgorithms {
    /**
     * Returns the block length in bytes; AES variants are 16, stream ciphers 0, GCM 16.
     */
    public static int getCipherBlockSize(String algorithm) throws Asn1Exception {
        // The six AES CBC/CTR names skip this chain and fall through to the final return of 16;
        // every other name is tested below in order. A null algorithm throws NullPointerException
        // at the first equals call.
        if (!algorithm.equals("aes256-cbc") && !algorithm.equals("aes256-ctr") && !algorithm.equals("aes192-cbc") && !algorithm.equals("aes192-ctr") && !algorithm.equals("aes128-cbc") && !algorithm.equals("aes128-ctr")) {
            if (algorithm.equals("3des-cbc") || algorithm.equals("3des-ctr")) {
                return 8;
            }
            if (algorithm.equals("cast128-cbc")) {
                return 8;
            }
            if (algorithm.equals("blowfish-cbc")) {
                return 8;
            }
            if (algorithm.equals("arcfour") || algorithm.equals("arcfour128") || algorithm.equals("arcfour256")) {
                return 0;
            }
            if (algorithm.equals("aes128-gcm@openssh.com") || algorithm.equals("aes256-gcm@openssh.com") || algorithm.equals("AEAD_AES_128_GCM") || algorithm.equals("AEAD_AES_256_GCM")) {
                return 16;
            }
            // The ChaCha20-Poly1305 name reports 8 here, unlike the GCM names above.
            if (algorithm.equals("chacha20-poly1305@openssh.com")) {
                return 8;
            }
            throw new Asn1Exception(1005, "Cipher algorithm \"" + algorithm + "\" not supported.");
        }
        return 16;
    }

    /**
     * Key length in bytes. The four AES-256 names (CBC, CTR and both GCM spellings) skip the chain
     * and return 32 at the end.
     */
    public static int getCipherKeySize(String algorithm) throws Asn1Exception {
        if (!algorithm.equals("aes256-cbc") && !algorithm.equals("aes256-ctr") && !algorithm.equals("aes256-gcm@openssh.com") && !algorithm.equals("AEAD_AES_256_GCM")) {
            if (algorithm.equals("aes192-cbc") || algorithm.equals("aes192-ctr")) {
                return 24;
            }
            if (algorithm.equals("aes128-cbc") || algorithm.equals("aes128-ctr") || algorithm.equals("aes128-gcm@openssh.com") || algorithm.equals("AEAD_AES_128_GCM")) {
                return 16;
            }
            if (algorithm.equals("3des-cbc") || algorithm.equals("3des-ctr")) {
                return 24;
            }
            if (algorithm.equals("cast128-cbc")) {
                return 16;
            }
            if (algorithm.equals("blowfish-cbc")) {
                return 16;
            }
            if (algorithm.equals("arcfour") || algorithm.equals("arcfour128")) {
                return 16;
            }
            // arcfour and arcfour128 give 16 bytes, arcfour256 gives 32.
            if (algorithm.equals("arcfour256")) {
                return 32;
            }
            if (algorithm.equals("chacha20-poly1305@openssh.com")) {
                // The ChaCha20-Poly1305 name reports 64 bytes, twice the AES-256 key length.
                return 64;
            }
            throw new Asn1Exception(1005, "Cipher algorithm \"" + algorithm + "\" not supported.");
        }
        return 32;
    }

    public static int getMacLength(String macName, boolean isOpenSsh) throws Asn1Exception {
        if (macName.startsWith("hmac-sha1")) {
            return isOpenSsh ? 16 : 20;
        } else if (macName.startsWith("hmac-md5")) {
            return 16;
        } else {
            if (macName.startsWith("hmac-sha2-256")) {
                return 32;
            }
            if (macName.startsWith("hmac-sha2-512")) {
                return 64;
            }
            if (macName.startsWith("hmac-ripemd160")) {
                return 20;
            }
            if (macName.startsWith("umac-")) {
                return 16;
            }
            throw new Asn1Exception(1005, "HMAC algorithm \"" + macName + "\" not supported.");
        }
    }
}
