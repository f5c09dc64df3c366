/*
 * Receiver of named values: ints are added, set or incremented, strings are added, and doubles are
 * added with three more strings and a flag.
 */
package DordaVik;

public interface ValueSink {
    void addIntValue(final String p0, final int p1);

    void setIntValue(final String p0, final int p1);

    void incrementIntValue(final String p0, final int p1);

    void addStringValue(final String p0, final String p1);

    void addDoubleValue(final String p0, final String p1, final String p2, final String p3, final double p4, final boolean p5);
}
