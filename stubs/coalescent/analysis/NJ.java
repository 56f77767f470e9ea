// Stands in for the coalescent library's NJ, which no registry serves.
package coalescent.analysis;

import coalescent.tree.DefaultNode;
import coalescent.tree.Genealogy;
import coalescent.tree.Node;

/**
 * Neighbour joining (Saitou and Nei 1987, in the form of Studier and Keppler 1988).
 */
public class NJ {

	/**
	 * Builds the neighbour-joining tree of the sequences.
	 *
	 * @param dist the lower triangle of the distances: dist[i-1][j] = d(i, j) for j < i
	 * @param names the sequence names, given to the leaves
	 * @return the tree, rooted at the node where the last three clusters meet. Internal nodes are
	 *         named "0".."m-1" in the order they are made. NaN or negative branch lengths become 0.
	 */
	public static Genealogy tree(double[][] dist, String[] names) {
		int n = names.length;
		double[][] d = new double[n][n];
		for (int i = 1; i < n; i++) {
			for (int j = 0; j < i; j++) {
				d[i][j] = dist[i - 1][j];
				d[j][i] = dist[i - 1][j];
			}
		}
		// The active clusters are node[0..r-1]; d is kept in the same order.
		Node[] node = new Node[n];
		for (int i = 0; i < n; i++) {
			node[i] = new DefaultNode(names[i]);
		}
		if (n == 1) {
			return new Genealogy(node[0]);
		}
		int next = 0;
		int r = n;
		double[] sum = new double[n];
		while (r > 3) {
			for (int i = 0; i < r; i++) {
				sum[i] = 0.0;
				for (int k = 0; k < r; k++) {
					sum[i] += d[i][k];
				}
			}
			// The first pair is the start; only a strictly smaller Q replaces it, so ties and NaN
			// keep the lowest indices.
			int a = 0;
			int b = 1;
			double min = q(d, sum, r, 0, 1);
			for (int i = 0; i < r; i++) {
				for (int j = i + 1; j < r; j++) {
					double value = q(d, sum, r, i, j);
					if (value < min) {
						min = value;
						a = i;
						b = j;
					}
				}
			}
			double dab = d[a][b];
			double la = dab / 2.0 + (sum[a] - sum[b]) / (2.0 * (r - 2));
			Node u = join(Integer.toString(next++), node[a], la, node[b], dab - la);
			for (int k = 0; k < r; k++) {
				d[a][k] = (d[a][k] + d[b][k] - dab) / 2.0;
				d[k][a] = d[a][k];
			}
			d[a][a] = 0.0;
			node[a] = u;
			// The last cluster takes b's place.
			r--;
			node[b] = node[r];
			for (int k = 0; k <= r; k++) {
				d[b][k] = d[r][k];
				d[k][b] = d[k][r];
			}
			d[b][b] = 0.0;
		}
		Node root;
		if (r == 2) {
			root = join(Integer.toString(next), node[0], d[0][1] / 2.0, node[1], d[0][1] / 2.0);
		} else {
			double l0 = (d[0][1] + d[0][2] - d[1][2]) / 2.0;
			root = join(Integer.toString(next), node[0], l0, node[1], d[0][1] - l0);
			root.addChild(node[2]);
			node[2].getBranch().setLength(lengthOf(d[0][2] - l0));
		}
		return new Genealogy(root);
	}

	/** Q(i,j) = (r-2) d_ij - R_i - R_j. */
	private static double q(double[][] d, double[] sum, int r, int i, int j) {
		return (r - 2) * d[i][j] - sum[i] - sum[j];
	}

	/** A new node named name with children x and y on branches of the given lengths. */
	private static Node join(String name, Node x, double lx, Node y, double ly) {
		Node u = new DefaultNode(name);
		u.addChild(x);
		u.addChild(y);
		x.getBranch().setLength(lengthOf(lx));
		y.getBranch().setLength(lengthOf(ly));
		return u;
	}

	/** NaN and negative lengths become 0. */
	private static double lengthOf(double length) {
		return (length >= 0.0) ? length : 0.0;
	}
}
