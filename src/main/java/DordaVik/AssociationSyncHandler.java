/*
 * Writes association records between objects and turns push responses back into result rows.
 * Upserts are handed to a separate operation, and other writes go through the base writer. When
 * writing is enabled, response JSON paths are registered for either object-id or association-spec
 * columns. The match methods compare each response with the pending requests, which are column
 * maps that become null once a validation error has answered them. splitAssociationKeys and
 * fillAssociation share one layout: either a composite table keyed by "table=id" pairs, or a plain
 * table with Id, AssociationId and Type.
 */
package DordaVik;

import java.util.Enumeration;
import java.util.HashMap;

public class AssociationSyncHandler extends HubspotTableWriter
{
  @Override
  public void execute(ActionRequest req)
    throws ActionException
  {
    // The request must carry the parsed query under "query". An upsert only swaps in
    // UpsertOperation and never reaches the base execute.
    QueryInfo query = (QueryInfo)req.getAttribute("query");
    if (OperationType.UPSERT == query.getOperation())
    {
      req.setOperation(new UpsertOperation());
    }
    else
    {
      super.execute(req);
    }
  }

  @Override
  public void initialize()
    throws ActionException
  {
    super.initialize();
    // This is set after the base initialize, so these options replace any set there; later methods
    // cast options to AssociationOptions.
    options = new AssociationOptions();
  }

  @Override
  public void configure()
    throws ActionException
  {
    super.configure();
    if (writeEnabled)
    {
      loadMirrorValues();
      buildPayloadPath();
    }
  }

  /**
   * In object-id mode the from and to object ids fill id and associationid. Otherwise the
   * association category and type id fill category and typeid.
   */
  private void buildPayloadPath()
    throws ActionException
  {
    if (writeEnabled)
    {
      if (((AssociationOptions)options).usesObjectIdPaths())
      {
        pathMappings.addMapping("id", "/json/results/fromObjectId");
        pathMappings.addMapping("associationid", "/json/results/toObjectId");
      }
      else
      {
        pathMappings.addMapping("category", "/json/results/associationSpec/associationCategory");
        pathMappings.addMapping("typeid", "/json/results/associationSpec/associationTypeId");
      }
    }
  }

  @Override
  public void validateWrite(WriteRequest req)
    throws ActionException
  {
    buildPayloadPath();
    // In object-id mode a write is rejected unless its columns include both typeid and category;
    // one missing is enough to throw.
    if (writeEnabled && ((AssociationOptions)options).usesObjectIdPaths() && (!(StringUtils.containsItem(req.getColumns(), "typeid", true)) || !(StringUtils.containsItem(req.getColumns(), "category", true))))
    {
      throw ArgumentException.create("TypeId or Category for the association is missing.");
    }
    super.validateWrite(req);
  }

  // Matches a push response against the pending requests using the "table=id" key pairs.
  @Override
  protected void matchCompoundAssociationResult(ConnectorConfig results)
    throws ActionException
  {
    // The response's id is compared with the first pair's id and its associationid with the second
    // pair's.
    String associationId = results.getValue("id");
    String objectId = results.getValue("associationid");

    // Null entries were already answered by a validation error; they are skipped but stay in the
    // map.
    for (Enumeration keys = StringUtils.keyEnumeration(pendingRequests); keys.hasMoreElements(); )
    {
      int key = ((Integer)keys.nextElement()).intValue();
      HashMap req = (HashMap)pendingRequests.get(key);
      if (req == null)
      {
        continue;
      }
      ConnectorConfig out = RecordFactory.create();

      // records holds TypeId, Category and two "table=id" pairs; splitting a pair on "=" leaves
      // the table name at 0 and the id at 1.
      String[] records = splitAssociationKeys(table, req, compositeTable);
      String typeId = records[0];
      String category = records[1];
      String key0 = records[2];
      String key1 = records[3];

      String[] keyValues0 = StringUtils.split(key0, "=");
      String[] keyValues1 = StringUtils.split(key1, "=");

      // A success needs the /json/results repeat path and both ids equal. The request is then
      // removed and the loop stops, so one success answers at most one request.
      if (StringUtils.areEqual(results.getValue("_repeatpath"), "/json/results") && StringUtils.areEqual(keyValues0[1], associationId) && StringUtils.areEqual(keyValues1[1], objectId))
      {
        fillAssociation(out, results, typeId, category, "", "", "", keyValues0, keyValues1);
        addResult(out, outputRecords);
        pendingRequests.remove(Integer.valueOf(key));
        break;
      }

      // The text before the phrase must equal "category=typeId". For example, "X=5 is not a valid
      // association definition id" answers every pending request with category X and type id 5.
      // Matches are set to null instead of removed, and continue skips the other error form.
      if ((StringUtils.areEqual(results.getValue("category"), "VALIDATION_ERROR")) && (StringUtils.containsText(results.getValue("message"), "is not a valid association definition id", true)))
      {
        String value = StringUtils.splitTrimmed(results.getValue("message"), true, "is not a valid association definition id", true)[0];
        if (StringUtils.areEqual(value, category + "=" + typeId))
        {
          fillAssociation(out, results, typeId, category, "", "", "", keyValues0, keyValues1);
          addResult(out, outputRecords);
          pendingRequests.put(Integer.valueOf(key), null);
        }
        continue;
      }if ((StringUtils.areEqual(results.getValue("category"), "VALIDATION_ERROR")) && (StringUtils.containsText(results.getValue("message"), "is not valid", true)))
      {
        // The leading text splits on "=" into a field and a value. other:internalName splits on
        // "_to_": its first part is checked with the first id, its second with the second id. With
        // "a_to_b", the message "b=42 is not valid" answers requests whose second id is 42.
        String[] refTokens = StringUtils.splitTrimmed(results.getValue("message"), true, "is not valid", true);
        String[] temp = StringUtils.split(refTokens[0], "=");
        String value = temp[1];
        String field = temp[0];
        if (StringUtils.areEqual(field, StringUtils.split(table.getProperty("other:internalName"), "_to_")[0]) && StringUtils.areEqual(value, keyValues0[1]))
        {
          fillAssociation(out, results, typeId, category, "", "", "", keyValues0, keyValues1);
          addResult(out, outputRecords);
          pendingRequests.put(Integer.valueOf(key), null);
        }
        else if (StringUtils.areEqual(field, StringUtils.split(table.getProperty("other:internalName"), "_to_")[1]) && StringUtils.areEqual(value, keyValues1[1]))
        {
          fillAssociation(out, results, typeId, category, "", "", "", keyValues0, keyValues1);
          addResult(out, outputRecords);
          pendingRequests.put(Integer.valueOf(key), null);
        }
      }
    }
  }

  // Matches a push response against the pending requests using the plain ids.
  @Override
  protected void matchAssociationResult(ConnectorConfig results)
    throws ActionException
  {
    // Plain tables hold the ids directly, so the response's id and associationid are compared with
    // the request's Id and AssociationId with no "=" splitting.
    String key0 = results.getValue("id");
    String key1 = results.getValue("associationid");

    for (Enumeration keys = StringUtils.keyEnumeration(pendingRequests); keys.hasMoreElements(); )
    {
      int reqnum = ((Integer)keys.nextElement()).intValue();
      HashMap req = (HashMap)pendingRequests.get(reqnum);

      if (req == null)
      {
        continue;
      }
      ConnectorConfig outResult = resultFactory.create();
      outResult.setSuccess(true);

      String[] records = splitAssociationKeys(table, req, compositeTable);
      String typeId = records[0];
      String category = records[1];
      String associationId = records[2];
      String objectId = records[3];
      String associationName = records[4];

      // The rules match the composite case: a success removes the request and ends the loop, while
      // error matches set entries to null and keep scanning.
      if (StringUtils.areEqual(results.getValue("_repeatpath"), "/json/results") && StringUtils.areEqual(associationId, key0) && StringUtils.areEqual(objectId, key1))
      {
        fillAssociation(outResult, results, typeId, category, associationId, objectId, associationName, null, null);
        addResult(outResult, outputRecords);
        pendingRequests.remove(Integer.valueOf(reqnum));
        break;
      }

      if ((StringUtils.areEqual(results.getValue("category"), "VALIDATION_ERROR")) && (StringUtils.containsText(results.getValue("message"), "is not a valid association definition id", true)))
      {
        String value = StringUtils.splitTrimmed(results.getValue("message"), true, "is not a valid association definition id", true)[0];
        if (StringUtils.areEqual(value, category + "=" + typeId))
        {
          fillAssociation(outResult, results, typeId, category, associationId, objectId, associationName, null, null);
          addResult(outResult, outputRecords);
          pendingRequests.put(Integer.valueOf(reqnum), null);

        }
        continue;
      }if ((StringUtils.areEqual(results.getValue("category"), "VALIDATION_ERROR")) && (StringUtils.containsText(results.getValue("message"), "is not valid", true)))
      {
        String[] refTokens = StringUtils.splitTrimmed(results.getValue("message"), true, "is not valid", true);
        String[] temp = StringUtils.split(refTokens[0], "=");
        String value = temp[1];
        String key = temp[0];
        // The field must match either other:objecttypesingular, with the value equal to Id, or
        // text contained in Type, with the value equal to AssociationId.
        if (StringUtils.areEqual(key, table.getProperty("other:objecttypesingular")) && StringUtils.areEqual(value, associationId))
        {
          fillAssociation(outResult, results, typeId, category, associationId, objectId, associationName, null, null);
          addResult(outResult, outputRecords);
          pendingRequests.put(Integer.valueOf(reqnum), null);
        }
        else if (StringUtils.containsText(associationName, key, true) && StringUtils.areEqual(value, objectId))
        {
          fillAssociation(outResult, results, typeId, category, associationId, objectId, associationName, null, null);
          addResult(outResult, outputRecords);
          pendingRequests.put(Integer.valueOf(reqnum), null);
        }
      }
    }
  }

  @Override
  protected String[] splitAssociationKeys(TableDefinition tbldef, HashMap<String, String> record, boolean compositeTable)
  {
    // Composite tables yield four entries and plain tables five: TypeId, Category, then either two
    // "table=id" pairs or Id, AssociationId and Type. Callers index by these positions.
    String[] tokens = new String[compositeTable ? 4 : 5];
    tokens[0] = record.get("TypeId");
    tokens[1] = record.get("Category");
    if (compositeTable)
    {
      // other:associatedTable is read as two table names joined by "|", and each id comes from its
      // "<table>Id" column; "a|b" gives "a=" plus the value of aId.
      String[] tablekeys = StringUtils.split(tbldef.getProperty("other:associatedTable"), "|");
      tokens[2] = (tablekeys[0] + "=" + record.get(tablekeys[0] + "Id"));
      tokens[3] = (tablekeys[1] + "=" + record.get(tablekeys[1] + "Id"));
    }
    else
    {
      tokens[2] = record.get("Id");
      tokens[3] = record.get("AssociationId");
      tokens[4] = record.get("Type");
    }

    return tokens;
  }

  @Override
  protected void fillRecordResult(HashMap<String, String> req, ConnectorConfig resultRecord)
    throws ActionException
  {
    String typeId, category;
    String[] records = splitAssociationKeys(table, req, compositeTable);
    typeId = records[0];
    category = records[1];

    if (compositeTable)
    {
      String tablekeys = records[2];
      String keys1 = records[3];

      // Composite rows pass both pairs split on "=", so the name arguments go unused.
      fillAssociation(resultRecord, null, typeId, category, "", "", "'", StringUtils.split(tablekeys, "="), StringUtils.split(keys1, "="));
    }
    else
    {
      fillAssociation(resultRecord, null, typeId, category, records[2], records[3], records[4], null, null);
    }
  }

  /**
   * copyRecordFields runs first, so the association columns written after it take precedence.
   * Composite mode needs both key arrays to hold a table name and an id. Plain mode ignores them
   * and writes the from id, to id and name.
   */
  private void fillAssociation(ConnectorConfig out, ConnectorConfig req, String typeId, String category, String fromId, String toId, String associationName, String[] keyValues0, String[] keyValues1)
    throws ActionException
  {
    copyRecordFields(out, req);
    out.setValue("TypeId", typeId);
    out.setValue("Category", category);
    if (compositeTable)
    {
      out.setValue(keyValues0[0] + "Id", keyValues0[1]);
      out.setValue(keyValues1[0] + "Id", keyValues1[1]);
    }
    else
    {
      out.setValue("AssociationId", toId);
      out.setValue("Id", fromId);
      out.setValue("Type", associationName);
    }
  }
}
