/*
 * Checks the stored procedures run through EXEC or EXECUTE on one shared connection that carries
 * OAuth client settings. The procedures cover file upload, download and delete; custom objects and
 * properties that change the listed schema; event occurrences; account, association and list
 * procedures; the OAuth URL and token exchange; and input checks. Parameters are given with @,
 * without @, positionally, or bound with ?. Results are turned into space-separated column=value
 * strings by rows and read, and names collects one column from a metadata result set and closes
 * it.
 */
package DordaVik;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.HubSpotStandIn;

class ProcedureTest {
    private static Connection connection;

    @BeforeAll
    static void connect() throws Exception {
        HubSpotStandIn.start("test-token").reset();
        // The OAuth client id and callback URL reappear in the URL built by
        // GetOAuthAuthorizationURL, so the expected URL in
        // oauthUrlAndTokensComeFromTheSignInService depends on them.
        connection = DriverManager.getConnection("jdbc:hubspot:PrivateAppToken=test-token;OAuthClientId=app-1;OAuthClientSecret=s3cret;CallbackURL=http://localhost:33333");
    }

    @AfterAll
    static void close() throws Exception {
        connection.close();
    }

    /** The rows of a statement, each as "column=value" pairs of the given columns. */
    private static List<String> rows(String sql, String... columns) throws SQLException {
        // The rows are collected before try-with-resources closes the result set and statement.
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            return read(rs, columns);
        }
    }

    private static List<String> read(ResultSet rs, String... columns) throws SQLException {
        List<String> rows = new ArrayList<String>();
        while (rs.next()) {
            StringBuilder row = new StringBuilder();
            for (String column : columns) {
                // Pairs are separated by single spaces, with none before the first. A SQL NULL
                // appears as column=null because getString returns null and StringBuilder appends
                // it as the text null.
                row.append(row.length() == 0 ? "" : " ").append(column).append('=').append(rs.getString(column));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    private static List<String> names(ResultSet rs, String column) throws SQLException {
        List<String> names = new ArrayList<String>();
        while (rs.next()) {
            names.add(rs.getString(column));
        }
        // names closes the result set itself because callers pass metadata result sets inline,
        // outside any try block.
        rs.close();
        return names;
    }

    @Test
    void aFileIsUploadedDownloadedAndDeleted(@TempDir Path dir) throws Exception {
        String fileId;
        // The content is bound as a binary stream, and its UTF-8 bytes include a non-ASCII
        // character, so the Base64 and file comparisons below check that the bytes come back
        // unchanged.
        try (PreparedStatement upload = connection.prepareStatement("EXEC UploadFile @FileName = 'notes.txt', @Access = 'PRIVATE', @UploadFolderPath = '/docs', @Content = ?")) {
            upload.setBinaryStream(1, new ByteArrayInputStream("héllo files".getBytes(StandardCharsets.UTF_8)));
            try (ResultSet rs = upload.executeQuery()) {
                assertTrue(rs.next());
                assertTrue(rs.getBoolean("Success"));
                fileId = rs.getString("FileId");
            }
        }
        // Without LocalPath the download returns the content Base64-encoded in FileData and splits
        // the stored name into Name and Extension; this call uses the form without @.
        List<String> download = rows("EXECUTE DownloadFile FileId = '" + fileId + "'", "Name", "Extension", "Success", "FileData");
        assertEquals(List.of("Name=notes Extension=txt Success=true FileData=" + Base64.getEncoder().encodeToString("héllo files".getBytes(StandardCharsets.UTF_8))), download);
        Path local = dir.resolve("copy.txt");
        // With LocalPath the bytes are written to that file, and only Success is read.
        assertEquals(List.of("Success=true"), rows("EXEC DownloadFile @FileId = '" + fileId + "', @LocalPath = '" + local + "'", "Success"));
        assertEquals("héllo files", Files.readString(local));

        // After deletion a download reports Success=false instead of throwing, while a second
        // delete throws a not-found error.
        assertEquals(List.of("Success=true"), rows("EXEC DeleteFile @FileId = '" + fileId + "'", "Success"));
        assertEquals(List.of("Success=false"), rows("EXEC DownloadFile @FileId = '" + fileId + "'", "Success"), "the file is gone");
        assertTrue(assertThrows(SQLException.class, () -> rows("EXEC DeleteFile @FileId = '" + fileId + "'")).getMessage().contains("not found"));
    }

    @Test
    void anUploadedFileIsListedInFilesUntilItIsDeleted(@TempDir Path dir) throws Exception {
        Path local = Files.writeString(dir.resolve("local.txt"), "mine");
        // The upload reads a local file through FileLocation; the FileId is taken from the first
        // row by stripping the "FileId=" prefix that rows adds.
        String fileId = rows("EXEC UploadFile @FileLocation = '" + local + "', @Access = 'PRIVATE', @FileName = 'mine.txt', @UploadFolderPath = '/docs'", "FileId").get(0).replace("FileId=", "");
        // The file is listed in Files under the folder path joined with its name, and no longer
        // appears there after DeleteFile.
        assertEquals(List.of("Id=" + fileId + " Name=mine Path=/docs/mine.txt"), rows("SELECT Id, Name, Path FROM Files WHERE Path = '/docs/mine.txt'", "Id", "Name", "Path"));
        assertEquals(List.of("Success=true"), rows("EXEC DeleteFile @FileId = '" + fileId + "'", "Success"));
        assertTrue(rows("SELECT Id FROM Files", "Id").stream().noneMatch(row -> row.equals("Id=" + fileId)));
    }

    @Test
    void aCustomObjectWithoutAssociationsIsATable() throws Exception {
        // A custom object with no AssociatedObjects still becomes a table, named after its plural
        // label with a __c suffix, and both this connection's metadata and a new connection's
        // metadata list it.
        assertEquals(List.of("Success=true"), rows("EXEC CreateCustomObject @ObjectName = 'kayaks', @ObjectLabelSingular = 'Kayak', @ObjectLabelPlural = 'Kayaks', "
                + "@PrimaryDisplayProperty = 'hull', @RequiredProperties = 'hull', @Properties = '[{\"name\":\"hull\",\"label\":\"Hull\",\"type\":\"string\",\"fieldType\":\"text\"}]'", "Success"));
        assertEquals(List.of("Kayaks__c"), names(connection.getMetaData().getTables(null, null, "Kayaks__c", null), "TABLE_NAME"));
        try (Connection fresh = DriverManager.getConnection("jdbc:hubspot:PrivateAppToken=test-token")) {
            assertTrue(names(fresh.getMetaData().getColumns(null, null, "Kayaks__c", null), "COLUMN_NAME").contains("Hull"), "a new connection lists it too");
        }
        // The first inserted row gets Id 1, and the hull property is addressed as the column Hull,
        // after its label.
        assertEquals(1, connection.createStatement().executeUpdate("INSERT INTO Kayaks__c (Hull) VALUES ('carbon')"));
        assertEquals(List.of("Id=1 Hull=carbon"), rows("SELECT Id, Hull FROM Kayaks__c", "Id", "Hull"));
        // UpdateCustomObject accepts TableName in place of the fully qualified name and reports
        // the object name. The test deletes its row before DeleteCustomObject, after which the
        // table is no longer listed.
        assertEquals(List.of("ObjectName=kayaks Success=true"), rows("EXEC UpdateCustomObject @TableName = 'Kayaks__c', @ObjectLabelSingular = 'Canoe'", "ObjectName", "Success"));
        assertEquals(1, connection.createStatement().executeUpdate("DELETE FROM Kayaks__c WHERE Id = '1'"));
        assertEquals(List.of("Success=true"), rows("EXEC DeleteCustomObject @TableName = 'Kayaks__c'", "Success"));
        assertTrue(names(connection.getMetaData().getTables(null, null, "Kayaks__c", null), "TABLE_NAME").isEmpty());
    }

    @Test
    void customObjectsAndPropertiesChangeTheSchema() throws Exception {
        // The object name given as Boats is reported as boats. AssociatedObjects = 'CONTACT'
        // yields an association type named boats_to_contact.
        assertEquals(List.of("ObjectName=boats ObjectLabel=Boats Success=true"), rows("EXEC CreateCustomObject @ObjectName = 'Boats', @ObjectLabelSingular = 'Boat', "
                + "@ObjectLabelPlural = 'Boats', @PrimaryDisplayProperty = 'Hull', @RequiredProperties = 'hull', @AssociatedObjects = 'CONTACT', "
                + "@Properties = '[{\"name\": \"hull\", \"label\": \"Hull\", \"type\": \"string\", \"fieldType\": \"text\"}]'", "ObjectName", "ObjectLabel", "Success"));
        assertEquals(List.of("Boats__c"), names(connection.getMetaData().getTables(null, null, "Boats__c", null), "TABLE_NAME"));
        assertEquals(List.of("Name=boats_to_contact"), rows("EXEC GetAssociationTypes @FromObjectType = 'boats', @ToObjectType = 'contacts'", "Name"));
        // The fully qualified name is p, the portal id that GetAccountDetails reports, an
        // underscore and the object name. Changing the plural label renames the table from
        // Boats__c to Yachts__c.
        assertEquals(List.of("ObjectLabel=Yachts"), rows("EXEC UpdateCustomObject @FullyQualifiedName = 'p123456_boats', @ObjectLabelPlural = 'Yachts'", "ObjectLabel"));
        assertEquals(List.of("Yachts__c"), names(connection.getMetaData().getTables(null, null, "Yachts__c", null), "TABLE_NAME"));

        // A property named Length is reported as length. Relabelling it to 'Length in m' renames
        // its column to LengthInM, so the column name follows the label; after
        // DeleteCustomProperty the column is gone.
        assertEquals(List.of("PropertyName=length PropertyLabel=Length Success=true"), rows("EXEC CreateCustomProperty @ObjectFullyQualifiedName = 'p123456_boats', "
                + "@PropertyName = 'Length', @PropertyLabel = 'Length', @PropertyGroupName = 'information', @PropertyType = 'number', @PropertyFieldType = 'number'",
                "PropertyName", "PropertyLabel", "Success"));
        assertTrue(names(connection.getMetaData().getColumns(null, null, "Yachts__c", null), "COLUMN_NAME").contains("Length"));
        assertEquals(List.of("PropertyLabel=Length in m"), rows("EXEC UpdateCustomProperty @ObjectFullyQualifiedName = 'p123456_boats', @PropertyName = 'length', @PropertyLabel = 'Length in m'", "PropertyLabel"));
        assertTrue(names(connection.getMetaData().getColumns(null, null, "Yachts__c", null), "COLUMN_NAME").contains("LengthInM"));
        assertEquals(List.of("Success=true"), rows("EXEC DeleteCustomProperty @ObjectFullyQualifiedName = 'p123456_boats', @PropertyName = 'length'", "Success"));
        assertFalse(names(connection.getMetaData().getColumns(null, null, "Yachts__c", null), "COLUMN_NAME").contains("LengthInM"));

        // PropertyType text is refused with a message about the supported types, while string, as
        // used for hull, is accepted.
        SQLException badType = assertThrows(SQLException.class, () -> rows("EXEC CreateCustomProperty @ObjectFullyQualifiedName = 'p123456_boats', @PropertyName = 'x', "
                + "@PropertyLabel = 'X', @PropertyGroupName = 'information', @PropertyType = 'text', @PropertyFieldType = 'text'"));
        assertTrue(badType.getMessage().contains("supported types"), badType.getMessage());

        assertEquals(List.of("Success=true"), rows("EXEC DeleteCustomObject @FullyQualifiedName = 'p123456_boats'", "Success"));
        assertTrue(names(connection.getMetaData().getTables(null, null, "Yachts__c", null), "TABLE_NAME").isEmpty());
    }

    @Test
    void eventOccurrencesOfAnObjectAreRead() throws Exception {
        // Parameters here are written without @, and ObjectId is bound with ?. OccurredAfter drops
        // contact 1's earliest event, ev-1, and keeps ev-2 and ev-3.
        try (PreparedStatement events = connection.prepareStatement("EXEC GetEventOccurrences ObjectType = 'contact', ObjectId = ?, OccurredAfter = '2024-03-01T12:00:00Z'")) {
            events.setString(1, "1");
            try (ResultSet rs = events.executeQuery()) {
                assertEquals(List.of("Id=ev-2 EventType=e_visited_page", "Id=ev-3 EventType=e_submitted_form"), read(rs, "Id", "EventType"));
            }
        }
        // Properties come back as one JSON object string, and the plural ObjectType contacts is
        // accepted too.
        assertEquals(List.of("Properties={\"hs_url\":\"https://example.com/pricing\",\"hs_page_title\":\"Pricing\"}"),
                rows("EXEC GetEventOccurrences @ObjectType = 'company', @ObjectId = '1'", "Properties"));
        // EventType together with an EventProperty name=value pair narrows the occurrences to
        // ev-1.
        assertEquals(List.of("Id=ev-1"), rows("EXEC GetEventOccurrences @ObjectType = 'contacts', @ObjectId = '1', @EventType = 'e_visited_page', "
                + "@EventProperty = 'hs_url=https://example.com/pricing'", "Id"));
        // A non-numeric ObjectId is refused with a message quoting the value.
        SQLException e = assertThrows(SQLException.class, () -> rows("EXEC GetEventOccurrences @ObjectType = 'contact', @ObjectId = 'abc'"));
        assertTrue(e.getMessage().contains("The value 'abc' specified for ObjectId is not valid"), e.getMessage());
    }

    @Test
    void accountListsContactsAndSubscriptions(@TempDir Path dir) throws Exception {
        // AdditionalCurrencies comes back as JSON array text. GetAssociationTypes also takes its
        // two object types positionally, from first to second.
        assertEquals(List.of("PortalId=123456 CompanyCurrency=EUR AdditionalCurrencies=[\"SEK\",\"USD\"]"), rows("EXEC GetAccountDetails", "PortalId", "CompanyCurrency", "AdditionalCurrencies"));
        assertEquals(List.of("Id=1 Name=contact_to_company", "Id=279 Name=contact_to_company_unlabeled", "Id=35 Name=billing_contact"), rows("EXEC GetAssociationTypes 'contacts', 'companies'", "Id", "Name"));
        // CreateList returns list id 4 with MANUAL processing; a second list whose name differs
        // only in case is refused as already existing.
        assertEquals(List.of("ListId=4 Name=VIPs ProcessingType=MANUAL"), rows("EXEC CreateList @Name = 'VIPs', @ObjectTypeId = '0-1'", "ListId", "Name", "ProcessingType"));
        assertTrue(assertThrows(SQLException.class, () -> rows("EXEC CreateList @Name = 'vips', @ObjectTypeId = '0-1'")).getMessage().contains("already exists"));

        // A permanently deleted contact no longer matches a SELECT by its Email.
        assertEquals(List.of("Success=true"), rows("EXEC DeleteContactPermanently @Email = 'ann.berg@example.com'", "Success"));
        assertTrue(rows("SELECT Email FROM Contacts WHERE Email = 'ann.berg@example.com'", "Email").isEmpty());

        // UnsubscribeAll reports a refused address in its result, as Success=false with ErrorCode
        // 400, instead of throwing; on success ErrorCode is null.
        assertEquals(List.of("Success=true ErrorCode=null"), rows("EXEC UnsubscribeAll @Email = 'bo.berg@example.com'", "Success", "ErrorCode"));
        assertEquals(List.of("Success=false ErrorCode=400"), rows("EXEC UnsubscribeAll @Email = 'not-an-email'", "Success", "ErrorCode"), "a refused input is reported, not thrown");

        Path schema = dir.resolve("Contacts.rsd");
        // CreateSchema writes the table definition to the named file, and the text must map the
        // Email column to its internal name email.
        assertEquals(List.of("Success=true"), rows("EXEC CreateSchema @TableName = 'Contacts', @FileName = '" + schema + "'", "Success"));
        String text = Files.readString(schema);
        assertTrue(text.contains("\"ColumnName\" : \"Email\"") && text.contains("\"other:internalname\" : \"email\""), text);
    }

    @Test
    void oauthUrlAndTokensComeFromTheSignInService() throws Exception {
        // The URL carries the connection's client id, the callback URL percent-encoded, the
        // requested scopes with the space encoded as %20, and the state at the end.
        String url = rows("EXEC GetOAuthAuthorizationURL @State = 'xyz', @RequiredScopes = 'oauth files'", "URL").get(0);
        assertTrue(url.startsWith("URL=https://app.hubspot.com/oauth/authorize?client_id=app-1&redirect_uri=http%3A%2F%2Flocalhost%3A33333&scope=oauth%20files&optional_scope="), url);
        assertTrue(url.endsWith("&state=xyz"), url);

        String refresh;
        // The verifier is exchanged for an access token, an expiry of 1800 and a refresh token.
        // Reusing the same verifier is refused. The refresh returns an access token and hands back
        // the same refresh token.
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("EXEC GetOAuthAccessToken @Verifier = 'code-1'")) {
            assertTrue(rs.next());
            assertTrue(rs.getString("OAuthAccessToken").startsWith("access-"));
            assertEquals(1800, rs.getInt("ExpiresIn"));
            refresh = rs.getString("OAuthRefreshToken");
        }
        assertTrue(assertThrows(SQLException.class, () -> rows("EXEC GetOAuthAccessToken @Verifier = 'code-1'")).getMessage().contains("unknown auth code"), "a code is used once");
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery("EXEC RefreshOAuthAccessToken @OAuthRefreshToken = '" + refresh + "'")) {
            assertTrue(rs.next());
            assertTrue(rs.getString("OAuthAccessToken").startsWith("access-"));
            assertEquals(refresh, rs.getString("OAuthRefreshToken"));
        }
    }

    @Test
    void inputsAreCheckedByTheProcedures() throws Exception {
        // Each procedure checks its required inputs and names what is missing, and an unknown
        // parameter or procedure is refused by name.
        SQLException missing = assertThrows(SQLException.class, () -> rows("EXEC GetEventOccurrences @ObjectType = 'contact'"));
        assertTrue(missing.getMessage().contains("ObjectType and ObjectId must be specified"), missing.getMessage());
        SQLException object = assertThrows(SQLException.class, () -> rows("EXEC CreateCustomObject @ObjectName = 'Kites'"));
        assertTrue(object.getMessage().contains("At least ObjectName, ObjectLabelSingular"), object.getMessage());
        SQLException upload = assertThrows(SQLException.class, () -> rows("EXEC UploadFile @EncodedFileData = 'aGk=', @Access = 'PRIVATE'"));
        assertTrue(upload.getMessage().contains("FileName is required"), upload.getMessage());
        assertTrue(assertThrows(SQLException.class, () -> rows("EXEC GetAccountDetails @Colour = 'red'")).getMessage().contains("Invalid parameter name 'Colour'"));
        assertTrue(assertThrows(SQLException.class, () -> rows("EXEC NoSuchProcedure")).getMessage().contains("does not exist"));
        // On a Readonly=true connection a procedure that deletes is refused, with a message naming
        // Readonly.
        try (Connection readOnly = DriverManager.getConnection("jdbc:hubspot:PrivateAppToken=test-token;Readonly=true")) {
            SQLException e = assertThrows(SQLException.class, () -> readOnly.createStatement().executeQuery("EXEC DeleteFile @FileId = '1'"));
            assertTrue(e.getMessage().contains("Readonly"), e.getMessage());
        }
    }
}
