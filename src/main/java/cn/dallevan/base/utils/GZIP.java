/*
 * Gzip compression and decompression of in-memory data, using java.util.zip streams over
 * byte-array buffers. The String entry points turn text into bytes with the default or a named
 * charset and pass them to compressToByte(byte[]). uncompressToByte returns raw bytes, while the
 * uncompressToStr variants decode the inflated bytes as text. The byte-array methods throw
 * IOException; the String-facing ones catch it and return null or partial text.
 */
package cn.dallevan.base.utils;

import android.text.TextUtils;

import cn.dallevan.base.stream.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIP
{
    private static final boolean DEBUG = false;

    private static String encode = "utf-8";

    /**
     * Encodes with the platform default charset; a null or empty string yields null rather than a
     * compressed empty payload.
     */
    public static byte[] compressToByte(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            return null;
        }
        try
        {
            return compressToByte(str.getBytes());
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * An unknown charset raises UnsupportedEncodingException, which is an IOException, so it also
     * ends in null.
     */
    public static byte[] compressToByte(String str, String charset)
    {
        if (TextUtils.isEmpty(str))
        {
            return null;
        }
        try
        {
            return compressToByte(str.getBytes(charset));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] compressToByte(byte[] data) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try
        {
            gzip = new GZIPOutputStream(baos);
            gzip.write(data);
            // The gzip stream must be closed before toByteArray so the final deflate block and the
            // gzip trailer reach baos; reading earlier would give a truncated stream.
            gzip.close();
            baos.close();
            return baos.toByteArray();
        }
        finally
        {
            if (gzip != null)
            {
                gzip.close();
            }
            baos.close();
        }

    }

    /**
     * Inflates data in 8192-byte chunks until read returns -1; a read of 0 writes nothing and the
     * loop continues. Malformed input surfaces as an IOException to the caller.
     */
    public static byte[] uncompressToByte(byte[] data) throws IOException
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPInputStream gzip = null;
        try
        {
            gzip = new GZIPInputStream(bais);
            int readBytes = 0;
            byte[] reqBuf = new byte[8192];
            while (true)
            {
                readBytes = gzip.read(reqBuf);
                if (readBytes > 0)
                {
                    baos.write(reqBuf, 0, readBytes);
                }
                if (readBytes < 0)
                {
                    break;
                }
            }
            return baos.toByteArray();
        }
        finally
        {
            if (gzip != null)
            {
                gzip.close();
            }
            baos.close();
        }
    }

    /**
     * Decodes with the platform default charset via toString. If the data is not valid gzip or is
     * cut off, the IOException is swallowed and the text inflated so far is returned, which is
     * empty when the header itself is bad.
     */
    public static String uncompressToStr(byte[] data)
    {
        if (data == null || data.length == 0)
        {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream zin = null;
        try
        {
            zin = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int offset = -1;
            while ((offset = zin.read(buffer)) >= 0)
            {
                out.write(buffer, 0, offset);
            }
        }
        catch (IOException e)
        {
            // whatever was decompressed so far is returned
        }
        finally
        {
            StreamUtil.close(zin);
        }
        return out.toString();
    }

    /**
     * Unlike the one-argument form, any IOException here, including an unknown charset, gives null
     * instead of partial text.
     */
    public static String uncompressToStr(byte[] data, String charset)
    {
        if (data == null || data.length == 0)
        {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        GZIPInputStream zin = null;
        try
        {
            zin = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int offset = -1;
            while ((offset = zin.read(buffer)) >= 0)
            {
                out.write(buffer, 0, offset);
            }
            return out.toString(charset);
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            StreamUtil.close(zin);
        }
    }

    /**
     * These are instance accessors for the static encode field, so setting it through any instance
     * changes the value every instance sees.
     */
    public String getEncode()
    {
        return encode;
    }

    public void setEncode(String encode)
    {
        GZIP.encode = encode;
    }
}
