/*
 * Checks whether one host answers ping by running the operating system's ping command and reading
 * its summary line. Before run, the caller sets the host with setHostname and the result map with
 * sethm, and may share one AtomicInteger across instances through setAtomicInt. When the host
 * replies, run increments that counter and records the host as true in the map. getPing reports
 * this instance's outcome once run ends; it stays false if no reply is counted, the OS is not
 * recognised or the command fails.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingLookup implements Runnable {
    private String hostname;
    private boolean ispingable = false;
    /**
     * Counts reachable hosts; incrementAndGet keeps the count right when several instances share
     * it on different threads.
     */
    private AtomicInteger ai = new AtomicInteger(0);
    private HashMap hm;

    /**
     * Must be called after the process has started; run reads only stdInput, line by line, until
     * the process closes its output.
     */
    public void initializeReadandError(Process p) {
        stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
        stdError = new BufferedReader(new InputStreamReader(p.getErrorStream()));

    }

    public HashMap gethm() {
        return hm;
    }

    /**
     * hm starts null, so sethm must be called before run whenever the host may answer; only hosts
     * that reply get an entry, always with the value true.
     */
    public void sethm(HashMap hmap) {
        hm = hmap;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setAtomicInt(AtomicInteger ai) {
        this.ai = ai;
    }

    public AtomicInteger getAtomicint() {
        return ai;
    }

    public boolean getPing() {
        return ispingable;
    }

    private BufferedReader stdInput;
    private BufferedReader stdError;

    public void run() {
        Process pingproc = null;
        String osname = System.getProperty("os.name");
        try {

            // Windows is tested first; other names are matched by lower-case substring, so "Mac OS
            // X", for example, takes the second branch.
            if (osname.toLowerCase().indexOf("windows") > -1) {
                // -n 3 sends three echo requests, so the reply count is a single digit from 0 to
                // 3.
                pingproc = Runtime.getRuntime().exec(new String[] {"ping", "-n", "3", "-w", "200", hostname});
                initializeReadandError(pingproc);

                String sinput;
                while ((sinput = stdInput.readLine()) != null) {
                    if (sinput.toLowerCase().indexOf("packets") > -1) {
                        // On a summary line such as "Packets: Sent = 3, Received = 2, Lost = 1",
                        // the pattern matches "Received = 2", and splitting on "=" and trimming
                        // leaves "2".
                        String sendreg = "received\\s*=\\s*\\d";
                        Pattern mypat = Pattern.compile(sendreg, Pattern.CASE_INSENSITIVE);
                        Matcher match = mypat.matcher(sinput);
                        if (match.find()) {
                            String temp = (match.group(0).split("="))[1].trim();
                            int numpack = Integer.parseInt(temp);
                            if (numpack > 0) {
                                ai.incrementAndGet();
                                ispingable = true;
                                hm.put(hostname, ispingable);
                            }
                        }

                    }

                }
            }//end of if OS windows
            else {
                if ((osname.toLowerCase().indexOf("unix") > -1) || (osname.toLowerCase().indexOf("linux") > -1) || (osname.toLowerCase().indexOf("aix") > -1) || (osname.toLowerCase().indexOf("mac") > -1) || (osname.toLowerCase().indexOf("dec") > -1) || (osname.toLowerCase().indexOf("bsd") > -1)) {
                    // -c 3 sends three echo requests, which keeps the reply count to one digit.
                    pingproc = Runtime.getRuntime().exec(new String[] {"ping", "-c", "3", "-w", "1", hostname});
                } else if ((osname.toLowerCase().indexOf("solaris") > -1)) {
                    pingproc = Runtime.getRuntime().exec(new String[] {"ping", "-s", hostname});
                } else {
                    // No ping command is known for any other OS, so the host counts as unreachable.
                    return;
                }
                initializeReadandError(pingproc);
                String sinput;

                while ((sinput = stdInput.readLine()) != null) {

                    if (sinput.toLowerCase().indexOf("packets") > -1) {
                        // On a line such as "3 packets transmitted, 3 received, 0% packet loss"
                        // the match is "3 received", and its first character gives the count. Only
                        // one digit is read, which covers the 0 to 3 replies of -c 3.
                        String sendreg = "\\d\\s*received";
                        Pattern mypat = Pattern.compile(sendreg, Pattern.CASE_INSENSITIVE);
                        Matcher match = mypat.matcher(sinput);
                        if (match.find()) {
                            String temp = match.group().substring(0, 1);
                            System.out.println("temp is" + temp);
                            int numpack = Integer.parseInt(temp);
                            if (numpack > 0) {
                                ai.incrementAndGet();

                                ispingable = true;
                                hm.put(hostname, ispingable);
                            }
                        }

                    }

                }
            }

        }

        catch (IOException e) {
            // An I/O failure, such as no ping command on the path, leaves this host unreachable.
            e.printStackTrace();
        }
        finally {
            // Ends the process if it still runs, and closes its streams.
            if (pingproc != null) {
                pingproc.destroy();
            }
        }

    }//end of run

}
