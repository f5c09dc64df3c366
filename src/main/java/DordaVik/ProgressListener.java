package DordaVik;

/**
 * Receives each piece of decompressed output with the input count and percentage so far.
 */
interface ProgressListener {
    /**
     * bytesRead counts input read so far, while data is the decompressed output of this step.
     */
    void onProgress(byte[] data, String name, long bytesRead, int percent);
}
