/*
 * Decompresses Unix compress (.Z) data from a stream. It checks the two magic bytes and the flags
 * byte, then reads variable-width codes through a BitInputBuffer, rebuilding the string dictionary
 * as it goes. Each decoded string goes to the output stream and, when a listener is given, to
 * onProgress with a percentage of input bytes read. Code width starts at 9 bits and grows up to
 * the header's maximum. In block mode, code 256 resets the dictionary and the width.
 */
package DordaVik;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decompressor for data in the Unix "compress" (.Z, LZW) format.
 */
class LzwDecompressor {
    private static final int CLEAR_CODE 	= 256;	// flush dictionary, block compression
    private static final int FIRST_CODE 	= 257;	// First real code.

     private static int[] prefix_table = new int[69019];
     private static int[] suffix_table = new int[69019];

    public static void decompress( InputStream in,
                      OutputStream out,
                      ProgressListener listener,
                      final long total) throws IOException {

        int maxbits = 0;

        int codeMask = 511;
        
        // Starting read code bit size
        int nbitd = 9;

        boolean blockCompression = false;
        
        long totalBytesRead = 1;

        // 2 byte "magic" header
	   int b = in.read();
	   if (b < 0) {
	   	    throw new Asn1Exception(102, "Unable to read magic number");
	   }
	   totalBytesRead++;
	   int magic = (b &0xFF) << 8;
	       
 	   b = in.read();
 	   if (b < 0) {
	   	    throw new Asn1Exception(102, "Unable to read magic number");
	   }
 	   totalBytesRead++;
 	   
 	   magic += (b &0xFF);
 	 	    		
	    // The magic bytes are read high byte first, so the stream must start 0x1F 0x9D.
	    if ( magic != 0x1f9d) {
	    	throw new Asn1Exception(102, "Invalid input magic number.");
	    }
	    		   
	   // flags byte
	    b = in.read(); 
	   	if (b < 0) {
		    throw new Asn1Exception(102, "Unable to read header");
		}
	   	// index containing max bit code
	    maxbits = b & 0x1F ; 
	    		
	    // The low five flag bits give the maximum code width. Anything above 16 is rejected, which
	    // also bounds the dictionary at 65536 entries.
	    if (maxbits > 16) {
	    	throw new Asn1Exception(102, "Data compressed with "+maxbits+" but can only handle 16.");
	    }
	    // if high bit set, use clear code
	    if ((b & 0x80) > 0) {
	    	blockCompression = true;	
	    }
	 
	    if ((b & 0x20) > 0) {
	    	throw new Asn1Exception(102, "Header extension bit set");
	    }
	    
	    if ((b & 0x40) > 0) {
	    	throw new Asn1Exception(102, "Header bit 6 set");
	    }	    		

	    boolean moreInput = true;
	    
	    byte[] finchar = null;    
	    
	    // Dictionary that hold entries in list.
	    byte[][] dictionary = new byte[1 << maxbits][];
	    
	    // Without block compression there is no clear code, so 256 is the first dictionary code.
	    int next_code = blockCompression ? FIRST_CODE : 256;
	    
	    BitInputBuffer bitbuffer = new BitInputBuffer();

	    while (moreInput || (bitbuffer.remainingBits() >= nbitd) ){
	    	// widen the code size once the current one is used up
			if ((next_code > codeMask) && nbitd < maxbits) {
			     // e.g. at 9 bits codeMask is 511; once next_code reaches 512 the width becomes 10
			     // and codeMask 1023. The buffer is realigned with the old width and consumed
			     // bytes are dropped before the width changes.
			     bitbuffer.alignToBytes(nbitd);
			     bitbuffer.discardConsumedBytes(); 
			     nbitd++;
			     codeMask = (2 * (codeMask+1)) - 1;
			}
			
			if (moreInput && bitbuffer.hasBits(nbitd)){
				
				int cntRead = bitbuffer.fill(in);
				totalBytesRead += (cntRead > 0) ? cntRead:0;
				moreInput = (cntRead > 0);
				
		   }	
		   
		   // Once input is exhausted, fewer leftover bits than one code end decoding.
		   if (!moreInput && (bitbuffer.remainingBits() < nbitd)) {
		   			break;
		   }
		    	
		   int readCode = bitbuffer.readBits(nbitd);
		   
		    // Reset dictionary and code size when a clear code is encountered.
			if (blockCompression && readCode == CLEAR_CODE) {

			    // After a clear code, the buffer is realigned at the current width before the
			    // reset to 9 bits.
			    bitbuffer.alignToBytes(nbitd);
			    bitbuffer.discardConsumedBytes(); 

			    dictionary =  new byte[1 << maxbits][];

			    next_code = FIRST_CODE;
			    nbitd = 9;
			    codeMask = 511; //2^9 - 1
			    // Clearing finchar stops the next code from adding a dictionary entry built from
			    // output read before the clear.
			    finchar = null;
			    continue;
			}

			byte[] outputBuffer;

            if (readCode > 255 && (dictionary[readCode] != null && dictionary[readCode].length > 0)) {
                outputBuffer = dictionary[readCode];
            }else if (finchar != null && readCode > 255 && (dictionary[readCode] == null || dictionary[readCode].length == 0 )) {
            	// A code not yet in the dictionary is the one being defined now: the previous
            	// string plus its own first byte. e.g. previous "ab" gives "aba".
            	outputBuffer = appnd(finchar, finchar[0]);
            }else {
           	    // Codes up to 255 are single literal bytes.
           	    outputBuffer = new byte[] {(byte)readCode};
            }
            
            if (listener!=null){
        		int  percent = 0; // Avoid divide by 0 error
        		if (total != 0)
        			percent = (int) ((100 * totalBytesRead) / total); 
	    		listener.onProgress(outputBuffer, "", totalBytesRead, percent);
	    	}
            if (out != null){
                out.write(outputBuffer);	                
            }

            // New entry: previous output plus first byte of the current output
            if (finchar != null && next_code < dictionary.length){
                // Entries stop being added once next_code reaches 2^maxbits.
                dictionary[next_code++] = appnd(finchar, outputBuffer[0]);
			}

            finchar = outputBuffer;
		}
    }
    
    
    static private byte[] appnd(byte[] b1, byte b2){
    	byte[] newb = new byte[b1.length + 1];
    	for(int i =0; i<b1.length; i++){
    		newb[i] = b1[i];
    	}
    	newb[b1.length] = b2;
    	return newb;
    }
    
}
