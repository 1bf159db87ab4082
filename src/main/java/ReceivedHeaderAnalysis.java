/*
 * Measures, for each message in up to three folders, whether the sender's domain matches the hosts
 * in the oldest Received header, and how many messages entered through a private network. run sets
 * the shared progress maximum, then calls HeaderAnalysis once for each non-null folder array,
 * passing it through the message field. For each message, HeaderAnalysis takes the domain from
 * Sender, or from From when Sender gives none. It pulls the from host, the by host and their
 * addresses out of the last Received header and flags private addresses. Otherwise it asks
 * chk.checkForDomain whether a candidate host, or the name gn.getDomainName gives for an address,
 * matches that domain. Per-folder totals go to standard output and to resultBuffer, which becomes
 * result.
 */
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Store;

// Counts messages whose Sender or From domain matches the oldest Received header, and messages relayed from private networks
public class ReceivedHeaderAnalysis extends Module {

    Message message[];
    /**
     * Per-folder counters, reset at the start of each HeaderAnalysis call. Each message adds to at
     * most one of them, so their sum never exceeds the folder's message count.
     */
    int sender_count = 0, from_count = 0, private_network = 0;
    String[] foldername;
    String hostname;
    String username;
    String password;
    String[] received;
    String[] sender;
    String[] from;
    String _received_domain_from;
    String _received_domain_by;
    String check;
    String _sender_first;
    String _sender_name;
    String _from_first;
    String _from_name;
    String _received_from;
    String _received_by;
    String _received_fromip;
    String _received_byip;
    /**
     * flag is 1 when the oldest Received header names a private address, and it then bars every
     * domain comparison for that message.
     */
    int flag = 0;
    String[] tempor = new String[10];
    Properties prop;
    Store store;
    StringTokenizer _received;
    StringTokenizer _sender;
    StringTokenizer _from;
    Folder folder;
    Message[] m;
    int i, j, k;
    /**
     * Caches the name gn.getDomainName gives for each address, so each distinct address is looked
     * up once per folder; a new table replaces it at the start of each HeaderAnalysis call.
     */
    Hashtable<String, String> ip_table;
    /**
     * Collects one block per folder across the calls that run makes; run copies it into result at
     * the end.
     */
    StringBuffer resultBuffer = new StringBuffer();

    public ReceivedHeaderAnalysis() {
        description = "From/Sender against Received Analysis";

    }

    /**
     * Works on the array that run places in message just before each call; the folder name is used
     * only in the printed and appended totals.
     */
    public void HeaderAnalysis(String foldername) {
        CheckForDomain chk = new CheckForDomain();
        GetDomainName gn = new GetDomainName();
        ip_table = new Hashtable<String, String>();
        from_count = 0;
        sender_count = 0;
        private_network = 0;
        try {
            for (int i = 0; i < message.length; i++) {
                // Progress steps here, before any continue below, so the bar reaches the total
                // set in run().
                model.setValue(model.getValue() + 1);
                _sender_name = "";
                _from_name = "";
                _received_from = new String();
                _received_by = "";
                _received_fromip = "";
                _received_byip = "";
                _received_domain_from = "";
                _received_domain_by = "";
                check = "";

                // Every per-message field is cleared here so nothing from the previous message
                // leaks into this one; check must start empty for the first comparison to run.
                flag = 0;

                try {
                    // getHeader returns every value of a header, or null when it is absent. A
                    // failed read skips the message, which then counts only in the totals'
                    // denominator.
                    from = message[i].getHeader("From");
                    sender = message[i].getHeader("Sender");
                    received = message[i].getHeader("Received");
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;

                }

                // Messages lacking a From or Received header are left out of every count except
                // the denominator.
                if (((received != null) && (from != null))) {
                    if (sender != null) {
                        _sender = new StringTokenizer(sender[0], "[@,>]");
                        _sender_first = _sender.nextToken();
                        while (_sender.hasMoreTokens()) {
                            _sender_name = _sender.nextToken();
                        }
                    }

                    _from = new StringTokenizer(from[0], "[@,>]");
                    _from_first = _from.nextToken();
                    while (_from.hasMoreTokens()) {
                        _from_name = _from.nextToken();
                    }

                    // strarr holds at most 100 space-separated tokens of the last Received header,
                    // the oldest hop, because each relay adds its header above the others; any
                    // later tokens are never read.
                    String[] strarr = new String[100];
                    StringTokenizer stri = new StringTokenizer(received[received.length - 1], " ");
                    int j = 0;
                    do {
                        strarr[j] = stri.nextToken();
                        // A "from" that is the last token has no host after it and is skipped.
                        if ((strarr[j].equals("From") || strarr[j].equals("from")) && stri.hasMoreTokens()) {
                            _received_from = stri.nextToken();
                        }

                        j++;
                    } while (stri.hasMoreTokens() && j < 100);

                    // The scan stops at the first null slot, so it searches only the tokens
                    // actually read, and it takes the token after the first "by", which is
                    // "mx.example.net" in the example above.
                    for (int l = 0; l < strarr.length; l++) {
                        if (strarr[l] != null) {
                            if (strarr[l].equals("by")) {
                                // If "by" is the last token, strarr[l + 1] is null and
                                // _received_by stays empty.
                                if (strarr[l + 1] != null) {
                                    _received_by = strarr[l + 1];
                                }
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    String regex = "from.*?((?:\\d+\\.){3}\\d+)";
                    Pattern p = Pattern.compile(regex, Pattern.DOTALL);
                    Matcher m = p.matcher(received[received.length - 1]);
                    if (m.find()) {
                        _received_fromip = m.group(1);
                    }

                    // The same search, anchored at the first occurrence of "by".
                    String regex1 = "by.*?((?:\\d+\\.){3}\\d+)";
                    Pattern p1 = Pattern.compile(regex1, Pattern.DOTALL);
                    Matcher m1 = p1.matcher(received[received.length - 1]);
                    if (m1.find()) {
                        _received_byip = m1.group(1);
                    }

                    if (!(_received_fromip.equals(""))) {
                        if (_received_fromip.startsWith("10.")) {
                            private_network++;
                            flag = 1;
                        } else if (_received_fromip.startsWith("192.168.")) {
                            private_network++;
                            flag = 1;
                        } else if (_received_fromip.startsWith("172.")) {
                            String ipsplit[] = _received_fromip.split("\\.");
                            int ip = Integer.parseInt(ipsplit[1]);

                            if (ip >= 16 && ip <= 31) {
                                private_network++;
                                flag = 1;
                            }

                        }

                    } else {
                        if (!(_received_byip.equals(""))) {
                            if (_received_byip.startsWith("10.")) {
                                private_network++;
                                flag = 1;
                            } else if (_received_byip.startsWith("192.168.")) {
                                private_network++;
                                flag = 1;
                            } else if (_received_byip.startsWith("172.")) {
                                String ipsplit[] = _received_byip.split("\\.");
                                int ip = Integer.parseInt(ipsplit[1]);

                                if (ip >= 16 && ip <= 31) {
                                    private_network++;
                                    flag = 1;
                                }

                            }

                        }
                    }

                    // A Sender domain, when present, is the only domain compared, and From is used
                    // only when Sender gives none. Candidates are tried in the order from host, by
                    // host, name for the from address, then name for the by address. The first
                    // "yes" stops the rest through the continue statements, so each message adds
                    // at most one to the count.
                    if (!(_sender_name.equals(""))) {
                        if (!(_received_from.equals(""))) {
                            if (check.equals("yes")) {
                                continue;
                            } else {
                                if (flag == 0) {
                                    // check holds the last answer from checkForDomain, and only
                                    // the exact string "yes" counts as a match.
                                    check = chk.checkForDomain(_received_from, _sender_name);

                                    if (check.equals("yes")) {
                                        sender_count++;
                                    }
                                } else {
                                    // Private-network messages skip domain matching.
                                    continue;
                                }

                            }
                        }
                        if (!(_received_by.equals(""))) {
                            if (check.equals("yes")) {
                                continue;

                            } else {
                                if (flag == 0) {
                                    check = chk.checkForDomain(_received_by, _sender_name);
                                    if (check.equals("yes")) {
                                        sender_count++;
                                    }
                                } else {
                                    continue;
                                }
                            }
                        }

                        if (!(_received_fromip.equals("")))
                        {
                            if (check.equals("yes")) {
                                continue;

                            } else {
                                if (flag == 0) {
                                    // The name found for an address is stored in ip_table, so a
                                    // later message from the same address reuses it.
                                    if (ip_table.get(_received_fromip) == null) {
                                        _received_domain_from = gn.getDomainName(_received_fromip);
                                        ip_table.put(_received_fromip, _received_domain_from);
                                    } else {
                                        _received_domain_from = ip_table.get(_received_fromip);
                                    }

                                    check = chk.checkForDomain(_received_domain_from, _sender_name);

                                    if (check.equals("yes")) {
                                        sender_count++;
                                    }
                                } else {
                                    continue;
                                }

                            }
                        }

                        if (!(_received_byip.equals("")) && !check.equals("yes") && flag == 0)
                        {
                            if (check.equals("yes")) {
                                continue;

                            } else {
                                if (flag == 0) {
                                    if (ip_table.get(_received_byip) == null) {
                                        _received_domain_by = gn.getDomainName(_received_byip);
                                        ip_table.put(_received_byip, _received_domain_by);
                                    } else {
                                        _received_domain_by = ip_table.get(_received_byip);
                                    }

                                    check = chk.checkForDomain(_received_domain_by, _sender_name);

                                    if (check.equals("yes")) {
                                        sender_count++;
                                    }
                                } else {
                                    continue;
                                }

                            }
                        }
                    } else {
                        // With no Sender domain, the same four comparisons run against the From
                        // domain and add to from_count instead.
                        if (!(_from_name.equals(""))) {
                            if (!(_received_from.equals(""))) {
                                if (check.equals("yes")) {
                                    continue;
                                } else {
                                    if (flag == 0) {
                                        check = chk.checkForDomain(_received_from, _from_name);
                                        if (check.equals("yes")) {
                                            from_count++;
                                        }
                                    } else {
                                        continue;
                                    }
                                }

                            }

                            if (!(_received_by.equals(""))) {
                                if (check.equals("yes")) {
                                    continue;
                                } else {
                                    if (flag == 0) {
                                        check = chk.checkForDomain(_received_by, _from_name);
                                        if (check.equals("yes")) {
                                            from_count++;
                                        }
                                    } else {
                                        continue;
                                    }
                                }
                            }

                            if (!(_received_fromip.equals(""))) {
                                if (check.equals("yes")) {
                                    continue;

                                } else {
                                    if (flag == 0) {
                                        if (ip_table.get(_received_fromip) == null) {
                                            _received_domain_from = gn.getDomainName(_received_fromip);
                                            ip_table.put(_received_fromip, _received_domain_from);
                                        } else {
                                            _received_domain_from = ip_table.get(_received_fromip);
                                        }

                                        check = chk.checkForDomain(_received_domain_from, _from_name);

                                        if (check.equals("yes")) {
                                            from_count++;
                                        }
                                    } else {
                                        continue;
                                    }
                                }
                            }

                            if (!(_received_byip.equals(""))) {
                                if (check.equals("yes")) {
                                    continue;

                                } else {
                                    if (flag == 0) {
                                        if (ip_table.get(_received_byip) == null) {
                                            _received_domain_by = gn.getDomainName(_received_byip);
                                            ip_table.put(_received_byip, _received_domain_by);
                                        } else {
                                            _received_domain_by = ip_table.get(_received_byip);
                                        }

                                        check = chk.checkForDomain(_received_domain_by, _from_name);
                                        if (check.equals("yes")) {
                                            from_count++;
                                        }
                                    } else {
                                        continue;
                                    }
                                }
                            }
                        }
                    }

                }
            }
            // Each count is printed and appended over the folder's total message count, for
            // example "From match count : 12/40".
            System.out.println("Foldername:" + foldername);
            System.out.println("From match count:" + from_count + "/" + message.length + "\n");
            System.out.println("\tSender match count : " + sender_count + "/" + message.length + "\n");
            System.out.println("\tPrivate Network count : " + private_network + "/" + message.length + "\n");
            resultBuffer.append(" " + foldername + ":\n").append("\tFrom match count : " + from_count + "/" + message.length + "\n").append("\tSender match count : " + sender_count + "/" + message.length + "\n").append("\tPrivate Network count : " + private_network + "/" + message.length + "\n");

        } catch (Exception e) {

            // Any exception that reaches here ends this folder's scan, and its totals are then
            // neither printed nor appended.
            e.printStackTrace();
        }

    }

    /**
     * model must be set before run starts, because run uses it for both the maximum and every
     * step.
     */
    public void run() {
        int lengthtotal = 0;
        lengthtotal += (mail == null ? 0 : mail.length);
        lengthtotal += (spam == null ? 0 : spam.length);
        lengthtotal += (sent == null ? 0 : sent.length);
        // The maximum is the sum of all three folders: for example, 10 sent, 40 inbox and 50 spam
        // give 100. HeaderAnalysis adds one per message to the current value, so progress carries
        // over from one folder to the next.
        model.setMaximum((lengthtotal));

        // Folders are processed in the order sent, inbox, spam, which is also their order in the
        // result; a null array is skipped.
        if ((sent != null)) {
            message = sent;
            HeaderAnalysis("SentFolder");
        }
        if ((mail != null)) {
            message = mail;
            HeaderAnalysis("Inbox");
        }
        if ((spam != null)) {
            message = spam;
            HeaderAnalysis("Spam");
        }

        // result is written only after all folders are done, so getResult returns the initial
        // empty string until then.
        result = resultBuffer.toString();

    }

}
