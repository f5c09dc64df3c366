package DordaVik;

/**
 * A key that orders itself against another key of its kind, under the case rule of a frame.
 */
interface SortableKey {
    int compareWith(SortableKey other, ExecFrame frame);
}
