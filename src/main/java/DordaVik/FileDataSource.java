package DordaVik;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One kind of place that files come from (HTTP, file: URIs, local paths), as the file service
 * routes to it. The sources name the members as HttpDataSource does, and its error messages
 * give those names; FileServiceRouter calls the same members by the names of FileService, which
 * lead here: openInputStream is openRead, openOutputStream openWrite, resolve toPath, getLength
 * lastModified, listFiles listDir, getAttribute fileOrDir and normalize getParentDirName.
 */
interface FileDataSource extends FileService {
    /**
     * The local path that a path or URI names.
     */
    String toPath(String uri) throws IOException;

    /**
     * getLength leads here, so a caller of getLength gets whatever this returns.
     */
    long lastModified(String uri) throws IOException;

    /**
     * mode and local arrive unchanged from openInputStream's mode and virtual.
     */
    InputStream openRead(String uri, String mode, boolean local) throws IOException;

    OutputStream openWrite(String uri, String mode, boolean local) throws IOException;

    /**
     * Frees what the source holds for that path.
     */
    void closeSource(String uri);

    /**
     * The entries of a folder whose names match the pattern; "true" lists the sub-folders too.
     */
    FileEntry[] listDir(String path, String pattern, String recursive) throws IOException, ActionException;

    /**
     * "dir" for a folder, "file" for anything else.
     */
    String fileOrDir(String path, String label) throws IOException, ActionException;

    /**
     * normalize leads here; the label it gets is taken as the path.
     */
    String getParentDirName(String path) throws IOException, ActionException;

    /**
     * Each default below only passes its arguments on in the same order, so a source implements
     * just the named members.
     */
    @Override
    default InputStream openInputStream(String filePath, String mode, boolean virtual) throws IOException {
        return openRead(filePath, mode, virtual);
    }

    @Override
    default OutputStream openOutputStream(String filePath, String mode, boolean virtual) throws IOException {
        return openWrite(filePath, mode, virtual);
    }

    @Override
    default String resolve(String filePath) throws IOException {
        return toPath(filePath);
    }

    @Override
    default long getLength(String filePath) throws IOException {
        return lastModified(filePath);
    }

    @Override
    default FileEntry[] listFiles(String path, String fileName, String recursive) throws IOException, ActionException {
        return listDir(path, fileName, recursive);
    }

    /**
     * The first argument goes on as the path and the second as the label, whatever their names
     * here.
     */
    @Override
    default String getAttribute(String mode, String version) throws IOException, ActionException {
        return fileOrDir(mode, version);
    }

    @Override
    default String normalize(String label) throws IOException, ActionException {
        return getParentDirName(label);
    }
}
