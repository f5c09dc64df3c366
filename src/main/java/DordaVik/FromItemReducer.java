package DordaVik;

/**
 * A rewrite of a FROM item with the chain of joins that follows it; the result is a new item,
 * the given one stays as it is.
 */
abstract class FromItemReducer {
    /**
     * May throw any exception, so callers have to catch or declare Exception.
     */
    protected abstract SelectItem reduce(SelectItem fromItem) throws Exception;
}
