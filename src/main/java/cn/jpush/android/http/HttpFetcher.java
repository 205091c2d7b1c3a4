/*
 * Provides blocking HTTP GET helpers that retry on failure, one returning the raw response and one
 * returning the body as bytes. A static initializer fills a string table that supplies every log
 * tag, log message, request header name and value, and system property used here. fetchBytes calls
 * downloadBytes with fixed settings, up to four times. Both retry loops sleep on the calling
 * thread, so they must not run on a thread that cannot block.
 */
package cn.jpush.android.http;

import android.os.Build;

import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;
import cn.jpush.android.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class HttpFetcher {
  /**
   * Filled once by the static initializer in slot order 0 through 19, and only read afterwards.
   */
  private static final String[] STRINGS;

  static {
    // Each pass of the loop transforms one source string and stores it in the slot named by index.
    String[] strings = new String[20];
    String orig = "";
    int tmp = -1;
    int index = 0;
    decoding:
    while(true) {
      char[] chars = orig.toCharArray();
      // every character is XOR-ed with a key that cycles through five values
      for(int c = 0; c < chars.length; ++c) {
        int key;
        switch(c % 5) {
        case 0:
          key = 44;
          break;
        case 1:
          key = 31;
          break;
        case 2:
          key = 16;
          break;
        case 3:
          key = 35;
          break;
        default:
          key = 94;
        }
        chars[c] = (char)(chars[c] ^ key);
      }

      String decoded = new String(chars);
      decoded = decoded.intern();
      int next = tmp + 1;
      // tmp starts at -1, so the default branch fills slot 0 first; each case then fills the next
      // slot, and case 18 fills slot 19 and leaves the loop.
      switch(tmp) {
      case 0:
        strings[index] = decoded;
        orig = "";
        index = 2;
        tmp = next;
        break;
      case 1:
        strings[index] = decoded;
        orig = "";
        index = 3;
        tmp = next;
        break;
      case 2:
        strings[index] = decoded;
        orig = "";
        index = 4;
        tmp = next;
        break;
      case 3:
        strings[index] = decoded;
        orig = "";
        index = 5;
        tmp = next;
        break;
      case 4:
        strings[index] = decoded;
        orig = "";
        index = 6;
        tmp = next;
        break;
      case 5:
        strings[index] = decoded;
        orig = "";
        index = 7;
        tmp = next;
        break;
      case 6:
        strings[index] = decoded;
        orig = "";
        index = 8;
        tmp = next;
        break;
      case 7:
        strings[index] = decoded;
        orig = "";
        index = 9;
        tmp = next;
        break;
      case 8:
        strings[index] = decoded;
        orig = "";
        index = 10;
        tmp = next;
        break;
      case 9:
        strings[index] = decoded;
        orig = "";
        index = 11;
        tmp = next;
        break;
      case 10:
        strings[index] = decoded;
        orig = "";
        index = 12;
        tmp = next;
        break;
      case 11:
        strings[index] = decoded;
        orig = "";
        index = 13;
        tmp = next;
        break;
      case 12:
        strings[index] = decoded;
        orig = "";
        index = 14;
        tmp = next;
        break;
      case 13:
        strings[index] = decoded;
        orig = "";
        index = 15;
        tmp = next;
        break;
      case 14:
        strings[index] = decoded;
        orig = "";
        index = 16;
        tmp = next;
        break;
      case 15:
        strings[index] = decoded;
        orig = "";
        index = 17;
        tmp = next;
        break;
      case 16:
        strings[index] = decoded;
        orig = "";
        index = 18;
        tmp = next;
        break;
      case 17:
        strings[index] = decoded;
        orig = "";
        index = 19;
        tmp = next;
        break;
      case 18:
        strings[index] = decoded;
        break decoding;
      default:
        strings[index] = decoded;
        orig = "";
        index = 1;
        tmp = next;
      }
    }

    STRINGS = strings;
  }

  public static byte[] fetchBytes(String url, int retries, long retryInterval, int readTimeout) {
    byte[] data = null;

    // Each attempt is a downloadBytes call with five retries and a 5000 ms base interval; the loop
    // stops at the first non-null result, so null is returned only after all four calls fail.
    for(int i = 0; i < 4; ++i) {
      data = downloadBytes(url, 5, 5000L);
      if(data != null) {
        break;
      }
    }

    return data;
  }

  /**
   * Returns the first response with status 200; otherwise it returns the last response received,
   * which may be null or carry another status.
   */
  public static HttpResponse getWithRetry(String url, int retries, long retryInterval) {
    Logger.debug(STRINGS[5], STRINGS[18] + url);
    // An interval outside 200 to 60000 ms is replaced by 2000 ms.
    if(retryInterval < 200L || retryInterval > 60000L) {
      retryInterval = 2000L;
    }

    int retry = 0;
    HttpResponse response = null;
    while(true) {
      HttpResponse current = response;

      try {
        HttpRequest request = new HttpRequest(url);
        request.setRequestProperty(STRINGS[8], STRINGS[12]);
        request.setRequestProperty(STRINGS[17], STRINGS[6]);
        // On SDK levels below FROYO a system property is set before every request.
        if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
          System.setProperty(STRINGS[11], STRINGS[3]);
        }

        current = HttpUtils.httpGet(null, request);
        int responseCode = current.getResponseCode();
        Logger.verbose(STRINGS[5], STRINGS[13] + responseCode);
        if(responseCode == HttpURLConnection.HTTP_OK) {
          return current;
        }
      } catch (Exception e) {
        Logger.error(STRINGS[5], STRINGS[1], e);
      } catch (AssertionError error) {
        Logger.info(STRINGS[5], STRINGS[19] + error.toString());
      }

      // retry is checked before it is incremented, so there are at most six attempts, for example
      // six calls with five 2000 ms sleeps between them.
      if(retry >= 5) {
        return current;
      }

      ++retry;

      try {
        Thread.sleep(retryInterval);
      } catch (InterruptedException ignored) {
        ;
      }

      response = current;
    }
  }

  /**
   * Returns null on any non-200 status without retrying; only exceptions lead to another attempt.
   */
  private static byte[] downloadBytes(String httpUrl, int retryTimes, long retryInvl) {
    // A count outside 1 to 10 becomes 1. The loop makes retryTimes + 1 attempts in total.
    if(retryTimes <= 0 || retryTimes > 10) {
      retryTimes = 1;
    }

    if(retryInvl < 200L || retryInvl > 60000L) {
      retryInvl = 2000L;
    }

    Logger.debug(STRINGS[5], STRINGS[7] + httpUrl);
    int retry = 0;
    byte[] resultBytes = null;
    HttpURLConnection conn = null;
    InputStream inputStream = null;

    while(true) {
      try {
        URL target = new URL(httpUrl);
        conn = (HttpURLConnection)target.openConnection();
        conn.setRequestProperty(STRINGS[17], STRINGS[6]);
        conn.addRequestProperty(STRINGS[8], STRINGS[12]);
        if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
          System.setProperty(STRINGS[11], STRINGS[3]);
        }

        int responseCode = conn.getResponseCode();
        Logger.verbose(STRINGS[5], STRINGS[13] + responseCode);
        int contentLength = conn.getContentLength();
        // A stream is opened only for status 200; otherwise nothing is read.
        inputStream = responseCode == HttpURLConnection.HTTP_OK ? conn.getInputStream() : null;
        if(inputStream != null) {
          resultBytes = HttpUtils.readInputStream(inputStream);
        }

        // Closing and disconnecting here happens before the status checks, and the finally block
        // repeats both steps on every path.
        if(inputStream != null) {
          try {
            inputStream.close();
          } catch (IOException ignored) {
            ;
          }
        }

        if(conn != null) {
          conn.disconnect();
        }

        if(HttpURLConnection.HTTP_OK == responseCode) {
          // A reported length of 0 yields null. An unknown length of -1 passes the next check,
          // since any array length is at least -1.
          if(contentLength != 0) {
            try {
              // If the body is shorter than the reported length, for example 800 bytes against
              // 1000, the result is null. If readInputStream returned null, this line throws, the
              // error is logged, and null is returned.
              if(resultBytes.length >= contentLength) {
                return resultBytes;
              }

              Logger.debug(STRINGS[5], STRINGS[16]);
            } catch (Exception e) {
              Logger.error(STRINGS[5], STRINGS[0], e);
            }

            return null;
          }

          try {
            Logger.debug(STRINGS[5], STRINGS[10]);
          } catch (Exception e) {
            Logger.error(STRINGS[5], STRINGS[0], e);
          }

          return null;
        }

        // Status 400, status 404, and any other status each log a message and return null at once.
        if(400 == responseCode) {
          Logger.debug(STRINGS[5], STRINGS[15] + httpUrl);
          return null;
        }

        if(404 == responseCode) {
          Logger.debug(STRINGS[5], STRINGS[14] + httpUrl);
          return null;
        }

        Logger.debug(STRINGS[5], STRINGS[4] + responseCode + STRINGS[9] + httpUrl);
        return null;
      } catch (SSLPeerUnverifiedException e) {
        Logger.warn(STRINGS[5], STRINGS[2]);
      } catch (Exception e) {
        Logger.error(STRINGS[5], STRINGS[1], e);
      } finally {
        if(inputStream != null) {
          try {
            inputStream.close();
          } catch (IOException ignored) {
            ;
          }
        }

        if(conn != null) {
          conn.disconnect();
        }

      }

      if(retry >= retryTimes) {
        return null;
      }

      ++retry;

      try {
        // The sleep grows linearly with the attempt count: with a 5000 ms interval the waits are
        // 5000, 10000, 15000 ms and so on.
        Thread.sleep(retryInvl * (long)retry);
      } catch (InterruptedException ignored) {
        ;
      }
    }
  }
}
