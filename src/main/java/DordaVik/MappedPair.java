/*
 * Key-value entry created with the fixed kind 7, whose setLimit passes straight to applyLimit.
 */
package DordaVik;

public class MappedPair extends KeyValueEntry
{
  public MappedPair(Object key, Object value)
  {
    super(key, value, 7);
  }

  public void setLimit(int limit)
  {
    applyLimit(limit);
  }
}
