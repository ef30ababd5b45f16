/*
 * Delegates each hostname check to whatever verifier HttpsURLConnection reports as its default at
 * call time.
 */
package app.auth.sdk.base;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 认证接口的主机名校验：沿用平台默认的校验。
 */
public class HostVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
