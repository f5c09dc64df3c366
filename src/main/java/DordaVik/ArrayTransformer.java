/*
 * Contract for expanding one query on a connection into several queries.
 */
package DordaVik;

public interface ArrayTransformer {
  BlockQuery[] transform(ConnectionHandle connectionHandle, BlockQuery query) throws ActionException;
}
