package DordaVik;

/**
 * Replaces the nodes of a parse tree that it matches.
 */
public interface RewriteRule {
    /**
     * The parent is the node holding this one, or whatever the caller passed at the root.
     */
    boolean matches(FilterCondition node, FilterCondition parent);

    FilterCondition rewriteNode(FilterCondition node, FilterCondition parent) throws Exception;
}
