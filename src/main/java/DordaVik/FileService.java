/*
 * Declares what the engine can do with a file named by a path or URI: open it to read or write,
 * resolve it, list a folder, test whether it exists and query it; FileDataSource extends it and
 * answers every member but exists through its own.
 */
package DordaVik;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The engine's access to files, local or remote, by path or URI.
 */
public interface FileService {
    InputStream openInputStream(String filePath, String mode, boolean virtual) throws IOException, ActionException;

    OutputStream openOutputStream(String filePath, String mode, boolean virtual) throws IOException, ActionException;

    String resolve(String filePath) throws IOException, ActionException;

    long getLength(String filePath) throws IOException, ActionException;

    FileEntry[] listFiles(String path, String fileName, String recursive) throws IOException, ActionException;

    boolean exists(String path, String label) throws IOException, ActionException;

    String getAttribute(String mode, String version) throws IOException, ActionException;

    String normalize(String label) throws IOException, ActionException;
}
