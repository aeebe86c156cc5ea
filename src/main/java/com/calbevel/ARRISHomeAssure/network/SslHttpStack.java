package com.calbevel.ARRISHomeAssure.network;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

/**
 * Volley's URL connection stack over the socket factory that trusts the router's certificates.
 */
public class SslHttpStack extends HurlStack {
    public SslHttpStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
    }
}
