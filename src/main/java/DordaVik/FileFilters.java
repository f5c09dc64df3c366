package DordaVik;

import java.io.File;

/**
 * Stand-in for the part of the SFTP server's listing filters that FileEntry2 needs.
 *
 * It filters nothing out.
 */
class FileFilters {
    /**
     * Always true, so every file stays in a listing whatever its attributes, version or hidden
     * flag.
     */
    static boolean accept(File file, FileAttributes attributes, int version, boolean hidden) {
        return true;
    }

    /**
     * Always false: no file is left out.
     */
    static boolean isExcluded(File file) {
        return false;
    }
}
