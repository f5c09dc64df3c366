package DordaVik;

import java.util.Objects;

/**
 * A value used as a key: two keys are equal when their values are.
 */
class SortKeyValue {
    private final Object value;

    SortKeyValue(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SortKeyValue && Objects.equals(value, ((SortKeyValue) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}
