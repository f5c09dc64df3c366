package DordaVik;

/**
 * A rule a connection setting's value must keep.
 */
public interface ValidationRule {
    /**
     * Refuses the value of the named setting when it breaks the rule.
     */
    void validate(String name, String value) throws ActionException;
}
