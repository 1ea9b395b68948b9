/*
 * Signals a DNS failure for a domain, passing the fixed reason "dns not own" to DnsException.
 */
package com.sy277.sdk.qn.http;

import com.sy277.sdk.qn.DnsException;

public class DomainNotOwn extends DnsException {
    public DomainNotOwn(String domain) {
        super(domain, "dns not own");
    }
}
