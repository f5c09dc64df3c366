/*
 * Serves the files of this machine. toPath turns a file: URI into a local path and passes any
 * other string through unchanged. Every other member except closeSource calls toPath first and
 * then asks java.io.File or java.nio.file, so a URI and a plain path name the same file.
 */
package DordaVik;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The files of this machine, named by a file: URI or by a local path.
 */
class FileUriDataSource implements FileDataSource {
    private final ServiceContext context;

    FileUriDataSource(ServiceContext context) {
        this.context = context;
    }

    @Override
    public String toPath(String uri) throws IOException {
        if (uri.regionMatches(true, 0, "file:", 0, 5)) {
            try {
                return new File(URI.create(uri.replace('\\', '/'))).getPath();
            }
            catch (IllegalArgumentException e) {
                throw new IOException("Not a file URI: " + uri, e);
            }
        }
        return uri;
    }

    @Override
    public long lastModified(String uri) throws IOException {
        return new File(toPath(uri)).lastModified();
    }

    @Override
    public InputStream openRead(String uri, String mode, boolean local) throws IOException {
        return new FileInputStream(toPath(uri));
    }

    @Override
    public OutputStream openWrite(String uri, String mode, boolean local) throws IOException {
        return new FileOutputStream(toPath(uri));
    }

    @Override
    public void closeSource(String uri) {
    }

    @Override
    public FileEntry[] listDir(String path, String pattern, String recursive) throws IOException {
        Path folder = new File(toPath(path)).toPath();
        // An empty pattern lists everything. The glob is matched against the last name only, so
        // *.txt also matches sub/a.txt in a recursive listing.
        PathMatcher matcher = FileSystems.getDefault().getPathMatcher("glob:" + (StringUtils.isEmpty(pattern) ? "*" : pattern));
        List<FileEntry> entries = new ArrayList<FileEntry>();
        // Any casing of true walks the whole tree; anything else lists only the direct children.
        // The try-with-resources closes the stream, which holds the directory open.
        try (Stream<Path> found = "true".equalsIgnoreCase(recursive) ? Files.walk(folder) : Files.list(folder)) {
            for (Path p : (Iterable<Path>) found::iterator) {
                if (!p.equals(folder) && matcher.matches(p.getFileName())) {
                    FileEntry entry = new FileEntry();
                    entry.name = folder.relativize(p).toString();
                    entry.isDirectory = Files.isDirectory(p);
                    entry.size = entry.isDirectory ? 0 : Files.size(p);
                    entry.modifiedTime = Files.getLastModifiedTime(p).toMillis();
                    entries.add(entry);
                }
            }
        }
        return entries.toArray(new FileEntry[0]);
    }

    @Override
    public boolean exists(String path, String label) throws IOException {
        return new File(toPath(path)).exists();
    }

    @Override
    public String fileOrDir(String path, String label) throws IOException {
        return new File(toPath(path)).isDirectory() ? "dir" : "file";
    }

    @Override
    public String getParentDirName(String path) throws IOException {
        return new File(toPath(path)).getParent();
    }
}
