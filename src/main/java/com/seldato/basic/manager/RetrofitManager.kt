/*
 * Lazily builds two Retrofit instances, one on ApiDefine.BaseUrl and one on ApiDefine.ConfigUrl,
 * and creates service proxies from them through the shared instance. Both OkHttp clients cache in
 * the same directory. A request first meets CacheInterceptor, which turns a "cache" marker header
 * into a Cache-Control policy, and then HeadInterceptor, which adds token, environment and request
 * id headers. On the network side, NetCacheInterceptor copies that policy onto the response before
 * the cache stores it.
 */
package com.seldato.basic.manager

import android.content.Context
import android.text.TextUtils
import com.talvetra.basemodel.apublic.base.ApiDefine
import com.seldato.basic.base.BaseApplication
import com.seldato.basic.net.SsX509TrustManager
import com.seldato.basic.net.Tls12SocketFactory
import com.seldato.basic.util.AppUtil
import com.seldato.basic.util.SystemShared
import java.io.File
import java.io.IOException
import java.security.SecureRandom
import java.util.Arrays
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManager
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.Interceptor.Chain
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.TlsVersion
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.logging.HttpLoggingInterceptor.Level
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 初始化Retrofit管理类
 */
class RetrofitManager {

    /**
     * class@ 单例模式
     */
    private object InnerManager {
        /**
         * Created once, when InnerManager is first accessed, which happens on the first read of
         * instance.
         */
        val manager = RetrofitManager()// 初始化实例对象.
    }

    /**
     * 单例模式
     */
    companion object {
        val instance: RetrofitManager
            get() = InnerManager.manager
    }

    /**
     * class@ 请求头拦截器
     */
    inner class HeadInterceptor : Interceptor {

        /**
         * Runs on every call, so the token is read fresh from SystemShared each time and a token
         * saved later is sent without rebuilding the client.
         */
        @Throws(IOException::class)
        override fun intercept(chain: Chain): Response {
            //把x-access-token添加到头部
            var request = chain.request()
            val accessToken = SystemShared.getValue(BaseApplication.context, "accessToken", "")
            // addHeader appends rather than replaces, so a same-named header already on the
            // request is sent twice; the request id uses only the URL path, without the query
            // string.
            request = request.newBuilder()
                    .addHeader("x-access-token", accessToken)
                    .addHeader("X-Running-Env", AppUtil.getRunningEnv(BaseApplication.context))
                    .addHeader("X-Request-Id", AppUtil.getRequestID(BaseApplication.context, request.url.toUrl().path))
                    .build()
            return chain.proceed(request)
        }
    }


    /**
     * class@ 日志拦截器
     */
    inner class LogCatInterceptor : Interceptor {

        /**
         * Builds a new HttpLoggingInterceptor per call and hands it the chain: BODY logs headers
         * and bodies in debug builds, NONE just proceeds. In createConfig it is an application
         * interceptor, so it also sees responses served from the cache.
         */
        @Throws(IOException::class)
        override fun intercept(chain: Chain): Response {
            val interceptor = HttpLoggingInterceptor()
            interceptor.setLevel(if (BaseApplication.isDebug) Level.BODY else Level.NONE)

            return interceptor.intercept(chain)
        }

    }


    /**
     * Null until the first create call, then kept for the singleton's lifetime; configRetrofit
     * does the same for createConfig.
     */
    private var retrofit: Retrofit? = null
    private var configRetrofit: Retrofit? = null

    /**
     * 获取 baseRetrofit
     */
    fun <T> create(serviceClass: Class<T>): T? {
        if (retrofit == null) {
            // Only HTTP/1.1 is offered, so HTTP/2 is never negotiated.
            val protocols = ArrayList<Protocol>()
            protocols.add(Protocol.HTTP_1_1)

            val tm = arrayOf<TrustManager>(SsX509TrustManager())
            val sslSocketFactory = Tls12SocketFactory(null, tm, SecureRandom())

            // cs allows TLS 1.2 down to 1.0 with the socket's enabled cipher suites, and cs2
            // allows plain http, so both https and http URLs connect.
            val cs = ConnectionSpec.Builder(ConnectionSpec.COMPATIBLE_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2, TlsVersion.TLS_1_1, TlsVersion.TLS_1_0)
                    .allEnabledCipherSuites()
                    .build()
            val cs2 = ConnectionSpec.Builder(ConnectionSpec.CLEARTEXT)
                    .build()
            // BaseApplication.context must already be set, or the !! throws. Application
            // interceptors run in the order added, before the cache; network interceptors run only
            // on a cache miss.
            val okClient = OkHttpClient().newBuilder()
                    .connectTimeout(10L, TimeUnit.SECONDS)
                    .cache(createCacheFile(BaseApplication.context!!))
                    .addInterceptor(CacheInterceptor())
                    .addNetworkInterceptor(NetCacheInterceptor())
                    .addInterceptor(HeadInterceptor())
                    .addNetworkInterceptor(LogCatInterceptor())
                    .protocols(protocols)
                    .connectionSpecs(Arrays.asList(cs, cs2))
                    .build()
            val builder = Retrofit.Builder()
                    .baseUrl(ApiDefine.BaseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//rxjava支持,这样就能返回Observable了
                    .client(okClient)
            retrofit = builder.build()
        }
        return retrofit?.create(serviceClass)
    }


    /**
     * 获取 配置retrofit
     */
    fun <T> createConfig(serviceClass: Class<T>): T? {
        // Same pattern as create, but with a 20 second connect timeout, OkHttp's default
        // connection specs, and logging as an application interceptor.
        if (configRetrofit == null) {
            val protocols = ArrayList<Protocol>()
            protocols.add(Protocol.HTTP_1_1)
            val tm = arrayOf<TrustManager>(SsX509TrustManager())
            val sslSocketFactory = Tls12SocketFactory(null, tm, SecureRandom())
            val okClient = OkHttpClient().newBuilder()
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .cache(createCacheFile(BaseApplication.context!!))
                    .addInterceptor(CacheInterceptor())
                    .addNetworkInterceptor(NetCacheInterceptor())
                    .addInterceptor(HeadInterceptor())
                    .addInterceptor(LogCatInterceptor())
                    .protocols(protocols)
                    .build()
            val builder = Retrofit.Builder()
                    .baseUrl(ApiDefine.ConfigUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())//rxjava支持,这样就能返回Observable了
                    .client(okClient)
            configRetrofit = builder.build()
        }

        return configRetrofit?.create(serviceClass)
    }

    /**
     * method 创建缓存文件对象
     * @function 创建缓存文件对象
     */
    private fun createCacheFile(context: Context): Cache {
        // externalCacheDir is null when shared storage is unavailable, and the !! then throws; the
        // limit is 1024 * 1024 * 10 = 10,485,760 bytes.
        val file = File(context.externalCacheDir!!.toString(), "okhttpcache")
        return Cache(file, 1024L * 1024 * 10)
    }

    /**
     * class@ 缓存拦截器
     * @function 缓存拦截器
     */
    inner class CacheInterceptor : Interceptor {

        /**
         * A non-empty "cache" header is swapped for max-age=1000 and max-stale=1000, so a cached
         * response up to 1000 seconds old is used, or one up to 1000 seconds past expiry; the
         * marker never reaches the server.
         */
        @Throws(IOException::class)
        override fun intercept(chain: Chain): Response {
            var request = chain.request()
            if (!TextUtils.isEmpty(request.header("cache"))) {
                val cacheControl = CacheControl.Builder()
                        .maxStale(1000, TimeUnit.SECONDS)
                        .maxAge(1000, TimeUnit.SECONDS)
                        .build()
                request = request.newBuilder().cacheControl(cacheControl).removeHeader("cache").build()
            } else {
                request = request.newBuilder()
                        .build()
            }
            return chain.proceed(request)
        }
    }

    /**
     * class@ 网络拦截器
     * @function 网络拦截器
     */
    inner class NetCacheInterceptor : Interceptor {
        /**
         * Runs only when a request reaches the network. A request Cache-Control overwrites the
         * server's value on the response, so the cache stores the response under the request's
         * policy.
         */
        @Throws(IOException::class)
        override fun intercept(chain: Chain): Response {
            var request = chain.request()
            var response = chain.proceed(request)
            if (!TextUtils.isEmpty(request.header("Cache-Control"))) {
                response = response.newBuilder().header("Cache-Control", request.header("Cache-Control")!!).build()
            }
            return response
        }
    }
}
