/*
 * Names the network region a model is served from and a request asks for.
 */
package cn.norlator.core.provider;

public enum ProviderRegion {
    MAINLAND_CHINA,
    OVERSEAS
}
