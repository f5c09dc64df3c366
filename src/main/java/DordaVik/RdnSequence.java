package DordaVik;

/**
 * RDNSequence::= SEQUENCE SIZE (1..MAX) OF RelativeDistinguishedName
 * 
 */
class RdnSequence extends Asn1Sequence {
	/**
	 * Constructor
	 */
	public RdnSequence() {
		// 0x30 is the DER tag of a constructed SEQUENCE.
		this.tag = 0x30;
	}

	/**
	 * Encodes this object
	 * 
	 * @param baos
	 *            Byte array output stream.
	 * @exception Asn1Exception
	 *                if an element is not a RelativeDistinguishedName.
	 */
	@Override
	public void encode(DerReader baos) throws Asn1Exception {
		// The elements are encoded into a separate buffer first, because the tag and length can
		// only be written once the content size is known.
		DerReader dao = new DerReader();

		for (int x = 0; x < this.elements.size(); x++) {
			if (!(this.elements.get(x)instanceof RelativeDistinguishedName)) {
				throw new Asn1Exception(222,
						"Type validation error in RDNSequence.");
            }

			((RelativeDistinguishedName)this.elements.get(x)).encode(dao);
		}

		dao.wrapWithTag(this.tag);
		baos.write(dao.toByteArray());
	}

	/**
	 * Creates a new List element.
	 * 
	 * @return an asn 1 Object.
	 */
	@Override
	protected Asn1Object newElement() {
		return new RelativeDistinguishedName();
	}
}
