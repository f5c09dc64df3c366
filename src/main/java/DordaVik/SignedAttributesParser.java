/*
 * ASN.1 object with tag 48 holding an object identifier followed by a tagged value. encode writes
 * both into a temporary writer, wraps them in the tag and copies the bytes out. decodeContent
 * reads the identifier and uses it to pick the inner decoder for the tagged value.
 */
package DordaVik;

class SignedAttributesParser extends Asn1Object
{
	Asn1ObjectIdentifier oid = new Asn1ObjectIdentifier();
	Asn1Tagged digest = new Asn1Tagged(160);
	
	public SignedAttributesParser()
	{
		tag = 48;
	}
	
	@Override
	public void encode(DerReader writer) throws Asn1Exception
	{
		DerReader w2 = new DerReader();
		
		oid.encode(w2);
		digest.encode(w2);
		w2.wrap(tag);
		
		writer.write(w2.toByteArray());
	}
	
	protected int decodeContent(byte[] data, int p)
	{
		p = oid.decode(data, p);
		// Each step returns early with the current position when its part did not decode fully.
		if (!oid.decoded) return p;
		
		if (oid.value.equals("1.3.6.1.4.1.311.20.2.3"))
		{
			p = digest.decode(data, p, new FetchSizeBinder());
			if (!digest.decoded) return p;
		}
		else if (oid.value.equals("1.3.6.1.4.1.311.25.1"))
		{
			p = digest.decode(data, p, new AttributeValue());
			if (!digest.decoded) return p;
		}
		else
		{
			new Asn1Exception(224, "Unrecognized Content-Type object identifier " + oid.value);
		}
		
		p = finishDecode(data, p);
		
		return p;
	}
}
