import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.swing.DefaultBoundedRangeModel;

/**
 * Test helper: the mail host stand-in with the sample mailbox, started once for all tests, and
 * the cached copies of its folders as processStats makes them.
 */
public class Sample {
    static {
        try {
            // The path is relative to the working directory; the static block runs once per JVM.
            MailHost.start(Paths.get("stubs/mailbox"));
        } catch (Exception e) {
            // Wrapping makes class loading fail, so every later use of Sample fails too.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Static initialisers run in text order, so the host is started before these copies are made.
     */
    static final Message[] SENT = cached("Sent");
    /**
     * Messages follow the server's folder order, not the order of these names.
     */
    static final Message[] MAIL = cached("INBOX", "Archive.Lists", "Archive.Old");
    static final Message[] SPAM = cached("Spam");

    /** Copies every message of the named folders into CachedMessage, as processStats does */
    static Message[] cached(String... names) {
        try {
            Imap imap = new Imap();
            imap.connect("localhost", MailHost.USER, MailHost.PASSWORD);
            List<Message> list = new ArrayList<Message>();
            for (Folder f : imap.getFolders()) {
                if (Arrays.asList(names).contains(f.getFullName())) {
                    // Read-only, and closed without expunge, so the sample mailbox is left as it
                    // was.
                    f.open(Folder.READ_ONLY);
                    for (Message m : f.getMessages()) {
                        list.add(new CachedMessage(m));
                    }
                    f.close(false);
                }
            }
            return list.toArray(new Message[0]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A cached copy of a message given as its raw text, lines joined by newlines */
    static Message message(String... lines) throws Exception {
        // Lines end in CRLF, and a blank line ends the headers before the fixed body; an empty
        // argument starts the body early, with "Body" after it.
        String raw = String.join("\r\n", lines) + "\r\n\r\nBody\r\n";
        return new CachedMessage(new MimeMessage(Session.getInstance(new Properties()),
                new ByteArrayInputStream(raw.getBytes("US-ASCII"))));
    }

    /** Runs a module as processStats does and returns its report */
    static String run(Module mdl, Message[] sent, Message[] mail, Message[] spam, String host) {
        // Each run gets a fresh model, so no progress carries over between runs.
        mdl.setModel(new DefaultBoundedRangeModel());
        mdl.setParams(sent, mail, spam, host);
        mdl.run();
        return mdl.getResult();
    }

    static String run(Module mdl) {
        return run(mdl, SENT, MAIL, SPAM, "localhost");
    }

    static void assertHas(String report, String... parts) {
        for (String part : parts) {
            assertTrue("[" + part + "] not in:\n" + report, report.contains(part));
        }
    }

    /** Reads a private field of one of the program's windows */
    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // Only fields declared in the object's own class are found, not inherited ones.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }
}
