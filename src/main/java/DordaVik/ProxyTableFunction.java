/*
 * Builds a table whose source metadata and streaming mode both come from a DelegateSource, while
 * the base TableFunction does the actual table building.
 */
package DordaVik;

class ProxyTableFunction extends TableFunction{
	private DelegateSource delegateSource;


    public ProxyTableFunction(DelegateSource delegateSource, QueryContext context, TableBuilderContext parent){
        super(context, parent);
        this.delegateSource = delegateSource;
    }
    
    
    @Override
    protected TableMetadata resolveSource(QueryContext context) throws Exception {
        return  delegateSource.resolveSource(context);
    }
	
    @Override
    protected TableResult buildTable(SubQueryListener listener, QueryContext context, boolean streaming) throws Exception {
        // The streaming argument passed in is ignored, and the delegate's isStreaming() decides it
        // instead.
        return super.buildTable(listener, context, delegateSource.isStreaming());
    }



}
