/*
 * Each of the four public ElementGroup fields is created at construction, so none starts null.
 */
package DordaVik;

/** 
 * Holds four element groups.
 */
 class ObjectGroups
{
	public ElementGroup primaryGroup = new ElementGroup();
	public ElementGroup secondaryGroup = new ElementGroup();
	public ElementGroup tertiaryGroup = new ElementGroup();
	public ElementGroup quaternaryGroup = new ElementGroup();
}
