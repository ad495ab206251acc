/*
 * Tests two routing3 classes on okhttp3 routes: RouteDatabase remembering and forgetting failed
 * routes, and RouteException keeping the first connect failure as its cause and attaching later
 * ones.
 */
package routing3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.Collections;

import javax.net.SocketFactory;

import okhttp3.Address;
import okhttp3.Authenticator;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.Protocol;
import okhttp3.Route;

import org.junit.Test;

public class Routing3Test {

    /**
     * Builds a plain HTTP/1.1 route to the host on port 80 with no proxy. Each call makes new
     * objects, so the database has to match routes by equality, not by identity.
     */
    private static Route route(String host) {
        Address address = new Address(host, 80, Dns.SYSTEM, SocketFactory.getDefault(), null, null, null,
                Authenticator.NONE, null, Collections.singletonList(Protocol.HTTP_1_1),
                Collections.singletonList(ConnectionSpec.CLEARTEXT), ProxySelector.getDefault());
        // An unresolved socket address means no DNS lookup is made for the made-up host names.
        return new Route(address, Proxy.NO_PROXY, InetSocketAddress.createUnresolved(host, 80));
    }

    @Test
    public void routeDatabaseRecordsReportsAndForgetsFailures() {
        RouteDatabase database = new RouteDatabase();
        // A failure postpones only that route; a different host is not affected.
        database.failed(route("a.example"));
        assertTrue(database.shouldPostpone(route("a.example")));
        assertFalse(database.shouldPostpone(route("b.example")));
        // A successful connection removes the route from the failed set.
        database.connected(route("a.example"));
        assertFalse(database.shouldPostpone(route("a.example")));
    }

    @Test
    public void routeExceptionKeepsFirstCauseAndLaterOnesAsSuppressed() {
        // Three failures in order: the first becomes the cause.
        IOException first = new IOException("first");
        IOException second = new IOException("second");
        IOException third = new IOException("third");
        RouteException exception = new RouteException(first);
        exception.addConnectException(second);
        exception.addConnectException(third);
        assertSame(first, exception.getCause());
        assertSame(third, exception.getLastConnectException());
        // Later failures are attached as suppressed exceptions on the first cause, in order, while
        // the last one is still reported directly.
        assertArrayEquals(new Throwable[]{second, third}, first.getSuppressed());
    }
}
