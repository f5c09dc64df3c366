/*
 * Names the Cloud SQL JDBC driver class and creates fresh provider instances.
 */
package DordaVik;

class CloudSqlDriver extends JdbcDriverProvider
{

	@Override
	public String getDriverClassName()
    {
		return "com.google.cloud.sql.Driver";
	}

	@Override
	public DriverProvider newInstance()
    {
		return new CloudSqlDriver();
	}
}
