/*
 * Settings object holding two integers, level and amount, that are encoded and decoded in that
 * order. The getters decode lazily through ensureDecoded, and toString appends both to the base
 * text.
 */
package DordaVik;

class LevelAmount extends AbstractSettings
{
	private int level;
	private int amount;
	
	public LevelAmount()
	{
		setType ( 5, false );
		level = 0;
		amount = 0;
	}
	
	public int getLevel()
	{
		ensureDecoded();
		return level;
	}
	
	public int getAmount()
	{
		ensureDecoded();
		return amount;
	}
	
	@Override
	protected void encodeContents(TextBuffer objectTag)		throws Asn1Exception
	{
		writeInteger( objectTag, level, 1 );
		writeInteger( objectTag, amount, 1 );
	}

	@Override
	protected void decodeContents()
		throws Asn1Exception
	{
		// Reads must follow the same order as the writes in encodeContents.
		level = readInteger( 1 );
		amount = readInteger( 1 );
	}
	
	@Override
	public String toString()
	{
		super.toString();

		buffer.appendText ( "\r\n\t\t\tLevel: " );
		buffer.appendNumber (getLevel() );

		buffer.appendText ( "\r\n\t\t\tAmount: " );
		buffer.appendNumber (getAmount() );

		return buffer.getText ();
	}
	
}
