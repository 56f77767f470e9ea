/**
 *A interface which uses to pack multiple nucleotide into one.
 */
public interface NucleotideInterface
{
	/**
	 * The first 22 characters line up with the rows of bases; the last 10 are the letters of
	 * multiCode.
	 */
	static final String code = "agctAGCTmrwsykMRWSYK-.vhdbVHDBnN";
	static final String multiCode = "vhdbVHDBnN";
	/**
	 * Rows 0 to 7 map each base to itself in both cases. For mixed pairs, the order of the two
	 * bases picks the lowercase or uppercase code.
	 */
	static final char [][] bases = {{'a','a'},{'g','g'},{'c','c'},{'t','t'},
					{'a','a'},{'g','g'},{'c','c'},{'t','t'},
					{'a','c'},{'a','g'},{'a','t'},{'c','g'},
					{'c','t'},{'g','t'},{'c','a'},{'g','a'},
					{'t','a'},{'g','c'},{'t','c'},{'t','g'},
					{'-','-'},{'.','.'}};
	/**
	 * Entry i lists the bases behind character i of multiCode.
	 */
	static final String [] multiBases = {"acg","act","agt","cgt",
					     "acg","act","agt","cgt",
					     "acgt","acgt","acgt"};

	/**
	 *Convert a packed character used to his(her) parent.
	 * @param c The packed character
	 * @return A char array which contains the original base characters of this one
	 */
	public char [] unpack(char c);

	/**
	 * Pack two characters,such as 'A' and 'T',into one character 'W' which reprensents the former two charactors.
	 * 
	 * @param x A character,such as 'A'
	 * @param y A character,such as 'T'
	 * @return Such as a 'W'
	 */
	public char pack(char x, char y);

	/**
	 * Pack three characters,such as 'A','C' and 'T' into a cahracter 'V' which represent the former three charactors.
	 * @param x  A character,such as 'A'
	 * @param y  A character,such as 'C'
	 * @param z  A character,such as 'T'
	 * @return  Such as a 'V'
	 */
	public char pack(char x, char y, char z);
}
