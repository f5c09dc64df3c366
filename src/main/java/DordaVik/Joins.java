package DordaVik;

/**
 * The rows of a FROM chain of joins.
 */
class Joins {
    static Source open(Executor executor, ExecFrame frame, SelectStatement block) throws Exception {
        throw ErrorFactory.create(AuthType.SQL, "Joins are not supported yet.");
    }
}
