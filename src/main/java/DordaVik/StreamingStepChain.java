package DordaVik;

/**
 * The chain of a block whose root table streams its rows.
 */
public class StreamingStepChain extends StandardStepChain {
    /**
     * Adds no behaviour; only its type sets it apart.
     */
    public StreamingStepChain(ExecFrame frame, SubQueryListener factory, ColumnCollection columns, ParamRequest<ExecFrame> parent) {
        super(frame, factory, columns, parent);
    }
}
