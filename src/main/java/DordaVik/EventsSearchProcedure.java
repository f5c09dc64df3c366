/*
 * Searches events for one object through a paged GET, feeding each returned row to the sink and
 * repeating the request until no paging cursor comes back. execute validates the parameters and
 * then loops. On each pass, buildUrl turns the request parameters plus the current cursor into a
 * query string, and processRequest runs it with this object as the row handler. onRow stores any
 * paging.next.after value in nextPageAfter and sets hasNextPage, which is the only thing that
 * keeps the loop going.
 */
package DordaVik;

public class EventsSearchProcedure extends ObjectBatchWriter implements ProcedureHandler, Action {
	private boolean hasNextPage = false;
	private String nextPageAfter;
	
	@Override
	public void execute(ActionRequest request) throws ActionException {
		validate(request);
		// Cleared before the first request so a reused instance starts at the first page rather
		// than at a cursor left over from an earlier run.
		this.nextPageAfter = null;

		do {
			// Reset on every pass; unless onRow sees a new cursor in this response, the loop ends
			// after this page.
			this.hasNextPage = false;
			// buildUrl reads nextPageAfter, so each pass asks for the page after the cursor the
			// previous response returned.
			requestBuilder.setUrl(buildUrl(request));
			requestBuilder.setMethod("get");
			requestBuilder.addColumnPath("properties", "json/results/properties");
			requestBuilder.addRowPath("/json");
			requestBuilder.addRowPath("/json/results");
			
			processRequest(new ErrorResponseHandler(sink), connector, this,
					this.requestBuilder);
		} while (hasNextPage);

	}
	
	@Override
	public void validate(ActionRequest request) throws ActionException {
		super.validate(request);
		
		String objectId = request.getParameter("ObjectId");
		// Both parameters are required, and ObjectId must parse as a long; -1 is the parse
		// fallback, so a value such as "abc" is rejected.
		if (StringUtils.isNullOrEmpty(request.getParameter("ObjectType")) || StringUtils.isNullOrEmpty(objectId))
			throw ArgumentException.missingArgument("{0} must be specified to execute this stored procedure.", new Object[] { "ObjectType and ObjectId" });
		else if (!StringUtils.isNullOrEmpty(objectId) && StringUtils.parseLong(objectId, -1L) == -1L)
			throw ArgumentException.invalidArgument("The value '{0}' specified for ObjectId is not valid. ObjectId must be a numeric identifier.", new Object[] { objectId });
	}
	
	private String buildUrl(ActionRequest request) throws ActionException {
		final String objectType = request.getParameter("ObjectType");
		final String objectId = request.getParameter("ObjectId");
		final String eventProperty = request.getParameter("EventProperty");
		final String eventType = request.getParameter("EventType");
		final String occurredAfter = request.getParameter("OccurredAfter");
		final String occurredBefore = request.getParameter("OccurredBefore");
		
		UrlBuilder url = new UrlBuilder("https://api.hubapi.com/events/v3/events");
		url.addParameter("objectType", objectType);
		if (!StringUtils.isNullOrEmpty(objectId))
			url.addParameter("objectId", objectId);
		// EventProperty is only honoured together with EventType; "status=open" becomes the query
		// parameter property.status=open.
		if (!StringUtils.isNullOrEmpty(eventProperty)) {
			if (StringUtils.isNullOrEmpty(eventType))
				throw ArgumentException.invalidArgument("EventType must be specified to filter with EventProperty.");
			String[] objProp = splitProperty(eventProperty);
			url.addParameter("property." + objProp[0],
					objProp[1]);
        }
        if (!StringUtils.isNullOrEmpty(eventType))
        	url.addParameter("eventType", eventType);
        // Both date bounds are sent as the numeric getTime() value of the parsed date.
        if (!StringUtils.isNullOrEmpty(occurredAfter))
        	url.addParameter("occurredAfter", StringUtils.valueOf(DateParser.parse(occurredAfter).getTime()));
        if (!StringUtils.isNullOrEmpty(occurredBefore))
        	url.addParameter("occurredBefore", StringUtils.valueOf(DateParser.parse(occurredBefore).getTime()));
        if (!StringUtils.isNullOrEmpty(this.nextPageAfter))
            url.addParameter("after", this.nextPageAfter);
        // Each page asks for at most 100 non-archived events.
        url.addParameter("archived", "false");
        url.addParameter("limit", "100");
        return url.toString();
	}
	
	private String[] splitProperty(String prop) throws ActionException {
		// Anything that does not split into exactly a name and a value is rejected with a format
		// message.
		String[] objProp = StringUtils.split(prop, "=");
		if (objProp.length != 2) {
			throw ArgumentException.invalidArgument("Please specify the value of ObjectProperty column in the correct format : 'propertyName=propertyValue'");
        }
		return objProp;
	}
	
	@Override
	public String getName() {
		return "";
	}
	  
	@Override
	public void onRow(ConnectorConfig response) throws ActionException {
		// Any row carrying a paging cursor updates it; rows without an id, such as the paging row,
		// do not reach the sink.
		String after = response.getValue("paging.next.after");
		if (!StringUtils.isNullOrEmpty(after)) {
			this.nextPageAfter = after;
			this.hasNextPage = true;
		}
		if (StringUtils.isNullOrEmpty(response.getValue("id")))
			return; 
	    this.sink.endRow();
	}
	
	
}
