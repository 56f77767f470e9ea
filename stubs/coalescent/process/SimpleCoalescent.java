// Stands in for the coalescent library's SimpleCoalescent, which no registry serves.
package coalescent.process;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import coalescent.parameter.ResultEvent;
import coalescent.parameter.ResultListener;
import coalescent.parameter.SampleSize;
import coalescent.parameter.Theta;
import coalescent.tree.DefaultNode;
import coalescent.tree.Genealogy;
import coalescent.tree.Node;

/**
 * The standard Kingman coalescent with infinite-sites mutations. One replicate is
 * generateGenealogy, generateCoalescentTime, generateMutation, then fireResult(getGenealogy()).
 * Times are in units of 2N generations; each branch of length t carries Poisson(theta*t/2)
 * mutations, each at a new site.
 */
public class SimpleCoalescent implements Runnable {

	/** Keep running; run stops when it becomes false. */
	protected boolean moreRun;

	/** The number of replicates. */
	protected int nRun;

	private int n;
	private double theta;
	private final Random random = new Random();
	private final List<ResultListener> listeners = new CopyOnWriteArrayList<ResultListener>();

	/** Leaves 0..n-1, then the internal nodes in the order they coalesce; the root is last. */
	private Node[] nodes;
	/** The index of each node's parent, -1 for the root. */
	private int[] parent;
	/** The age of each node; leaves are 0. */
	private double[] time;
	private Genealogy genealogy;

	public void setParameter(SampleSize sampleSize) {
		n = sampleSize.getValue();
	}

	public void setParameter(Theta theta) {
		this.theta = theta.getValue();
	}

	public void setReplicate(int replicates) {
		nRun = replicates;
	}

	public void addResultListener(ResultListener l) {
		listeners.add(l);
	}

	/**
	 * Builds a new genealogy with n leaves by merging a uniformly chosen pair of lineages until
	 * one remains.
	 */
	protected void generateGenealogy() {
		nodes = new Node[2 * n - 1];
		parent = new int[nodes.length];
		time = new double[nodes.length];
		int[] active = new int[n];
		for (int i = 0; i < n; i++) {
			nodes[i] = new DefaultNode();
			active[i] = i;
		}
		for (int k = n, next = n; k > 1; k--, next++) {
			int a = random.nextInt(k);
			int b = random.nextInt(k - 1);
			if (b >= a) {
				b++;
			}
			Node node = new DefaultNode();
			node.addChild(nodes[active[a]]);
			node.addChild(nodes[active[b]]);
			parent[active[a]] = next;
			parent[active[b]] = next;
			nodes[next] = node;
			active[a] = next;
			active[b] = active[k - 1];
		}
		parent[nodes.length - 1] = -1;
		genealogy = new Genealogy(nodes[nodes.length - 1]);
	}

	/**
	 * While k lineages remain the waiting time is exponential with rate k(k-1)/2. Each branch
	 * gets its parent's age minus its own; the root's branch is 0.
	 */
	protected void generateCoalescentTime() {
		double t = 0;
		for (int k = n, i = n; k > 1; k--, i++) {
			t += exponential() / (k * (k - 1) / 2.0);
			time[i] = t;
		}
		for (int i = 0; i < nodes.length; i++) {
			nodes[i].getBranch().setLength(parent[i] < 0 ? 0 : time[parent[i]] - time[i]);
		}
	}

	/** Places Poisson(theta*t/2) new mutations on each branch of length t. */
	protected void generateMutation() {
		for (int i = 0; i < nodes.length; i++) {
			double mean = theta * nodes[i].getBranch().getLength() / 2;
			// The number of unit-rate arrivals in [0, mean] is Poisson(mean).
			int count = 0;
			for (double t = exponential(); t <= mean; t += exponential()) {
				count++;
			}
			nodes[i].getBranch().setMutationCount(count);
		}
	}

	private double exponential() {
		return -Math.log(1.0 - random.nextDouble());
	}

	public Genealogy getGenealogy() {
		return genealogy;
	}

	/**
	 * Calls every listener in registration order on this thread. A listener's RuntimeException
	 * is reported and the others still hear the result, so the run always ends.
	 */
	protected void fireResult(Genealogy g) {
		ResultEvent event = new ResultEvent(this, g);
		for (ResultListener l : listeners) {
			try {
				l.resultArrived(event);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	public void run() {
		moreRun = true;
		for (int count = 0; moreRun && count < nRun; count++) {
			generateGenealogy();
			generateCoalescentTime();
			generateMutation();
			fireResult(getGenealogy());
		}
	}
}
