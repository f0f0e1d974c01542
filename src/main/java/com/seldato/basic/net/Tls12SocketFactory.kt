/*
 * Wraps an SSLContext for "TLSv1.2" and hands out sockets from its factory. Cipher-suite queries
 * go to that factory. Every createSocket overload delegates to it, casts the result to SSLSocket,
 * and limits the enabled protocols to TLSv1.2 alone.
 */
package com.seldato.basic.net

import java.net.InetAddress
import java.net.Socket
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class Tls12SocketFactory
//一定要对这个类进行相对应的tls版本支持
@Throws(
    NoSuchAlgorithmException::class,
    KeyManagementException::class
)
constructor(km: Array<KeyManager>?, tm: Array<TrustManager>, sr: SecureRandom) : SSLSocketFactory() {
    private val context: SSLContext = SSLContext.getInstance("TLSv1.2")
    private val internalSSLSocketFactory: SSLSocketFactory

    // init must run before socketFactory is read; a null km array lets the provider fall back to
    // its default key managers.
    init {
        context.init(km, tm, sr)
        internalSSLSocketFactory = context.socketFactory
    }


    override fun getDefaultCipherSuites(): Array<String> {
        return internalSSLSocketFactory.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return internalSSLSocketFactory.supportedCipherSuites
    }


    // Layers TLS over the already connected socket s; autoClose decides whether closing the TLS
    // socket also closes s. A server that offers only older protocol versions fails the handshake,
    // because TLSv1.2 is the only version enabled.
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        val socket = context.socketFactory.createSocket(s, host, port, autoClose) as SSLSocket
        socket.enabledProtocols = arrayOf("TLSv1.2")
        return socket
    }

    override fun createSocket(host: String, port: Int): Socket {
        val s=context.socketFactory.createSocket(host, port)as SSLSocket
        s.enabledProtocols =  arrayOf("TLSv1.2")
        return s
    }

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        val s = context.socketFactory.createSocket(host, port, localHost, localPort)as SSLSocket
        s.enabledProtocols =  arrayOf("TLSv1.2")
        return s
    }

    override fun createSocket(host: InetAddress, port: Int): Socket {
        val s=context.socketFactory.createSocket(host, port)as SSLSocket
        s.enabledProtocols =  arrayOf("TLSv1.2")
        return s
    }

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        val s=context.socketFactory.createSocket(address, port, localAddress, localPort)as SSLSocket
        s.enabledProtocols =  arrayOf("TLSv1.2")
        return s
    }
}
