/*
 * Gives DER reading and writing calls that carry no state: both constructors keep nothing, and the
 * data passed to the second is not stored. Each reading, writing and tagging method throws
 * UnsupportedOperationException with the same message. The only methods that do not throw directly
 * are the three that forward to another method, so any call apart from the constructors ends in
 * that exception.
 */
package DordaVik;

/**
 * Stand-in for the part of the ASN.1 library's DER reader and writer that these pieces need.
 */
class DerReader {
    DerReader() {
    }

    /**
     * The byte array is neither kept nor parsed; the object built here is the same as one made by
     * the empty constructor.
     */
    DerReader(byte[] data) {
    }

    void readSequence() {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }

    int getCount() {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }

    DerReader getElement(int index) {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }

    int intValue() {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }

    String stringValue() {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }

    void write(byte[] data) {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }

    byte[] toByteArray() {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }

    /**
     * Forwards to toByteArray, so it throws the same exception rather than returning bytes.
     */
    byte[] getBytes() {
        return toByteArray();
    }

    void writeTag(int tag) {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }

    /**
     * Both wrapWithTag and wrap below only forward to writeTag, so they also throw.
     */
    void wrapWithTag(int tag) {
        writeTag(tag);
    }

    void wrap(int tag) {
        writeTag(tag);
    }

    void put(int tag, int value) {
        throw new UnsupportedOperationException("the ASN.1 object model is not part of this build");
    }
}
