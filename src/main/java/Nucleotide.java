import java.io.Serializable;

/**
 *A class to implement the interface NucleotideInterface
 */
public class Nucleotide implements NucleotideInterface,
				   		Serializable
{
	/**
	 *Convert a packed character used to his(her) parent.
	 * @param c The packed character
	 * @return A char array which contains the original base characters of this one
	 */
	public char [] unpack(char c)
	{
		// multiCode must be checked first. Its letters also sit at the end of code, past the rows
		// of bases, so looking them up in bases would run off the array.
		if(Nucleotide.multiCode.indexOf(c) != -1)
		{
		String str = Nucleotide.multiBases[Nucleotide.multiCode.indexOf(c)];
		char [] ch = new char[str.length()];
		for(int i=0; i<ch.length; i++) ch[i] = str.charAt(i);
		return ch;
		}
		else if(code.indexOf(c) != -1)
		return Nucleotide.bases[code.indexOf(c)];
		else return null;
	}

	/**
	 * Pack two characters,such as 'A' and 'T',into one character 'W' which reprensents the former two charactors.
	 * 
	 * @param x A character,such as 'A'
	 * @param y A character,such as 'T'
	 * @return Such as a 'W'
	 */
	public char pack(char x, char y)
	{
		for(int i=0; i<Nucleotide.bases.length; i++)
		{
			// The match is case and order sensitive, with no lowercasing. ('a','c') gives 'm' but
			// ('c','a') gives 'M'.
			if((x == Nucleotide.bases[i][0]) && (y == Nucleotide.bases[i][1]))
				return Nucleotide.code.charAt(i);
		}

		// Returns the char 0 when no row matches, for example for any uppercase base.
		return 0;
	}

	/**
	 * Pack three characters,such as 'A','C' and 'T' into a cahracter 'V' which represent the former three charactors.
	 * @param x  A character,such as 'A'
	 * @param y  A character,such as 'C'
	 * @param z  A character,such as 'T'
	 * @return  Such as a 'V'
	 */
	public char pack(char x, char y, char z)
	{
		// multiBases holds only lowercase letters. Input order does not matter, and the first set
		// containing all three wins, so ('a','a','c') gives 'v'.
		x = Character.toLowerCase(x);
		y = Character.toLowerCase(y);
		z = Character.toLowerCase(z);
		
		for(int i=0; i<Nucleotide.multiBases.length; i++)
		{
			String str = Nucleotide.multiBases[i];
			if(str.indexOf(x) != -1 &&							str.indexOf(y) != -1 &&
			   str.indexOf(z) != -1)
			return Nucleotide.multiCode.charAt(i);
		}

		return 0;
	}
}
