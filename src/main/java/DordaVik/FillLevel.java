/*
 * Three fill states: empty, partial and full.
 */
package DordaVik;

enum FillLevel {
    Empty,
    Partial,
    Full
}
