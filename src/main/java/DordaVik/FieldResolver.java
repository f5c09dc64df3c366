package DordaVik;

/**
 * Interface to provide an ability to resolve query statement
 * fields using field resolvers.
 *
 */
public interface FieldResolver {

  /**
   * Returns the resolved field.
   *
   * @param field The query statement's field.
   * @return The resolved field.
   * @throws Exception If the field cannot be resolved.
   */
  public FilterCondition resolve(ColumnValue field) throws Exception;

  /**
   * Tells whether this resolver handles the field, so it can be checked before resolve.
   */
  public boolean accepts(ColumnValue field);
}
