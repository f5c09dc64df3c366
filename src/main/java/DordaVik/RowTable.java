/*
 * Query node carrying rows as a string matrix, exposed only within the package.
 */
package DordaVik;

public class RowTable extends QueryNode
{
  private String[][] rows;

  String[][] getRows()
  {
    return rows;
  }
}
