/*
 * Abstract holder of one value that anyone can read but only protected setValue replaces.
 */
package DordaVik;

abstract class ValueHolder<T> {

    private T value;

    protected ValueHolder(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    protected void setValue(T value) {
        this.value = value;
    }
}
