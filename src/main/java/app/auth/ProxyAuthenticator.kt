package app.auth

import java.net.Authenticator
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Credentials
import okhttp3.Dns
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * Answers challenges named Basic with credentials from the JVM-wide java.net.Authenticator.
 */
class ProxyAuthenticator(
    val defaultDns: Dns = Dns.SYSTEM
) : okhttp3.Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        val challenges = response.challenges()
        val request = response.request
        val url = request.url
        // Without a route, the constructor's Dns and NO_PROXY are used.
        val dns = route?.address?.dns ?: defaultDns
        // 407 is Proxy Authentication Required; any other code is treated as a server challenge.
        val isProxy = response.code == 407

        val proxy = route?.proxy ?: Proxy.NO_PROXY

        for (challenge in challenges) {
            if ("Basic".equals(challenge.scheme, ignoreCase = true)) {
                val auth = if (isProxy) {
                    val socket = proxy.address() as InetSocketAddress
                    Authenticator.requestPasswordAuthentication(
                        socket.hostName,
                        proxy.resolveAddress(url, dns),
                        socket.port,
                        url.scheme,
                        challenge.realm,
                        challenge.scheme,
                        url.toUrl(),
                        Authenticator.RequestorType.PROXY
                    )
                } else {
                    Authenticator.requestPasswordAuthentication(
                        url.host,
                        proxy.resolveAddress(url, dns),
                        url.port,
                        url.scheme,
                        challenge.realm,
                        challenge.scheme,
                        url.toUrl(),
                        Authenticator.RequestorType.SERVER
                    )
                }
                // A null reply moves on to the next challenge; the first non-null one builds the
                // retry request.
                if (auth != null) {
                    val credentials = Credentials.basic(
                        auth.userName,
                        String(auth.password),
                        challenge.charset
                    )
                    // A proxy challenge needs Proxy-Authorization and a server challenge needs
                    // Authorization; the other header would not answer it.
                    val headerName = if (isProxy) "Proxy-Authorization" else "Authorization"

                    return request.newBuilder()
                        .header(headerName, credentials)
                        .build()
                }
            }
        }
        // Null tells OkHttp not to retry, so the 401 or 407 response reaches the caller.
        return null
    }

    // Direct connections resolve the URL host; proxied ones use the proxy's address
    fun Proxy.resolveAddress(url: HttpUrl, dns: Dns): InetAddress {
        return when (type()) {
            Proxy.Type.DIRECT -> dns.lookup(url.host).first()
            else -> (address() as InetSocketAddress).address
        }
    }
}
