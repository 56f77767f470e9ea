// Stands in for the coalescent library's Theta, which no registry serves.
package coalescent.parameter;

/**
 * The population mutation rate theta = 4N*mu per locus. Zero is valid: no mutation is placed.
 */
public class Theta {

	private final double theta;

	public Theta(double theta) {
		this.theta = theta;
	}

	public double getValue() {
		return theta;
	}
}
