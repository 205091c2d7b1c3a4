// Part of the stand-in backend (see BackendServer): the partner's H5 portal, which can't be had. "/portal/"
// answers the portal screen's start address with a plain page (portal.html beside this class) that names
// the partner ids the request carries and uses the screen's JS bridge: install check and launch of an app.
// The partner's app catalogue and APKs can't be had, so the page offers no download.
package backend;

import java.nio.charset.StandardCharsets;

public final class PortalRoutes {
    private PortalRoutes() {
    }

    static void register(BackendServer server) {
        server.route("/portal/", call -> {
            String mid = call.query.get("mid");
            String resourceId = call.query.get("resource_id");
            if (mid == null || resourceId == null) {
                return new BackendServer.Reply(400, "text/plain", "mid and resource_id are needed".getBytes(StandardCharsets.UTF_8));
            }
            String page = new String(BackendServer.data("portal.html"), StandardCharsets.UTF_8)
                    .replace("{mid}", escape(mid)).replace("{resource_id}", escape(resourceId));
            return new BackendServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
