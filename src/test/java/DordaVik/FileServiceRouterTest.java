package DordaVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileServiceRouterTest {

    @Test
    void routesLocalPathsFileUrisAndHttp(@TempDir Path dir) throws Exception {
        FileServiceRouter router = new FileServiceRouter(null);
        Path file = dir.resolve("data.txt");
        byte[] data = "rows,of,data".getBytes(StandardCharsets.UTF_8);

        // A plain path and its file: URI reach the same file, and resolve turns the URI back into
        // the path.
        try (OutputStream out = router.openOutputStream(file.toString(), "", false)) {
            out.write(data);
        }
        try (InputStream in = router.openInputStream(file.toUri().toString(), "", false)) {
            assertArrayEquals(data, in.readAllBytes());
        }
        assertEquals(file.toString(), router.resolve(file.toUri().toString()));
        assertTrue(router.exists(file.toString(), ""));
        // Only the one .txt file matches, reported with its name and its size in bytes.
        FileEntry[] entries = router.listFiles(dir.toString(), "*.txt", "false");
        assertEquals(1, entries.length);
        assertEquals("data.txt", entries[0].name);
        assertEquals(data.length, entries[0].size);

        // Writing to an https URL is refused with an IOException carrying this exact message.
        IOException e = assertThrows(IOException.class, () -> router.openOutputStream("https://example.com/a.txt", "", false));
        assertEquals("openWrite() not supported for HTTP access", e.getMessage());
    }
}
