package DordaVik;

/**
 * An entry of an EntryProvider.
 */
public interface EntryValue {
}
