/*
 * Implements FileService by picking a data source for each call from the path's URI scheme and
 * forwarding the call unchanged. No source is cached, so each call parses the path again and
 * builds a new source object; only the context given at construction is shared.
 */
package DordaVik;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

public class FileServiceRouter implements FileService
{
    private ServiceContext context;

    public FileServiceRouter(ServiceContext context)
    {
        this.context = context;
    }

	@Override
	public InputStream openInputStream(String filePath, String mode, boolean virtual)
		throws java.io.IOException, ActionException
	{
        return selectSource(filePath).openInputStream(filePath, mode, virtual);
	}

	@Override
	public OutputStream openOutputStream(String filePath, String mode, boolean virtual)
		throws java.io.IOException, ActionException
	{
        return selectSource(filePath).openOutputStream(filePath, mode, virtual);
	}

	@Override
	public String resolve(String filePath)
		throws java.io.IOException, ActionException
	{
		return selectSource(filePath).resolve(filePath);
	}

	@Override
	public long getLength(String filePath)
		throws java.io.IOException, ActionException
	{
		return selectSource(filePath).getLength(filePath);
	}
	
    private FileDataSource selectSource(String path) throws ActionException
    {
        FileDataSource fds = null;
        // Backslashes become slashes before parsing: C:\data\x.csv becomes C:/data/x.csv, whose
        // scheme C leads to the local source.
        String fPath = path.replace('\\', '/');
        URI uri = null;
        
        try
        {
            uri = URI.create(fPath);
        }
        catch(Exception ex)
        {
            // A path that URI.create rejects, such as one containing a space, is treated as local.
            return LocalDataSources.create(context);
        }
        
        if (uri.getScheme() != null && (uri.getScheme().equals("http") || uri.getScheme().equals("https")))
            fds = new HttpDataSource();
        else if (uri.getScheme() != null && uri.getScheme().equals("file"))
            fds = new FileUriDataSource(context);
        else if (!uri.isAbsolute() && uri.getScheme() != null)
            throw new ActionException("file_service", "The URI scheme " + uri.getScheme() + " is not supported by file service.");
        else
            fds = LocalDataSources.create(context);
        
        return fds;
    }
    
	@Override
	public FileEntry[] listFiles(String path, String fileName, String recursive)
		throws IOException, ActionException
	{
		// The chosen source is cast to FileService, so for these four methods it must implement
		// that interface as well as FileDataSource.
		return ((FileService)selectSource(path)).listFiles(path, fileName, recursive);
	}

	@Override
	public boolean exists(String path, String label)
		throws IOException, ActionException
	{
		return ((FileService)selectSource(path)).exists(path, label);
	}

	@Override
	public String getAttribute(String mode, String version)
		throws IOException, ActionException
	{
		// The source is chosen from mode, the first argument.
		return ((FileService)selectSource(mode)).getAttribute(mode, version);
	}

	@Override
	public String normalize(String label)
		throws IOException, ActionException
	{
		return ((FileService)selectSource(label)).normalize(label);
	}
}
