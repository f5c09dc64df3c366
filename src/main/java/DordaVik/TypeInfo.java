package DordaVik;

/**
 * What a type finder found: the class.
 */
class TypeInfo {
    public Class type;
}
