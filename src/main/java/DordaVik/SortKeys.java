package DordaVik;

/**
 * Makes the keys that values are grouped by.
 */
final class SortKeys {
    private SortKeys() {
    }

    static SortKeyValue of(ResultValue value) {
        return new SortKeyValue(value);
    }
}
