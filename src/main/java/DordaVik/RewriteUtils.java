/*
 * Rewrites filter trees bottom up with a RewriteRule, and splices a replacement into a FROM item's
 * join chain. For the node kinds rewriteTree knows, it rewrites the children first and then offers
 * the node to the rule. A node is rebuilt only when a child object changed, so untouched subtrees
 * stay identical by reference. replaceJoin changes the chain in place.
 */
package DordaVik;

/**
 * Walks parse trees for the rewriters.
 */
public class RewriteUtils {
    /**
     * The tree with every node the rule matches replaced, bottom up; unchanged parts are the
     * same objects, so a caller can tell whether anything changed.
     */
    public static FilterCondition rewriteTree(FilterCondition node, FilterCondition parent, RewriteRule rule) throws Exception {
        // A missing child comes back as null, which equals the original null, so it never forces a
        // rebuild.
        if (node == null) {
            return null;
        }
        FilterCondition result = node;
        if (node instanceof LogicalCondition) {
            LogicalCondition logical = (LogicalCondition) node;
            FilterCondition left = rewriteTree(logical.getLeftCondition(), node, rule);
            FilterCondition right = rewriteTree(logical.getRightCondition(), node, rule);
            // Identity comparison, not equals: a node is rebuilt only when the rule, or a deeper
            // rebuild, produced a new object.
            if (left != logical.getLeftCondition() || right != logical.getRightCondition()) {
                result = new LogicalCondition(logical.getLogicalOperator(), left, right).withSource(node.getSource());
            }
        }
        else if (node instanceof FilterComparison) {
            FilterComparison comparison = (FilterComparison) node;
            FilterCondition left = rewriteTree(comparison.getLeft(), node, rule);
            FilterCondition right = rewriteTree(comparison.getRight(), node, rule);
            if (left != comparison.getLeft() || right != comparison.getRight()) {
                result = new FilterComparison(left, comparison.getOperator(), right).withSource(node.getSource());
            }
        }
        else if (node instanceof ArithmeticExpression) {
            ArithmeticExpression arithmetic = (ArithmeticExpression) node;
            FilterCondition left = rewriteTree(arithmetic.getLeft(), node, rule);
            FilterCondition right = rewriteTree(arithmetic.getRight(), node, rule);
            if (left != arithmetic.getLeft() || right != arithmetic.getRight()) {
                result = new ArithmeticExpression(left, right, arithmetic.getOperator()).withSource(node.getSource());
            }
        }
        else if (node instanceof GroupedCondition) {
            FilterCondition inner = rewriteTree(((GroupedCondition) node).getInnerCondition(), node, rule);
            if (inner != ((GroupedCondition) node).getInnerCondition()) {
                result = new GroupedCondition(inner).withSource(node.getSource());
            }
        }
        else if (node instanceof UnaryExpression) {
            UnaryExpression unary = (UnaryExpression) node;
            FilterCondition operand = rewriteTree(unary.getOperand(), node, rule);
            if (operand != unary.getOperand()) {
                result = new UnaryExpression(unary.getOperator(), operand).withSource(node.getSource());
            }
        }
        else if (node instanceof GroupNode && !(node instanceof CaseNode)) {
            // This covers function-style groups other than CaseNode: each argument is rewritten,
            // and changed records whether any argument came back as a different object.
            GroupNode call = (GroupNode) node;
            ColumnIterable<FilterCondition> arguments = new ColumnIterable<FilterCondition>();
            boolean changed = false;
            for (FilterCondition argument : call.getArguments()) {
                FilterCondition rewritten = rewriteTree(argument, node, rule);
                changed |= rewritten != argument;
                arguments.add(rewritten);
            }
            if (changed) {
                // The copy keeps the name, source, alias and distinct flag, so only its arguments
                // differ.
                GroupNode copy = new GroupNode(call.getName(), call.getSource(), arguments);
                copy.setAlias(call.getAlias());
                copy.setDistinct(call.isDistinct());
                result = copy;
            }
        }
        // The rule sees the rebuilt node together with the original parent, because the recursive
        // calls above pass node and not result as the parent.
        return rule.matches(result, parent) ? rule.rewriteNode(result, parent) : result;
    }

    /**
     * The FROM item with one join of its chain replaced.
     */
    public static SelectItem replaceJoin(SelectItem item, JoinClause join, JoinClause replacement) {
        // Example: for item → J1 → J2, replacing J1 sets the item's join directly; replacing J2
        // walks to J1 and sets the join of J1's table.
        if (item.getJoin() == join) {
            item.setJoin(replacement);
            return item;
        }
        for (JoinClause current = item.getJoin(); current != null; current = current.getTable().getJoin()) {
            if (current.getTable().getJoin() == join) {
                // Only the first match is replaced; when join is not in the chain, the item comes
                // back unchanged.
                current.getTable().setJoin(replacement);
                break;
            }
        }
        return item;
    }
}
