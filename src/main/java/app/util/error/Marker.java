/*
 * Declares no members, so implementing it adds no methods.
 */
package app.util.error;

public interface Marker {
}
