/*
 * Sends one POST search for a table and column and captures a single aggregate value from the
 * response. The constructor fixes the result key: count for COUNT, and the search property
 * otherwise. execute maps that key to a response path. onRow keeps the first non-blank value,
 * which resolveAtomicMode returns.
 */
package DordaVik;

class ObjectTypeQuery extends ObjectBatchWriter implements ProcedureHandler, Action {
    private final AggregateType aggregateType;
    private final String tableName;
    private final String columnName;
    private final String resultKey;
    private String resultValue;

    public ObjectTypeQuery(final HubspotSearchQuery objectTypesDefinition, final AggregateType aggregateType, final String tableName, final String columnName) {
        this.aggregateType = aggregateType;
        this.tableName = tableName;
        this.columnName = columnName;
        this.resultKey = ((aggregateType == AggregateType.COUNT) ? "count" : objectTypesDefinition.getSearchProperty());
    }

    @Override
    public void execute(final ActionRequest req) throws ActionException {
        this.configure(req);
        this.record.put("GetAllRepeatElementTags", "false");
        this.requestBuilder.setTable(this.tableName);
        this.requestBuilder.setColumn(this.columnName);
        this.requestBuilder.setMethod("POST");
        this.requestBuilder.setPath("/json/");
        // COUNT reads the response total. Other aggregates read /json/results/properties/<key>, so
        // key amount maps to /json/results/properties/amount.
        if (this.aggregateType == AggregateType.COUNT) {
            this.requestBuilder.addPathMapping(this.resultKey, "/json/total");
        }
        else {
            this.requestBuilder.addPathMapping(this.resultKey, "/json/results/properties/" + this.resultKey);
        }
        this.sendRequest(new ErrorResponseHandler(req), this.record, this, this.requestBuilder);
    }

    public String resolveAtomicMode() {
        return this.resultValue;
    }

    @Override
    public void onRow(final ConnectorConfig props) throws ActionException {
        // Only the first non-blank value is kept, so later rows cannot overwrite it, and the value
        // stays null until a row supplies one.
        if (StringUtils.isBlank(this.resultValue)) {
            this.resultValue = props.get(this.resultKey);
        }
    }

    @Override
    public String getName() {
        return null;
    }
}
