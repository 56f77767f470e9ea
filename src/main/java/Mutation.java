/**
 * The kinds of point mutation between two nucleotides.
 */
public class Mutation
{
	/**
	 * A transition is a change between the two purines, A and G, or between the two pyrimidines,
	 * C and T; every other change is a transversion.
	 *
	 * @param a a nucleotide, one of A, C, G, T.
	 * @param b another nucleotide, one of A, C, G, T.
	 * @return true if a and b differ by a transition.
	 */
	public static boolean isTransition(char a, char b)
	{
		return (a == 'A' && b == 'G') || (a == 'G' && b == 'A') || (a == 'C' && b == 'T') || (a == 'T' && b == 'C');
	}
}
