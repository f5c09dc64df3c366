/*
 * ASN.1 container with tag 0x31 holding Pkcs12Attribute items; encode rejects any other item type,
 * encodes each item into a temporary DerReader, writes the tag there, then copies its bytes out.
 */
package DordaVik;

class Pkcs12AttrSet  extends Asn1Sequence 
{

	public Pkcs12AttrSet() 
	{
		super();
		
		tag = 0x31;
	
	}


	@Override
	public void encode(DerReader asn1) throws Asn1Exception
	{

		DerReader temp = new DerReader();
		
		for (int i = 0; i < items.size(); i++) {

			if (! (items.get(i) instanceof Pkcs12Attribute) ) {
				throw new Asn1Exception(222, "Type validation error in PKCS12AttrSet.");
			}

			((Pkcs12Attribute)items.get(i)).encode(temp);
			
		}
		
		temp.writeTag(tag);

		asn1.write(temp.getBytes());
		
	}

	@Override
	protected Asn1Object createItem()
	{
		return new Pkcs12Attribute();
	}

}
