/**
 * A haplotype of an Arlequin file: its name and its sequence, which ReadArlequin may extend by the
 * continuation lines that follow.
 */
public class HapListInArlequin
{
	String seq;
	private final String name;

	public HapListInArlequin(String name, String seq)
	{
		this.name = name;
		this.seq = seq;
	}

	public String getName()
	{
		return name;
	}

	public String getSeq()
	{
		return seq;
	}
}
