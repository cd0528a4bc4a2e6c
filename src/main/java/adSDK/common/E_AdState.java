/*
 * The stages an ad can be in: none, loading, loaded, showing.
 */
package adSDK.common;

public enum E_AdState {
    None,
    Loading,
    Loaded,
    Showing
}
