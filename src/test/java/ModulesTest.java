/*
 * Runs each analysis module over the sample mailbox through Sample.run: Sent as sent mail, INBOX
 * with its two archive folders as non-spam, and Spam as spam, against localhost. The counts in the
 * expected reports follow from that mailbox. Most tests look for pieces of the report with
 * assertHas, while some compare the whole text, so changing any wording or line order breaks them.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Message;
import javax.swing.DefaultBoundedRangeModel;

import org.junit.Test;

/** Each analysis module run over the cached copies of the sample mailbox */
public class ModulesTest {


    @Test
    public void dkimSpfMailListCountsSignaturesListsAndSpfVerdicts() {
        DkimSpfMailList mdl = new DkimSpfMailList();
        DefaultBoundedRangeModel model = new DefaultBoundedRangeModel();
        List<Integer> values = new ArrayList<Integer>();
        // Records the value on each change of the model, so the count of 1s shows how many times
        // the bar was restarted.
        model.addChangeListener(e -> values.add(model.getValue()));
        mdl.setModel(model);
        mdl.setParams(Sample.SENT, Sample.MAIL, Sample.SPAM, "localhost");
        mdl.run();
        // Only 3 of the 5 non-spam messages get an SPF verdict, and the internal count appears
        // between the non-spam and spam parts.
        Sample.assertHas(mdl.getResult(), "Non-Spam\n    Dkim encryption : 2/5\n    Mailing Lists : 1/5\n",
            "Spf Result for 3 out of 5 mails\n    Fail : 0\n    Pass : 1\n    Error : 0\n    Neutral : 1\n    SoftFail : 1\nColumbia internal found = 2\nSpam",
            "Spam\n    Dkim encryption : 1/4\n    Mailing Lists : 0/4\n    Spf Result for 3 out of 3 mails\n    Fail : 1\n    Pass : 0");
        // The bar starts again from zero for the spam pass.
        assertEquals(2, values.stream().filter(v -> v == 1).count());
    }

    @Test
    public void replyToModuleCountsInReplyTo() {
        // Each fraction is count over folder size: 5 non-spam messages and 4 spam ones.
        Sample.assertHas(Sample.run(new ReplyToModule()), "Non-Spam Mail \n    Replies : 1/5\n    Non-Replies : 4/5",
            "Spam Mail \n    Replies : 1/4\n");
    }

    @Test
    public void receivedHeaderAnalysisMatchesSenderFromAndPrivateRelays() {
        Sample.assertHas(Sample.run(new ReceivedHeaderAnalysis()),
            " Inbox:\n\tFrom match count : 2/5\n\tSender match count : 1/5\n\tPrivate Network count : 1/5",
            " Spam:\n\tFrom match count : 0/4\n\tSender match count : 0/4\n\tPrivate Network count : 1/4");
    }

    @Test
    public void attachmentAnalyzeCountsContentTypes() {
        Sample.assertHas(Sample.run(new AttachmentAnalyze()),
            "Non-Spam:\n\t Total messages: 5\n\t multipart/ALTERNATIVE: 1\n\t multipart/MIXED: 2\n\t multipart/REPORT: 0\n\t text/HTML: 1\n\t text/PLAIN: 1\n\t Other: 0",
            "Spam:\n\t Total messages: 4\n\t multipart/ALTERNATIVE: 0\n\t multipart/MIXED: 1\n\t multipart/REPORT: 1\n\t text/HTML: 1\n\t text/PLAIN: 0\n\t Other: 1");
    }

    @Test
    public void checkDomainMatchesSendersAndMailingListsWithSentDomains() {
        Sample.assertHas(Sample.run(new CheckDomain()), "HAM\n\tTotal Mails:5\n\tTotal Non-MailingList Mails: 4\n\t"
            + "Total Mails whose Domain Matched:  3\n\tTotal Mails whose Domain did not Match: 1\n\t"
            + "Ham mailing List Senders domain match: 1/1\n\tHam mailing List domain match: 1/1");
    }

    @Test
    public void domaintestingMatchesSenderDomainsWithSentDomains() {
        Sample.assertHas(Sample.run(new domaintesting()), "NON-SPAM MAILS\nTOTAL MESSAGES : 5\n\tTOTAL MESSAGES WHOSE DOMAINS MATCHED:  4",
            "SPAM MAILS\nTOTAL MESSAGES: 4\n\tTOTAL MESSAGES WHOSE DOMAINS MATCHED:  1");
    }

    @Test
    public void columbiaInternalCountsMailBetweenColumbiaAddresses() {
        // Compared whole, so even the order of Sent, Non-Spam and Spam is fixed.
        assertEquals("Columbia Internal\nSent\n    Internal : 1/3\nNon-Spam\n    Internal : 1/5\nSpam\n    Internal : 0/4\n",
            Sample.run(new ColumbiaInternal()));
    }

    /**
     * Both blacklist modules must give this exact report, with the same list order and the same
     * counts over 5 non-spam and 4 spam messages.
     */
    private static final String BLACKLISTED = "DNSBL\nNon-Spam\n"
        + "    pbl.spamhaus.org : 0/5\n    xbl.spamhaus.org : 0/5\n    sbl.spamhaus.org : 0/5\n"
        + "    spam.dnsbl.sorbs.net : 0/5\n    dnsbl.sorbs.net : 1/5\n    list.dsbl.org : 0/5\n    bl.spamcop.net : 0/5\n"
        + "Spam\n"
        + "    pbl.spamhaus.org : 1/4\n    xbl.spamhaus.org : 1/4\n    sbl.spamhaus.org : 1/4\n"
        + "    spam.dnsbl.sorbs.net : 1/4\n    dnsbl.sorbs.net : 0/4\n    list.dsbl.org : 1/4\n    bl.spamcop.net : 1/4\n";

    @Test
    public void dnsblCountsListedRelaysPerBlacklist() {
        assertEquals(BLACKLISTED, Sample.run(new DNSBL()));
    }

    @Test
    public void asyncDnsblCountsListedRelaysPerBlacklist() {
        assertEquals(BLACKLISTED, Sample.run(new AsyncDNSBL()));
    }

    @Test
    public void dhcpDslPingCountsDynamicSendersAndPingableRelays() {
        Sample.assertHas(Sample.run(new DhcpDslPing()),
            "Non-Spam\n    Dynamic senders : 1/5\n    Ping hits for trace field By : 5/5\n    Ping hits for trace field From : 4/5\n",
            "Spam\n    Dynamic senders : 2/4\n");
    }

    @Test
    public void dateAnalyzeParsesDateFieldsWithAndWithoutWeekday() {
        String report = Sample.run(new DateAnalyze());
        // Cut at the spam header so the weekday and hour counts for non-spam cannot match lines
        // from the spam part.
        String mail = report.substring(0, report.indexOf("\nSpam:"));
        // The Archive.Lists message's Date has no weekday: Fri, 14:30.
        Sample.assertHas(mail, "Total messages having dates:5", "Messages sent on Fri:1", "Messages sent on hour 14:1",
            "Messages sent on Tue:1", "Messages sent on hour 10:1");
        Sample.assertHas(report.substring(report.indexOf("\nSpam:")), "Total messages having dates:2");
    }

    @Test
    public void friendAnalyzeCountsSendersWhoReceivedSentMail() {
        Sample.assertHas(Sample.run(new FriendAnalyze()),
            "Non-Spam:\n\t Total messages: 5\n\t Friends: 2\n\t Non-Friends: 3\n\t Invalid: 0",
            "Spam:\n\t Total messages: 4\n\t Friends: 1\n\t Non-Friends: 2\n\t Invalid: 1");
    }

    @Test
    public void friendTillDateAnalyzeCountsOnlyFriendsWrittenToBeforeReceipt() {
        // Against FriendAnalyze, one non-spam friend drops out because mail was sent to them only
        // after the message came in.
        Sample.assertHas(Sample.run(new FriendTillDateAnalyze()),
            "Non-Spam:\n\t Total messages: 5\n\t Friends: 1\n\t Non-Friends: 4\n\t Invalid: 0",
            "Spam:\n\t Total messages: 4\n\t Friends: 1\n\t Non-Friends: 2\n\t Invalid: 1");
    }

    @Test
    public void fromBodyCountsNonTextPartsApartFromMailingLists() {
        // Mailing list messages are counted apart, 1 of 1 here, from the other 4 non-spam
        // messages.
        Sample.assertHas(Sample.run(new From_Body()),
            "Ham\n\t Number of Images in Non-Mailinglist Messages \t1/4\n\t Number of Images in Mailinglist Messages \t1/1\n",
            "Spam\n\t Number of Images in Non-Mailinglist Messages \t2/4\n");
    }

    @Test
    public void newImageCountsNamesInBodiesAndNonTextParts() {
        // Its image lines agree with From_Body: 1/4 and 1/1 for non-spam messages, and 2 for spam.
        Sample.assertHas(Sample.run(new newImage()),
            "Name Hits for NonSpam Mails \t2\n\t Username Hits for NonSpam Mails\t1\n",
            "Username Hits for Spam Mails\t0\n",
            "Name hits for Sent Mails\t2\n\t Username Hits for Sent Mails\t1\n",
            "Number of Images in Non_spam non-mailinglist Messages \t1/4\n"
                + "\t Number of Images in Non_spam mailinglist Messages \t1/1\n\t Number of Images in Spam Messages \t2\n");
    }
}
