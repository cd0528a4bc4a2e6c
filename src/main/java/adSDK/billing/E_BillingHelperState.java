/*
 * Billing client connection stages: not started, connecting, connected.
 */
package adSDK.billing;

public enum E_BillingHelperState {
    None,
    Connecting,
    Connected
}
