/*
 * Runs one HTTP or HTTPS exchange through private calls that share connection and stream fields.
 * connect picks the connection type from the URL prefix and records it in mIsHttps, and every
 * later call uses that flag to choose the live connection. sendRequest sets the method, timeouts
 * and headers and opens the link. For POST and PUT the body goes through write and endWrite, then
 * read pulls the response body in chunks and getResponseHeader renders the headers as text.
 * disconnect releases the connection and drops the streams so the instance can start a new
 * exchange.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

final class HttpConnection {

    private final static String TAG = "[HttpConnection]";
    /**
     * Milliseconds, used for both the connect timeout and the read timeout, so each phase may take
     * up to ten seconds.
     */
    private static final int DEFAULT_TIMEOUT = 10000;
    /**
     * Read when the instance is created; the constructor throws if it is null, so an instance
     * exists only when NativeEnv.getContext() returns a context.
     */
    private final Context mContext = NativeEnv.getContext();
    /**
     * Only one of the two connection fields serves an exchange, chosen by mIsHttps; the other is
     * ignored by every method.
     */
    private HttpsURLConnection mHttpsConnection;
    private HttpURLConnection mHttpConnection;
    /**
     * Cached text form of the response headers; connect resets it to null, so getResponseHeader
     * builds it once per URL.
     */
    private String mRawResponseHeader;
    /**
     * Opened on first use by write and read, and dropped by disconnect.
     */
    private BufferedOutputStream mBufferedOutputStream;
    private BufferedInputStream mBufferedInputStream;
    /**
     * Set by sendRequest: true only for POST or PUT.
     */
    private boolean mIsWritable;
    private String mUrl;
    private boolean mIsHttps;

    /**
     * Fails fast with a RuntimeException when no context is available; the remaining assignments
     * restate the field defaults.
     */
    HttpConnection() {
        if (null == mContext) {
            throw new RuntimeException("NativeEnv is not initialized!");
        }

        this.mHttpConnection = null;
        this.mRawResponseHeader = null;
        this.mBufferedOutputStream = null;
        this.mBufferedInputStream = null;
        this.mUrl = null;

        this.mIsHttps = false;
    }

    /**
     * Only creates the connection object, because openConnection does not contact the server;
     * sendRequest does that. Returns false when building the URL or connection throws, but throws
     * RuntimeException for any prefix other than lowercase http or https.
     */
    private boolean connect(String url) {
        mUrl = url;
        Logger.d(TAG, "[connect] URL: " + mUrl);

        boolean result = true;
        // https is tested first because every https URL also starts with http; with the checks
        // reversed an https URL would land in mHttpConnection with mIsHttps false.
        if (url.startsWith("https")) {
            try {
                // For an https URL the platform returns an HttpsURLConnection, which lets this
                // cast hold.
                mHttpsConnection = (HttpsURLConnection) new URL(url)
                        .openConnection();
                mIsHttps = true;
            } catch (MalformedURLException e) {
                Logger.d(TAG, "Faile to create connection!");
                e.printStackTrace();
                result = false;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            } catch (Exception e) {
                Logger.e(TAG, "Failed to create connection!");
                e.printStackTrace();
                result = false;
            }
        } else if (url.startsWith("http")) {
            try {
                mHttpConnection = (HttpURLConnection) new URL(url)
                        .openConnection();
                mIsHttps = false;
            } catch (MalformedURLException e) {
                Logger.e(TAG, "Failed to create connection!");
                e.printStackTrace();
                result = false;
            } catch (IOException e) {
                Logger.e(TAG, "Failed to create connection!");
                e.printStackTrace();
                result = false;
            } catch (Exception e) {
                Logger.e(TAG, "Failed to create connection!");
                e.printStackTrace();
                result = false;
            }
        } else {
            String tmp = url.toLowerCase(Locale.getDefault());
            if (tmp.startsWith("http") || tmp.startsWith("https")) {
                throw new RuntimeException(
                        "`http` and `https` must be lower case!");
            }

            throw new RuntimeException(
                    "Unknown protocol, must be HTTP/HTTPS");
        }

        // Clears header text from the previous exchange, even when creating the connection failed.
        mRawResponseHeader = null;
        return result;
    }

    /**
     * Configures and opens the plain HTTP connection; returns true once connect() succeeds and
     * false on a null connection or any exception, which is printed and swallowed.
     */
    private boolean sendHttpRequest(String method, String header) {
        if (null != mHttpConnection) {
            String[] headerLines = null;
            try {
                // The method is uppercased with the default locale, so "post" becomes "POST"; an
                // unsupported name raises ProtocolException and the call returns false.
                mHttpConnection.setRequestMethod(method.toUpperCase(Locale
                        .getDefault()));
                mHttpConnection.setDoInput(true);
                // Only "POST" and "PUT", in any letter case, enable output, matching the
                // upper-cased request method. write() refuses to run while mIsWritable is false.
                if (method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")) {
                    mHttpConnection.setDoOutput(true);
                    mIsWritable = true;
                } else {
                    mHttpConnection.setDoOutput(false);
                    mIsWritable = false;
                }

                // Caching is turned off and both timeouts are set before connect(), since these
                // settings only apply to a connection that is not yet open.
                mHttpConnection.setUseCaches(false);
                mHttpConnection.setConnectTimeout(DEFAULT_TIMEOUT);
                mHttpConnection.setReadTimeout(DEFAULT_TIMEOUT);
                // The header block is split into CRLF lines, each cut at its first colon only:
                // "Host: a.b:8080" gives name "Host" and value " a.b:8080", passed on with the
                // leading space. A line with no colon is logged and skipped, and a null or empty
                // block adds no headers.
                if ((null != header) && !TextUtils.isEmpty(header)) {
                    headerLines = header.split("\r\n");
                    String[] paires = null;
                    for (String line : headerLines) {
                        paires = line.split(":", 2);
                        if (paires.length == 2) {
                            mHttpConnection.setRequestProperty(paires[0],
                                    paires[1]);
                        } else {
                            Logger.w(TAG,
                                    "[sendHttpRequest] Illegal header sections!"
                                            + line);
                        }

                        Logger.i(TAG,
                                "[sendHttpRequest] Header line -> " + line);
                    }
                }

                // Every request property must already be set here, because a connected
                // HttpURLConnection rejects further property changes.
                mHttpConnection.connect();
                return true;
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.e(TAG,
                    "[sendHttpRequest] Connection is null! Connect firstly!");
        }

        return false;
    }

    /**
     * Same steps as sendHttpRequest applied to the HTTPS connection, including the POST/PUT rule
     * for mIsWritable; the two methods must change together.
     */
    private boolean sendHttpsRequest(String method, String header) {
        if (null != mHttpsConnection) {
            String[] headerLines = null;
            try {
                mHttpsConnection.setRequestMethod(method.toUpperCase(Locale
                        .getDefault()));
                mHttpsConnection.setDoInput(true);
                if (method.equalsIgnoreCase("POST") || method.equalsIgnoreCase("PUT")) {
                    mHttpsConnection.setDoOutput(true);
                    mIsWritable = true;
                } else {
                    mHttpsConnection.setDoOutput(false);
                    mIsWritable = false;
                }

                mHttpsConnection.setUseCaches(false);
                mHttpsConnection.setConnectTimeout(DEFAULT_TIMEOUT);
                mHttpsConnection.setReadTimeout(DEFAULT_TIMEOUT);
                if ((null != header) && !TextUtils.isEmpty(header)) {
                    headerLines = header.split("\r\n");
                    String[] paires = null;
                    for (String line : headerLines) {
                        paires = line.split(":", 2);
                        if (paires.length == 2) {
                            mHttpsConnection.setRequestProperty(paires[0],
                                    paires[1]);
                        } else {
                            Logger.w(TAG,
                                    "[setHttpsRequest] Illegal header sections!"
                                            + line);
                        }

                        Logger.i(TAG,
                                "[setHttpsRequest] Header line -> " + line);
                    }
                }

                mHttpsConnection.connect();
                return true;
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger.e(TAG,
                    "[sendHttpsRequest] Connection is null! Connect firstly!");
        }
        return false;
    }

    /**
     * Dispatches on the flag that connect stored, so it needs a prior successful connect on the
     * same instance.
     */
    private boolean sendRequest(String method, String header) {
        boolean result = false;
        if (mIsHttps) {
            result = sendHttpsRequest(method, header);
        } else {
            result = sendHttpRequest(method, header);
        }

        return result;
    }

    /**
     * Sends one chunk of the request body and returns its length, or -1 when mIsWritable is false
     * or any exception occurs. The first call opens the output stream and later calls reuse it, so
     * a body can go out in several pieces before endWrite.
     */
    private int write(byte[] data) {
        if (!mIsWritable) {
            Logger.e(TAG, "[write] HTTP(or HTTPS) Connection is not writable!");
            return -1;
        }
        Logger.d(TAG, "[write] URL: " + mUrl);

        try {
            // If the matching connection is null the stream stays null, the write below throws
            // inside the try block and -1 is returned.
            if (null == mBufferedOutputStream) {
                if (mIsHttps) {
                    if (null != mHttpsConnection) {
                        mBufferedOutputStream = new BufferedOutputStream(
                                mHttpsConnection.getOutputStream());
                    } else {
                        Logger.e(TAG,
                                "[write] HTTPS Connection is null! Connect firstly!");
                    }
                } else {
                    if (null != mHttpConnection) {
                        mBufferedOutputStream = new BufferedOutputStream(
                                mHttpConnection.getOutputStream());
                    } else {
                        Logger.e(TAG,
                                "[write] HTTP Connection is null! Connect firstly!");
                    }
                }
            }

            mBufferedOutputStream.write(data);

            return data.length;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Flushes buffered bytes and closes the request body; it must follow the last write and come
     * before read, or bytes still in the buffer are never sent. Returns false when no write has
     * opened a stream.
     */
    private boolean endWrite() {
        if (null != mBufferedOutputStream) {
            Logger.d(TAG, "[endWrite] URL: " + mUrl);

            try {
                mBufferedOutputStream.flush();
                mBufferedOutputStream.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            Logger.e(TAG, "[writeEnd] OutputStream is null! Connect firstly!");
        }

        return false;
    }

    /**
     * Returns the next chunk of the response body, at most size bytes from a single read call and
     * trimmed to the count received; an empty array marks the end of data, and null means opening
     * or reading the stream threw.
     */
    private byte[] read(int size) {
        Logger.d(TAG, "[read] URL: " + mUrl);

        byte[] readBytes = null;
        try {
            if (null == mBufferedInputStream) {
                if (mIsHttps) {
                    if (null != mHttpsConnection) {
                        mBufferedInputStream = new BufferedInputStream(
                                mHttpsConnection.getInputStream());
                    } else {
                        Logger.e(TAG,
                                "[read] HTTPS Connection is null! Connect firstly!");
                    }
                } else {
                    if (null != mHttpConnection) {
                        mBufferedInputStream = new BufferedInputStream(
                                mHttpConnection.getInputStream());
                    } else {
                        Logger.e(TAG,
                                "[read] HTTP Connection is null! Connect firstly!");
                    }
                }
            }

            // Example: size 4096 with 100 bytes available yields a new 100-byte array, a full read
            // returns this buffer itself, and size 0 reads nothing, giving an empty array and
            // closing the stream; a negative size throws and null is returned.
            byte[] buffer = new byte[size];
            int count = mBufferedInputStream.read(buffer);
            if (count <= 0) {
                readBytes = new byte[0];
                mBufferedInputStream.close();
            } else if (count < size) {
                readBytes = new byte[count];
                System.arraycopy(buffer, 0, readBytes, 0, count);
            } else {
                readBytes = buffer;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return readBytes;
    }

    /**
     * Releases only the connection selected by mIsHttps and drops both streams and the URL;
     * mIsWritable and mRawResponseHeader stay as they are until the next sendRequest and connect
     * reset them.
     */
    private void disconnect() {
        if (mIsHttps) {
            if (null != mHttpsConnection) {
                Logger.d(TAG, "[disconnect] URL: " + mUrl);

                mHttpsConnection.disconnect();
                mHttpsConnection = null;
            } else {
                Logger.e(TAG, "[disconnect] HTTPS Connection is null!");
            }
        } else {
            if (null != mHttpConnection) {
                Logger.d(TAG, "[disconnect] URL: " + mUrl);

                mHttpConnection.disconnect();
                mHttpConnection = null;
            } else {
                Logger.e(TAG, "[disconnect] HTTP Connection is null!");
            }
        }

        mBufferedInputStream = null;
        mBufferedOutputStream = null;
        mUrl = null;
    }

    /**
     * Builds the header text once and caches it until connect clears it; returns null when the
     * active connection is null and nothing is cached, or when building throws.
     */
    private String getResponseHeader() {
        if (mIsHttps) {
            if (null != mHttpsConnection) {
                Logger.d(TAG, "[getResponseHeader] URL: " + mUrl);

                if (null == mRawResponseHeader) {
                    try {
                        Set<String> fieldKeys = mHttpsConnection
                                .getHeaderFields().keySet();
                        StringBuilder headers = new StringBuilder();
                        // An entry with a null key is written as its value alone; named fields
                        // become "Name:value" with no space, and getHeaderField gives only the
                        // last value of a repeated field.
                        for (String key : fieldKeys) {
                            if (null == key) {
                                headers.append(mHttpsConnection
                                        .getHeaderField(key));
                                headers.append(
                                        "\r\n");
                            } else {
                                headers.append(key);
                                headers.append(":");
                                headers.append(mHttpsConnection
                                        .getHeaderField(key));
                                headers.append(
                                        "\r\n");
                            }
                        }
                        mRawResponseHeader = headers.toString();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Logger.e(TAG, "[getResponseHeader] HTTPS Connection is null!");
            }
        } else {
            if (null != mHttpConnection) {
                Logger.d(TAG, "[getResponseHeader] URL: " + mUrl);

                if (null == mRawResponseHeader) {
                    // Unlike the HTTPS branch, this one can prepend a status line; hasNoKey
                    // becomes true when a null-key entry was seen, and only then is the text used
                    // as built.
                    if (null != mHttpConnection.getHeaderFields()) {
                        try {
                            Set<String> fieldKeys = mHttpConnection
                                    .getHeaderFields().keySet();
                            StringBuilder headers = new StringBuilder();
                            boolean hasNoKey = false;
                            String value;
                            for (String key : fieldKeys) {
                                if (null == key) {
                                    headers.append(mHttpConnection
                                            .getHeaderField(key));
                                    headers.append(
                                            "\r\n");
                                    hasNoKey = true;
                                } else {
                                    headers.append(key);
                                    headers.append(":");
                                    headers.append(mHttpConnection
                                            .getHeaderField(key));
                                    headers.append(
                                            "\r\n");
                                }
                            }

                            // Make sure the raw header starts with a status line
                            if (!hasNoKey) {
                                // The value at field index 0 is tried first; if it is null a line
                                // is built from the response code and message, so 200 and "OK"
                                // give "HTTP/1.1 200 OK", and an IOException there falls back to
                                // "HTTP/1.1 404 Not Found".
                                value = mHttpConnection
                                        .getHeaderField(0);

                                if (null != value) {
                                    mRawResponseHeader = value
                                            + "\r\n" + headers.toString();
                                } else {
                                    try {
                                        mRawResponseHeader = new StringBuilder("HTTP/1.1 ").append(
                                                mHttpConnection.getResponseCode()).append(" ").append(
                                                mHttpConnection.getResponseMessage()).append(
                                                "\r\n").append(headers.toString()).toString();
                                    } catch (IOException e) {
                                        headers.insert(0,
                                                "HTTP/1.1 404 Not Found\r\n");
                                        mRawResponseHeader = headers.toString();
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                mRawResponseHeader = headers.toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else {
                Logger.e(TAG, "[getResponseHeader] HTTP Connection is null!");
            }
        }

        return mRawResponseHeader;
    }
}
