/*
 * Adds no members; it only gives Asn1Object a distinct subtype under this name.
 */
package DordaVik;

class SqlDefaultBase extends Asn1Object
{

}
