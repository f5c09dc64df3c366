/*
 * Tests inserts, updates, deletes and upserts through the HubSpot JDBC driver, each test on its
 * own connections. Results are checked by reading the data back and, through
 * HubSpotStandIn.requests(), by looking at which calls were sent. start and reset run before every
 * test, and counts such as 11 after a delete rely on the state they leave. The cases cover
 * SCOPE_IDENTITY, batches in which single rows fail, derived tables with their own endpoints, list
 * memberships, association tables in the V3 and V4 schemas, read-only tables and columns, and
 * Readonly connections.
 */
package DordaVik;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.HubSpotStandIn;

class WriteTest {
    private static final String URL = "jdbc:hubspot:PrivateAppToken=test-token";
    private static HubSpotStandIn standIn;

    @BeforeEach
    void reset() {
        // The instance returned by start replaces the field before every test.
        standIn = HubSpotStandIn.start("test-token");
        standIn.reset();
    }

    @AfterAll
    static void restore() {
        standIn.reset();
    }

    /**
     * The rows of a query, each as its values joined by a space.
     */
    private static List<String> column(Connection c, String sql) throws SQLException {
        List<String> values = new ArrayList<String>();
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
            while (rs.next()) {
                // Columns are joined with single spaces, so a row holding 3 and 8 reads as 3 8;
                // the builder starts from column 1, so the query must return at least one column.
                StringBuilder row = new StringBuilder(rs.getString(1));
                for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.append(' ').append(rs.getString(i));
                }
                values.add(row.toString());
            }
        }
        return values;
    }

    private static int update(Connection c, String sql) throws SQLException {
        try (Statement s = c.createStatement()) {
            // Returns the update count the driver reports, which lets tests assert how many
            // records a write touched.
            return s.executeUpdate(sql);
        }
    }

    private static String error(Connection c, String sql) {
        // Runs the SQL as an update and returns only the message of the SQLException it must
        // throw; a statement that succeeds fails the test.
        return assertThrows(SQLException.class, () -> update(c, sql)).getMessage();
    }

    @Test
    void anInsertCreatesTheContactAndScopeIdentityGivesItsId() throws Exception {
        try (Connection c = DriverManager.getConnection(URL); PreparedStatement insert = c.prepareStatement("INSERT INTO Contacts (Email, FirstName) VALUES (?, ?)")) {
            insert.setString(1, "zoe@example.com");
            insert.setString(2, "Zoe");
            assertEquals(1, insert.executeUpdate());
            // SCOPE_IDENTITY is queried right after the insert on the same connection, and the
            // value it returns must equal the Id found by the new Email.
            String id = column(c, "SELECT SCOPE_IDENTITY()").get(0);
            assertEquals(List.of(id + " Zoe"), column(c, "SELECT Id, FirstName FROM Contacts WHERE Email = 'zoe@example.com'"));
        }
    }

    @Test
    void aBatchGoesInOneRequestAndARefusedRowFailsAlone() throws Exception {
        try (Connection c = DriverManager.getConnection(URL); PreparedStatement insert = c.prepareStatement("INSERT INTO Contacts (Email, LifecycleStage) VALUES (?, ?)")) {
            // The middle row carries a LifecycleStage value that is refused, while the rows on
            // either side of it are valid.
            for (String[] row : new String[][] { { "a1@example.com", "lead" }, { "a2@example.com", "bogus" }, { "a3@example.com", "customer" } }) {
                insert.setString(1, row[0]);
                insert.setString(2, row[1]);
                insert.addBatch();
            }
            BatchUpdateException e = assertThrows(BatchUpdateException.class, insert::executeBatch);
            // getUpdateCounts follows batch order: 1, EXECUTE_FAILED, 1 means that only the second
            // row failed.
            assertArrayEquals(new int[] { 1, Statement.EXECUTE_FAILED, 1 }, e.getUpdateCounts());
            assertTrue(e.getMessage().contains("bogus was not one of the allowed options"), e.getMessage());
            // Exactly one batch create request was recorded, so all three rows went out together
            // rather than one request each.
            assertEquals(1, standIn.requests().stream().filter(r -> r.equals("POST /crm/v3/objects/contacts/batch/create")).count());
            // Reading the rows back shows the refused row was not created and the other two were.
            assertEquals(List.of("a1@example.com", "a3@example.com"), column(c, "SELECT Email FROM Contacts WHERE Email IN ('a1@example.com', 'a2@example.com', 'a3@example.com')"));
        }
    }

    @Test
    void anUpdateFindsTheContactByIdOrByItsUniqueEmail() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            try (PreparedStatement byId = c.prepareStatement("UPDATE Contacts SET FirstName = ? WHERE Id = ?")) {
                byId.setString(1, "Annie");
                byId.setString(2, "1");
                assertEquals(1, byId.executeUpdate());
            }
            try (PreparedStatement byEmail = c.prepareStatement("UPDATE Contacts SET FirstName = ? WHERE Email = ?")) {
                byEmail.setString(1, "Bosse");
                byEmail.setString(2, "bo.berg@example.com");
                assertEquals(1, byEmail.executeUpdate());
            }
            assertEquals(List.of("Annie", "Bosse"), column(c, "SELECT FirstName FROM Contacts WHERE LastName = 'Berg' AND City = 'Stockholm'"));
            // At least one of the two single-row updates was sent as a batch update call.
            assertTrue(standIn.requests().contains("POST /crm/v3/objects/contacts/batch/update"));
        }
    }

    @Test
    void aNotBesideAConditionHubSpotTakesStaysWithTheEngine() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            // Two contacts have City Lagos, and the NOT condition beside it removes one of them,
            // leaving a single row.
            assertEquals(List.of("Clara"), column(c, "SELECT FirstName FROM Contacts WHERE City = 'Lagos' AND NOT FirstName = 'Grace'"));
            // The same split applies to the Files table.
            assertEquals(List.of("logo-dark"), column(c, "SELECT Name FROM Files WHERE Extension = 'png' AND NOT Name = 'logo'"));
            // An UPDATE with the same WHERE changes only the 1 record that the combined condition
            // selects, and the read below confirms it.
            assertEquals(1, update(c, "UPDATE Contacts SET City = 'Abuja' WHERE City = 'Lagos' AND NOT FirstName = 'Grace'"));
            assertEquals(List.of("Clara Abuja", "Grace Lagos"), column(c, "SELECT FirstName, City FROM Contacts WHERE LastName = 'Okafor' ORDER BY FirstName"));
        }
    }

    @Test
    void aDeleteArchivesTheContact() throws Exception {
        try (Connection c = DriverManager.getConnection(URL); PreparedStatement delete = c.prepareStatement("DELETE FROM Contacts WHERE Id = ?")) {
            delete.setString(1, "3");
            assertEquals(1, delete.executeUpdate());
            assertEquals(List.of(), column(c, "SELECT Email FROM Contacts WHERE Email = 'clara.okafor@example.org'"));
            // After the delete, Contacts counts 11, down from 12.
            assertEquals(List.of("11"), column(c, "SELECT COUNT(*) FROM Contacts"));
        }
    }

    @Test
    void anUpsertCreatesAndThenUpdatesByTheExternalIdColumn() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            // No contact has this Email yet, so the first UPSERT creates one. The second finds it
            // through the column named by ExternalIdColumn and updates it, so the count only rises
            // from 12 to 13.
            assertEquals(1, update(c, "UPSERT INTO Contacts (ExternalIdColumn, Email, FirstName) VALUES ('Email', 'new@example.com', 'New')"));
            assertEquals(1, update(c, "UPSERT INTO Contacts (ExternalIdColumn, Email, FirstName) VALUES ('Email', 'new@example.com', 'Newer')"));
            assertEquals(List.of("Newer"), column(c, "SELECT FirstName FROM Contacts WHERE Email = 'new@example.com'"));
            assertEquals(List.of("13"), column(c, "SELECT COUNT(*) FROM Contacts"));
        }
    }

    @Test
    void derivedTablesAreWrittenThroughTheirOwnEndpoints() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            // A property, an association, a pipeline and a stage are each created, changed and
            // removed, with every statement expected to affect exactly one record.
            assertEquals(1, update(c, "INSERT INTO ContactProperties (Name, Label, Type, FieldType, GroupName) VALUES ('shoe_size', 'Shoe size', 'number', 'number', 'contactinformation')"));
            assertEquals(1, update(c, "UPDATE ContactProperties SET Label = 'Shoe' WHERE Name = 'shoe_size'"));
            // The column is looked up on a separate connection and is found under the label set by
            // the UPDATE, not under the property name.
            try (Connection fresh = DriverManager.getConnection(URL); ResultSet rs = fresh.getMetaData().getColumns(null, null, "Contacts", "Shoe")) {
                assertTrue(rs.next(), "the new property, with its new label, is a column of Contacts");
            }
            assertEquals(1, update(c, "DELETE FROM ContactProperties WHERE Name = 'shoe_size'"));

            assertEquals(1, update(c, "INSERT INTO ContactAssociations (Id, AssociationId, Type) VALUES (1, 2, 'company')"));
            // An association to a company id that does not exist is refused, and the exact message
            // is checked.
            assertEquals("No company with id 99 exists", error(c, "INSERT INTO ContactAssociations (Id, AssociationId, Type) VALUES (1, 99, 'company')"));
            assertEquals(1, update(c, "DELETE FROM ContactAssociations WHERE Id = 1 AND AssociationId = 2 AND Type = 'company'"));

            assertEquals(1, update(c, "INSERT INTO DealPipelines (Label, DisplayOrder) VALUES ('Partners', 2)"));
            // SCOPE_IDENTITY gives the new pipeline's id, which the later statements place into
            // their WHERE clauses as a quoted literal.
            String pipeline = column(c, "SELECT SCOPE_IDENTITY()").get(0);
            assertEquals(1, update(c, "UPDATE DealPipelines SET Label = 'Partner deals' WHERE Id = '" + pipeline + "'"));
            assertEquals(1, update(c, "INSERT INTO DealPipelineStages (PipelineId, Label) VALUES ('" + pipeline + "', 'Lead in')"));
            String stage = column(c, "SELECT SCOPE_IDENTITY()").get(0);
            // A stage is addressed by both its PipelineId and its own Id.
            assertEquals(1, update(c, "UPDATE DealPipelineStages SET Label = 'New lead' WHERE PipelineId = '" + pipeline + "' AND Id = '" + stage + "'"));
            assertEquals(1, update(c, "DELETE FROM DealPipelineStages WHERE PipelineId = '" + pipeline + "' AND Id = '" + stage + "'"));
            // The stage is deleted before its pipeline; after that, an update naming the deleted
            // pipeline fails with a message that includes its id.
            assertEquals(1, update(c, "DELETE FROM DealPipelines WHERE Id = '" + pipeline + "'"));
            assertEquals("Pipeline " + pipeline + " does not exist", error(c, "UPDATE DealPipelines SET Label = 'x' WHERE Id = '" + pipeline + "'"));
        }
    }

    @Test
    void writesToReadOnlyTablesAndColumnsAreRefused() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            assertEquals("INSERT operation is not supported by ContactPropertiesHistory table.", error(c, "INSERT INTO ContactPropertiesHistory (PropertyName) VALUES ('email')"));
            // Naming RecordID in SET is refused with the same message as naming it in an UPSERT
            // column list.
            assertEquals("The following columns are read-only in Contacts table: RecordID.", error(c, "UPDATE Contacts SET RecordID = 5 WHERE Id = '1'"));
            assertEquals("The following columns are read-only in Contacts table: RecordID.", error(c, "UPSERT INTO Contacts (ExternalIdColumn, Email, RecordID) VALUES ('Email', 'x@example.com', 5)"));
            // An UPSERT without ExternalIdColumn is refused, and only the start of the message is
            // checked.
            assertTrue(error(c, "UPSERT INTO Contacts (Email) VALUES ('x@example.com')").startsWith("To execute UPSERT statements, the 'ExternalIdColumn' column must be specified"));
            // City is refused as the identifier column for an UPSERT.
            assertTrue(error(c, "UPSERT INTO Contacts (ExternalIdColumn, City) VALUES ('City', 'Lund')").startsWith("The UPSERT identifier column specified: 'City' is invalid."));
            // Filtering out GET requests keeps reads out of the check, so an empty list shows that
            // none of the refused statements sent a write.
            assertEquals(List.of(), standIn.requests().stream().filter(r -> !r.startsWith("GET")).toList(), "nothing was sent");
        }
    }

    @Test
    void aReadonlyConnectionRefusesTableWritesAndStillReads() throws Exception {
        // Readonly=true is added to the URL. The INSERT still prepares without error, and the
        // refusal only comes at executeBatch.
        try (Connection c = DriverManager.getConnection(URL + ";Readonly=true"); PreparedStatement insert = c.prepareStatement("INSERT INTO Contacts (Email) VALUES (?)")) {
            assertEquals("UPDATE statements change data, which a Readonly connection does not allow.", error(c, "UPDATE Contacts SET City = 'x' WHERE Id = '1'"));
            insert.setString(1, "ro@example.com");
            insert.addBatch();
            assertEquals("INSERT statements change data, which a Readonly connection does not allow.", assertThrows(SQLException.class, insert::executeBatch).getMessage());
            // A Readonly connection on the HubSpot schema, where the id column is vid, refuses an
            // UPDATE with the same message.
            try (Connection legacy = DriverManager.getConnection(URL + ";Readonly=true;Schema=HubSpot")) {
                assertEquals("UPDATE statements change data, which a Readonly connection does not allow.", error(legacy, "UPDATE Contacts SET City = 'x' WHERE vid = '1'"));
            }
            // Reads still work on the Readonly connection, and the refused batch left no contact
            // behind.
            assertEquals(List.of("Stockholm"), column(c, "SELECT City FROM Contacts WHERE Id = '1'"));
            assertEquals(List.of(), column(c, "SELECT Email FROM Contacts WHERE Email = 'ro@example.com'"));
        }
    }

    @Test
    void batchesMatchEachResultToItsRow() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            try (PreparedStatement update = c.prepareStatement("UPDATE Contacts SET FirstName = ? WHERE Id = ?")) {
                update.setString(1, "X");
                update.setString(2, "999");
                update.addBatch();
                update.setString(1, "Y");
                update.setString(2, "2");
                update.addBatch();
                // The first row names an id with no record; it fails on its own and the second row
                // is still updated.
                BatchUpdateException e = assertThrows(BatchUpdateException.class, update::executeBatch);
                assertArrayEquals(new int[] { Statement.EXECUTE_FAILED, 1 }, e.getUpdateCounts());
            }
            try (PreparedStatement upsert = c.prepareStatement("UPSERT INTO Contacts (ExternalIdColumn, Email, City) VALUES ('Email', ?, ?)")) {
                upsert.setString(1, "brand.new@example.com");
                upsert.setString(2, "Lund");
                upsert.addBatch();
                upsert.setString(1, "ann.berg@example.com");
                upsert.setString(2, "Kiruna");
                upsert.addBatch();
                // An upsert batch with one new email and one existing email gives 1 for each row.
                assertArrayEquals(new int[] { 1, 1 }, upsert.executeBatch());
            }
            assertEquals(List.of("Y"), column(c, "SELECT FirstName FROM Contacts WHERE Id = '2'"));
            assertEquals(List.of("ann.berg@example.com Kiruna", "brand.new@example.com Lund"), column(c, "SELECT Email, City FROM Contacts WHERE City IN ('Kiruna', 'Lund')"));
            // A WHERE on other columns selects the records first and then updates them: all three
            // contacts with that LastName, including the one the upsert moved to another City.
            assertEquals(3, update(c, "UPDATE Contacts SET City = 'Visby' WHERE LastName = 'Berg'"), "a WHERE on other columns selects the records first");
            assertEquals(List.of("3"), column(c, "SELECT COUNT(*) FROM Contacts WHERE City = 'Visby'"));
        }
    }

    @Test
    void anInsertAddsARecordToAList() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            assertEquals(1, update(c, "INSERT INTO ListMemberships (ListId, ObjectId) VALUES ('1', '3')"));
            // The new member 3 is listed after the existing members 1, 2 and 5.
            assertEquals(List.of("1", "2", "5", "3"), column(c, "SELECT ObjectId FROM ListMemberships WHERE ListId = '1'"));
        }
    }

    @Test
    void aDeleteRemovesARecordFromAList() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            assertEquals(1, update(c, "DELETE FROM ListMemberships WHERE ListId = '1' AND ObjectId = '2'"));
            assertEquals(List.of("1", "5"), column(c, "SELECT ObjectId FROM ListMemberships WHERE ListId = '1'"));
            // Removing a member goes out as a PUT to the list's memberships remove call.
            assertTrue(standIn.requests().contains("PUT /crm/v3/lists/1/memberships/remove"));
        }
    }

    @Test
    void membershipsCarryTheirListAndADeleteOfSomeReadsThemFirst() throws Exception {
        try (Connection c = DriverManager.getConnection(URL)) {
            // One statement inserts two members through a multi-row VALUES; its count is not
            // checked here.
            update(c, "INSERT INTO ListMemberships (ListId, ObjectId) VALUES ('1', '3'), ('1', '4')");
            assertEquals(List.of("1 1", "1 2", "1 5", "1 3", "1 4"), column(c, "SELECT ListId, ObjectId FROM ListMemberships WHERE ListId = '1'"));
            // Deleting with an IN on ObjectId affects 2 memberships, one for each listed id.
            assertEquals(2, update(c, "DELETE FROM ListMemberships WHERE ListId = '1' AND ObjectId IN ('3', '4')"));
            // SELECT * can return more columns, so substring(0, 3) keeps only ListId, the space
            // and ObjectId, which works because every id here is one character.
            assertEquals(List.of("1 1", "1 2", "1 5"), column(c, "SELECT * FROM ListMemberships WHERE ListId = '1'").stream().map(r -> r.substring(0, 3)).toList());
        }
    }

    @Test
    void theExpandedAssociationTablesAreWrittenInBothSchemas() throws Exception {
        // Both connections set ExpandAssociations=true, and the second one also uses the HubSpotV4
        // schema; the same read query is checked on both.
        try (Connection v3 = DriverManager.getConnection(URL + ";ExpandAssociations=true"); Connection v4 = DriverManager.getConnection(URL + ";ExpandAssociations=true;Schema=HubSpotV4")) {
            String read = "SELECT CompaniesId, ContactsId FROM CompaniesToContactsAssociations WHERE CompaniesId = 3";
            assertEquals(1, update(v3, "INSERT INTO CompaniesToContactsAssociations (CompaniesId, ContactsId) VALUES (3, 4)"));
            // Company 3 already has contact 8, so after the insert the read gives 3 4 and 3 8.
            assertEquals(List.of("3 4", "3 8"), column(v3, read));
            assertEquals(1, update(v3, "DELETE FROM CompaniesToContactsAssociations WHERE CompaniesId = 3 AND ContactsId = 4"));
            assertEquals(List.of("3 8"), column(v3, read));
            // In V4 the insert carries TypeId and Category, and the delete names them as well.
            assertEquals(1, update(v4, "INSERT INTO CompaniesToContactsAssociations (CompaniesId, ContactsId, TypeId, Category) VALUES (3, 4, 36, 'USER_DEFINED')"));
            assertEquals(List.of("3 4", "3 8"), column(v4, read));
            assertEquals(1, update(v4, "DELETE FROM CompaniesToContactsAssociations WHERE CompaniesId = 3 AND ContactsId = 4 AND TypeId = 36 AND Category = 'USER_DEFINED'"));
            assertEquals(List.of("3 8"), column(v4, read));
        }
    }

    @Test
    void aMembershipHubSpotRefusesFailsAlone() throws Exception {
        // ListId is fixed in the SQL text, and only ObjectId is bound for each row.
        try (Connection c = DriverManager.getConnection(URL); PreparedStatement insert = c.prepareStatement("INSERT INTO ListMemberships (ListId, ObjectId) VALUES ('1', ?)")) {
            insert.setString(1, "99");
            insert.addBatch();
            insert.setString(1, "4");
            insert.addBatch();
            BatchUpdateException e = assertThrows(BatchUpdateException.class, insert::executeBatch);
            // Object 99 is refused and reported as EXECUTE_FAILED for its row, while object 4 is
            // still added after the existing members.
            assertArrayEquals(new int[] { Statement.EXECUTE_FAILED, 1 }, e.getUpdateCounts());
            assertTrue(e.getMessage().contains("Failed to insert row."), e.getMessage());
            assertEquals(List.of("1", "2", "5", "4"), column(c, "SELECT ObjectId FROM ListMemberships WHERE ListId = '1'"));
        }
    }

    @Test
    void aV4InsertCreatesALabelledAssociationAndADeleteTakesItsLabelOff() throws Exception {
        try (Connection v4 = DriverManager.getConnection(URL + ";Schema=HubSpotV4"); Connection v3 = DriverManager.getConnection(URL)) {
            assertEquals(1, update(v4, "INSERT INTO ContactAssociations (Id, AssociationId, Type, TypeId, Category) VALUES (4, 2, 'companies', 35, 'USER_DEFINED')"));
            // An association written through V4 with TypeId 35 reads back through V3 with its Type
            // shown as Company.
            assertEquals(List.of("2 Company"), column(v3, "SELECT AssociationId, Type FROM ContactAssociations WHERE Id = '4'"));
            assertEquals(1, update(v4, "DELETE FROM ContactAssociations WHERE Id = 4 AND AssociationId = 2 AND Type = 'companies' AND TypeId = 35 AND Category = 'USER_DEFINED'"));
            assertEquals(List.of(), column(v3, "SELECT AssociationId FROM ContactAssociations WHERE Id = '4'"));
            // The recorded requests must include both the V4 batch create call and the label
            // archive call; the full request list is shown if the check fails.
            assertTrue(standIn.requests().containsAll(List.of("POST /crm/v4/associations/contacts/companies/batch/create", "POST /crm/v4/associations/contacts/companies/batch/labels/archive")), standIn.requests().toString());
        }
    }

    @Test
    void aV4AssociationNeedsAKnownLabel() throws Exception {
        try (Connection v4 = DriverManager.getConnection(URL + ";Schema=HubSpotV4")) {
            // An unknown TypeId is refused with a message that names the Category and the id, and
            // leaving out TypeId and Category is refused as well.
            assertEquals("USER_DEFINED=99 is not a valid association definition id", error(v4, "INSERT INTO ContactAssociations (Id, AssociationId, Type, TypeId, Category) VALUES (4, 2, 'companies', 99, 'USER_DEFINED')"));
            assertEquals("TypeId or Category for the association is missing.", error(v4, "INSERT INTO ContactAssociations (Id, AssociationId, Type) VALUES (4, 2, 'companies')"));
        }
    }
}
