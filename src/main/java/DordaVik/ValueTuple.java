package DordaVik;

/**
 * The values of an aggregate's arguments for one row, first argument at 0.
 */
interface ValueTuple extends ResultValue {
    /**
     * Arguments count from 0, so in f(a, b) the argument b is 1.
     */
    ResultValue get(int index);
}
