package com.sy277.sdk.core;

/**
 * Base of the SDK chain: SDKConst -> Lifecycle -> HttpCore -> Core -> SY277SDK. Holds the SDK's
 * AES key, which Lifecycle and Core RSA-wrap as access_token.
 */
public class SDKConst {

    /**
     * The SDK's AES-128 key (16 ASCII characters). The real key is not in the files: this one was
     * generated for this build. AESEncrypt encrypts with it, and the SDK server and the cloud
     * client must hold the same key; pages get it RSA-wrapped as access_token.
     */
    private static final String AES_KEY = "V9CrRVa4y0pZwxgg";

    /**
     * One fixed key for every instance. AESEncrypt and decode must both use it to round-trip.
     */
    public String getAESKey() {
        return AES_KEY;
    }
}
