// Stands in for the coalescent library's ResultEvent, which no registry serves.
package coalescent.parameter;

import java.util.EventObject;

import coalescent.tree.Genealogy;

/**
 * One finished replicate: its source is the simulation, and it carries the replicate's genealogy.
 */
public class ResultEvent extends EventObject {

	private final Genealogy genealogy;

	public ResultEvent(Object source, Genealogy genealogy) {
		super(source);
		this.genealogy = genealogy;
	}

	public Genealogy getGenealogy() {
		return genealogy;
	}
}
