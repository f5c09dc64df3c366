/*
 * Callback that receives each row together with the result it came from.
 */
package DordaVik;

public abstract interface ResultConsumer2
{
  public abstract void accept(QueryResult source, ResultRow row)
    throws Exception;
}
