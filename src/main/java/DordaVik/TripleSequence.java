/*
 * Encodes and decodes a sequence of three fields in fixed order. Decoding returns the current
 * offset as soon as one field is invalid, leaving later fields undecoded. Encoding writes the
 * three into a temporary buffer, wraps it with tag 48, and appends the result to the target.
 */
package DordaVik;

class TripleSequence extends Asn1Object
{
	Asn1Field first;
	Asn1Field second;
	Asn1Field third;

    @Override
	protected int decodeContent(final byte[] array, int parse_internal)
    {
		parse_internal = first.decode(array, parse_internal);
        if (!first.valid) {
            return parse_internal;
        }
		parse_internal = second.decode(array, parse_internal);
        if (!second.valid) {
            return parse_internal;
        }
		parse_internal = third.decode(array, parse_internal);
        if (!third.valid) {
            return parse_internal;
        }
		return this.endDecode(array, parse_internal);
	}
    
	public TripleSequence()
    {
		first = new Asn1Field();
		second = new Asn1Field();
		third = new Asn1Field();
		tag = 48;
	}
    
	@Override
	public void encode(final DerReader derReader) throws Asn1Exception
    {
		final DerReader derWriter = new DerReader();
		first.encode(derWriter);
		second.encode(derWriter);
		third.encode(derWriter);
		derWriter.wrap(tag);
		derReader.write(derWriter.toByteArray());
	}
}
