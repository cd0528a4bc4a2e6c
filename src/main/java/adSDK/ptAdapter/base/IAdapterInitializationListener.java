package adSDK.ptAdapter.base;

/**
 * Told once the ad network behind an IAdapter is ready.
 */
public interface IAdapterInitializationListener {
    void onInitialized();
}
