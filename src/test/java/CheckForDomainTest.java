/*
 * Checks which pairs checkForDomain(received host, sender domain) answers with "yes". Matching
 * goes by whole trailing labels, so a shared run of characters is not enough.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** CheckForDomain's suffix matching of a sender domain against a Received host name */
public class CheckForDomainTest {
    private final CheckForDomain chk = new CheckForDomain();

    @Test
    public void twoLabelFormMatchesTheSenderDomainOrItsParent() {
        assertEquals("yes", chk.checkForDomain("mail.friends.test", "friends.test"));
        assertEquals("yes", chk.checkForDomain("mail.friends.test", "lists.friends.test"));
        // otherfriends.test ends in the same characters as friends.test, but not at a dot.
        assertEquals("no", chk.checkForDomain("mail.friends.test", "otherfriends.test"));
        assertEquals("no", chk.checkForDomain("otherfriends.test", "friends.test"));
    }

    @Test
    public void threeLabelFormMatchesWholeNamesOnly() {
        // The two names differ only in their first label.
        assertEquals("yes", chk.checkForDomain("a.mail.jhu.edu", "b.mail.jhu.edu"));
        assertEquals("no", chk.checkForDomain("mail.example.test", "mail.example"));
        // su.test is a character suffix of lsu.test, but not a label suffix.
        assertEquals("no", chk.checkForDomain("mx.lsu.test", "su.test"));
    }

    @Test
    public void countryDomainsNeedMoreThanTheirLastLabel() {
        assertEquals("yes", chk.checkForDomain("mail.shop.uk", "shop.uk"));
        // Sharing only the country label is not enough.
        assertEquals("no", chk.checkForDomain("relay.other.uk", "shop.uk"));
    }

    @Test
    public void oneLabelReceivedNameNeverMatches() {
        // Identical names still fail when the Received host has a single label.
        assertEquals("no", chk.checkForDomain("localhost", "localhost"));
    }
}
