package DordaVik;

/**
 * A condition that stands for a whole clause: ALL means the whole WHERE is checked again on the
 * rows.
 */
public class ConstantCondition extends FilterCondition {
    /**
     * The single shared instance; the private constructor keeps any other from being made.
     */
    public static final ConstantCondition ALL = new ConstantCondition();

    private ConstantCondition() {
        this.source = "ALL";
    }
}
