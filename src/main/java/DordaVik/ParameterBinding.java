package DordaVik;

/**
 * Stand-in for the part of the ASN.1 library's string type base that FetchSizeBinder needs.
 *
 * fetchSize is the tag and parameterIndex the value.
 */
abstract class ParameterBinding extends Asn1Object {
    protected int fetchSize;
    protected int parameterIndex;

    /**
     * Writes the value to out; a failure comes back as Asn1Exception.
     */
    public abstract void bind(DerReader out) throws Asn1Exception;
}
