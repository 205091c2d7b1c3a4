/*
 * Holds the outcome of an HTTP request: URL, status code, body, a header map and cache flags, plus
 * an expiry time derived from the headers. A six-entry string table is built once when the class
 * loads and supplies the header names looked up, the message setType throws and the pieces of
 * toString. getExpiredTime computes the expiry on its first call and caches it, and setExpiredTime
 * overrides that cache. isExpired reads the stored field directly, so until one of those two
 * methods has run it compares against the default 0.
 */
package cn.jiguang.net;

import cn.jiguang.utils.StringUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;

public class HttpResponse {
    private long expiredTime;
    private boolean expiredTimeSet;
    private boolean inCache;
    private String responseBody;
    private Map<String, Object> responseHeaders;
    /**
     * -1 marks that no status code has been recorded, and getResponseCode returns it until
     * setResponseCode is called.
     */
    private int responseCode = -1;
    private int type;
    private String url;
    /**
     * Filled only by the static initializer below; every other method indexes it by position 0 to
     * 5.
     */
    private static final String[] strings;

    static {
        // Each pass XORs the characters of a literal with a key chosen by character position
        // modulo 5, interns the resulting string and stores it in the current slot. The build
        // counter then advances the slot from 0 up to 5, and the last pass publishes the finished
        // array to strings.
        String[] table = new String[6];
        int build = -1;
        String str = "";
        int slot = 0;
        decode:
        while (true) {
            char[] toCharArray = str.toCharArray();
            int length = toCharArray.length;
            String[] result;
            int position;
            int xorPending;
            if (length <= 1) {
                result = table;
                position = 0;
                xorPending = 1;
            } else {
                result = table;
                position = 0;
                xorPending = 0;
            }
            while (true) {
                if (xorPending != 0) {
                    int keyIndex = position;
                    while (true) {
                        char ch = toCharArray[position];
                        // The default value covers position remainder 3, whose case only breaks.
                        int key = 105;
                        switch (keyIndex % 5) {
                            case 0:
                                key = 101;
                                break;
                            case 1:
                                key = 32;
                                break;
                            case 2:
                                key = 95;
                                break;
                            case 3:
                                break;
                            default:
                                key = 20;
                                break;
                        }
                        toCharArray[position] = (char) (ch ^ key);
                        keyIndex++;
                        if (length != 0) {
                            break;
                        }
                        position = length;
                    }
                    position = keyIndex;
                    xorPending = 0;
                    continue;
                }
                // Once every character has been transformed, the string is complete and the switch
                // below decides which slot comes next.
                if (length <= position) {
                    String str2 = new String(toCharArray).intern();
                    switch (build) {
                        case 0:
                            table[slot] = str2;
                            str = "";
                            build = 1;
                            table = result;
                            slot = 2;
                            continue decode;
                        case 1:
                            table[slot] = str2;
                            str = "";
                            build = 2;
                            table = result;
                            slot = 3;
                            continue decode;
                        case 2:
                            table[slot] = str2;
                            str = "";
                            build = 3;
                            table = result;
                            slot = 4;
                            continue decode;
                        case 3:
                            table[slot] = str2;
                            str = "";
                            build = 4;
                            table = result;
                            slot = 5;
                            continue decode;
                        case 4:
                            table[slot] = str2;
                            strings = result;
                            break decode;
                        default:
                            table[slot] = str2;
                            str = "";
                            build = 0;
                            table = result;
                            slot = 1;
                            continue decode;
                    }
                }
                xorPending = 1;
            }
        }
    }

    /**
     * Leaves url null and type 0 through Java defaults, with an empty mutable header map.
     */
    public HttpResponse() {
        this.responseHeaders = new HashMap<String, Object>();
    }

    public HttpResponse(String url) {
        this.url = url;
        this.type = 0;
        this.inCache = false;
        this.expiredTimeSet = false;
        this.responseHeaders = new HashMap<String, Object>();
    }

    /**
     * Looks up the header named by strings[3], finds the marker strings[2] in it and parses the
     * integer starting 8 characters after the marker begins. A missing or empty header, or a
     * missing marker, gives -1. Any exception is printed and also yields -1, including a
     * NumberFormatException, a bad substring range, or a ClassCastException from a non-String
     * header value.
     */
    private int parseMaxAge() {
        int num;
        String str2;
        try {
            String str = (String) this.responseHeaders.get(strings[3]);
            if (StringUtils.isEmpty(str)) {
                num = -1;
                return num;
            }
            str2 = strings[2];
            int indexOf = str.indexOf(str2);
            if (indexOf == -1) {
                return -1;
            }
            int indexOf2 = str.indexOf("", indexOf);
            if (indexOf2 != -1) {
                str2 = str.substring(indexOf + 8, indexOf2);
                num = Integer.parseInt(str2);
            } else {
                num = Integer.parseInt(str.substring(indexOf + 8));
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            num = -1;
        }
        return num;
    }

    public long getExpiredTime() {
        if (this.expiredTimeSet) {
            return this.expiredTime;
        }
        // The flag is set before computing, so a result of -1 is cached as well and the headers
        // are not parsed again.
        this.expiredTimeSet = true;
        int maxAge = parseMaxAge();
        // A max-age value takes precedence over the Expires header, and -1 means neither was
        // usable. For example, max-age 60 read at time T gives T + 60000 ms. The 1000L widens the
        // product to long so that large ages do not overflow int.
        long expiredTime = maxAge != -1 ? System.currentTimeMillis() + maxAge * 1000L : !StringUtils.isEmpty(getExpiresHeader()) ? HttpUtils.parseGmtTime(getExpiresHeader()) : -1;
        this.expiredTime = expiredTime;
        return expiredTime;
    }

    /**
     * A null map, or a value that is not a String (ClassCastException), is handled by returning
     * null.
     */
    public String getExpiresHeader() {
        try {
            if (this.responseHeaders != null) {
                return (String) this.responseHeaders.get(strings[1]);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    public String getResponseBody() {
        return this.responseBody;
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    public int getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * An expiry of -1 always counts as expired, because the current time is greater than it.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() > this.expiredTime;
    }

    public boolean isInCache() {
        return this.inCache;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTimeSet = true;
        this.expiredTime = expiredTime;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public HttpResponse setInCache(boolean inCache) {
        this.inCache = inCache;
        return this;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseHeader(String name, String value) {
        if (this.responseHeaders != null) {
            this.responseHeaders.put(name, value);
        }
    }

    /**
     * Stores the given map by reference. With null, setResponseHeader does nothing,
     * getExpiresHeader returns null, and parseMaxAge catches the NullPointerException and returns
     * -1.
     */
    public void setResponseHeaders(Map<String, Object> map) {
        this.responseHeaders = map;
    }

    public void setType(int type) {
        // Zero is allowed. Only negative values throw, with strings[0] as the message.
        if (type < 0) {
            throw new IllegalArgumentException(strings[0]);
        }
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Produces the strings[4] prefix, the body, a quote, strings[5], the code and a closing
        // brace. A null body appears as the text "null".
        StringBuilder stringBuilder = new StringBuilder(strings[4]);
        stringBuilder.append(this.responseBody);
        stringBuilder.append('\'');
        stringBuilder.append(strings[5]).append(this.responseCode);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
