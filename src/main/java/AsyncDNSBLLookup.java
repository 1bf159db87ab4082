import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * This class implements a DNS Blacklist lookup in an asynchronous manner.
 *
 */
public class AsyncDNSBLLookup implements Runnable {
    private DirContext dc;
    private String blacklist;
    private String host;
    private AtomicInteger hits;
    
    public AsyncDNSBLLookup(String[] dns) throws NamingException {
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory");
        // Only one retry per server keeps each query short within the 10-second wait of the
        // caller.
        env.put("com.sun.jndi.dns.timeout.retries", "1");

        String url = "";
        
        for(String ip : dns) {
            url += "dns://" + ip + " ";
        }
        
        env.put("java.naming.provider.url", url);
        
        dc = new InitialDirContext(env);
    }
    
    @Override
    public void run() {
        StringBuilder builder = new StringBuilder();
        
        String[] s = host.split("\\.");
        for (int i = s.length-1; i >= 0; i--) {
            builder.append(s[i]);
            builder.append('.');
        }
        builder.append(blacklist);
        
        try {
            Attributes attrs = dc.getAttributes(builder.toString(), 
                                                new String[] { "A" });
            // Any A record means the address is listed; a missing name throws NamingException,
            // which counts as not listed.
            if(attrs.get("A") != null) {
                System.err.println("\n" + blacklist + " " + attrs.get("A"));
                // Atomic because many pool threads add to the same counter.
                hits.incrementAndGet();
            }

        } catch (NamingException e) {
        } finally {
            // Each lookup runs once, so its context is closed here.
            try {
                dc.close();
            } catch (NamingException e) {
            }
        }
    }

    /**
     * @return the hits
     */
    public AtomicInteger getHits() {
        return hits;
    }

    /**
     * @param hits the hits to set
     */
    public void setHits(AtomicInteger hits) {
        this.hits = hits;
    }

    /**
     * @return the blacklist
     */
    public String getBlacklist() {
        return blacklist;
    }

    /**
     * @param blacklist the blacklist to set
     */
    public void setBlacklist(String blacklist) {
        this.blacklist = blacklist;
    }

    /**
     * @return the host
     */
    public String getHost() {
        return host;
    }

    /**
     * @param host the host to set
     */
    public void setHost(String host) {
        this.host = host;
    }
}
