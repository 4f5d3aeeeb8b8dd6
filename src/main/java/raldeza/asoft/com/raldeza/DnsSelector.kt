/*
 * Resolves hostnames through the system resolver for OkHttp, keeping only the IPv4 addresses.
 */
package raldeza.asoft.com.raldeza

import java.net.Inet4Address
import java.net.InetAddress

import okhttp3.Dns

class DnsSelector : Dns{
    override fun lookup(hostname: String): List<InetAddress> {
        return Dns.SYSTEM.lookup(hostname).filterIsInstance(Inet4Address::class.java)
    }
}
