/*
 * Answers whether an IPv4 address is listed in one DNS blacklist, and remembers up to 25 answers
 * in least-recently-used order so that repeated addresses skip the DNS query. setDc and
 * setBlacklist must be called before lookup.
 */
import java.util.HashMap;
import java.util.LinkedList;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;

public class CachedLookup {
    private DirContext dc;
    private String blacklist;
    private static final int SIZE = 25;
    private int count = 0;

    /**
     * Most recently used address first; map holds the same keys with their answers, and count
     * tracks how many there are until it reaches SIZE.
     */
    private LinkedList<String> list = new LinkedList<String>();
    private HashMap<String, Boolean> map = new HashMap<String, Boolean>();

    public boolean lookup(String ip) {
        boolean retVal;
        
        if(map.containsKey(ip)) {
            retVal = map.get(ip);
            // A hit moves the address to the front, so the tail stays the entry to evict.
            list.remove(ip);
            list.addFirst(ip);
        }
        else {
            // Failed queries come back false and are cached like real answers.
            retVal = lookup(dc, blacklist, ip);

            // evict the least recently used entry once the cache is full
            if(count >= SIZE) {
                String last = list.removeLast();
                map.remove(last);
            }
            else {
                count++;
            }
            
            map.put(ip, retVal);
            list.addFirst(ip);
        }

        return retVal;
    }

    private boolean lookup(DirContext dc, String blacklist, String host) {   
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
            if(attrs.get("A") == null) {
                return false;
            }
            else {
                return true;
            }
        } catch (NamingException e) {
            return false;
        }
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
     * @return the dc
     */
    public DirContext getDc() {
        return dc;
    }

    /**
     * @param dc the dc to set
     */
    public void setDc(DirContext dc) {
        this.dc = dc;
    }
}
