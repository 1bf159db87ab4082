import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.naming.NamingException;
import javax.swing.BoundedRangeModel;

/**
 * Runs every message set through each DNS blacklist in turn and reports, per list, how many
 * lookups came back listed.
 */
public class AsyncDNSBL extends Module {
    
    public AsyncDNSBL() {
        super();
    }
    
    public AsyncDNSBL(BoundedRangeModel model) {
        super();
        this.model = model;
    }
    
    /**
     * Each zone is queried separately; the progress maximum in run scales with the number of
     * entries here.
     */
    private static final String[] BLACKLISTS = new String[]
        { "pbl.spamhaus.org", 
          "xbl.spamhaus.org", 
          "sbl.spamhaus.org", 
          "spam.dnsbl.sorbs.net", 
          "dnsbl.sorbs.net", 
          "list.dsbl.org", 
          "bl.spamcop.net" };

    /**
     * All entries are joined into one provider URL for each lookup. They come from the
     * comma-separated dns.server property, which dnsjava reads too; without it, the three
     * addresses below.
     */
    private static final String[] DNSSERVERS = System.getProperty("dns.server",
        "128.107.241.185,204.117.214.10,128.107.241.185").split(",");

    /**
     * Core pool size; the pool grows toward MAXTHREADS only once the bounded queue of QUEUESIZE is
     * full.
     */
    private static final int MINTHREADS = 5;   
    private static final int MAXTHREADS = 10;  
    private static final int QUEUESIZE = 20;
    
    @Override
    public String getDescription() {
        return "Query blacklist servers";
    }   
    
    /**
     * Process the list of mails and for each mail determine if it is listed 
     * in the given DNSBL.
     * 
     * @param mail a list of email messages.
     * @param blacklist the "blacklist" or DNS host running a blacklisting
     * service.
     * @return the number of hits.
     */
    private int processMails(Message[] mail, String blacklist) 
    throws MessagingException, NamingException {
        AtomicInteger hits = new AtomicInteger(0);
        
        if(mail.length == 0) {
            return 0;
        }

        // A fresh pool is built per blacklist and shut down before returning, so no threads
        // outlive one call.
        ThreadPoolExecutor threadpool = 
            new ThreadPoolExecutor(MINTHREADS, MAXTHREADS, 
                                   60L, // 60 seconds wait time
                                   TimeUnit.SECONDS, // type of the wait time
                                   new ArrayBlockingQueue(QUEUESIZE));
        // When 10 threads are busy and 20 tasks are queued, the submitting thread runs the lookup
        // itself instead of dropping it.
        threadpool.setRejectedExecutionHandler(
            new ThreadPoolExecutor.CallerRunsPolicy());
        
        // Hits count listed IPs, not messages: a message with three listed relays adds three, so a
        // result can exceed the message count.
        for (Message message : mail) {
            String[] received = message.getHeader("Received");
            
            if(received != null) {
                String[] ips = extractReceivedIPs(received);
            
                if(ips != null) {
                    for (String ip : ips) {
                        // Each lookup opens its own DNS context, so tasks share nothing but the
                        // hit counter.
                        AsyncDNSBLLookup lookup = new AsyncDNSBLLookup(DNSSERVERS);
                        lookup.setBlacklist(blacklist);
                        lookup.setHost(ip);
                        lookup.setHits(hits);
                        threadpool.execute(lookup);
                    }
                }
            }
            // Progress moves once per message per blacklist, matching the maximum set in run.
            model.setValue(model.getValue() + 1);
        }
        
        threadpool.shutdown();

        try {
            // Lookups still running after 10 seconds are not awaited; their hits may land after
            // the count is read, or not at all.
            threadpool.awaitTermination(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Read after the wait, so it reflects only lookups finished by then.
        return hits.get();
    }
    
    /**
     * Extract IPs of hosts from the given array of received headers.
     * @param received an array of received email headers.
     * @return the list of IPs found.
     */
    private String[] extractReceivedIPs(String[] received) {
        // Zero-length array passed to toArray so the result is typed String[].
        String[] rval = new String[0];
        ArrayList<String> results = new ArrayList<String>();
        // DOTALL lets "from" and the bracketed address sit on different lines of a folded header;
        // only the first dotted quad in brackets per header is taken, since ".*?" is reluctant.
        String regex = "from.*?\\[((?:\\d+\\.){3}\\d+)\\]";
        Pattern p = Pattern.compile(regex, Pattern.DOTALL);
        
        for(String trace : received) {
          Matcher m = p.matcher(trace);
          
          if(m.find()) {
              results.add(m.group(1));
          }
        }
        
        return results.toArray(rval);
    }
    
    /**
     * Use services of DNSBL to categorize mail as spam
     */
    @Override
    public void run() {
        StringBuilder s = new StringBuilder();
        
        s.append("DNSBL\n");
        model.setValue(0);
        // Maximum is (mail count + spam count) times the number of blacklists, since each message
        // is stepped once per list; e.g. 10 + 5 messages with 7 lists gives 105.
        model.setMaximum((((mail == null) ? 0 : mail.length) + 
                          ((spam == null) ? 0 : spam.length)) * 
                          BLACKLISTS.length);
        
        try {
            if(mail != null) {
                s.append("Non-Spam\n");
                
                for(String blacklist : BLACKLISTS) {
                    int hits = processMails(mail, blacklist);
                    s.append("    ");
                    s.append(blacklist);
                    s.append(" : ");
                    s.append(hits);
                    s.append('/');
                    s.append(mail.length);
                    s.append('\n');
                }
            }
            
            if(spam != null) {
                s.append("Spam\n");

                for(String blacklist : BLACKLISTS) {
                    int hits = processMails(spam, blacklist);
                    s.append("    ");
                    s.append(blacklist);
                    s.append(" : ");
                    s.append(hits);
                    s.append('/');
                    s.append(spam.length);
                    s.append('\n');
                }
            }
        } catch (NamingException e) {
            System.err.println("Naming exception " + e.getMessage());
        } catch (MessagingException e) {
            System.err.println("Messaging exception " + e.getMessage());
        }
        
        result = s.toString();
    }   
}
