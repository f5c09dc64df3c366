package DordaVik;

/**
 * What happened to a row of a record layout, as its listeners are told.
 */
public class RowEvent {
}
