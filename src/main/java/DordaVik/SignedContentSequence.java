/*
 * Encodes and decodes a sequence of a content-type object identifier and a tagged content field.
 * Decoding stops at the first invalid part and returns the current offset. Encoding writes both
 * fields into a temporary buffer, wraps it in this object's tag, and appends the bytes to the
 * target.
 */
package DordaVik;

class SignedContentSequence extends Asn1Object
{
	Asn1ObjectIdentifier contentType;
	Asn1Tagged content;

    @Override
	protected int decodeContent(final byte[] array, int parse_internal)
    {
		parse_internal = contentType.decode(array, parse_internal);
        if (!contentType.valid) {
            return parse_internal;
        }
        if (contentType.value.equals("1.2.840.113549.1.9.22.1")) { // x509Certificate
			// For the recognized type, the tagged content is decoded as an octet string.
			parse_internal = content.decodeInto(array, parse_internal, new Asn1OctetString());
            if (!content.valid) {
                return parse_internal;
            }
		}
        else {
			new Asn1Exception(224, "Unrecognized Content-Type object identifier " + contentType.value);
		}
		return this.endDecode(array, parse_internal);
	}
    
	public SignedContentSequence() {
		contentType = new Asn1ObjectIdentifier();
		content = new Asn1Tagged(160);
		tag = 48;
	}
    
	@Override
	public void encode(final DerReader derReader) throws Asn1Exception {
		final DerReader derWriter = new DerReader();
		contentType.encode(derWriter);
		content.encode(derWriter);
		derWriter.wrap(tag);
		derReader.write(derWriter.toByteArray());
	}
}
