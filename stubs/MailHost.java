/*
 * Stand-in for the user's mail provider (not part of the program): GreenMail's IMAPS server on
 * 127.0.0.1:993 with one user, alice / secret, whose folders are loaded from the sample mailbox.
 * Each directory under the mailbox is a folder and its sub-directories are sub-folders; each .eml
 * file is a message, stored with its top Received date as the date the server received it.
 * main runs the server until the process is stopped.
 */
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.mail.Flags;
import javax.mail.Session;
import javax.mail.internet.MailDateFormat;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.imap.ImapHostManager;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

public class MailHost {
    public static final String USER = "alice";
    public static final String PASSWORD = "secret";

    /** Starts the server and loads every folder of the mailbox directory into the user's store */
    public static GreenMail start(Path mailbox) throws Exception {
        GreenMail greenMail = new GreenMail(new ServerSetup(993, "127.0.0.1", ServerSetup.PROTOCOL_IMAPS));
        greenMail.start();
        GreenMailUser user = greenMail.setUser("alice@cs.columbia.edu", USER, PASSWORD);
        ImapHostManager manager = greenMail.getManagers().getImapHostManager();
        Session session = Session.getInstance(new Properties());

        List<Path> dirs;
        try (Stream<Path> walk = Files.walk(mailbox)) {
            dirs = walk.filter(Files::isDirectory).filter(d -> !d.equals(mailbox)).sorted().collect(Collectors.toList());
        }
        for (Path dir : dirs) {
            String name = mailbox.relativize(dir).toString().replace('/', '.');
            MailFolder folder = name.equals("INBOX") ? manager.getInbox(user) : manager.createMailbox(user, name);
            List<Path> files;
            try (Stream<Path> list = Files.list(dir)) {
                files = list.filter(f -> f.toString().endsWith(".eml")).sorted().collect(Collectors.toList());
            }
            for (Path file : files) {
                try (InputStream in = Files.newInputStream(file)) {
                    MimeMessage msg = new MimeMessage(session, in);
                    // Every message is stored with no flags, so all show as unread, and its
                    // internal date comes from its headers rather than from actual arrival as on a
                    // real IMAP server.
                    folder.appendMessage(msg, new Flags(), receivedDate(msg));
                }
            }
        }
        return greenMail;
    }

    /** The date after the ';' of the top Received header, else the Date header, else now */
    private static Date receivedDate(MimeMessage msg) throws Exception {
        String[] received = msg.getHeader("Received");
        if (received != null && received[0].contains(";")) {
            return new MailDateFormat().parse(received[0].substring(received[0].lastIndexOf(';') + 1).trim());
        }
        return msg.getSentDate() != null ? msg.getSentDate() : new Date();
    }

    public static void main(String[] args) throws Exception {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/mailbox"));
        System.out.println("Mail host: IMAPS on 127.0.0.1:993, user " + USER);
        Thread.currentThread().join();
    }
}
