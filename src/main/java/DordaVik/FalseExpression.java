/*
 * Condition node whose isFalse check answers true unconditionally; it keeps the source node passed
 * in.
 */
package DordaVik;

public final class FalseExpression extends ConditionNode {
   private final SourceNode inner;

   public FalseExpression(SourceNode source) {
      this.inner = source;
   }

   @Override
   public boolean isFalse() throws Exception {
      return true;
   }
}
