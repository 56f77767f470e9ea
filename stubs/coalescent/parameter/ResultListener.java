// Stands in for the coalescent library's ResultListener, which no registry serves.
package coalescent.parameter;

import java.util.EventListener;

/**
 * Hears each replicate of a simulation, synchronously on the simulation thread.
 */
public interface ResultListener extends EventListener {

	void resultArrived(ResultEvent event);
}
