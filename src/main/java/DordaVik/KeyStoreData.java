package DordaVik;

import java.util.Hashtable;

/**
 * Stand-in for the part of the PKI library's key store entry that the PKCS#11 pieces need.
 */
class KeyStoreData {
    /**
     * A raw table; it stays null until something assigns it.
     */
    public Hashtable attributes;
}
