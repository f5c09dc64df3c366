package DordaVik;

/**
 * Stand-in for the part of the SSH library's UMAC hash state that EncoderState needs.
 */
class EncoderDictionary {
    /**
     * The stream count is not kept.
     */
    EncoderDictionary(int streams) {
    }
}
