/*
 * Reports, for each DNS blacklist zone in turn, how many non-spam and how many spam messages have
 * at least one Received-header IP address listed by that zone. run opens one JNDI DNS context over
 * the configured servers and calls processMails once per folder and zone, so every message is read
 * again for each zone. processMails takes the bracketed sender address from each Received header
 * and asks a CachedLookup bound to that zone and context. The context is shared by all passes and
 * closed at the end.
 */
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.swing.BoundedRangeModel;

public class DNSBL extends Module {
  private static final String [] BLACKLISTS = {
                                                "pbl.spamhaus.org",
                                                "xbl.spamhaus.org",
                                                "sbl.spamhaus.org",
                                                "spam.dnsbl.sorbs.net",
                                                "dnsbl.sorbs.net",
                                                "list.dsbl.org",
                                                "bl.spamcop.net",
                                              };

  // Comma-separated servers from the dns.server property, which dnsjava reads too; without it,
  // the three addresses below.
  private static final String [] DNSSERVERS = System.getProperty("dns.server",
                                                "128.107.241.185," +
                                                "204.117.214.10," +
                                                "128.107.241.185").split(",");

  public DNSBL() {
    super();
  }

  public DNSBL(BoundedRangeModel model) {
    super();
    this.model = model;
  }

  @Override
  public String getDescription() {
    return "Query blacklist servers";
  }

  /**
   * The loop stops at the first listed address, so a message counts at most once per zone and hits
   * never exceeds messages.length. Messages without Received headers count as misses but still
   * advance progress.
   */
  private int processMails(Message[] messages, String blacklist, DirContext dc)
                                         throws MessagingException {
    int hits = 0;
    CachedLookup cl = new CachedLookup();
    cl.setDc(dc);
    cl.setBlacklist(blacklist);

    for (Message message : messages) {
      String[] traces = message.getHeader("Received");
      if (traces != null) {
        String[] traceIPs = extractTraceIPs(traces);
        if (traceIPs != null) {
          for (String ip : traceIPs) {
            if (cl.lookup(ip)) {
              hits++;
              break;
            }
          }
        }
      }
      model.setValue(model.getValue()+1);
    }
    return hits;
  }

  private String[] extractTraceIPs(String[] traces) {
    String[] rval = new String[0];
    ArrayList<String> results = new ArrayList<String>();
    // DOTALL lets ".*?" span folded header lines. Because ".*?" is reluctant, each header yields
    // only its first bracketed dotted quad that follows "from".
    String regex = "from.*?\\[((?:\\d+\\.){3}\\d+)\\]";
    Pattern p = Pattern.compile(regex, Pattern.DOTALL);

    for (String trace : traces) {
      Matcher m = p.matcher(trace);
      if (m.find()) {
        results.add(m.group(1));
      }
    }
    return results.toArray(rval);
  }

  private DirContext getDirContext(String[] server) throws NamingException {
    Hashtable<String,String> env = new Hashtable<String,String>();
    env.put(Context.INITIAL_CONTEXT_FACTORY,
            "com.sun.jndi.dns.DnsContextFactory");
    env.put("com.sun.jndi.dns.timeout.retries", "1");

    String url = "";
    for (String ip : server) {
      url += "dns://" + ip + " ";
    }
    env.put(Context.PROVIDER_URL, url);
    return new InitialDirContext(env);
  }

  @Override
  public void run() {
    StringBuilder s = new StringBuilder();
    model.setValue(0);
    // Each message is visited once per zone, so 10 non-spam and 5 spam messages against the 7
    // zones give a maximum of 105.
    model.setMaximum(((mail == null ? 0 : mail.length) +
                      (spam == null ? 0 : spam.length)) * BLACKLISTS.length);
    try {
      DirContext dc  = getDirContext(DNSSERVERS);

      s.append("DNSBL\n");
      if (mail != null) {
        s.append("Non-Spam\n");
        for (String blacklist: BLACKLISTS) {
          int hits = processMails(mail, blacklist, dc);
          s.append("    ");
          s.append(blacklist);
          s.append(" : ");
          s.append(hits);
          s.append('/');
          s.append(mail.length);
          s.append('\n');
        }
      }

      if (spam != null) {
        s.append("Spam\n");
        for (String blacklist: BLACKLISTS) {
          int hits = processMails(spam, blacklist, dc);
          s.append("    ");
          s.append(blacklist);
          s.append(" : ");
          s.append(hits);
          s.append('/');
          s.append(spam.length);
          s.append('\n');
        }
      }
      dc.close();
    } catch (MessagingException e) {
      System.err.println("Messaging exception " + e.getMessage());
    } catch (NamingException e) {
      System.err.println("Naming exception " + e.getMessage());
    }
    result = s.toString();
  }
}
