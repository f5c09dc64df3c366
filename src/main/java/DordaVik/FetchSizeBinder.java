/*
 * Sets the inherited fetchSize to 12 on construction and, on bind, writes it into the reader at
 * the inherited parameterIndex.
 */
package DordaVik;

class FetchSizeBinder extends ParameterBinding
{
    public FetchSizeBinder()
    {
        fetchSize = 12;
    }

    /**
     * Explicitly bind a parameter
     */
    @Override
    public void bind(DerReader stmt) throws Asn1Exception
    {
        stmt.put(parameterIndex, fetchSize);
    }
}
