/*
 * Drives the main window as a user would. The tests fill its text fields, select folders in its
 * lists and click its buttons on the event thread, then read the results from private fields
 * through Sample.field. Process and the error dialogs run apart from the click. The tests
 * therefore poll Window.getWindows until a ModulesStatus report or an ErrorDialog turns up. They
 * dispose every window they find or make, so no test sees a window left over from another.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Folder;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Connect, folder sorting and Process, through the main window as a user drives it */
public class MailStatsTest {

    /** Loading Sample starts the mail host with the sample mailbox */
    @BeforeClass
    public static void mailHost() {
        // Touching the field loads Sample, whose static block starts the mail host before any test
        // connects.
        Sample.SENT.getClass();
    }

    private static void click(JButton button) throws Exception {
        // invokeAndWait runs the click's handler on the event thread and returns only when it is
        // done, so the handler's direct effects are visible right after it.
        SwingUtilities.invokeAndWait(button::doClick);
    }

    private static MailStats connected() throws Exception {
        MailStats ms = new MailStats();
        ((JTextField) Sample.field(ms, "txtUser")).setText(MailHost.USER);
        ((JTextField) Sample.field(ms, "txtPass")).setText(MailHost.PASSWORD);
        ((JTextField) Sample.field(ms, "txtHost")).setText("localhost");
        // jButton1 is the connect button; the tests that follow expect the folder lists to be
        // filled when the click returns.
        click(Sample.field(ms, "jButton1"));
        return ms;
    }

    private static List<String> names(DefaultListModel model) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < model.size(); i++) {
            // Each model entry is a Folder, listed by its full name in model order.
            names.add(((Folder) model.get(i)).getFullName());
        }
        return names;
    }

    private static void move(MailStats ms, String list, String button, String... names) throws Exception {
        JList lst = Sample.field(ms, list);
        DefaultListModel model = (DefaultListModel) lst.getModel();
        int[] indices = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            // Each name is looked up in the list's current order, because earlier moves change the
            // indices.
            indices[i] = names(model).indexOf(names[i]);
        }
        lst.setSelectedIndices(indices);
        click(Sample.field(ms, button));
    }

    @Test
    public void connectListsFoldersWithSubFoldersInPlaceOfTheirParent() throws Exception {
        Imap imap = new Imap();
        imap.connect("localhost", MailHost.USER, MailHost.PASSWORD);
        List<String> names = new ArrayList<String>();
        for (Folder f : imap.getFolders()) {
            names.add(f.getFullName());
        }
        // Sorted because the test does not rely on the order in which the folders come back.
        names.sort(null);
        // The parent Archive is not listed; only its sub-folders are.
        assertEquals(List.of("Archive.Lists", "Archive.Old", "INBOX", "Sent", "Spam"), names);
    }

    @Test
    public void wrongPasswordShowsTheReasonAndListsNoFolders() throws Exception {
        Imap imap = new Imap();
        imap.connect("localhost", MailHost.USER, "wrong");
        assertEquals(0, imap.getFolders().length);
        boolean shown = false;
        for (Window w : Window.getWindows()) {
            if (w instanceof ErrorDialog && w.isVisible()) {
                // The flag stays true once any visible ErrorDialog has shown the login failure.
                shown |= ((JLabel) Sample.field(w, "labMessage")).getText().contains("Invalid login");
                // Disposed here so that later tests that scan for ErrorDialog windows do not find
                // this one.
                w.dispose();
            }
        }
        assertTrue(shown);
    }

    @Test
    public void connectDialogAsksForTheFirstEmptyField() throws Exception {
        MailStats ms = new MailStats();
        ((JTextField) Sample.field(ms, "txtPass")).setText(MailHost.PASSWORD);
        click(Sample.field(ms, "jButton1"));
        // The username is checked before the password, so an empty username is reported first.
        assertEquals("Please enter Username.", ((JLabel) Sample.field(ms, "labConnectError")).getText());
        ((JTextField) Sample.field(ms, "txtUser")).setText(MailHost.USER);
        ((JTextField) Sample.field(ms, "txtPass")).setText(" ");
        click(Sample.field(ms, "jButton1"));
        // A password of just one space is reported the same as an empty one.
        assertEquals("Please enter Password.", ((JLabel) Sample.field(ms, "labConnectError")).getText());
        ms.dispose();
    }

    @Test
    public void foldersMoveBetweenTheLists() throws Exception {
        MailStats ms = connected();
        move(ms, "lstAll", "btnAddMail", "INBOX", "Archive.Old");
        move(ms, "lstAll", "btnAddSpam", "Spam");
        assertEquals(List.of("INBOX", "Archive.Old"), names(Sample.field(ms, "mdlMail")));
        assertEquals(List.of("Spam"), names(Sample.field(ms, "mdlSpam")));
        move(ms, "lstMail", "btnRemoveMail", "INBOX");
        assertEquals(List.of("Archive.Old"), names(Sample.field(ms, "mdlMail")));
        // A folder taken off a list goes back to the end of the list of all folders.
        assertEquals(List.of("Sent", "Archive.Lists", "INBOX"), names(Sample.field(ms, "mdlAll")));
        ms.dispose();
    }

    @Test
    public void processShowsTheReportOfEveryModule() throws Exception {
        MailStats ms = connected();
        move(ms, "lstAll", "btnAddSent", "Sent");
        move(ms, "lstAll", "btnAddSpam", "Spam");
        move(ms, "lstAll", "btnAddMail", "INBOX", "Archive.Lists", "Archive.Old");
        click(Sample.field(ms, "btnProcess"));
        String result = "";
        JProgressBar overall = null;
        // Waits at most 600 × 500 ms, five minutes, for a non-empty report.
        for (int i = 0; i < 600 && result.isEmpty(); i++) {
            Thread.sleep(500);
            for (Window w : Window.getWindows()) {
                if (w instanceof ModulesStatus && w.isVisible()
                        && !((JTextArea) Sample.field(w, "txtResult")).getText().isEmpty()) {
                    result = ((JTextArea) Sample.field(w, "txtResult")).getText();
                    overall = Sample.field(w, "prgOverall");
                }
            }
        }
        // The overall bar counts three reading stages and one status per module.
        assertEquals(18, overall.getMaximum());
        assertEquals(18, overall.getValue());
        // Module reports are separated by a line of exactly 82 dashes.
        String[] reports = result.split("\n-{82}\n");
        // 15 reports, plus the three reading stages, give the 18 steps of the overall bar.
        assertEquals(15, reports.length);
        String[] starts = {"DKIM AND SPF module", "Replies checker module", " SentFolder:",
            "Attachment Analyzer Module", "Domain Testing Module\nHAM", "Domain Testing Module\nCHECKING",
            "Columbia Internal", "DNSBL", "DNSBL", "\n DHCP and Ping module", "Date/Time Module",
            "Friend Analyzer Module", "Friends Till Date Analyzer Module", "From_Body module", "From_Body module"};
        for (int i = 0; i < starts.length; i++) {
            assertTrue(reports[i], reports[i].startsWith(starts[i]));
        }
        assertTrue(reports[0], reports[0].contains("Pass : 1"));
        assertTrue(reports[13], reports[13].contains("Number of Images in Non-Mailinglist Messages \t1/4"));
        assertTrue(reports[14], reports[14].contains("Number of Images in Non_spam non-mailinglist Messages \t1/4"));
        ms.dispose();
    }

    @Test
    public void processShowsTheServerErrorWhenAFolderCannotBeRead() throws Exception {
        MailStats ms = connected();
        // The folder comes from the same store that Process reads, so reading it fails on the
        // server.
        Folder missing = ms.imap.store.getFolder("Missing");
        // The same missing folder goes into all three lists, so whichever list Process reads first
        // hits the error.
        SwingUtilities.invokeAndWait(() -> {
            ms.mdlSent.addElement(missing);
            ms.mdlMail.addElement(missing);
            ms.mdlSpam.addElement(missing);
        });
        click(Sample.field(ms, "btnProcess"));
        String shown = "";
        // Waits at most 60 × 500 ms, thirty seconds, for the error dialog.
        for (int i = 0; i < 60 && shown.isEmpty(); i++) {
            Thread.sleep(500);
            for (Window w : Window.getWindows()) {
                if (w instanceof ErrorDialog && w.isVisible()) {
                    shown = ((JLabel) Sample.field(w, "labMessage")).getText();
                    w.dispose();
                }
            }
        }
        // The dialog shows the server's message as it is.
        assertEquals("Missing not found", shown);
        ms.dispose();
    }
}
