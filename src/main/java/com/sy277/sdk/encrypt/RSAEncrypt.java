package com.sy277.sdk.encrypt;

/**
 * The SDK server's RSA public key (Base64 of the X.509 SubjectPublicKeyInfo).
 * The real server key is not in the files: this 2048-bit key was generated for this build and
 * only its public half is kept here; its private key was not kept. A server (or a test) that
 * wants to read access_token sets its own public key here.
 */
public class RSAEncrypt {
    /**
     * Public and mutable: replacing it changes the key that wraps access_token on the next pay
     * call. It must stay Base64 X.509.
     */
    public static String pub = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApauoVXWYczsh1uPXXv/QPEmL7y7RRIHv8cwfEv6wbdtSx7zL55+AvxkCbf/JWHQc0xzYgmRvIpvFAPqZ3IPLWM4KY+m+urAUBzIO8FdB4XpxQAaJvpbO8zOwtEu9gtWBwi+JYVQhGm2sbdDwQYTyF5b7My5m4RZ73j+zI4fCAZo36y4osDqJrrLta3/MCuy3UQguE2zV5ROratzqc86arO95gQCysqTHTERXMM/tL/9kFAhLTiP3NyiFnCSps7cwqAYV7BpeuQ8dkokHMdgOzh8du6FkSXPUYeCq8iec4/ez01herXQ1HKcDodBNk543uNUf1aQvMH/cifq2/X5XpwIDAQAB";
}
