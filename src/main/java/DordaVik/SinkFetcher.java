package DordaVik;

/**
 * Reads a table whose list endpoint gives only the ids of its records (email campaigns): it walks
 * the list page by page and reads each record by its id with the operation HubspotEndpoints
 * gives for that, and puts out one row per record with the columns' values (by their
 * other:relativexpath).
 */
public class SinkFetcher {

    /**
     * Reads the records of a listing operation; since (-1 for none) leaves out the records last
     * changed before it.
     */
    public void fetch(HubspotEndpoints.Operation operation, ActionRequest request, ConnectorConfig config, String table, ColumnList columns, long since) throws ActionException {
        HubspotEndpoints.Operation byId = HubspotEndpoints.getAssociatedIdOperation(operation);
        String offset = null;
        do {
            ConnectorConfig list = request.newConfig();
            StringUtils.copyConfig(config, list, false);
            list.setValue("url", HubspotEndpoints.getUrl(operation));
            list.setValue("repeatelement", HubspotEndpoints.getResponseRoot(operation));
            list.addValue("paramnames", HubspotEndpoints.getSizeParameter(operation));
            list.addValue("paramvalues", String.valueOf(HubspotEndpoints.getPageSize(operation)));
            if (offset != null) {
                list.addValue("paramnames", HubspotEndpoints.getOffsetParameter(operation));
                list.addValue("paramvalues", offset);
            }
            ConnectorConfig[] listed = request.fetchRows(new ConnectorRequest(), list, request.getSettings());
            offset = null;
            for (ConnectorConfig item : listed) {
                if (since > -1 && StringUtils.toLong(item.getValue("lastUpdatedTime"), 0L) < since) {
                    continue;
                }
                ConnectorConfig record = request.newConfig();
                StringUtils.copyConfig(config, record, false);
                record.setValue("url", HubspotEndpoints.getUrl(byId) + "/" + StringUtils.urlEncode(item.getValue("id")));
                record.setValue("repeatelement", HubspotEndpoints.getResponseRoot(byId));
                if (item.getValue("appId") != null) {
                    record.addValue("paramnames", "appId");
                    record.addValue("paramvalues", item.getValue("appId"));
                }
                for (ConnectorConfig row : request.fetchRows(new ConnectorRequest(), record, request.getSettings())) {
                    for (ColumnDescriptor2 column : columns) {
                        String path = column.getAttribute("other:relativexpath");
                        if (!StringUtils.isEmpty(path)) {
                            request.putField(column.getName(), row.getValue(path.substring(1).replace('/', '_')));
                        }
                    }
                    request.nextRow();
                }
            }
            if (listed.length > 0 && StringUtils.toBoolean(listed[0].getValue("hasMore"), false)) {
                offset = listed[0].getValue("offset");
            }
        }
        while (offset != null);
    }
}
