import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.naming.NameNotFoundException;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

import org.junit.Test;

/** CachedLookup's blacklist queries, its cache and its least-recently-used eviction */
public class CachedLookupTest {
    /**
     * The proxy fills this list. JUnit builds a new instance for each test, so each test starts
     * with it empty.
     */
    private final List<String> asked = new ArrayList<String>();

    /** A blacklist zone that lists 127.0.0.1 and records every query */
    private CachedLookup lookup() {
        DirContext dc = (DirContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {DirContext.class}, (proxy, method, args) -> {
                // Every call on the proxy comes here, and its first argument is taken as the
                // queried name.
                asked.add((String) args[0]);
                if (args[0].equals("1.0.0.127.zone.test")) {
                    return new BasicAttributes("A", "127.0.0.2");
                }
                throw new NameNotFoundException();
            });
        CachedLookup cl = new CachedLookup();
        cl.setDc(dc);
        cl.setBlacklist("zone.test");
        return cl;
    }

    @Test
    public void listedAndUnlistedAnswersAreCached() {
        CachedLookup cl = lookup();
        assertTrue(cl.lookup("127.0.0.1"));
        assertFalse(cl.lookup("127.0.0.2"));
        assertTrue(cl.lookup("127.0.0.1"));
        assertFalse(cl.lookup("127.0.0.2"));
        // Only the first lookup of each address reaches the zone, as its octets reversed with the
        // zone appended. The unlisted answer is cached as well as the listed one.
        assertEquals(List.of("1.0.0.127.zone.test", "2.0.0.127.zone.test"), asked);
    }

    @Test
    public void aFullCacheEvictsTheLeastRecentlyUsedAddress() {
        CachedLookup cl = lookup();
        for (int i = 0; i < 25; i++) {
            cl.lookup("127.1.0." + i);
        }
        cl.lookup("127.1.0.0");
        cl.lookup("127.1.0.25");
        asked.clear();
        cl.lookup("127.1.0.0");
        cl.lookup("127.1.0.1");
        assertEquals(List.of("1.0.1.127.zone.test"), asked);
    }
}
