package DordaVik;

/**
 * A value that an aggregate takes in or gives back.
 */
interface ResultValue {
}
