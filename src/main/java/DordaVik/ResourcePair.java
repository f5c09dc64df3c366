/*
 * Mutable pair of a PayloadHolder and a KeyStoreData, both null until assigned.
 */
package DordaVik;

class ResourcePair {
   public PayloadHolder first = null;
   public KeyStoreData second = null;

   ResourcePair() {
   }
}
