package DordaVik;

/**
 * Stand-in for the part of the OpenPGP library's default field values that SignedSessionState needs.
 */
class DefaultValues {
    static byte[] defaultTimestamp() {
        // Each of these methods throws UnsupportedOperationException, so none of them ever returns
        // a value.
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    static byte[] defaultSerial() {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    static byte[] defaultDigest() {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }
}
