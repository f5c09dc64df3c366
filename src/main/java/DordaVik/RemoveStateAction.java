/*
 * Handler whose removeState hook deletes the state entry from the context parameters.
 */
package DordaVik;

public class RemoveStateAction extends ActionHandler {
   @Override
   public void removeState(ActionRequest request, RequestContext context) {
      context.getParameters().remove("state");
   }
}
