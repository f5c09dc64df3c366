package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * A buffer that reorders rows based on an ordered list of 2 columns: rows sharing the same leading value are
 * reordered by the trailing column.
 */
class RowSortBuffer
{
    /**
     * Both stay null unless the first ORDER BY column is unordered and the second ordered; a null
     * leadingOrderBy turns sortRows into a pass-through.
     */
    private OrderByColumn leadingOrderBy;
    private OrderByColumn trailingOrderBy;
    private ExecFrame context;
    private SortKeyValue previousKey;
    private KeyOrderedTreeMap<SortKeyValue, Row> partialRows;

    /**
     * The parameter is a list of ORDER BY columns. If the first column is unordered and the second one ordered, a
     * mechanism to reorder the partial stream is engaged.
     */
    public void initialize(List<OrderByColumn> orderBy, ExecFrame context) throws Exception
    {
        if (orderBy != null && orderBy.size() > 1)
        {
            OrderByColumn leading = orderBy.get(0);
            OrderByColumn trailing = orderBy.get(1);

            if (leading.isUnordered() && trailing.isOrdered())
            {
                this.leadingOrderBy = leading;
                this.trailingOrderBy = trailing;
            }
        }

        this.context = context;

        if (leadingOrderBy != null)
        {
            // note the partial sort on the query
            QueryNotes.forStatement(context.getStatement()).add(
                    "ORDER BY will be completed with partial list : "
                            + ExpressionPrinter.getInstance().print(((OrderByTerm) trailingOrderBy).getExpression()),
                    LogCategory.COMMENTS);
            trailingOrderBy.prepare(context);
            leadingOrderBy.prepare(context);

            partialRows = new KeyOrderedTreeMap<SortKeyValue, Row>(context);
        }
    }

    /**
     * Emits buffered rows in trailing-key order and empties the buffer so the next leading group
     * starts fresh.
     */
    private void flushPartialRows(List<Row> output)
    {
        for (Row row : partialRows.values())
        {
            output.add(row);
        }

        partialRows.clear();
    }

    /**
     * Reorder a list of rows. Return whatever part of the list is finalized.
     * 
     * @param flush forces a flush of the buffer and return of all retained rows.
     */
    public List<Row> sortRows(List<Row> input, boolean flush) throws Exception
    {
        // No partial sort was engaged, so the input list itself is returned unchanged.
        if (leadingOrderBy == null)
        {
            return input;
        }

        ArrayList<Row> output = new ArrayList<Row>();

        for (Row r : input)
        {
            // check the leading order column
            SortKeyValue currentKey = leadingOrderBy.evaluate(r);
            // A change of leading key closes the previous group, whose rows can then be released;
            // previousKey survives across calls so a group may span several input batches.
            if (previousKey != null && previousKey.compare(currentKey, context) != 0)
            {
                flushPartialRows(output);
            }
            previousKey = currentKey;

            // sort the trailing ORDER BY column, and buffer the row
            SortKeyValue partialKey = trailingOrderBy.evaluate(r);
            // Rows are keyed by trailing value only; KeyOrderedTreeMap keeps rows with an equal
            // trailing key, in the order they came.
            partialRows.put(partialKey, r);
        }

        // Without flush the last group stays buffered, because later batches may still add rows to
        // it.
        if (flush)
        {
            flushPartialRows(output);
        }

        return output;
    }
}
