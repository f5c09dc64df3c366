package DordaVik;

/**
 * Stand-in for the part of the EDI library's element group that ObjectGroups holds.
 */
class ElementGroup {
}
