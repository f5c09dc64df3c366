/*
 * Wraps one local file or directory. open chooses between listing a directory, opening a plain
 * file, or a path that always throws, and returns 0 or a numeric status code. The flags field
 * packs 0x1 readable, 0x2 writable, 0x4 folder and 0x80 deleted. A deleted entry reports success
 * on open without opening anything, so read returns 0 and write does nothing. After open, read and
 * write use the RandomAccessFile, findNext walks the filtered listing, and close releases the
 * file.
 */
package DordaVik;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class FileEntry2
{
    public String name;

    public String path;

    public String filePath;
    
    public int flags;

    public RandomAccessFile file;

    public String[] children;

    public int childIndex;

    /**
     * Version given to open and later passed to FileFilters.accept by findNext.
     */
    private int depth;
    
    /**
     * Set by the append mode bit; makes write ignore the offset.
     */
    private boolean append = false;
    
    private FileAttributes filter;
    
    public FileEntry2(String p, boolean folder) {
    	if (folder) {
    		flags = 0x4;
    	}
    	this.path = p;
    }

    public String getName2() {
    	return name;
    }
    
	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public String getFilePath() {
		return filePath;
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public void setChildren(String children[]) {
		this.children = children;
	}
	
	public void setFilter(FileAttributes filter) {
		this.filter = filter;
	}
	
	public FileAttributes getFilter() {
		return filter;
	}
	
    public boolean isDeleted() {
        return (this.flags & 0x80) != 0;
    }
 
    public void markDeleted() {
        this.flags |= 0x80;
    }

    public boolean isFolder() {
        return (this.flags & 0x4) != 0;
    }

    public boolean isReadable() {
        return (this.flags & 0x1) != 0;
    }

    public boolean isWritable() {
        return (this.flags & 0x2) != 0;
    }

    public boolean isClosed() {
        return this.file == null;
    }

    public int open(int access, int mode, FileAttributes attrs, int majver) throws IOException {
    	depth = majver;
    	
    	if (this.isDeleted()) {
    		/* If the file handle was invalidated, pretend success */
    		return 0;
    	}
    	File f = new File(this.getFilePath());
    	if (this.isFolder()) {
    		return openDirectory(f, mode);
        } else if (majver <= 4) {
        	return openFile(f, mode, attrs);
        } else {
        	return openUnsupported(f, access, mode, attrs);
        }
    }

    public int read(byte[] data, long offset) throws IOException {
        if (this.file == null) {
            return 0;
        }
        // Reading at or past the end returns 0. Otherwise the count comes from
        // RandomAccessFile.read, which may be less than data.length.
        if (offset >= this.file.length()) {
            return 0;
        }
        this.file.seek(offset);
        return this.file.read(data);
    }

    public void write(byte[] data, long offset) throws IOException {
        if (this.file == null) {
            return;
        }
        // e.g. with length 10, a write at offset 15 first extends the file to 15, then writes from
        // 15.
        if (!append && offset > this.file.length()) {
            this.file.setLength(offset);
        }
        if (append) {
        	// Append ignores the caller's offset and always writes at the current end.
        	offset = this.file.length();
        }
        
        this.file.seek(offset);
        this.file.write(data);
    }

    public boolean findNext(String[] name, FileAttributes attrs, boolean hidden) {
        for (;;) {
            if (!this.isFolder()) {
                return false;
            }
            if (this.children == null) {
                return false;
            }
            if (this.childIndex >= this.children.length) {
                return false;
            }
            
            // childIndex advances before the filter test, so a rejected name is never revisited.
            name[0] = this.children[this.childIndex++];
            // Deleted entries skip filtering and return every remaining name.
            if (this.isDeleted()) {
            	return true;
            }
            File testFile = new File(this.filePath, name[0]);
            if(FileFilters.accept(testFile, attrs, depth, hidden)) {
            	return true;
            }
        }
    }

    public void close() {
        if (this.file != null) {
            try {
                this.file.close();
            } catch (IOException e) {
                // ignore
            }
            this.file = null;
        }
    }
    
    private int openFile(File f, int mode, FileAttributes attrs) throws IOException {
    	// RandomAccessFile mode: "r", extended to "rw" when write access is requested.
    	String flags = "r";
    	
        // read access
        if ((mode & 1) != 0) {
        	this.flags |= 0x1;
        }
        
        // write access
        if ((mode & 2) != 0) {
        	flags += "w";
        	this.flags |= 0x2;
        }
        
        // without the create bit the file has to exist
        if ((mode & 8) == 0) {
        	if (!f.exists()) {
        		// A missing file without the create bit returns 2.
        		return 2;
        	}
        }
        // truncate
        if ((mode & 0x10) != 0) {
        	// Truncate deletes the file unless exclusive create is also requested, so the
        	// exclusive check still sees an existing file.
        	if (f.exists() && (mode & 0x20) == 0) {
        		f.delete();
        	}
        }
        // exclusive create
        if ((mode & 0x20) != 0) {
        	if (f.exists()) {
        		// Exclusive create on an existing file returns 11.
        		return 11;
        	}
        }
        // append: writes always go to the end of the file
        if ((mode & 4) != 0) {
            append = true;
        }
        
        // e.g. mode 0x1B (read, write, create, truncate) on an existing file: flags become
        // readable and writable, the file is deleted, and "rw" recreates it empty.
        file = new RandomAccessFile(f, flags);
        return 0;
    }
    
    private int openUnsupported(File f, int access, int mode, FileAttributes attrs) throws IOException {
    	throw new Asn1Exception(-1, "Not supported yet");
    }
    
    private int openDirectory(File f, int accept) throws IOException {
    	if (!f.isDirectory()) {
        	// Returns 19 when the path is not a directory, and 3 when it cannot be listed.
        	return 19;
        }
        this.childIndex = 0;
        this.children = f.list();
        if (this.children == null) {
        	return 3;
        }
        		
        for (int i = 0; i < this.children.length; i++) {
        	// Keeps only the last path component of each listed name.
        	this.children[i] = baseName(this.children[i]);
        }
        		
        // With bit 0x01 set, excluded entries are dropped and the rest keep their order. Test
        // paths are built with a backslash separator.
        if ((accept & 0x01) == 0x01) {
        	Vector<String> goodFiles = new Vector<String>();
        	for (int i = 0; i < this.children.length; i++) {
        		File testFile = new File(this.getFilePath() + "\\" + this.children[i]);
        		if (!FileFilters.isExcluded(testFile)) {
        			goodFiles.add(this.children[i]);
        		}
        	}
			this.children = new String[goodFiles.size()];
			for (int i = 0; i < this.children.length; i++) {
				this.children[i] = goodFiles.get(i);
			}
        }
        return 0;
    }
    
    private String baseName(String name) {
        return new File(name).getName();
    }
}
