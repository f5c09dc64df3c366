package DordaVik;

/**
 * Stand-in for the part of the OpenPGP library's tagged string list that SignedSessionState needs.
 */
class StringTable {
    void addItem(String item) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    void addEntry(String item, Object tag) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    /**
     * Always 0, so loops bounded by count never reach getItem or getTag, which would throw.
     */
    int count() {
        return 0;
    }

    String getItem(int index) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }

    Object getTag(int index) {
        throw new UnsupportedOperationException("OpenPGP packet coding is not part of this build");
    }
}
