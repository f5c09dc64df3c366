/*
 * Type 21 settings holding 100 random bytes and a count equal to the last byte modulo 100, with 0
 * replaced by 3.
 */
package DordaVik;

class PaddingLengthGenerator extends AbstractSettings
{
	public PaddingLengthGenerator()
	{
		super();
		
		setType(21);
	}
	
	public void build()
	{
		ByteList buff = new ByteList();
		
		RandomBytes.fill(buff, 100);
		
		int p = (buff.get(99) & 0xFF) % 100;
		if (p == 0) p = 3;
		
		setData(buff.toArray(), p);
	}
}
