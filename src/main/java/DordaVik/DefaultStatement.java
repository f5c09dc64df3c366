package DordaVik;

/**
 * Adds nothing to Asn1Object.
 */
class DefaultStatement extends Asn1Object
{
}
