package DordaVik;

/**
 * A query of one block that an ArrayTransformer turns into others.
 */
public interface BlockQuery {
}
