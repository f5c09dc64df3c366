/*
 * Holds stored-procedure parameter metadata in a MetadataList. Each index accessor casts the item
 * at i to ProcedureParameter and returns one property. The base hooks getValue, getKey and compare
 * are routed to fieldOf, the column name and compareParams. When the list is not empty, the
 * invalid-index and invalid-name errors name the procedure of the first parameter.
 */
package DordaVik;

public class ProcedureParameterList extends MetadataList
{
  /**
   * Mode 2 sorts by procedure name, then ordinal; any other value, including the default 1, sorts
   * by column name.
   */
  private int sortMode = 1;

  public ProcedureParameterList()
  {
    super(new ProcedureParameter[0]);
  }

  public ProcedureParameterList(ProcedureParameter[] params)
  {
    super(params);
  }

  public ProcedureParameter getParam(int i)
    throws ActionException
  {
    return (ProcedureParameter)getItem(i);
  }

  public String getSpecificName(int i)
    throws ActionException
  {
    return ((ProcedureParameter)getItem(i)).getSpecificName();
  }

  public String getCatalogName(int i)
    throws ActionException
  {
    return ((ProcedureParameter)getItem(i)).getCatalogName();
  }

  public String getSchemaName(int i)
    throws ActionException
  {
    return ((ProcedureParameter)getItem(i)).getSchemaName();
  }

  public String getProcedureName(int i)
    throws ActionException
  {
    return ((ProcedureParameter)getItem(i)).getProcedureName();
  }

  public String getColumnName(int i)
    throws ActionException
  {
    return ((ProcedureParameter)getItem(i)).getColumnName();
  }

  public int getDataType(int i)
    throws ActionException
  {
    return ((ProcedureParameter)getItem(i)).getDataType();
  }

  public int getScale(int i)
    throws ActionException
  {
    return ((ProcedureParameter)getItem(i)).getScale();
  }

  public boolean isNullable(int i)
    throws ActionException
  {
    return ((ProcedureParameter)getItem(i)).isNullable();
  }

  public int getDirection(int i)
    throws ActionException
  {
    return ((ProcedureParameter)getItem(i)).getDirection();
  }

  public int getOrdinal(int i)
    throws ActionException
  {
    return ((ProcedureParameter)getItem(i)).getOrdinal();
  }

  public int getRadix(int i)
    throws ActionException
  {
    return ((ProcedureParameter)getItem(i)).getRadix();
  }

  @Override
  public String getFieldValue(int index, String field)
    throws ActionException
  {
    return ((ProcedureParameter)getItem(index)).getField(field);
  }

  @Override
  public String getFieldValueByName(String name, String field)
    throws ActionException
  {
    return ((ProcedureParameter)findItem(name)).getField(field);
  }

  public int compareParams(ProcedureParameter first, ProcedureParameter second)
  {
    // Nulls sort before non-null parameters, and two nulls are equal.
    if (first != null)
    {
      if (second != null)
      {
        if (sortMode == 2)
        {
          String n1 = first.getProcedureName();
          String n2 = second.getProcedureName();
          int ret = compareNames(n1, n2);

          if (ret == 0)
          {
            // Parameters of the same procedure are ordered by position, so ordinals 3 and 1 give
            // 2.
            ret = first.getOrdinal() - second.getOrdinal();
          }
          return ret;
        }
        return compareNames(first.getColumnName(), second.getColumnName());
      }

      return 1;
    }
    if (second != null)
    {
      return -1;
    }
    return 0;
  }

  /**
   * Direction is returned as decimal text, and any unknown name falls back to the procedure name.
   */
  protected String fieldOf(ProcedureParameter param, String name)
  {
    if (StringUtils.areEqual("CatalogName", name))
    {
      return param.getCatalogName();
    }
    if (StringUtils.areEqual("SchemaName", name))
    {
      return param.getSchemaName();
    }
    if (StringUtils.areEqual("ProcedureName", name))
    {
      return param.getProcedureName();
    }
    if (StringUtils.areEqual("ColumnName", name))
    {
      return param.getColumnName();
    }
    if (StringUtils.areEqual("Direction", name))
    {
      return param.getDirection() + "";
    }
    return param.getProcedureName();
  }

  public int indexOfName(String columnName)
  {
    return indexOfParam(null, columnName);
  }

  public int indexOfParam(String procedureName, String columnName)
  {
    try
    {
      for (int i = 0; i < getCount(); i++)
      {
        ProcedureParameter param = (ProcedureParameter)getItem(i);
        // Names match ignoring case. An empty procedure name matches any procedure, while a null
        // column name matches nothing and leads to -1.
        if ((StringUtils.isEmpty(procedureName) || procedureName.equalsIgnoreCase(param.getProcedureName())) && (columnName != null) && (columnName.equalsIgnoreCase(param.getColumnName())))
        {
          return i;
        }
      }
    }
    catch (Exception ex)
    {
      // lookup failures are reported as not found
    }
    return -1;
  }

  public ProcedureParameter[] getParams()
  {
    // Returns a new array in list order.
    return items.toArray(new ProcedureParameter[items.size()]);
  }

  public void setSortMode(int mode)
  {
    sortMode = mode;
  }

  protected String columnNameOf(ProcedureParameter param) {
    return param.getColumnName();
  }

  @Override
  protected void throwInvalidIndex(int i)
    throws ActionException
  {
    if (getCount() > 0)
    {
      // The message takes its procedure name from the first parameter.
      throw ErrorFactory.create(AuthType.CORE, "Invalid parameter index [{0}] for procedure '{1}'.", Integer.valueOf(i), getProcedureName(0));
    }

    throw ErrorFactory.create(AuthType.CORE, "Invalid parameter index [{0}].", Integer.valueOf(i));
  }

  @Override
  protected void throwInvalidName(String columnName)
    throws ActionException
  {
    if (getCount() > 0)
    {
      throw ErrorFactory.create(AuthType.CORE, "Invalid parameter name '{0}' for procedure '{1}'", new Object[] { columnName, getProcedureName(0) });
    }

    throw ErrorFactory.create(AuthType.CORE, "Invalid parameter name '{0}'.", new Object[] { columnName });
  }

  @Override
  protected String getValue(Object o, String name)
  {
    return fieldOf((ProcedureParameter)o, name);
  }

  @Override
  protected String getKey(Object o)
  {
    return columnNameOf((ProcedureParameter)o);
  }

  @Override
  public int compare(Object o1, Object o2)
  {
    return compareParams((ProcedureParameter)o1, (ProcedureParameter)o2);
  }
}
