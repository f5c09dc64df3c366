/*
 * Decodes a Snappy framed stream: readChunk reads one chunk type byte and a 3-byte little-endian
 * length, checks compressed and uncompressed data against a masked CRC32C, and appends the result
 * to a shared buffer. read drains that buffer, pulling chunks until the request is covered or the
 * source ends. Type 255 and types 128 to 254 are skipped, and types 2 to 127 are rejected.
 */
package DordaVik;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SnappyInputStream extends InputStream {
   public static final byte[] STREAM_IDENTIFIER = new byte[]{-1, 6, 0, 0, 115, 78, 97, 80, 112, 89};
   private boolean closeSource;
   private InputStream source;
   private ByteArrayBuilder buffer;

   public SnappyInputStream(InputStream source, boolean closeSource) {
      this.source = source;
      this.closeSource = closeSource;
      this.buffer = new ByteArrayBuilder();
   }

   @Override
   public int read() throws IOException {
      // Masking with 255 keeps a 0xFF byte from being mistaken for the -1 end marker.
      byte[] one = new byte[1];
      return this.read(one, 0, 1) < 1 ? -1 : one[0] & 255;
   }

   /**
    * Decodes chunks until the request is filled or the source ends, and returns -1 at the end.
    */
   @Override
   public int read(byte[] bytearray, int offset, int bytesToRead) throws IOException {
      while(this.buffer.size() < bytesToRead && this.readChunk()) {
      }
      // A zero-byte request returns 0 rather than -1, even with an empty buffer.
      if (bytesToRead > 0 && this.buffer.size() == 0) {
         return -1;
      }

      byte[] bufferData = this.buffer.getBuffer();
      // When the buffer holds no more than requested, everything is handed over, possibly fewer
      // bytes than asked at end of source; otherwise the rest stays at the front for the next
      // call.
      if (bytesToRead >= this.buffer.size()) {
         int result = this.buffer.size();
         System.arraycopy(bufferData, 0, bytearray, offset, result);
         this.buffer.clear();
         return result;
      } else {
         System.arraycopy(bufferData, 0, bytearray, offset, bytesToRead);
         this.buffer.remove(0, bytesToRead);
         return bytesToRead;
      }
   }

   @Override
   public void close() {
      // The source is closed only when this stream was told it owns it; an IOException is rethrown
      // as Asn1Exception.
      if (this.closeSource) {
         try {
            this.source.close();
         } catch (IOException ioError) {
            throw new Asn1Exception(ioError);
         }
      }

   }

   private boolean readChunk() throws IOException {
      int chunkId = this.source.read();
      // End of source before a type byte ends decoding cleanly; ending inside a chunk throws from
      // readFully.
      if (chunkId < 0) {
         return false;
      }
      byte[] lengthBytes = new byte[3];
      this.readFully(lengthBytes);
      // E.g. length bytes 16, 0, 1 give 16 + 65536 = 65552.
      int chunkLength = lengthBytes[0] & 255 | (lengthBytes[1] & 255) << 8 | (lengthBytes[2] & 255) << 16;
      byte[] crcBytes;
      long storedCrc;
      ByteArrayInputStream byteStream;
      SnappyDecoder framedInput;
      byte[] decompressed;
      int readCount;
      java.util.zip.CRC32C checksum;
      long checksumData;
      if (chunkId == 255) {
         this.source.skip(chunkLength);
      } else if (chunkId == 0) {
         // The payload starts with a 4-byte little-endian checksum, so shorter chunks are
         // rejected.
         crcBytes = new byte[4];
         if (chunkLength < crcBytes.length) {
            throw new Asn1Exception("Snappy format error, invalid chunk length");
         }
         this.readFully(crcBytes);
         storedCrc = (long)crcBytes[0] & 255L | ((long)crcBytes[1] & 255L) << 8 | ((long)crcBytes[2] & 255L) << 16 | ((long)crcBytes[3] & 255L) << 24;
         byte[] compressedData = new byte[chunkLength - crcBytes.length];
         this.readFully(compressedData);
         byteStream = new ByteArrayInputStream(compressedData);
         framedInput = new SnappyDecoder(byteStream);
         framedInput.readHeader();
         // The decoder's length is read as unsigned 32-bit and capped at 65536 bytes per chunk.
         long uncompressedLength = framedInput.getUncompressedLength() & 4294967295L;
         if (uncompressedLength > 65536L) {
            throw new Asn1Exception("Snappy format error, invalid uncompressed length");
         }
         decompressed = new byte[(int)uncompressedLength];
         readCount = framedInput.read(decompressed);
         checksum = new java.util.zip.CRC32C();
         // The checksum covers only the bytes the decoder actually produced.
         checksum.update(decompressed, 0, readCount);
         checksumData = checksum.getValue();
         if (this.maskCrc(checksumData) != storedCrc) {
            throw new Asn1Exception("CRC failed.");
         }

         this.buffer.append(decompressed, 0, readCount);
      } else if (chunkId == 1) {
         crcBytes = new byte[4];
         if (chunkLength < crcBytes.length) {
            throw new Asn1Exception("Snappy format error, invalid chunk length");
         }
         this.readFully(crcBytes);
         storedCrc = (long)crcBytes[0] & 255L | ((long)crcBytes[1] & 255L) << 8 | ((long)crcBytes[2] & 255L) << 16 | ((long)crcBytes[3] & 255L) << 24;
         decompressed = new byte[chunkLength - crcBytes.length];
         this.readFully(decompressed);
         checksum = new java.util.zip.CRC32C();
         checksum.update(decompressed, 0, decompressed.length);
         checksumData = checksum.getValue();
         if (this.maskCrc(checksumData) != storedCrc) {
            throw new Asn1Exception("CRC failed.");
         }

         this.buffer.appendAll(decompressed);
      } else if (chunkId < 128 || chunkId > 254) {
         if (chunkId >= 2 && chunkId <= 127) {
            throw new Asn1Exception("Snappy format error, unskippable block");
         }
      } else {
         this.source.skip(chunkLength);
      }
      return true;
   }

   /**
    * Rotates the 32-bit checksum right by 15 bits and adds a fixed constant; the final mask
    * truncates to 32 bits, discarding the bits shifted above bit 31.
    */
   public long maskCrc(long crc) {
      long masked = crc & 4294967295L;
      masked = (masked >> 15 | masked << 17 & -1L) + -1568478504L;
      return masked & 4294967295L;
   }

   /**
    * Loops until the array is full, since one read may return fewer bytes; a read of zero or less
    * throws.
    */
   private void readFully(byte[] target) throws IOException {
      int offset = 0;
      int bytesRead;

      for(int remaining = target.length; remaining > 0; remaining -= bytesRead) {
         bytesRead = this.source.read(target, offset, remaining);
         if (bytesRead <= 0) {
            throw new Asn1Exception("stream end");
         }

         offset += bytesRead;
      }

   }
}
