/*
 * Runs one HTTP transfer on its own background thread: either a GET download that can resume from
 * a byte offset, or a POST of a byte array or gzip file. Progress and the outcome go to an
 * OnHttpTransListener. startDownload or startPost stores the request settings in fields and starts
 * the thread. run then builds a client and a request, executes it in a loop that follows redirects
 * by hand and may retry after failures, and streams the body to the listener in buffer-sized
 * chunks. cancel sets a flag that run polls between steps. On every path, run's finally block
 * releases the wake lock, shuts down the connection manager and makes exactly one final listener
 * call: onCanceled, onCompleted or onError.
 */
package com.iflytek.autoupdate.http;

import android.content.Context;
import android.os.PowerManager;

import com.iflytek.autoupdate.util.Logger;
import com.iflytek.autoupdate.util.ManifestUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Each instance is a Thread and can run only once, since Thread.start throws
 * IllegalThreadStateException when called on a thread that has already finished.
 */
final class HttpDownloader extends Thread
{
    private String url;
    private int bufferSize;
    private HttpClient client;
    private HttpHost proxy;
    private Credentials credentials;
    /**
     * cancel writes this from another thread and run reads it repeatedly, so it is volatile to
     * make the write visible without locking; nothing here clears it once it is set.
     */
    private volatile boolean canceled;
    /**
     * Together with retryCount this bounds retries. waitForRetry retries only while the
     * incremented count stays below this value, so at its initial 0 the first failure ends the
     * run, because 1 < 0 is false.
     */
    private int maxRetries = 0;
    private int retryCount;
    /**
     * Pause in milliseconds before each retry.
     */
    private int retryDelayMs = 1000;
    /**
     * Bytes the caller already holds. Above 0, it adds a Range header, makes 206 the only accepted
     * success status, and is added to Content-Length to get the total size.
     */
    private long resumeOffset;
    /**
     * Counts redirects followed in one run; the 21st ends the run with code 20105.
     */
    private int redirectCount;
    /**
     * Validator sent as If-Match on a resumed GET.
     */
    private String etag;
    /**
     * 1 selects GET, 2 a POST of postData, and any other value a POST of file.
     */
    private int requestType;
    private byte[] postData;
    private File file;

    private Context context;
    private HttpRequestBase request;
    private OnHttpTransListener listener;

    /**
     * Fails fast on a null listener, because run calls it unconditionally, including in its
     * finally block.
     */
    public HttpDownloader(Context context, OnHttpTransListener listener)
    {
    	this.context = context;
        this.listener = listener;
        if (null == this.listener)
        {
            throw new NullPointerException("the OnHttpTransListener object can not be null");
        }
    }

    /**
     * Normalizes a Content-Type value to its lower-cased media type without parameters, so "
     * Text/HTML; charset=UTF-8" becomes "text/html". A null input raises a NullPointerException
     * inside trim, which is caught and returned as null.
     */
    private String parseContentType(String strContentType)
    {
        try
        {
            // Locale.ENGLISH keeps lower-casing independent of the device locale.
            String lowerCaseContentType = strContentType.trim().toLowerCase(Locale.ENGLISH);

            int semicolonIndex = lowerCaseContentType.indexOf(';');
            if (semicolonIndex != -1)
            {
                lowerCaseContentType = lowerCaseContentType.substring(0, semicolonIndex);
            }

            return lowerCaseContentType;
        }
        catch (NullPointerException e)
        {
            return null;
        }
    }

    /**
     * Starts the thread only if it is not already running. run reads the fields set by the start
     * methods, so they are assigned before this call.
     */
    private void ensureStarted()
    {
        if (!isAlive())
        {
            start();
        }
    }

    /**
     * Builds a fresh DefaultHttpClient for this run and stores it in client; as written it always
     * returns 0.
     */
    private int createHttpClient()
    {
        HttpParams params = null;
        SchemeRegistry schemeRegistry = null;
        ClientConnectionManager cm = null;
        DefaultHttpClient defaultClient = null;
        // Stale checking is off, and the connect and read timeouts are both 20 seconds.
        HttpConnectionParams.setStaleCheckingEnabled(params = new BasicHttpParams(), false);
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 20000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // Automatic redirects are turned off so that run can follow them itself, count them and
        // rebuild the request with the resume headers.
        HttpClientParams.setRedirecting(params, false);
        HttpProtocolParams.setUserAgent(params, "Android/SpeechService");
        schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        // The manager owns the client's connections; run shuts it down in its finally block.
        cm = new ThreadSafeClientConnManager(params, schemeRegistry);
        defaultClient = new DefaultHttpClient(cm, params);
        // Proxy and credentials come from fields set before the thread starts; the credentials
        // apply to any host and realm.
        if (null != this.proxy)
        {
            defaultClient.getParams().setParameter("http.route.default-proxy", proxy);
        }
        if (null != this.credentials)
        {
            defaultClient.getCredentialsProvider().setCredentials(AuthScope.ANY, this.credentials);
        }
        this.client = defaultClient;
        return 0;
    }

    /**
     * Builds this.request from url and requestType and returns 0, or 20212 when the upload file
     * cannot be opened. run calls it again after each redirect so the new url gets the same
     * headers.
     */
    private int createHttpRequest()
    {
        if (this.requestType == 1)
        {
            HttpGet get = new HttpGet(url);
            // A resumed GET asks for bytes from the offset to the end, so offset 1000 gives
            // "bytes=1000-". If-Match asks the server to apply the request only if the resource
            // still matches that ETag.
            if (resumeOffset > 0)
            {
                if (etag != null)
                {
                    get.addHeader("If-Match", etag);
                }
               get.addHeader("Range", "bytes=" + resumeOffset + "-");
            }
            this.request = get;
        }
        else
        {
            HttpPost post = new HttpPost(url);
            try
            {
                HttpEntity entity = null;
                if (this.requestType == 2)
                {
                    entity = new ByteArrayEntity(postData);
                }
                else
                {
                    // The file is sent with its exact length, a gzip content type and no chunking,
                    // so the request carries a Content-Length header.
                    entity = new InputStreamEntity(new FileInputStream(file), file.length());
                    ((InputStreamEntity)entity).setContentType("application/x-gzip");
                    ((InputStreamEntity)entity).setChunked(false);
                }
                post.setEntity(entity);
            }
            catch (FileNotFoundException e)
            {
                return 20212;
            }
            this.request = post;
        }
        return 0;
    }

    /**
     * Counts one failed attempt. If attempts remain, it sleeps retryDelayMs and returns true so
     * run repeats the loop. An interrupt during the sleep is printed and still counts as a retry.
     */
    private boolean waitForRetry()
    {
        retryCount++;
        if (retryCount < maxRetries)
        {
            try
            {
                sleep(retryDelayMs);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public void cancel()
    {
        canceled = true;
    }

    public void setProxy(HttpHost proxy)
    {
        this.proxy = proxy;
    }

    /**
     * Configures a GET download and starts the thread. resumeOffset and etag describe a previous
     * partial transfer, with 0 meaning a fresh download.
     */
    public void startDownload(String url, long resumeOffset, String etag, int bufferSize) 
    {
        this.requestType = 1;
        this.url = url;
        this.bufferSize = bufferSize;
        this.resumeOffset = resumeOffset;
        this.retryCount = 0;
        this.redirectCount = 0;
        this.etag = etag;

        ensureStarted();
    }

    /**
     * Configures a POST of data and starts the thread; resumeOffset and etag keep whatever values
     * they already had.
     */
    public void startPost(String url, byte[] data, int bufferSize) 
    {
        this.requestType = 2;
        this.url = url;
        this.bufferSize = bufferSize;
        this.postData = data;
        this.retryCount = 0;
        this.redirectCount = 0;
        ensureStarted();
    }

    @Override
    public void run()
    {
        int code = -1;
        String strError = null;
        // Lowers the scheduling priority of this worker thread for the whole transfer.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        PowerManager.WakeLock wakeLock = null;
        try
        {
            // One buffer is allocated per run and reused for every read, so onData has to consume
            // the bytes before it returns.
            byte[] buffer = new byte[this.bufferSize];
            // offset stays fixed for the whole run, including after redirects and retries.
            long offset = resumeOffset;

            // The wake lock keeps the CPU running during the transfer, but only when a context
            // exists and the manifest grants the permission; otherwise the transfer runs without
            // it.
            if(this.context != null && ManifestUtils.hasPermission(this.context, ManifestUtils.wakeLockPermission))
            {
                PowerManager powerManager = (PowerManager)this.context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Android/SpeechService_HTTP");
                wakeLock.acquire();
            }

            // "code" keeps the last retry result until a final result is known
            int result = createHttpClient();
            if (result != 0)
            {
                code = result;
                strError = "create http client instance error";
                return;
            }

            result = createHttpRequest();
            if (result != 0)
            {
                code = result;
                strError = "create http request instance error";
                return;
            }

            // Each pass executes this.request once. continue repeats the pass after a retry or a
            // redirect, and every other exit returns into the finally block.
            while (true)
            {
                if (canceled)
                {
                    return;
                }

                HttpResponse entity;
                try
                {
                    // An IOException maps to 20102 and an IllegalArgumentException to 20101; both
                    // abort the request and may retry.
                    entity = client.execute(request);
                }
                catch (IOException e)
                {
                    code = 20102;
                    strError = e.getMessage();
                    this.request.abort();
                    if (waitForRetry())
                    {
                        continue;
                    }
                    return;
                }
                catch (IllegalArgumentException e)
                {
                    code = 20101;
                    strError = e.getMessage();
                    this.request.abort();
                    if (waitForRetry())
                    {
                        continue;
                    }
                    return;
                }

                if (canceled)
                {
                    this.request.abort();
                    return;
                }
                // resume decides which success status is accepted below.
                boolean resume = offset > 0;
                StatusLine status = entity.getStatusLine();
                int statusCode = status.getStatusCode();
                switch (statusCode)
                {
                    case HttpStatus.SC_MOVED_PERMANENTLY:
                    case HttpStatus.SC_MOVED_TEMPORARILY:
                    case HttpStatus.SC_SEE_OTHER:
                    case HttpStatus.SC_TEMPORARY_REDIRECT:
                        redirectCount++;
                        // The 21st redirect in a run fails, so a redirect loop cannot continue
                        // indefinitely.
                        if (redirectCount > 20)
                        {
                            strError = "redirection exceeds max of 20";
                            this.request.abort();
                            code = 20105;
                            return;
                        }
                        Header loc = entity.getFirstHeader("Location");
                        if (loc != null)
                        {
                            try
                            {
                                this.url = new URI(this.url).resolve(new URI(loc.getValue())).toString();
                            }
                            catch (URISyntaxException e)
                            {
                                strError = e.getMessage();
                                this.request.abort();
                                code = 20103;
                                return;
                            }
                            // The old response is abandoned before a new request is built for the
                            // resolved url.
                            this.request.abort();
                            result = createHttpRequest();
                            if (result != 0)
                            {
                                code = result;
                                strError = "create http request instance error";
                                return;
                            }
                            // follow the redirection with the new request
                            strError = null;
                            continue;
                        }
                        strError = "redirection location is null";
                        this.request.abort();
                        code = 20103;
                        return;
                    case HttpStatus.SC_OK:
                    case HttpStatus.SC_PARTIAL_CONTENT:
                        // Only 200 for a fresh transfer or 206 for a resumed one is accepted. A
                        // server that ignores the Range and answers 200 to a resume goes to the
                        // else branch with code 21200.
                        if ((!resume && statusCode == HttpStatus.SC_OK)|| (resume && statusCode == HttpStatus.SC_PARTIAL_CONTENT))
                        {
                            Header header = entity.getFirstHeader("Content-Disposition");
                            String strContentDisposition = (null != header) ? header.getValue() : null;
                            header = entity.getFirstHeader("Content-Location");
                            String strContentLocation = (null != header) ? header.getValue() : null;
                            header = entity.getFirstHeader("Content-Type");
                            String strContentType = (null != header) ? parseContentType(header.getValue()) : null;
                            header = entity.getFirstHeader("Content-Length");
                            String strContentLength = (null != header) ? header.getValue() : null;
                            header = entity.getFirstHeader("ETag");
                            String strETag = (null != header) ? header.getValue() : null;
                            long lngContentLength = 0;
                            if (strContentLength != null)
                            {
                                try
                                {
                                    lngContentLength = Long.parseLong(strContentLength);
                                }
                                catch (NumberFormatException e)
                                {
                                    // a malformed length counts as none: reported below as not positive
                                }
                            }
                            // For a resumed transfer, Content-Length covers only the remaining
                            // part, so the offset is added to get the full size: offset 1000 plus
                            // 500 gives 1500.
                            if (offset > 0)
                            {
                                lngContentLength += offset;
                            }
                            // A missing or zero length fails here for a fresh download, while for
                            // a resumed one the offset alone already makes the total positive.
                            if(lngContentLength <= 0)
                            {
                                strError = "http content length is not positive";
                                this.request.abort();
                                code = 20103;
                                return;
                            }
                            if(canceled)
                            {
                                this.request.abort();
                                return;
                            }
                            // onResponse sees the total size and the headers before any body data.
                            // A nonzero return stops the run, using that value as the code and the
                            // listener's own message.
                            result = this.listener.onResponse(lngContentLength,
                                    strContentType, this.url, strETag, strContentDisposition, strContentLocation);
                            if(canceled)
                            {
                                this.request.abort();
                                return;
                            }
                            if (result != 0)
                            {
                                strError = this.listener.getErrorMessage();
                                this.request.abort();
                                code = result;
                                return;
                            }

                            InputStream inputStream = null;
                            try
                            {
                                inputStream = entity.getEntity().getContent();
                                if(canceled)
                                {
                                    this.request.abort();
                                    return;
                                }

                                final long total = lngContentLength;
                                // read starts at offset so it can be compared with the full size:
                                // 1000 plus 500 bytes read equals the total of 1500.
                                long read = offset;
                                int nread = 0;
                                while ((nread = inputStream.read(buffer)) != -1)
                                {
                                    if(canceled)
                                    {
                                        this.request.abort();
                                        return;
                                    }
                                    result = this.listener.onData(buffer, nread);
                                    if (result != 0)
                                    {
                                        // If cancel arrived while onData ran, the run ends as
                                        // canceled and code keeps its earlier value.
                                        if (!canceled)
                                        {
                                            strError = this.listener.getErrorMessage();
                                            code = result;
                                        }
                                        this.request.abort();
                                        return;
                                    }
                                    read += nread;
                                    if(canceled)
                                    {
                                        this.request.abort();
                                        return;
                                    }
                                }
                                if(canceled)
                                {
                                    this.request.abort();
                                    return;
                                }
                                // A body shorter or longer than announced fails with 20103 instead
                                // of completing.
                                if(read != total)
                                {
                                    strError = "http content length and downloaded length is not valid";
                                    this.request.abort();
                                    code = 20103;
                                    return;
                                }

                                // This is the only place code becomes 0, which the finally block
                                // turns into onCompleted.
                                code = 0;
                                return;
                            }
                            catch (IOException e)
                            {
                                // A read failure partway through the body may retry the whole
                                // request; by then the listener has already received part of the
                                // data.
                                code = 20102;
                                strError = e.getMessage();
                                this.request.abort();
                                if (waitForRetry())
                                {
                                    continue;
                                }
                                return;
                            }
                            finally
                            {
                                // The stream is closed on every exit from the body read, whether
                                // by success, error or cancel.
                                if (inputStream != null)
                                {
                                    try
                                    {
                                        inputStream.close();
                                    }
                                    catch (IOException e)
                                    {
                                    }
                                }
                            }
                        }
                        else
                        {
                            strError = "http status error, please look in relevent RFCs";
                            // Any other status reaching this case, such as 206 without resume,
                            // becomes 21000 plus the status, here 21206, and may be retried.
                            code = 21000 + statusCode;
                            this.request.abort();
                            if (waitForRetry())
                            {
                                continue;
                            }
                            return;
                        }
                    default:
                        // Every other status maps the same way, so 404 gives 21404, and may be
                        // retried.
                        code = 21000 + statusCode;
                        strError = "http status error, please look in relevent RFCs";
                        this.request.abort();
                        if (waitForRetry())
                        {
                            continue;
                        }
                        return;
                }
            }
        }
        finally
        {
            // Logs the final cancel flag and code before any cleanup runs.
            Logger.log("HttpClients", "finally | mCancel = " + canceled + " code=" + code);
        	if(wakeLock != null)
        	{
        		wakeLock.release();
        	}

        	if(client!=null)
        	{
        		// Shutting down the connection manager closes its connections, and client is
        		// cleared because the instance does not run again.
        		client.getConnectionManager().shutdown();
        		client = null;
        	}

        	try
        	{
        		// Cancellation takes precedence over the code, so a run canceled after its last
        		// step still reports onCanceled. Exceptions thrown by the listener are printed and
        		// go no further.
        		if(canceled)
        		{
					this.listener.onCanceled();
        		}  
				else
				{
					if(code == 0)
					{
						this.listener.onCompleted();
					}
					else
					{
						this.listener.onError(code, strError);
					}
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

        }
    }
}
