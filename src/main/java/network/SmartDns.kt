package network

import okhttp3.Dns
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress

/** The system resolver, preferring the addresses of one IP version (4 or 6); the others serve when it has none. */
class SmartDns(private val ipVersion: Int) : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        val all = Dns.SYSTEM.lookup(hostname)
        val preferred = all.filter { if (ipVersion == 4) it is Inet4Address else it is Inet6Address }
        return preferred.ifEmpty { all }
    }
}
