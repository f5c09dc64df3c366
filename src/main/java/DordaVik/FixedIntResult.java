/*
 * Int value source that returns the value fixed at construction.
 */
package DordaVik;

class FixedIntResult extends IntValueSource {
	private int value = 0;

	public FixedIntResult(int val){
		value = val;
	}

	@Override
	public int getIntValue() throws Exception{
		return value;
	}
}
