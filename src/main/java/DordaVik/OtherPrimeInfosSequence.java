/*
 * Encodes a DER SEQUENCE (tag 48) whose elements must all be TripleSequence objects, the type
 * newElement supplies.
 */
package DordaVik;

class OtherPrimeInfosSequence extends Asn1Sequence {

	public OtherPrimeInfosSequence() {
		this.tag = 48;
	}

	@Override
	public void encode(DerReader derIps) throws Asn1Exception {
		DerReader content = new DerReader();
		for (int i = 0; i < elements.size(); i++) {
			// The first element of another type aborts with error 222 before anything is written
			// to derIps.
			if ((elements.get(i) instanceof TripleSequence) == false)
				throw new Asn1Exception(222,"Type validation error in OtherPrimeInfos.");
			((Asn1Object) elements.get(i)).encode(content);
		}
		content.writeTag(tag);
		derIps.write(content.toByteArray());
	}

	@Override
	protected Asn1Object newElement() {
		return new TripleSequence();
	}

}
