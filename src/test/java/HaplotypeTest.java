import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HaplotypeTest {

	/** Each ambiguity code becomes the code of the complementary bases; '.' and '-' stay. */
	@Test
	void reverseComplementTakesEveryAcceptedCode() {
		assertEquals("db-.YkRnT", new Haplotype("AnYmR.-vh").reverseComplement());
	}
}
