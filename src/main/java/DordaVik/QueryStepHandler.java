/*
 * Runs a query block in an execution context, optionally with connector configurations, returning
 * an int.
 */
package DordaVik;

import java.util.List;

public interface QueryStepHandler {
    
    int execute(ExecutionContext context, QueryBlock block) throws Exception;
    
    int execute(ExecutionContext context, QueryBlock block, List<ConnectorConfig> configs) throws Exception;
}
