/*
 * Sends a string as the body of an HTTP or HTTPS POST to the address captured at construction, and
 * returns either the text reply or a binary payload. postRequest reads the reply as UTF-8 lines.
 * postForBytes reads exactly Content-Length bytes, checks a two-byte CRC16 trailer and
 * decompresses the rest, reporting progress and failures through a CardCallback. Both methods
 * build the connection the same way: they reinstall a process-wide default TLS socket factory
 * through initSslContext, attach the default hostname verifier for https, and apply the shared
 * timeout to connect and read.
 */
package com.evmetix.library;

import android.content.Context;
import android.text.TextUtils;

import com.evmetix.library.callback.CardCallback;
import com.evmetix.library.model.CRC16;
import com.evmetix.library.model.ZipUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Posts a string body to UrlManager.url, which is read once in the constructor, so a later
 * change to url does not reach an existing instance.
 */
class NetController
{
    private Context context;

    private String url;
    /**
     * Shared by every instance and applied separately to the connect phase and to reads, so each
     * phase may block for up to 30,000 ms.
     */
    private static int timeoutMillis = 30000;

    private final String logTag = NetController.class.getSimpleName();

    NetController(Context applicationContext)
    {
        context = applicationContext;
        url = UrlManager.url;
    }

    /**
     * Taken once when the class loads, so a default verifier installed later with
     * setDefaultHostnameVerifier does not reach connections opened here.
     */
    private static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Builds a fresh TLS context with the platform's default key and trust managers and makes its
     * factory the default for every HttpsURLConnection in the process, not only this class. A
     * failure is only printed, and the previous default stays in place.
     */
    private static void initSslContext()
    {
        // Default trust managers validate the server's certificate chain
        try
        {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    final String postRequest(final String params)
    {
        // An empty or null url is only logged here. The URL constructor below then throws
        // MalformedURLException, which is caught, so the method returns an empty string.
        if (TextUtils.isEmpty(url))
        {
            CardUtils.print("ERROR：未初始化环境");
        }

        CardUtils.print("请求参数====" + params);
        CardUtils.print("请求url====" + url);

        HttpURLConnection connection = null;
        BufferedReader reader = null;
        PrintWriter printWriter = null;

        StringBuilder response = new StringBuilder();
        try
        {
            URL u = new URL(url);

            // Runs before openConnection so that the connection created next takes the newly
            // installed default socket factory.
            initSslContext();

            String protocol = u.getProtocol();
            // Only https connections get the hostname verifier; every other scheme takes the plain
            // HttpURLConnection branch.
            if (protocol.toLowerCase().equals("https"))
            {
                HttpsURLConnection httpsConn = (HttpsURLConnection) u.openConnection();
                httpsConn.setHostnameVerifier(hostnameVerifier);
                connection = httpsConn;
            }
            else
            {
                connection = (HttpURLConnection) u.openConnection();
            }

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");

            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.connect();

            // PrintWriter encodes params with the platform default charset, while the reply below
            // is decoded as UTF-8.
            printWriter = new PrintWriter(connection.getOutputStream());
            printWriter.write(params);
            printWriter.flush();

            int responseCode = connection.getResponseCode();
            // Any status other than 200 returns the status code as text without reading the body;
            // for example, a 404 yields "404".
            if (responseCode != HttpURLConnection.HTTP_OK)
            {
                CardUtils.print(" Error===" + responseCode);
                CardUtils.printLog("Error responseCode===" + responseCode);
                return Integer.toString(responseCode);
            }
            CardUtils.print("Post Success!");

            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            String line;
            // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null)
            {
                response.append(line);
            }
            CardUtils.print("返回数据====" + response);
            CardUtils.printLog("请求返回数据:" + response);
        }
        catch (MalformedURLException e)
        {
            // In both catch blocks the lines read so far stay in response and are returned, so a
            // failure mid-read yields a partial body, and a failure before reading yields an empty
            // string.
            CardUtils.print("MalformedURLException====" + e.toString());
            CardUtils.printLog(e.getMessage());
            CardUtils.printException(e);
        }
        catch (IOException e)
        {
            CardUtils.print("IOException====" + e.toString());
            CardUtils.printLog(e.getMessage());
            CardUtils.printException(e);
        }
        finally
        {
            // Each resource is closed in its own step, so a failure while closing the reader still
            // lets the writer close and the connection disconnect.
            try
            {
                if (reader != null)
                    reader.close();
            }
            catch (Exception e)
            {
                CardUtils.printException(e);
            }

            if (printWriter != null) printWriter.close();

            if (connection != null)
                try
                {
                    connection.disconnect();
                }
                catch (Exception e)
                {
                    CardUtils.printException(e);
                }
        }
        return response.toString();
    }

    final byte[] postForBytes(final String params, CardCallback callback)
    {
        // Unlike postRequest, an empty url is reported through callback and stops before any
        // network work. Every null return from this method comes after exactly one onError call.
        if (TextUtils.isEmpty(url))
        {
            CardUtils.print("ERROR：未初始化环境");
            // The numeric suffixes tell the exit points apart: (01) no url, (02) malformed URL,
            // (03) I/O failure, (04) non-200 status, (05) no usable Content-Length.
            callback.onError(CloudError.ERR_PARAMS_EMPTY, "未初始化环境(01)");
            return null;
        }

        CardUtils.print("请求参数====" + params);
        CardUtils.print("请求url====" + url);

        HttpURLConnection connection = null;
        PrintWriter printWriter = null;

        try
        {
            URL u = new URL(url);

            initSslContext();

            String protocol = u.getProtocol();
            if (protocol.toLowerCase().equals("https"))
            {
                HttpsURLConnection httpsConn = (HttpsURLConnection) u.openConnection();
                httpsConn.setHostnameVerifier(hostnameVerifier);
                connection = httpsConn;
            }
            else
            {
                connection = (HttpURLConnection) u.openConnection();
            }

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");

            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.connect();

            printWriter = new PrintWriter(connection.getOutputStream());
            printWriter.write(params);
            printWriter.flush();

            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK)
            {
                CardUtils.print("Error===" + responseCode);
                // A non-200 status is reported with ERR_PARAMS_EMPTY, the same code as the
                // missing-url case, so only the (04) message separates the two.
                callback.onError(CloudError.ERR_PARAMS_EMPTY, "未初始化环境(04)");
                return null;
            }
            CardUtils.print("Post Success!");

            BufferedInputStream is = new BufferedInputStream(connection.getInputStream());

            // The buffer is sized only from the Content-Length header. A missing header (-1) or 0
            // is reported through callback and ends here with null.
            int totalLen = connection.getContentLength();
            CardUtils.print("API totalLen===" + totalLen);
            if ( totalLen <= 0 )
            {
                callback.onError(CloudError.ERR_GATEWAY, "未初始化环境(05)");
                return null;
            }
            byte[] data = new byte[totalLen];
            int b;
            int idx = 0;
            // Reads one byte at a time and calls onProcess once per byte with idx/totalLen before
            // idx advances, so a 10-byte body reports 0.0 through 0.9. If the stream ends early,
            // the unread tail of data stays zero.
            while ((b = is.read()) != -1)
            {
                data[idx] = (byte) b;
                float progress = (float) idx / (float) totalLen;
                callback.onProcess(progress, "正在下载卡数据");
                idx++;
            }
            callback.onProcess(100F, "正在下载卡数据");
            CardUtils.print("原始数据:" + CardUtils.toHexString(data));
            // The last two bytes are the CRC trailer and everything before them is the payload.
            // For a 10-byte body, bytes 8 and 9 go to crcByte and bytes 0 to 7 go to packageData.
            byte[] crcByte = new byte[2];
            System.arraycopy(data, data.length - 2, crcByte, 0, 2);
            byte[] packageData = new byte[data.length - 2];
            System.arraycopy(data, 0, packageData, 0, packageData.length);
            //校验crc
            int crc = CRC16.calcCrc16(packageData);
            short exrc = CardUtils.byteToShort(crcByte);
            // The int CRC is cut to its low 16 bits before it is compared with the trailer read as
            // a short, so the upper bits of crc play no part.
            if ((short) crc != exrc)
            {
                CardUtils.print("CRC校验错误====" + CardUtils.toHexString(crcByte) + "::" + CardUtils.toHexString(CardUtils.intToByteArray(crc)));
                CardUtils.print("CRC校验错误====" + crc + " : " + exrc);
                callback.onError(CloudError.ERR_AUTH, "下载数据不合法");
                return null;
            }

            // Only the payload without its trailer is decompressed, and whatever ZipUtil returns
            // goes straight to the caller.
            return ZipUtil.uncompressBytes(packageData);

        }
        catch (MalformedURLException e)
        {
            CardUtils.print("MalformedURLException====" + e.toString());
            CardUtils.printException(e);
            callback.onError(CloudError.ERR_GATEWAY, "未初始化环境(02)");
        }
        catch (IOException e)
        {
            CardUtils.print("IOException====" + e.toString());
            CardUtils.printException(e);
            callback.onError(CloudError.ERR_GATEWAY, "未初始化环境(03)");
        }
        finally
        {
            // No reader is held here; the BufferedInputStream is left to the disconnect, and the
            // writer is closed before it.
            if (printWriter != null) printWriter.close();

            if (connection != null)
                try
                {
                    connection.disconnect();
                }
                catch (Exception e)
                {
                    CardUtils.printException(e);
                }
        }
        return null;
    }

}
