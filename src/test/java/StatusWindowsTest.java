/*
 * Checks the two progress windows through their public setters and their private labels and bars.
 * Status is driven on its own, while ModulesStatus is driven as Process drives it: every addStatus
 * gives back the same bar model and moves the overall bar one step. Each test stops or disposes
 * the windows it opens.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The progress windows: Status on its own, and ModulesStatus as Process drives it */
public class StatusWindowsTest {

    private static String text(Object window, String label) throws Exception {
        return ((JLabel) Sample.field(window, label)).getText();
    }

    private static int y(Object window, String label) throws Exception {
        return ((JLabel) Sample.field(window, label)).getY();
    }

    @Test
    public void statusShowsMessageProgressAndFriendCounts() throws Exception {
        Status st = new Status();
        st.setMessage("Reading inbox");
        st.setMax(50);
        st.setValue(20);
        st.setNonSpamValues(3, 4);
        st.setSpamValues(1, 2);
        JProgressBar bar = Sample.field(st, "prgProgress");
        assertEquals(50, bar.getMaximum());
        assertEquals(20, bar.getValue());
        assertEquals("Reading inbox", text(st, "labProgress"));
        assertEquals("3", text(st, "labFriend"));
        assertEquals("4", text(st, "labNonFriend"));
        // Each count sits on the same row as its caption label.
        assertEquals(y(st, "jLabel7"), y(st, "labFriend"));
        assertEquals(y(st, "jLabel8"), y(st, "labNonFriend"));
        assertEquals("1", text(st, "labSpamFriend"));
        assertEquals("2", text(st, "labSpamNonFriend"));
        st.setMax(10);
        // A new maximum starts the bar again from zero.
        assertEquals(0, bar.getValue());
        st.stop();
        st.dispose();
    }

    @Test
    public void statusIsPaintedOnlyOnTheEventThread() throws Exception {
        List<Boolean> onEventThread = Collections.synchronizedList(new ArrayList<Boolean>());
        Status st = new Status() {
            @Override
            public void paint(Graphics g) {
                // Records, for every paint, whether it ran on the event thread.
                onEventThread.add(SwingUtilities.isEventDispatchThread());
                super.paint(g);
            }
        };
        // Gives the window half a second to repaint before it is stopped.
        Thread.sleep(500);
        st.stop();
        st.dispose();
        assertFalse(onEventThread.contains(false));
    }

    @Test
    public void modulesStatusStepsTheOverallBarPerStatus() throws Exception {
        ModulesStatus ms = new ModulesStatus();
        ms.setOverallCounter(2);
        BoundedRangeModel model = ms.addStatus("Reading inbox mails [5]....");
        model.setMaximum(5);
        model.setValue(5);
        // Every status shares one model for its bar.
        assertSame(model, ms.addStatus("Replies Checker Module"));
        // A new status starts that shared bar again from zero.
        assertEquals(0, model.getValue());
        JProgressBar overall = Sample.field(ms, "prgOverall");
        assertEquals(2, overall.getMaximum());
        // Two statuses fill an overall bar of maximum 2.
        assertEquals(2, overall.getValue());
        assertEquals("Replies Checker Module", text(ms, "labStatus"));
        ms.setResult("report");
        assertEquals("report", ((JTextArea) Sample.field(ms, "txtResult")).getText());
        ms.dispose();
    }
}
