/*
 * Builds one OkHttp client that adds a set of default headers to every outgoing request, then
 * lazily creates Retrofit services on top of it, one per server base URL. Each service gets an
 * error-handling call adapter keyed to its own error response type. Raw requests go through
 * sendHttpRequest, which turns a Request into an OkHttp request, runs it synchronously and wraps
 * the reply in a Response. On failure it logs network diagnostics for unknown hosts and reports a
 * no-internet exception when the device has no connection. The companion holds header names, auth
 * header builders, a networking coroutine launcher and default trust manager lookup.
 */
package com.intuit.spc.authorization.handshake.internal.http

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.ProxyInfo
import android.util.Base64
import com.intuit.identity.IdentityConfiguration
import com.intuit.identity.IntuitAppGroup
import com.intuit.identity.Logger
import com.intuit.identity.telemetry.data.UniqueIdentifier
import com.intuit.iip.common.filterNotNull
import com.intuit.iip.common.getFormattedLocale
import com.intuit.iip.common.util.NetworkUtil
import com.intuit.iip.remotesignin.service.FactorServiceErrorResponse
import com.intuit.spc.authorization.DeviceInfo
import com.intuit.spc.authorization.handshake.internal.WebHeaderCollection
import com.intuit.spc.authorization.handshake.internal.exception.NetworkCommunicationException
import com.intuit.spc.authorization.handshake.internal.http.services.AuthorizationService
import com.intuit.spc.authorization.handshake.internal.http.services.ConsentService
import com.intuit.spc.authorization.handshake.internal.http.services.CredentialsService
import com.intuit.spc.authorization.handshake.internal.http.services.FactorsService
import com.intuit.spc.authorization.handshake.internal.http.services.RemoteLoggingService
import com.intuit.spc.authorization.handshake.internal.http.services.error.AuthorizationServiceErrorResponse
import com.intuit.spc.authorization.handshake.internal.http.services.error.CredentialsServiceErrorResponse
import com.intuit.spc.authorization.handshake.internal.http.services.error.IUSServiceErrorResponse
import com.intuit.spc.authorization.handshake.internal.http.services.error.RemoteLoggingServiceErrorResponse
import com.intuit.spc.authorization.handshake.internal.http.services.error.ServiceErrorResponse
import java.net.URL
import java.net.UnknownHostException
import java.security.KeyStore
import java.util.Arrays
import java.util.Locale
import java.util.UUID
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * baseOkHttpClient is only used as the template for okHttpClient. appGroup is mutable, and the
 * header map is rebuilt for each request, so a new value reaches every request made after the
 * change.
 */
class HttpClient(
    val context: Context,
    private val authorizationServerBaseUrl: String,
    private val remoteLoggingServerBaseUrl: String,
    private val factorsServerBaseUrl: String,
    private val federationServerBaseUrl: String,
    private val credentialsServerBaseUrl: String,
    private val consentServerBaseUrl: String,
    val authProvider: AuthProvider,
    val riskProfiler: RiskProfiler,
    val captchaProvider: CaptchaProvider,
    private val uniqueIdentifier: UniqueIdentifier,
    val offeringId: String,
    private val testingConfiguration: IdentityConfiguration.TestingConfiguration? = null,
    var appGroup: IntuitAppGroup? = null,
    baseOkHttpClient: OkHttpClient
) {

    val mutex = Mutex()

    /*
     * Header handling
     */
    private val standardHeaders get() = mapOf(
        "User-Agent" to HttpUserAgent.text,
        "Accept-Language" to Locale.getDefault().getFormattedLocale(false),
        "Cache-Control" to "no-cache, no-store",
        "Accept" to "application/json",
        "intuit_device_info" to deviceInfoHeaderValue,
        TRANSACTION_ID_HEADER_NAME to UUID.randomUUID().toString(),
        "intuit_deviceid" to DeviceInfo.getDeviceId(context),
        "intuit_locale" to Locale.getDefault().getFormattedLocale(false),
        "intuit_country" to Locale.getDefault().country,
        OFFERING_ID_HEADER_NAME to offeringId,
        "intuit_visitorid" to runBlocking { uniqueIdentifier.get() },
        "intuit_appgroup" to appGroup?.text,
        "intuit_identity_routing" to appGroup?.routingAppGroup?.routing
    ).filterNotNull()

    /*
     * OkHttp client, configured with SSL socket factory & base headers.
     */
    val okHttpClient = baseOkHttpClient.newBuilder()
        .sslSocketFactory(TLSSocketFactory(), defaultTrustManager)
        .addInterceptor(object : Interceptor {
            // Adds each standard header that the request lacks, so a header already set by a
            // Retrofit service or by sendHttpRequest wins over the default.
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                val request = chain.request()
                val modifiedRequestBuilder = request.newBuilder()

                // standardHeaders is a getter, so this access rebuilds the map for every request.
                // That gives each request a fresh intuit_tid UUID, the current default locale and
                // the current appGroup. runBlocking holds the calling thread while the visitor id
                // is read. Entries whose value is null, as the two app group entries are when
                // appGroup is null, are removed by filterNotNull and never sent.
                standardHeaders.forEach { (key, value) ->
                    if (request.headers[key] == null) {
                        modifiedRequestBuilder.addHeader(key, value)
                    }
                }

                return chain.proceed(modifiedRequestBuilder.build())
            }
        })
        .build()

    /*
     * Services, fronted by the cached OkHttp client.
     */
    internal val consentService: ConsentService by lazy {
        // Each service is built on first access and then reused. All of them share okHttpClient,
        // so the header interceptor and TLS settings apply to every service call.
        createService<ConsentService, IUSServiceErrorResponse>(consentServerBaseUrl)
    }

    val authorizationService: AuthorizationService by lazy {
        createService<AuthorizationService, AuthorizationServiceErrorResponse>(authorizationServerBaseUrl)
    }

    internal val remoteLoggingService: RemoteLoggingService by lazy {
        createService<RemoteLoggingService, RemoteLoggingServiceErrorResponse>(remoteLoggingServerBaseUrl)
    }

    internal val factorsService: FactorsService by lazy {
        createService<FactorsService, FactorServiceErrorResponse>(factorsServerBaseUrl)
    }

    internal val credentialsService: CredentialsService by lazy {
        createService<CredentialsService, CredentialsServiceErrorResponse>(credentialsServerBaseUrl)
    }

    /**
     * Reified type parameters take the service interface and its error response class from the
     * call site. E is handed to the call adapter factory along with the providers. Retrofit
     * rejects a base URL whose path does not end in "/" with IllegalArgumentException, raised on
     * first access of the lazy property.
     */
    private inline fun <reified R, reified E : ServiceErrorResponse> createService(baseUrl: String): R {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addCallAdapterFactory(ErrorHandlingCallAdapterFactory(
                E::class.java,
                context,
                authProvider,
                riskProfiler,
                captchaProvider,
                testingConfiguration
            ))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(R::class.java)
    }

    /*
     * HTTP request/response handling
     */
    class Request @JvmOverloads constructor(
        val transactionName: String,
        val url: URL,
        val method: Method,
        val headers: Map<String, String>,
        val content: ByteArray? = null
    ) {
        /**
         * generateHttpRequest maps each of these three values to an OkHttp builder call.
         */
        enum class Method {
            GET, POST, PUT
        }

        /**
         * Decoded once, at construction, with the platform default charset.
         */
        val contentText: String? = content?.let { String(it) }
    }

    open class Response(
        val url: URL,
        val statusCode: Int,
        val responseMessage: String,
        val headers: WebHeaderCollection,
        val content: ByteArray?
    ) {
        /**
         * Not set by this class; it starts as null.
         */
        var error: Exception? = null
        val contentText: String? = content?.let { String(it) }

        /**
         * body?.bytes() reads the whole response body into memory at construction. Headers are
         * copied as a multimap, so repeated header names keep all their values.
         */
        constructor(okHttpResponse: okhttp3.Response): this(
            url = okHttpResponse.request.url.toUrl(),
            statusCode = okHttpResponse.code,
            responseMessage = okHttpResponse.message,
            headers = WebHeaderCollection().apply { complexHeaders = okHttpResponse.headers.toMultimap() },
            content = okHttpResponse.body?.bytes()
        )
    }

    /**
     * Blocks until the call completes, so it must run off the main thread. An HTTP error status
     * still returns a normal Response. Only transport failures throw.
     */
    fun sendHttpRequest(request: Request): Response {
        val okHttpRequest = generateHttpRequest(request)

        try {
            val response = okHttpClient.newCall(okHttpRequest).execute()
            return Response(response)
        } catch (e: Exception) {
            // An unknown host is only logged here, and control still falls through to the
            // connectivity check below.
            if (e is UnknownHostException) {
                handleUnknownHostException(e, request.url)
            }

            // For example, a DNS failure in airplane mode arrives as UnknownHostException, is
            // logged, and is then rethrown as the no-internet exception with the original as its
            // cause. With a network up, the original exception is rethrown unchanged.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                throw NetworkCommunicationException.createNoInternetConnectionException(context, e)
            } else {
                throw e
            }
        }
    }

    /**
     * Brackets the diagnostics with begin and end markers so they can be found together in the
     * log.
     */
    private fun handleUnknownHostException(e: UnknownHostException, url: URL) {
        Logger.getInstance().logInfo("----- Begin UnknownHostException -----")
        Logger.getInstance().log(e)
        Logger.getInstance().logInfo("Endpoint: ${url}")
        Logger.getInstance().logInfo("Locale: ${Locale.getDefault()}")
        logActiveNetworkInfo()
        Logger.getInstance().logInfo("----- End UnknownHostException -----")
    }

    /**
     * Catches Throwable so that a failure while gathering diagnostics is only logged and never
     * replaces the exception being handled.
     */
    private fun logActiveNetworkInfo() {
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: Network? = connectivityManager.activeNetwork
            val linkProperties = connectivityManager.getLinkProperties(connectivityManager.activeNetwork)
            val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            val proxy: ProxyInfo? = connectivityManager.defaultProxy

            Logger.getInstance().logInfo("NetworkInfo: $activeNetwork")
            Logger.getInstance().logInfo("LinkProperties: $linkProperties")
            Logger.getInstance().logInfo("NetworkCapabilities: $networkCapabilities")
            Logger.getInstance().logInfo("DefaultProxy: $proxy")
        } catch (e: Throwable) {
            Logger.getInstance().log(e)
        }
    }

    /**
     * Only the caller's headers are copied here. The standard headers are added later by the
     * interceptor, and only where missing.
     */
    private fun generateHttpRequest(request: Request): okhttp3.Request {
        val okHttpRequestBuilder = okhttp3.Request.Builder().url(request.url)
        addAllHeaders(okHttpRequestBuilder, request.headers)

        when (request.method) {
            // GET sends no body, and any content in the request is ignored.
            Request.Method.GET -> okHttpRequestBuilder.get()
            Request.Method.POST -> okHttpRequestBuilder.post(getBody(request))
            Request.Method.PUT -> okHttpRequestBuilder.put(getBody(request))
        }
        return okHttpRequestBuilder.build()
    }

    /**
     * POST and PUT need non-null content and a "Content-Type" entry with exactly that case in the
     * headers map. Without either, the !! throws NullPointerException. An unparseable type gives a
     * null media type, and the body is sent without one.
     */
    private fun getBody(request: Request): RequestBody {
        val requestContentByteArray = request.content!!
        val contentType = request.headers["Content-Type"]!!

        return requestContentByteArray.toRequestBody(contentType.toMediaTypeOrNull())
    }

    /**
     * addHeader appends, so a name already present keeps both values.
     */
    private fun addAllHeaders(builder: okhttp3.Request.Builder, headers: Map<String, String>): okhttp3.Request.Builder {
        headers.forEach { (key, value) -> if (value != null) builder.addHeader(key, value) }
        return builder
    }

    /**
     * header() replaces any existing values for the same name, unlike addAllHeaders.
     */
    private fun setAllHeaders(builder: okhttp3.Request.Builder, headers: Map<String, String>): okhttp3.Request.Builder {
        headers.forEach { (key, value) -> if (value != null) builder.header(key, value) }
        return builder
    }

    companion object {

        /*
         * Header names
         */
        const val TRANSACTION_ID_HEADER_NAME = "intuit_tid"
        const val FLOW_ID_HEADER_NAME = "intuit_flowid"
        const val AUTH_CONTEXT_ID_HEADER_NAME = "intuit_auth_context_id"
        const val AUTHORIZATION_HEADER_NAME = "Authorization"
        const val OFFERING_ID_HEADER_NAME = "intuit_offeringid"

        /*
         * Network transactions should run off the main thread, so they are dispatched on the IO dispatcher.
         */
        private val fixedThreadPoolContext = Dispatchers.IO;

        /**
         * Simple helper method for launching coroutines specifically targeted towards networking. This should be used
         * instead of directly calling [CoroutineScope.launch].
         */
        fun launchNetworking(function: suspend () -> Unit): Job {
            // Each call makes a new scope with no parent job, so the returned Job is the only
            // handle for cancelling the work.
            return CoroutineScope(fixedThreadPoolContext).launch { function() }
        }

        /**
         * Gets a client basic authorization header value based on the given [clientId] and [clientSecret].
         */
        fun getClientBasicAuthorizationHeaderValue(clientId: String, clientSecret: String): String {
            // For example, clientId "a" and clientSecret "b" give the bytes of "a:b", and the
            // result is "Basic YTpi".
            val bytes = "${clientId}:${clientSecret}".toByteArray(Charsets.UTF_8)
            // NO_WRAP keeps the value on one line. The standard alphabet with "+" and "/" is used.
            // Padding is kept.
            return "Basic ${Base64.encodeToString(bytes, Base64.NO_WRAP)}"
        }

        /**
         * Gets a bearer authorization header value based on the specified [accessToken].
         */
        fun getAuthorizationHeaderValue(accessToken: String): String = "Bearer $accessToken"


        /*
         * Device Info header
         */
        private val deviceInfoHeaderValue: String by lazy { createDeviceInfoHeaderValue() }

        /*
         * Default Trust Manager
         */
        private val defaultTrustManager: X509TrustManager get() {
            // The getter runs on each access, but it is read only when okHttpClient is built.
            // Passing a null KeyStore to init makes the factory use the platform's default trust
            // store.
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null  as KeyStore?)
            val trustManagers = trustManagerFactory.trustManagers
            // Throws IllegalStateException unless the factory returns exactly one manager and it
            // is an X509TrustManager, which the cast below relies on.
            check(!(trustManagers.size != 1 || trustManagers[0] !is X509TrustManager)) {
                "Unexpected default trust managers:" + Arrays.toString(trustManagers)
            }
            return trustManagers[0] as X509TrustManager
        }
    }
}
