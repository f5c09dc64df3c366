package DordaVik;

import java.util.List;

/**
 * Splits the range a condition gives a column into ranges that a scan reads one at a time.
 */
interface ConditionSplitter {
    /**
     * The ranges, or null when the splitter does not split this one.
     */
    List<RangeCondition> split(RangeCondition key, QueryNode root, ExecFrame frame) throws Exception;
}
