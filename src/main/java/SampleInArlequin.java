/**
 * A line of an Arlequin sample: the name of a haplotype and its absolute frequency.
 */
public class SampleInArlequin
{
	private final String name;
	private final int count;

	public SampleInArlequin(String name, int count)
	{
		this.name = name;
		this.count = count;
	}

	public String getName()
	{
		return name;
	}

	public int getCount()
	{
		return count;
	}
}
