/*
 * Builds, on first use, one X509TrustManager from the platform's default trust store and a TLS
 * SSLContext over it, so the socket factory and trust manager handed to an HTTP client agree.
 */
package com.plugin.base.models

import java.security.KeyStore
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.internal.tls.OkHostnameVerifier

/**
 * 网络安全配置：系统默认的证书信任，socket工厂由同一个TrustManager构建
 */
object NetworkConfig {

    private val trustManager: X509TrustManager by lazy {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory load the system's default trusted certificates.
        factory.init(null as KeyStore?)
        factory.trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    private val sslContext: SSLContext by lazy {
        SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }
    }

    fun initSslSocketFactory(): SSLSocketFactory = sslContext.socketFactory

    /**
     * OkHttp's standard hostname check against the certificate.
     */
    fun initHostnameVerifier(): HostnameVerifier = OkHostnameVerifier

    fun initTrustManager(): X509TrustManager = trustManager
}
