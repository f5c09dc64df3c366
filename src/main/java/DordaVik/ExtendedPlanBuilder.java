package DordaVik;

/**
 * The plan builder for a streaming root table.
 */
public class ExtendedPlanBuilder extends PlanBuilder {
    ExtendedPlanBuilder(ExecFrame context, SubQueryListener factory, ReaderRequest request) {
        // Adds nothing to PlanBuilder and passes all three arguments on unchanged.
        super(context, factory, request);
    }
}
