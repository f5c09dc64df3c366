/*
 * Resetting runs the base reset, then replaces state with a fresh WriterState.
 */
package DordaVik;

public class ResettableState extends AssociationWriter {

  @Override
  public void reset() throws ActionException {
    super.reset();
    state = new WriterState();
  }
  
}
