/*
 * Runs a file-download action. After sending the batch, it chooses an output stream: a file opened
 * at LocalPath, otherwise any stream passed in the request. It opens a handler on a signed-url
 * address built from FileId, passes the text of that GET response as the URL of a streamed
 * request, then opens a second handler on the url stored by initialize and reads the body into the
 * stream, or into FileData as base64 when there is no stream. Failures in this phase set Success
 * and Details instead of throwing, and the request is committed afterwards whatever the outcome.
 * initialize must run first so that url is set.
 */
package DordaVik;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Downloads file data from HubSpot and stores it either on the local disk or as binary content.
 */
public class FileDownloadOperation extends ObjectBatchWriter implements ResultConsumer, Action
{
    @Override
    public void execute(ActionRequest request) throws ActionException
    {
        this.sendBatch(request);

        // Now, do the actual Download work
        boolean disposeStream = false;
        String localFile = request.getString("LocalPath");
        OutputStream result = (OutputStream) request.getObject("stream:FileStream");
        ConnectionHandle connection = (ConnectionHandle) request.getObject("connection");

        // When LocalPath is set, a stream opened here replaces any stream passed in the request.
        if (!StringUtils.isNullOrEmpty(localFile))
        {
            connection.logActivity("diskio", request.getString("operationName"));

            try
            {
                // A plain local path is first created as an empty file; URLs and mapped paths skip
                // this step, and createNewFile leaves an existing file untouched.
                if (!StringUtils.isUrl(localFile) && !StringUtils.isMappedPath(localFile))
                {
                    // localFile has to be an absolute path and have a file name
                    new File(localFile).createNewFile();
                }
                result = FileStreams.openOutput(request, localFile, 2, false);

                // Only a stream opened here is marked for closing; a stream supplied by the caller
                // is left open for its owner.
                disposeStream = true;
            }
            catch (Exception e)
            {
                // Any failure creating or opening the local file is rethrown as a data-source
                // error telling the caller that LocalPath must be absolute and must include the
                // file name.
                throw ErrorFactory.wrapWithDetail(
                        e,
                        new ErrorDetail(AuthType.DATA_SOURCE, "LocalPath must be an absolute path that includes the file name. "
                                + StringUtils.getMessage(e)));
            }
        }

        try
        {
            errorHandler = new ErrorResponseHandler(request);
            errorHandler.open(null, resolveAtomicMode());

            this.sendDownloadRequest(errorHandler.send("get"));
            this.writeResult(result);
        }
        catch (Exception e)
        {
            // suppress, return failure
            request.setString("Success", StringUtils.toString(false));
            request.setString("Details", StringUtils.getMessage(e));

            return;
        }
        finally
        {
            if (disposeStream)
            {
                try
                {
                    // Close errors are ignored so they cannot replace the outcome already
                    // recorded.
                    result.close();
                }
                catch (Exception e)
                {
                }
            }

            request.commit();
        }
    }

    private String resolveAtomicMode() throws ActionException
    {
        // Upscale is sent only together with Size, so an empty Size drops both; ExpirationSeconds
        // is added only when it is non-empty. For example, FileId 42 with only ExpirationSeconds
        // 60 gives /files/v3/files/42/signed-url with a single expirationSeconds parameter.
        String fileId = request.getString("FileId");
        String size = request.getString("Size");
        String upscale = request.getString("Upscale");
        String expirationSeconds = request.getString("ExpirationSeconds");

        UrlBuilder requestURL = new UrlBuilder(HubSpotEndpoints.getBaseUrl(true, false)
                + StringUtils.format("/files/v3/files/{0}/signed-url", fileId));

        if (!StringUtils.isNullOrEmpty(size))
        {
            requestURL.addParameter("size", size);
            requestURL.addParameter("upscale", upscale);
        }

        if (!StringUtils.isNullOrEmpty(expirationSeconds))
        {
            requestURL.addParameter("expirationSeconds", expirationSeconds);
        }

        return requestURL.toString();
    }

    private void sendDownloadRequest(String url) throws ActionException
    {
        ProcedureParameterList parametersList = connection.getProcedureParameters("", "", "DownloadFile");

        String generalSettingsFolder = "/json";

        Hashtable parameters = new Hashtable();

        // Each DownloadFile procedure parameter is keyed by its name under /json, for example a
        // parameter named Size is keyed /json/Size.
        for (int i = 0; i < parametersList.size(); i++)
        {
            String name = parametersList.getName(i);
            parameters.put(generalSettingsFolder + "/" + name, name);
        }

        HttpClientRequest httpRequest = new HttpClientRequest(request);
        httpRequest.setParameterMap(parameters);
        httpRequest.setStreaming(true);
        httpRequest.setPaged(false);
        // This object is the consumer, and its onRows ignores the rows it receives.
        httpRequest.setConsumer(this);

        // now request the file data
        httpRequest.execute(url, generalSettingsFolder);
    }

    private void writeResult(OutputStream result) throws ActionException
    {
        errorHandler = new ErrorResponseHandler(request);
        // A new handler replaces the one used for the signed-url GET and is opened on the url
        // stored by initialize.
        errorHandler.open(null, url);

        // write result
        if (result != null)
        {
            errorHandler.handler.setOutput(result);
        }

        ResponseBuffer response = new ResponseBuffer();
        errorHandler.client.readInto(response);
        errorHandler.client.finish();

        // write result
        if (result == null)
        {
            // With no output stream, the bytes read into the buffer are returned base64-encoded in
            // FileData.
            request.setString("FileData", StringUtils.toBase64(response.getBytes()));
        }

        // Success true is reached only when reading and finishing the client threw nothing.
        request.setString("Success", StringUtils.toString(true));
    }

    @Override
    public void initialize(ActionRequest request) throws ActionException
    {
        url = (String) request.getParameters().get("url");
    }

    @Override
    public void onRows(ArrayList<HubspotMessage> messages)
    {
        // intentional no-op
    }

    @Override
    public String getQueryId()
    {
        return null;
    }
}
