/*
 * Scans text for the first character that opens one of the configured pairs, given as a flat array
 * of opener and closer, and remembers the closer for getMatched.
 */
package DordaVik;

class QuoteAwareScanner {
   public static char[] ESCAPE_FROM = new char[]{'\r', 'r', '\n', 'n'};
   public static char[] ESCAPE_TO = new char[]{'r', '\r', 'n', '\n'};
   private String text;
   private int index;
   private char closingPair;
   private char[] pairs;

   public QuoteAwareScanner(String src, char[] sPairs) {
      this.text = src;
      this.index = 0;
      this.pairs = sPairs;
   }

   /**
    * Returns the opener's index, or the preceding backslash's index when escaping is on, else -1;
    * pairs {'(', ')'} on text a\(b with escaping give 1.
    */
   public int indexOfUnescaped(int start, boolean forwardSlashEscaping) {
      this.index = start;

      while (this.index < this.text.length()) {
         // With escaping enabled, only characters preceded by a backslash can match.
         boolean canMatch =
               !forwardSlashEscaping
                     ? true
                     : this.index > 0 && this.text.charAt(this.index - 1) == '\\';
         char currentChar = this.text.charAt(this.index);

         // Pairs are read two at a time, so a trailing unpaired entry is ignored.
         for (int i = 0; i < this.pairs.length - 1; i += 2) {
            char openingPair = this.pairs[i];
            if (canMatch && currentChar == openingPair) {
               this.closingPair = this.pairs[i + 1];
               return forwardSlashEscaping ? this.index - 1 : this.index;
            }
         }

         ++this.index;
      }

      return -1;
   }

   /**
    * Holds the last match's closer; a search returning -1 leaves the earlier value.
    */
   public char getMatched() {
      return this.closingPair;
   }
}
