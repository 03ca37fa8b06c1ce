package app.auth

import java.net.Authenticator
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import kotlin.collections.u_2
import kotlin.text.q_2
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
    val defaultDns: Dns = Dns.b
) : okhttp3.Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        val challenges = response.n()
        val request = response.E0()
        val url = request.i()
        // Without a route, the constructor's Dns and NO_PROXY are used.
        val dns = route?.a()?.c() ?: defaultDns
        // 407 is Proxy Authentication Required; any other code is treated as a server challenge.
        val isProxy = response.p() == 407

        val proxy = route?.b() ?: Proxy.NO_PROXY

        for (challenge in challenges) {
            if (q_2.r("Basic", challenge.d(), true)) {
                val auth = if (isProxy) {
                    val socket = proxy.address() as InetSocketAddress
                    Authenticator.requestPasswordAuthentication(
                        socket.hostName,
                        proxy.resolveAddress(url, dns),
                        socket.port,
                        url.s(),
                        challenge.c(),
                        challenge.d(),
                        url.u(),
                        Authenticator.RequestorType.PROXY
                    )
                } else {
                    Authenticator.requestPasswordAuthentication(
                        url.j(),
                        proxy.resolveAddress(url, dns),
                        url.o(),
                        url.s(),
                        challenge.c(),
                        challenge.d(),
                        url.u(),
                        Authenticator.RequestorType.SERVER
                    )
                }
                // A null reply moves on to the next challenge; the first non-null one builds the
                // retry request.
                if (auth != null) {
                    val credentials = Credentials.basic(
                        auth.userName,
                        String(auth.password),
                        challenge.b()
                    )
                    // A proxy challenge needs Proxy-Authorization and a server challenge needs
                    // Authorization; the other header would not answer it.
                    val headerName = if (isProxy) "Proxy-Authorization" else "Authorization"

                    return request.h()
                        .g(headerName, credentials)
                        .a()
                }
            }
        }
        // Null tells OkHttp not to retry, so the 401 or 407 response reaches the caller.
        return null
    }

    // Direct connections resolve the URL host; proxied ones use the proxy's address
    fun Proxy.resolveAddress(url: HttpUrl, dns: Dns): InetAddress {
        return when (type()) {
            Proxy.Type.DIRECT -> u_2.G(dns.lookup(url.j()))
            else -> (address() as InetSocketAddress).address
        }
    }
}
