// Stands in for the coalescent library's MutationFrequency, which no registry serves.
package coalescent.dna;

/**
 * A mutation frequency spectrum. It is only used as a parameter type; no member is called.
 */
public class MutationFrequency {
}
