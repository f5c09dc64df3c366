/*
 * Turns a reader request's step list into a linked chain of RowCursor steps built by the
 * SubQueryListener. It applies skip and row limits to the first step, opens that step and keeps it
 * as the result. handleBaseRequest reaches buildAndRun through runStep. handleParamRequest goes to
 * runNested, which returns null here, and configure forwards to onRow, which does nothing.
 */
package DordaVik;

import java.util.List;

public class PlanBuilder extends TypeDispatcher {
    private ReaderRequest request;
    private RowCursor result;
    private SubQueryListener factory;

    public RowCursor getResult() {
        return this.result;
    }

    PlanBuilder(final ExecFrame context, final SubQueryListener factory, final ReaderRequest req) {
        super(context);
        this.factory = factory;
        this.request = req;
    }

    private RowCursor buildAndRun(final StepChain<ExecFrame> process) throws Exception {
        // The result is stored before open, so getResult returns the chain even if open throws;
        // before any run it is null.
        this.result = this.buildChain(process);
        this.result.open(this.request, 0, null);
        return this.result;
    }

    private void applyOptions(final RowCursor last, final StepChain<ExecFrame> process) throws Exception {
        // Pass-through mode forces a skip count of 1 in place of the columns' own value.
        final int skipCount = QueryUtil.isPassThrough(this.request.getOptions().getMode()) ? 1 : this.getSkipCount(process);
        final int limit = this.getRowLimit(process);
        final PlanSettings settings = this.request.getOptions().getSettings();
        last.setLimits(skipCount, limit, settings.getBatchSize(), settings.isStreaming());
    }

    protected RowCursor buildChain(final StepChain<ExecFrame> process) throws Exception {
        // Step list 0 must be non-empty, since get(0) on an empty list throws
        // IndexOutOfBoundsException.
        final List<PlanOperator> steps = this.request.getSteps(0);
        PlanOperator current = steps.get(0);
        ExecPolicy prevPolicy = current.getPolicy();
        // The first step gets ExecMode.NONE, and each later step gets the mode of the policy of
        // the step before it. For example, steps A, B, C get NONE, A's mode and B's mode.
        final RowCursor root = this.createStep(process.getColumns(), process.getFrame(), current, ExecMode.NONE);
        RowCursor previous = root;
        for (int i = 1; i < steps.size(); ++i) {
            final ExecMode nextMode = prevPolicy.getMode();
            current = steps.get(i);
            final RowCursor next = this.createStep(process.getColumns(), process.getFrame(), current, nextMode);
            previous.setNext(next);
            previous = next;
            prevPolicy = current.getPolicy();
        }
        // Limits go on the root, the cursor that is opened and returned.
        this.applyOptions(root, process);
        return root;
    }

    protected int getSkipCount(final StepChain<ExecFrame> process) {
        // The step chain's columns must be a PagedColumnCollection, or the cast throws
        // ClassCastException; subclasses may override this.
        return ((PagedColumnCollection)process.getColumns()).getSkipCount();
    }

    protected int getRowLimit(final StepChain<ExecFrame> process) {
        return ((PagedColumnCollection)process.getColumns()).getRowLimit();
    }

    private RowCursor createStep(final ColumnCollection scope, final ExecFrame context, final PlanOperator op, final ExecMode mode) throws Exception {
        return this.factory.buildStep(scope, context, op, mode);
    }

    protected RowCursor runStep(final StepChain<ExecFrame> process, final ExecFrame context) throws Exception {
        return this.buildAndRun(process);
    }

    protected RowCursor runNested(final NestedChain<ExecFrame> query, final ExecFrame context) throws Exception {
        return null;
    }

    protected void onRow(final ExecFrame context) {
    }

    @Override
    protected void configure(final Object arg) {
        this.onRow((ExecFrame)arg);
    }

    @Override
    protected Object handleBaseRequest(final BaseRequest process, final Object arg) throws Exception {
        return this.runStep((StepChain<ExecFrame>)process, (ExecFrame)arg);
    }

    @Override
    protected Object handleParamRequest(final ParamRequest query, final Object arg) throws Exception {
        return this.runNested((NestedChain<ExecFrame>)query, (ExecFrame)arg);
    }
}
