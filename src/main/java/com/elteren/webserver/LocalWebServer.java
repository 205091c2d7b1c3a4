/*
 * Serves files from one or more root directories over NanoHTTPD, treating the configured route as
 * a single-page app. Any request path under the route, except its static folder, is answered with
 * the index page, and every other path is looked up as a file. serve hands each request to
 * serveData, which rewrites the path, picks the MIME type from the rewritten name, finds the first
 * root directory that holds the file, and builds the response with an ETag in cacheServeData.
 * start and stop post WebServerStatus events on the default EventBus. setRoute and setIndexUri
 * should be called before requests arrive, since serveData reads both on every request.
 */
package com.elteren.webserver;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;

/**
 * NanoHTTPD 服务器
 */
public class LocalWebServer extends SimpleWebServer {
    private static final String TAG = "LocalWebServer";
    /**
     * Path prefix of the front-end routes. With "/a3", a request for "/a3/user/7" is answered with
     * the index page, while "/a3/static/app.js" is served as a file.
     */
    private String route="/a3";
    /**
     * The page answered for every path under the route, e.g. "/a3/index.html".
     */
    private String indexUri;
    private static final boolean isCache = false;

    /**
     * Creates a SimpleWebServer on the given host and port, serving the given
     * root directories
     *
     * @param host
     *            The hostname (IP or DNS name) to bind the service to.
     * @param port
     *            The port to serve on.
     * @param wwwroots
     *            a list of directories to search for the content to serve.
     */
    public LocalWebServer(String host, int port, List<File> wwwroots, boolean quiet, String cors_allow_origin) {
        super(host, port, wwwroots, quiet, cors_allow_origin);
    }

    public LocalWebServer(String host, int port, List<File> wwwroots, boolean quiet) {
        super(host, port, wwwroots, quiet);
    }

    public LocalWebServer(String host, int port, File wwwroot, boolean quiet, String cors_allow_origin) {
        super(host, port, wwwroot, quiet, cors_allow_origin);
    }

    public LocalWebServer(String host, int port, File wwwroot, boolean quiet) {
        super(host, port, wwwroot, quiet);
    }

    /**
     * 安卓端应该使用此构造函数
     */
    public LocalWebServer(Context context, String host, int port, File wwwroot, boolean quiet) {
        // Reuses the file constructor, then merges MIME types from the app's assets into
        // NanoHTTPD's shared static MIME_TYPES map, so every server instance in the process sees
        // them.
        this(host, port, wwwroot, quiet);
        // The map is created here when NanoHTTPD has not filled it yet, so loadMimeTypes has a map
        // to write into.
        if (MIME_TYPES == null) {
            MIME_TYPES = new HashMap<String, String>();
        }
        loadMimeTypes(context, MIME_TYPES);
    }


    /**
     * Body text of every 404 response this class builds.
     */
    private static final String NO_RES_CONTENT = "没有此资源";


    /**
     * Builds a 200 response that streams the file under rootDir. A missing root or an empty uri
     * gives a 404 carrying the caller's MIME type.
     */
    private Response cacheServeData(IHTTPSession session, File rootDir, final String uri,
                                    String mimeStr) {
        if(rootDir == null || TextUtils.isEmpty(uri)){
            return SimpleWebServer.newFixedLengthResponse(Response.Status.NOT_FOUND, mimeStr, NO_RES_CONTENT);
        }

        File requestedFile = new File(rootDir, uri);
        // 构造文件的ETag
        String key = requestedFile.getAbsolutePath() + requestedFile.lastModified() + requestedFile.length();
        // The ETag is the hex hash of the absolute path, modification time and length joined as
        // one string, so it changes whenever the file is rewritten or resized.
        String currETag = Integer.toHexString(key.hashCode());
        Response endResponse = null;

        if (session != null) {
            Map<String, String> headers = session.getHeaders();

            if (headers != null && headers.containsKey("if-none-match")) {
                // 浏览器本地已经有一个本缓存之后返回给浏览器的Etag
                String currETagTag = headers.get("if-none-match");
            }
        }
        try {
            // The length is cast to int for the fixed-length constructor. The open stream is
            // handed to the response, which reads it when sending.
            endResponse = SimpleWebServer.newFixedLengthResponse(Response.Status.OK, mimeStr, new FileInputStream(
                    requestedFile), (int) requestedFile.length());
            // 给浏览器增加Etag参数，以便下次缓存使用
            endResponse.addHeader("ETag", currETag);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return endResponse;
    }



    /**
     * True only for an existing regular file, so a directory never matches, and only when that
     * file resolves inside homeDir.
     */
    private boolean canServeUri(String uri, File homeDir) {
        File f = new File(homeDir, uri);
        return f.isFile() && isInsideDir(homeDir, f);
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so "/www/../etc/x" is
     * refused. The separator is appended before the prefix test so that base "/www" does not
     * accept "/www2/a.js". Any IOException while resolving counts as outside.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = new File(dir, ".").getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 首先加载的时候能够从assets资源中获取文件默认mimetype
     */
    private void loadMimeTypes(Context context, Map<String, String> mimetyps) {
        if(context == null){
            Log.d(TAG, "Context is null! Please invoke init(Context) method first");
            return;
        }
        try {
            AssetManager assetManager = context.getAssets();
            // Each file in assets/nanohttpd/minetypes is read as a Java properties file of
            // extension=type pairs. Files are merged in listed order, so a later file overrides an
            // earlier one for the same extension.
            String[] fns = assetManager.list("nanohttpd/minetypes");
            for (String fn : fns) {
                Properties props = new Properties();
                InputStream is = null;
                try {
                    is = assetManager.open("nanohttpd/minetypes/" + fn);
                    props.load(is);
                } catch (IOException e) {
                    Log.d(TAG, "could not load mimetypes from " + fn, e);
                } finally {
                    // A file that fails to load still has its stream closed, and any pairs read
                    // before the failure are still merged below.
                    if (is != null)
                        is.close();
                }
                mimetyps.putAll((Map) props);
            }
        } catch (IOException e) {
            Log.d(TAG, "no mime types available at assets/nanohttpd/minetypes!");
        }
    }



    private Response serveData(IHTTPSession session) {
        // A null session is treated as an empty path, which skips the route rewrite.
        String url = session != null ? session.getUri() : "";
        Log.d(TAG, ">>>>>>url>>>>>" + url);
        // Every path under the route except its static folder is answered with the index page.
        if(!TextUtils.isEmpty(url) && url.startsWith(route)){
            if(!url.startsWith(route+"/static")){
                //假路由返回index.html
                url = getIndexUri();
            }
        }
        // The MIME type comes from the rewritten path, so a rewritten "/a3/user/7" is sent with
        // the index page's type.
        String mimetypStr = NanoHTTPD.getMimeTypeForFile(url);
        Response response = null;

        boolean mFound = false;

        File homeDir = null;
        // Root directories are tried in order, and the loop stops at the first one that holds the
        // file. homeDir keeps that directory for building the response.
        for (int i = 0; !mFound && i < rootDirs.size(); i++) {
            homeDir = rootDirs.get(i);
            mFound = canServeUri(url, homeDir); // 从根目录寻找资源文件
        }
        if (mFound) {
            response = cacheServeData(session, homeDir, url, mimetypStr);
        } else {
            response = SimpleWebServer.newFixedLengthResponse(Response.Status.NOT_FOUND, mimetypStr, NO_RES_CONTENT);
        }
        return response;
    }

    private Response testResponse(NanoHTTPD.IHTTPSession session) {
        NanoHTTPD.Method method = session.getMethod();
        String url = session.getUri();
        Log.d(TAG, ">>>>>>url>>>>>" + session.getUri());

        final StringBuilder buf = new StringBuilder();
        Map<String, String> parms = session.getParms();

        if (parms.get("username") == null) {

            //输入用户名登录界面
            buf.append("<html><body><h1>Hello server</h1>\n");
            buf.append("<form action='?' method='get'>\n" + "  <p>Your name: <input type='text' name='username'></p>\n"
                    + "</form>\n");
        } else {
            //欢迎页面
            buf.append("<html><body><h1>Hello server</h1>\n");
            buf.append("<p>Hello, " + parms.get("username") + "!</p>");
        }
        buf.append("</body></html>\n");
        return NanoHTTPD.newFixedLengthResponse(buf.toString());
    }

    /**
     * Every request, whatever its method, goes through serveData instead of SimpleWebServer's own
     * handling.
     */
    @Override
    public Response serve(IHTTPSession session) {
        return serveData(session);
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getIndexUri() {
        return indexUri;
    }

    public void setIndexUri(String indexUri) {
        this.indexUri = indexUri;
    }

    /**
     * Delegates to NanoHTTPD's isAlive check.
     */
    public boolean isRunning() {
        return isAlive();
    }

    /**
     * WebServerWrapper registers on EventBus before starting and relays these events to its
     * callback, which waits for START/SUCCESS before it loads the page.
     */
    @Override
    public void start() throws IOException {
        super.start();
        EventBus.getDefault().post(new WebServerStatus(WebServerStatus.StatusType.START, WebServerStatus.StatusResult.SUCCESS, "本地服务启动成功"));
    }

    /**
     * Posts the STOP event after the server has shut down. The event is posted whenever super.stop
     * returns.
     */
    @Override
    public void stop() {
        super.stop();
        EventBus.getDefault().post(new WebServerStatus(WebServerStatus.StatusType.STOP, WebServerStatus.StatusResult.SUCCESS, "本地服务已关闭"));
    }
}
