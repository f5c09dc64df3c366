package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * What a plan reads: its steps, first step first, and how it reads them.
 */
public class ReaderRequest {
    /**
     * Both lists are handed out as they are, so what a caller adds through them goes into the
     * request.
     */
    private final List<PlanOperator> steps = new ArrayList<PlanOperator>();
    private final List<ColumnValue> columns = new ArrayList<ColumnValue>();
    private final Options options;

    public ReaderRequest(ExecMode mode, PlanSettings settings) {
        this.options = new Options(mode, settings);
    }

    /**
     * The steps of the plan at a nesting level; the top level is 0.
     */
    public List<PlanOperator> getSteps(int level) {
        return steps;
    }

    public void addStep(PlanOperator step) {
        steps.add(step);
    }

    public Options getOptions() {
        return options;
    }

    /**
     * Columns that the root table asks to read beside the select list.
     */
    public void addColumns(List<ColumnValue> more) {
        // Duplicates are kept, in the order added.
        columns.addAll(more);
    }

    public List<ColumnValue> getColumns() {
        return columns;
    }

    /**
     * The mode and settings of a request.
     */
    public static class Options {
        private final ExecMode mode;
        private final PlanSettings settings;

        /**
         * mode and settings are fixed when the request is made.
         */
        Options(ExecMode mode, PlanSettings settings) {
            this.mode = mode;
            this.settings = settings;
        }

        public ExecMode getMode() {
            return mode;
        }

        public PlanSettings getSettings() {
            return settings;
        }
    }
}
