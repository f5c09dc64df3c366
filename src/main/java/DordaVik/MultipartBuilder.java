/*
 * Collects the parts of a multipart/form-data body in the order they are added. Each add method
 * returns the new Part so the caller can name it. writeTo builds the whole body in memory in one
 * pass and gives the bytes and the content type to the call. File contents are read only at that
 * point. A name should be set on every part before writeTo runs, because a name that was never set
 * is written as the text null.
 */
package DordaVik;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Builds a multipart/form-data body: text fields and files (bytes, a stream, or a local file
 * read when the body is written), each named by its part.
 */
public class MultipartBuilder {
    /**
     * A random boundary for each builder, with its dashes removed. Every part delimiter and the
     * closing line use this same value.
     */
    private final String boundary = "----HubSpotPart" + UUID.randomUUID().toString().replace("-", "");
    private final List<Part> parts = new ArrayList<Part>();

    /**
     * One part of the body; setName names the field, and for a file its file name.
     */
    public static class Part {
        private final Object content;
        private final boolean file;
        private String name;
        private String fileName;

        Part(Object content, boolean file) {
            this.content = content;
            this.file = file;
        }

        public Part setName(String name) {
            this.name = name;
            return this;
        }

        public Part setName(String name, String fileName) {
            this.name = name;
            this.fileName = fileName;
            return this;
        }

        /**
         * Byte arrays are used as they are. A stream is read to its end, so a second writeTo gets
         * nothing more from it. A String in a file part is a local path read from disk, and a
         * String in a text part is encoded as UTF-8.
         */
        byte[] bytes() throws IOException {
            if (content instanceof byte[]) {
                return (byte[]) content;
            }
            if (content instanceof InputStream) {
                return ((InputStream) content).readAllBytes();
            }
            return file ? Files.readAllBytes(Paths.get((String) content)) : String.valueOf(content).getBytes(StandardCharsets.UTF_8);
        }
    }

    public Part addText(String text) {
        return add(new Part(text, false));
    }

    public Part addFile(byte[] data) {
        return add(new Part(data, true));
    }

    public Part addFile(InputStream data) {
        return add(new Part(data, true));
    }

    /**
     * A file read from a local path.
     */
    public Part addFile(String path) {
        return add(new Part(path, true));
    }

    private Part add(Part part) {
        parts.add(part);
        return part;
    }

    /**
     * Makes the body the request of a call sends.
     */
    public void writeTo(HttpCall call) throws ActionException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Part part : parts) {
                StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
                head.append("Content-Disposition: form-data; name=\"").append(part.name).append('"');
                if (part.file) {
                    // With no file name, the field name is used instead. Quotes in a given file
                    // name become %22 so they cannot close the quoted value.
                    head.append("; filename=\"").append(part.fileName == null ? part.name : part.fileName.replace("\"", "%22")).append('"');
                    head.append("\r\nContent-Type: application/octet-stream");
                }
                head.append("\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                out.write(part.bytes());
                // The line break after each part's content comes before the next delimiter.
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // The closing delimiter ends with two dashes.
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e) {
            // A failed stream or file read stops the whole body, and the call gets no body at all.
            throw new ActionException("io", "The file to upload cannot be read: " + e.getMessage(), e);
        }
        // The content type carries the boundary so the receiver can split the parts.
        call.setBody(out.toByteArray(), "multipart/form-data; boundary=" + boundary);
    }
}
