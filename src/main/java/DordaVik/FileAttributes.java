/*
 * Holds one file's attribute record and moves it to and from a PacketBuffer in a layout that
 * changes with the protocol version. The reading constructor walks the flags word, reading each
 * optional field only when its bit is set and the version allows it. write emits fields in the
 * same order, after masking the flags so that no bit announces a field it will not emit. Times are
 * kept as the wire value times millisPerUnit, and toPermissionString renders the type and the low
 * nine permission bits.
 */
package DordaVik;

public class FileAttributes implements Cloneable {
	
	/**
	 * Static, public and mutable, so changing it rescales times for all later reads and writes;
	 * with 1000, a wire value of 5 reads as 5000 and 5999 writes back as 5.
	 */
	public static long millisPerUnit = 1000;
	/**
	 * Decides which optional fields follow in the stream; the constructor fills it from the stream
	 * and write reuses it after a version mask.
	 */
	int flags = 0x0;	
	int type = 1;		
	boolean directory = false;
	boolean symlink = false;
	long size = 0;
	long allocSize = 0;
	String owner = "";
	String group = "";
	int permissions = 0;
	long accessTime = 0;
	int accessTimeExt = 0;
	long createTime = 0;
	int createTimeExt = 0;
	long modifyTime = 0;
	int modifyTimeExt = 0;
	String extension = "";
	
	int extra1 = 0;
	int extra2 = 0;
	int extra6 = 0;
	String extra5 = "";
	int extra3 = 0;
	String extra4 = "";



	FileAttributes()
	{
	}

	/**
	 * Reads must keep exactly this order, since each field's position depends on every flag and
	 * version check before it; one extra or missing read shifts every later field.
	 */
	FileAttributes(PacketBuffer sfb, int version) {
					
		flags = sfb.readInt();
		
		if (version >= 0x04) {
			type = sfb.readByte();
			directory = (type == 2);
			symlink = (type == 3);
		}
		
		if ((flags & 0x00000001) == 0x00000001)
		{
			size = sfb.readLong();
		}
		
		if (version >= 6  && (flags & 0x00000400)== 0x00000400)
		{
			allocSize = sfb.readLong();
		}

		// Before version 4, owner and group arrive as ints under bit 0x2 and are kept as decimal
		// text; from version 4 they are strings under bit 0x80.
		if (version < 0x04) {
			if ((flags & 0x00000002) == 0x00000002) {
				owner = sfb.readInt() + "";
				group = sfb.readInt() + "";
			}
		} else {
			if ((flags & 0x00000080) == 0x00000080) {
				owner = sfb.readString();
				group = sfb.readString();
			}
		}
		
		if ((flags & 0x00000004) == 0x00000004) {
						
			permissions = sfb.readInt();

			// Older versions send no type byte, so directory and symlink come from the permission
			// bits instead, e.g. 0x41ED & 0xF000 gives 0x4000, a directory.
			if (version < 0x04) {
				
				directory = (permissions & 0xF000) == 0x4000;
				symlink = (permissions & 0xF000) == 0xA000;
				
			}
			
		}

		// Before version 4, access and modify times share bit 0x8 as two ints; later each time has
		// its own bit, with an int extension when bit 0x100 is set.
		if (version < 0x04) {

			if ((flags & 0x00000008) == 0x00000008) {
				accessTime = (sfb.readInt()) * millisPerUnit;
				modifyTime = (sfb.readInt()) * millisPerUnit;
			}
			
		} else {

			if ((flags & 0x00000008) == 0x00000008) {
				accessTime = (sfb.readLong()) * millisPerUnit;
				
				if ((flags & 0x00000100) == 0x00000100) {
					accessTimeExt = sfb.readInt();
				}
			}
	
			if ((flags & 0x00000010) == 0x00000010) {
				createTime = (sfb.readLong()) * millisPerUnit;
				
				if ((flags & 0x00000100) == 0x00000100) {
					createTimeExt = sfb.readInt();
				}
			}
	
			if ((flags & 0x00000020) == 0x00000020) {
				modifyTime = (sfb.readLong()) * millisPerUnit;
				
				if ((flags & 0x00000100) == 0x00000100) {
					modifyTimeExt = sfb.readInt();
				}
			}

			// read and skipped, not kept
			if ((flags & 0x00008000) == 0x00008000) {
				sfb.readLong();
				if ((flags & 0x00000100) == 0x00000100) {
					sfb.readInt();
				}
			}
		
		}
		
		if (version >= 0x04 && (flags & 0x00000040) == 0x00000040) {

			extension = sfb.readString();
			
		}

		if (version >= 0x05 && (flags & 0x00000200) == 0x00000200) {

			extra1 = sfb.readInt();

			if (version >= 0x06) {
				extra2 = sfb.readInt();
			}
		}

		if (version >= 0x06) {
			if ((flags & 0x00000800) == 0x00000800) {
				extra6 = sfb.readByte();
			}

			if ((flags & 0x00001000) == 0x00001000) {
				extra5 = sfb.readString();
			}

			if ((flags & 0x00002000) == 0x00002000) {
				extra3 = sfb.readInt();
			}

			if ((flags & 0x00004000) == 0x00004000) {
				extra4 = sfb.readString();
			}
		}

		// A zero or negative count leaves the loop empty; otherwise each pair's two strings are
		// read only to keep the buffer position aligned.
		if ((flags & 0x80000000) == 0x80000000) {

			int extCount = sfb.readInt();

			// extended name/value pairs are skipped
			for (int i=0; i < extCount; i++) {
				sfb.readString();
				sfb.readString();
			}
			
		}
		
	}
	
	/**
	 * The version masks keep only bits this method can emit, so 0x400, 0x8000 and the top bit,
	 * which the constructor reads but write never writes, never reach the stream; from version 4
	 * on bit 0x2 is dropped too, since owner and group then use 0x80.
	 */
	public void write(PacketBuffer sfb, int version) {

		int wflags = flags;

		if (version >= 0x06)
		{
			wflags = wflags & 0x00007bfd;
		}
		else
		{
			if (version >= 0x05)
			{
				wflags = wflags & 0x000003fd;
			}
			else
			{
				if (version >= 0x04)
					wflags = wflags & 0x000001fd;
				else
					wflags = wflags & 0x0000000f;
			}
		}
		sfb.writeInt(wflags);
		
		if (version >= 0x04) {
			sfb.writeByte(type);
		}
		
		if ((wflags & 0x00000001) == 0x00000001) {
			sfb.writeLong(size);
		}
		
		if (version < 0x04) {
		
			if ((wflags & 0x00000002) == 0x00000002) {
	
				// An empty owner or group is replaced by "0" on the object itself, so writing
				// changes what getOwner and getGroup return later; non-numeric text is written as
				// 0 and the field is left as it is.
				if (owner.length() == 0) {
					owner = "0";
				}
				if (group.length() == 0) {
					group = "0";
				}
	
				try {
					sfb.writeInt(Integer.parseInt(owner));
				} catch (Exception e) {
					sfb.writeInt(0);
				}
	
				try {
					sfb.writeInt(Integer.parseInt(group));
				} catch (Exception e) {
					sfb.writeInt(0);
				}
			}
					
		} else {
		
			if ((wflags & 0x00000080) == 0x00000080) {
	
				sfb.writeString(owner);
				sfb.writeString(group);
	
			}
			
		}
		
		if ((wflags & 0x00000004) == 0x00000004) {
			sfb.writeInt(permissions);
		}
		
		if (version < 0x04) {
			if ((wflags & 0x00000008) == 0x00000008) {
				// Division truncates, so 5999 with millisPerUnit 1000 writes 5, and the int cast
				// keeps only the low 32 bits.
				sfb.writeInt((int)(accessTime / millisPerUnit));
				sfb.writeInt((int)(modifyTime / millisPerUnit));
			}
		} else {

			if ((wflags & 0x00000008) == 0x00000008) {
				sfb.writeLong(accessTime / millisPerUnit);
			
				if ((wflags & 0x00000100) == 0x00000100) {
					sfb.writeInt(accessTimeExt);
				}
			}
	
			if ((wflags & 0x00000010) == 0x00000010) {
				sfb.writeLong(createTime / millisPerUnit);
				
				if ((wflags & 0x00000100) == 0x00000100) {
					sfb.writeInt(createTimeExt);
				}
			}
	
			if ((wflags & 0x00000020) == 0x00000020) {
				sfb.writeLong(modifyTime / millisPerUnit);
	
				if ((wflags & 0x00000100) == 0x00000100) {
					sfb.writeInt(modifyTimeExt);
				}
			}
			
		}
		
		if (version >= 0x04 && (wflags & 0x00000040) == 0x00000040) {

			sfb.writeString(extension);
		}
		
		if (version >= 0x05 && (wflags & 0x00000200) == 0x00000200) {
			sfb.writeInt(extra1);

			if (version >= 0x06)
			{
				sfb.writeInt(extra2);
			}
		}

		if (version >= 0x06) {
			if ((wflags & 0x00000800) == 0x00000800) {
				sfb.writeByte(extra6);
			}

			if ((wflags & 0x00001000) == 0x00001000) {
				sfb.writeString(extra5);
			}

			if ((wflags & 0x00002000) == 0x00002000) {
				sfb.writeInt(extra3);
			}

			if ((wflags & 0x00004000) == 0x00004000) {
				sfb.writeString(extra4);
			}
		}
	}

    /**
     * Starts from "-rwxrwxrwx" and blanks each slot whose bit is clear, walking masks 256 down to
     * 1; permissions 0x1ED (octal 755) give "-rwxr-xr-x".
     */
    public String toPermissionString() {
    	
    	byte[] pms = StringUtil.toBytes("-rwxrwxrwx");

		if (directory || getType() == 2) {
			pms[0] = 'd';
		}
		// Tested after the directory check, so a record marked both ways shows 'l'.
		if (symlink || getType() == 3) {
			pms[0] = 'l';
		}

    	int i = 1;
    	
    	for (int mask = 256; mask > 0; mask = (mask / 2)) {
    		
    		if ((mask & permissions) != mask) {
    			pms[i] = '-';
    		}

    		i++;
    		
    	}
    	
        return StringUtil.fromBytes(pms);
        
    }
    
    /**
     * write still masks this value by version, so some bits set here may never reach the stream.
     */
    public void setFlags(int flags)
    {
    	this.flags = flags;
    }

    public long getAccessTime()
    {
    	return accessTime;
    }
    	
    public void setAccessTime(long accessTime)
    {
    	this.accessTime = accessTime;
    }

    public int getAccessTimeExt()
    {
    	return accessTimeExt;
    }
    	
    public void setAccessTimeExt(int accessTimeExt)
    {
    	this.accessTimeExt = accessTimeExt;
    }

    public long getAllocSize()
    {
    	return allocSize;
    }
    	
    public void setAllocSize(long allocSize)
    {
    	this.allocSize = allocSize;
    }
    
    public int getExtra1()
    {
    	return extra1;
    }

    public void  setExtra1(int extra1)
    {
    	this.extra1 = extra1;
    }
    
    public int getExtra2()
    {
    	return extra2;
    }

    public void setExtra2(int extra2)
    {
    	this.extra2 = extra2;
    }

    public int getExtra3()
    {
    	return extra3;
    }

    public void setExtra3(int extra3)
    {
    	this.extra3 = extra3;
    }

    public long getCreateTime()
    {
    	return createTime;
    }

    public void setCreateTime(long createTime)
    {
    	this.createTime = createTime;
    }

    public int getCreateTimeExt()
    {
    	return createTimeExt;
    }

    public void setCreateTimeExt(int createTimeExt)
    {
    	this.createTimeExt = createTimeExt;
    }

    public void setSize(long size)
    {
    	this.size = size;
    }

    public long getSize()
    {
    	return size;
    }

    public int getType()
    {
    	return type;
    }

    /**
     * toPermissionString reads this as well as the directory and symlink flags, so 2 or 3 here
     * changes the leading character.
     */
    public void setType(int type)
    {
    	this.type = type;
    }

    public String getGroup()
    {
    	return group;
    }

    public void setGroup(String group)
    {
    	this.group = group;
    }

    public int getPermissions()
    {
    	return permissions;
    }

    public void setPermissions(int perm)
    {
    	this.permissions = perm;
    }

    public String getExtra5()
    {
    	return extra5;
    }

    public void setExtra5(String extra5)
    {
    	this.extra5 = extra5;
    }

    public String getExtra4()
    {
    	return extra4;
    }

    public void setExtra4(String extra4)
    {
    	this.extra4 = extra4;
    }

    public long getModifyTime()
    {
    	return modifyTime;
    }

    public void setModifyTime(long modifyTime)
    {
    	this.modifyTime = modifyTime;
    }

    public int getModifyTimeExt()
    {
    	return modifyTimeExt;
    }

    public void setModifyTimeExt(int modifyTimeExt)
    {
    	this.modifyTimeExt = modifyTimeExt;
    }

    public String getOwner() 
    {
    	return owner;
    }

    public void setOwner(String owner)
    {
    	this.owner = owner;
    }

    public int getExtra6()
    {
    	return extra6;
    }

    public void setExtra6(int extra6)
    {
    	this.extra6 = extra6;
    }

    /**
     * Object.clone copies field by field, so the copy and the original share the same String
     * references.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
    
}
