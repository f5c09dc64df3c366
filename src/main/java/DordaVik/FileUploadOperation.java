/*
 * Runs a file-upload action: it checks the inputs, builds a multipart body from the folder,
 * charset hint, an options JSON and the file, posts it to an endpoint chosen by the connection
 * schema, and reads the new file id from the JSON response. The storeFileId overload that takes
 * the request builds the options document, and the one that takes the response string parses it
 * and sets FileId and Success. Upload failures with any status except 401, 403 or 500 are recorded
 * in Success, ErrorCode and ErrorMessage instead of being thrown, and the request is then
 * committed.
 */
package DordaVik;

import java.io.File;
import java.io.InputStream;

/**
 * Uploads files to HubSpot and sets their metadata.
 */
public class FileUploadOperation extends ObjectBatchWriter implements Action
{
    @Override
    public void execute(ActionRequest request) throws ActionException
    {
        this.sendBatch(request);

        // Now, perform the actual Upload Operation
        String filePath = request.getString("fileLocation");
        String encodedFileData = request.getString("encodedFileData");
        InputStream contentStream = (InputStream) request.getObject("stream:content");
        String fileName = request.getString("fileName");

        if (!StringUtils.isNullOrEmpty(filePath))
        {
            // Disk activity is logged only when a local path is given.
            connection.logActivity("diskio", "UploadFile");
        }

        // Access is required in every case, together with at least one source: a local path,
        // base64 data or a content stream. For example, Access with only a stream passes, while a
        // missing Access fails whatever sources are given.
        if (StringUtils.isNullOrEmpty(request.getString("access")) || (StringUtils.isNullOrEmpty(filePath)
                && (StringUtils.isNullOrEmpty(encodedFileData) && contentStream == null)))
        {
            throw ArgumentException
                    .create("FileLocation or EncodedFileData/Content and FileName, along with the Access level attribute are required when uploading a file.");
        }

        {
            // prepare the upload operation
            MultipartBuilder binaryBuffer = new MultipartBuilder();

            String fileFolder = request.getString("uploadfolderid");
            String folderPath = request.getString("uploadfolderpath");
            String charsetHunch = request.getString("charsethunch");

            // A folder id takes precedence; the folder path is sent only when no id is given, and
            // neither part is added when both are empty.
            if (!StringUtils.isNullOrEmpty(fileFolder))
            {
                binaryBuffer.addText(fileFolder).setName("folderId");
            }
            else if (!StringUtils.isNullOrEmpty(folderPath))
            {
                binaryBuffer.addText(folderPath).setName("folderPath");
            }

            if (!StringUtils.isNullOrEmpty(charsetHunch))
            {
                binaryBuffer.addText(charsetHunch).setName("charsetHunch");
            }

            // add the "options" (file definition)
            binaryBuffer.addText(storeFileId(request)).setName("options");

            if (StringUtils.isNullOrEmpty(filePath))
            {
                // Without a local path, FileName is mandatory, and base64 data is used in
                // preference to a stream when both are present.
                if (StringUtils.isNullOrEmpty(fileName))
                {
                    throw ArgumentException.create("FileName is required when setting EncodedFileData or Content.");
                }

                if (!StringUtils.isNullOrEmpty(encodedFileData))
                {
                    binaryBuffer.addFile(StringUtils.fromBase64(encodedFileData)).setName("file", fileName);
                }
                else
                {
                    binaryBuffer.addFile(contentStream).setName("file", fileName);
                }
            }
            else
            {
                if (StringUtils.isNullOrEmpty(fileName))
                {
                    // For a local path the name defaults to the last path element, so
                    // /tmp/report.pdf gives report.pdf.
                    fileName = new File(filePath).getName();
                }
                binaryBuffer.addFile(filePath).setName("file", fileName);
            }

            // The schema test ignores case; storeFileId(String) uses the same test to decide where
            // the id sits in the response, so the two checks must change together.
            url = HubSpotEndpoints.getBaseUrl(true, false)
                    + (StringUtils.equalsIgnoreCase(connection.getSchema(), "HubSpotv3") ? "/files/v3/files"
                            : "/filemanager/api/v3/files/upload");

            request.setObject("opsettings", opSettings);

            errorHandler = new ErrorResponseHandler(request);
            errorHandler.open(null, url);
            // The multipart body is written into the handler before the POST is sent.
            binaryBuffer.writeTo(errorHandler.handler);

            try
            {
                storeFileId(errorHandler.send("post"));
            }
            catch (ActionException ae)
            {
                // Statuses 401, 403 and 500 propagate to the caller; any other failing status is
                // recorded in the request fields and execution continues to the commit.
                int statusCode = errorHandler.client.getStatusCode();
                if (statusCode == 401 || statusCode == 403 || statusCode == 500)
                {
                    throw ae;
                }

                request.setString("Success", "false");
                request.setString("ErrorCode", StringUtils.toString(statusCode));
                request.setString("ErrorMessage", StringUtils.getMessage(ae));
            }

            request.commit();
        }
    }

    /**
     * Creates a JSON document representing the file definition parameters: access, overwrite, timetolive and the
     * duplicate validation settings
     */
    private String storeFileId(ActionRequest request) throws ActionException
    {
        // prepare the parameter object for the file upload operation
        RecordBatch jsonBuilder = new RecordBatch();
        jsonBuilder.setAutoCreate(true);

        jsonBuilder.put("/json/access", request.getString("access"));
        // Overwrite is lowercased, so TRUE is sent as true; the three optional settings below are
        // written only when they are non-empty.
        jsonBuilder.put("/json/overwrite", request.getString("overwrite").toLowerCase());

        if (!StringUtils.isNullOrEmpty(request.getString("timetolive")))
        {
            jsonBuilder.put("/json/ttl", request.getString("timetolive"));
        }

        if (!StringUtils.isNullOrEmpty(request.getString("duplicatevalidationstrategy")))
        {
            jsonBuilder.put("/json/duplicateValidationStrategy", request.getString("duplicatevalidationstrategy"));
        }

        if (!StringUtils.isNullOrEmpty(request.getString("duplicatevalidationscope")))
        {
            jsonBuilder.put("/json/duplicateValidationScope", request.getString("duplicatevalidationscope"));
        }

        return jsonBuilder.toString();
    }

    private void storeFileId(String response) throws ActionException
    {
        // The v3 schema returns the id at the top level; other schemas return it in the first
        // element, [1], of the objects array.
        String fileIdPath = StringUtils.equalsIgnoreCase("HubSpotV3", connection.getSchema()) ? "/json/id"
                : "/json/objects/[1]/id";

        JsonParser parser = new JsonParser();

        parser.setInput(response);
        parser.parse();
        parser.setXPath(fileIdPath);

        String fileId = StringUtils.clean(parser.getValue(), true);

        request.setString("FileId", fileId);
        // Success is true only when the cleaned id is non-empty, so a response without an id at
        // that path reports false.
        request.setString("Success", !StringUtils.isNullOrEmpty(fileId) + "");
    }

    @Override
    public String getQueryId()
    {
        return null;
    }
}
