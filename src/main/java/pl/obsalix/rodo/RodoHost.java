/*
 * Host of a RodoView; the view casts it to RodoActivity before every call.
 */
package pl.obsalix.rodo;

public interface RodoHost {

}
