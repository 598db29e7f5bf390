/*
 * Checks how UrlRouter picks a URL for a request name, using a subclass that reads its routes from
 * an inline JSON array instead of loading them. A route of type "service" matches the whole name,
 * a "prefix" route matches the leading part, and anything unmatched falls back to the default URL.
 * A second test round-trips Response objects through JsonUtil.
 */
package cn.uc.gamesdk.request.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.tornevia.sdk.shell.util.JsonUtil;
import cn.uc.gamesdk.request.Response;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UrlRouterTest {

    /**
     * Builds a router whose loadRoutes parses the given JSON into RouteEntry objects; a null
     * string yields a null list, which stands for having no routes at all.
     */
    private static UrlRouter router(final String routes) {
        return new UrlRouter() {
            @Override
            List<RouteEntry> loadRoutes() {
                try {
                    return routes == null ? null : JsonUtil.parse(new JSONArray(routes), RouteEntry.class);
                } catch (Exception e) {
                    // Any parse failure is rethrown unchecked, so a malformed fixture fails the
                    // test instead of quietly producing an empty route list.
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    @Test
    public void serviceThenPrefixThenDefault() {
        UrlRouter r = router("[{\"type\":\"service\",\"scope\":[\"log.collect.sdklog\"],\"url\":\"http://s/\"},"
                + "{\"type\":\"prefix\",\"scope\":[\"log\",\"pay\"],\"url\":\"http://p/\"}]");
        // "log.collect.sdklog" equals a service scope entry, so the service URL wins even though
        // the "log" prefix route would also match.
        assertEquals("http://s/", r.resolveUrl("log.collect.sdklog"));
        assertEquals("http://p/", r.resolveUrl("log.other"));
        assertEquals("http://p/", r.resolveUrl("pay.order"));
        // "user.login" starts with neither "log" nor "pay", so neither route applies and the
        // default URL is returned.
        assertEquals("http://stat.example/ng/client", r.resolveUrl("user.login"));
        // With a null route list even a name that has a service route resolves to the default.
        assertEquals("http://stat.example/ng/client", router(null).resolveUrl("log.collect.sdklog"));
    }

    @Test
    public void paramsToAndFromJson() {
        Response sent = Response.create(Response.CODE_SUCCESS, "ok");
        // A response made from only a code and a message reads back as successful, with data as an
        // empty string.
        Response read = JsonUtil.parse(sent.toString(), Response.class);
        assertTrue(read.isSuccess());
        assertEquals("", read.getData());
        Response failed = JsonUtil.parse("{\"id\":5,\"state\":{\"code\":-999,\"msg\":\"x\"},\"data\":\"d\"}", Response.class);
        assertFalse(failed.isSuccess());
        assertEquals(-999, failed.getCode());
        assertEquals("d", failed.getData());
        // A code of -999 is not success, and toString writes the same keys in the same order as
        // the parsed input.
        assertEquals("{\"id\":5,\"state\":{\"code\":-999,\"msg\":\"x\"},\"data\":\"d\"}", failed.toString());
    }
}
