/*
 * Checks the rules behind single modules on small messages built by Sample.message, each run
 * through Sample.run with only the folders that the rule needs. Each test asserts on pieces of the
 * report text, so a change in report wording breaks these tests as well as the rule.
 */
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

/** The rules that the modules rest on, on messages made here */
public class ModuleRulesTest {
    /**
     * Gives each Received header the id and date tail that a real relay writes after the host
     * part.
     */
    private static final String DATE = " with SMTP id 1; Mon, 1 Jan 2024 12:00:00 +0000";


    @Test
    public void spfVerdictComesFromTheHeaderOnGmailAndFromTheLocalCheckElsewhere() throws Exception {
        Message[] mail = {
            Sample.message("Return-Path: <bob@friends.test>", "From: bob@friends.test",
                "Received: from mail.friends.test ([127.0.0.10]) by localhost" + DATE, "Received-SPF: fail (made up)"),
            Sample.message("Return-Path: <promo@cheap.test>", "From: promo@cheap.test",
                "Received: from adsl.isp.test ([127.0.0.40]) by localhost" + DATE, "Received-SPF: pass"),
            Sample.message("Return-Path: <frank@dept.uni.test>", "From: frank@dept.uni.test",
                "Received: from relay.uni.test ([127.0.0.42]) by localhost" + DATE, "Received-SPF: softfail (made up)")};
        // With this first host the verdicts come from each Received-SPF header: fail, pass and
        // softfail, one each.
        Sample.assertHas(Sample.run(new DkimSpfMailList(), null, mail, null, "imap.gmail.com"),
            "Fail : 1\n    Pass : 1\n    Error : 0\n    Neutral : 0\n    SoftFail : 1");
        // Locally friends.test passes 127.0.0.10, cheap.test fails 127.0.0.40, dept.uni.test has no record.
        Sample.assertHas(Sample.run(new DkimSpfMailList(), null, mail, null, "localhost"),
            "Fail : 1\n    Pass : 1\n    Error : 0\n    Neutral : 1\n    SoftFail : 0");
    }

    @Test
    public void spfCountsEachMessageOnceWhenTheLocalCheckCannotRun() throws Exception {
        Message[] mail = {
            Sample.message("From: bob@friends.test", "Received: from mail.friends.test ([127.0.0.10]) by localhost" + DATE,
                "Received-SPF: pass"),
            Sample.message("From: ann@friends.test", "Received: from mail.friends.test ([127.0.0.10]) by localhost" + DATE)};
        // Only the first message has a Received-SPF header, and neither has a Return-Path. Both
        // messages are still counted, once each, in a total of 2 out of 2.
        Sample.assertHas(Sample.run(new DkimSpfMailList(), null, mail, null, "localhost"),
            "Spf Result for 2 out of 2 mails\n    Fail : 1\n    Pass : 1\n");
    }

    @Test
    public void checkDomainTakesListSenderDomainsAndGoesOnAfterMailWithoutFrom() throws Exception {
        Message[] sent = {Sample.message("To: owner@lists.test, ann@friends.test")};
        Message[] mail = {
            Sample.message("Subject: no sender"),
            Sample.message("From: ann@friends.test"),
            Sample.message("List-Id: <dev.lists.test>", "Sender: List Owner <owner@lists.test>", "From: gina@friends.test")};
        Sample.assertHas(Sample.run(new CheckDomain(), sent, mail, new Message[0], "localhost"),
            "Total Mails whose Domain Matched:  1\n",
            "Ham mailing List Senders domain match: 1/1\n\tHam mailing List domain match: 1/1");
    }

    @Test
    public void receivedHeaderAnalysisGoesOnAfterAHeaderEndingInFromOrBy() throws Exception {
        Message[] mail = {
            Sample.message("From: a@relay.test", "Received: by localhost" + DATE + " from"),
            Sample.message("From: a@relay.test", "Received: from a.relay.test by")};
        // The first header ends in "from" and the second in "by", with nothing after either. Only
        // the second names a From host, a.relay.test, which matches the sender's domain.
        Sample.assertHas(Sample.run(new ReceivedHeaderAnalysis(), null, mail, null, "localhost"),
            " Inbox:\n\tFrom match count : 1/2\n");
    }

    @Test
    public void receivedHeaderAnalysisCountsPrivateNetworkRelays() throws Exception {
        Message[] mail = {
            Sample.message("From: a@relay.test", "Received: from a.relay.test (10.0.0.1) by localhost" + DATE),
            Sample.message("From: a@relay.test", "Received: from a.relay.test (192.168.1.1) by localhost" + DATE),
            Sample.message("From: a@relay.test", "Received: from a.relay.test (172.16.0.1) by localhost" + DATE),
            Sample.message("From: a@relay.test", "Received: from a.relay.test (172.31.255.1) by localhost" + DATE),
            Sample.message("From: a@relay.test", "Received: by 192.168.9.9" + DATE),
            Sample.message("From: a@relay.test", "Received: from mx.relay.test (172.32.0.1) by localhost" + DATE)};
        Sample.assertHas(Sample.run(new ReceivedHeaderAnalysis(), null, mail, null, "localhost"),
            " Inbox:\n\tFrom match count : 1/6\n\tSender match count : 0/6\n\tPrivate Network count : 5/6\n");
    }

    @Test
    public void dhcpDslPingTakesCableAndDclientNamesAndDashedAddressesOfTheSameRelay() throws Exception {
        Message[] mail = {
            Sample.message("Received: from cable-1.isp.test (cable-1.isp.test [127.0.0.60]) by localhost" + DATE),
            Sample.message("Received: from dclient-7.isp.test ([127.0.0.61]) by localhost" + DATE),
            Sample.message("Received: from 127-0-0-9.isp.test ([127.0.0.62]) by localhost" + DATE),
            Sample.message("Received: from mail.ok.test ([127.0.0.63]) by localhost" + DATE)};
        Sample.assertHas(Sample.run(new DhcpDslPing(), null, mail, null, "localhost"),
            "Non-Spam\n    Dynamic senders : 2/4\n    Ping hits for trace field By : 4/4\n    Ping hits for trace field From : 4/4\n");
    }

    @Test
    public void pingLookupCountsAHostAsUnreachableWhereNoPingIsKnown() {
        String os = System.getProperty("os.name");
        // An operating system name with no known ping command makes the lookup give up on the
        // host.
        System.setProperty("os.name", "Plan 9");
        try {
            PingLookup pl = new PingLookup();
            pl.setHostname("localhost");
            pl.sethm(new HashMap());
            pl.run();
            assertFalse(pl.getPing());
        } finally {
            // Restored in finally so later tests see the real name even when the assertion fails.
            System.setProperty("os.name", os);
        }
    }

    @Test
    public void friendModulesWithoutSentMailReportTheFoldersThatAreThere() throws Exception {
        Message[] spam = {Sample.message("From: a@b.test")};
        for (Module mdl : new Module[] {new FriendAnalyze(), new FriendTillDateAnalyze()}) {
            // Sent and non-spam mail are both null. Without sent mail no sender can be a friend,
            // so the one spam message counts as a non-friend.
            Sample.assertHas(Sample.run(mdl, null, null, spam, "localhost"),
                "No Non-Spam Messages", "Spam:\n\t Total messages: 1\n\t Friends: 0\n\t Non-Friends: 1");
        }
    }

    @Test
    public void fromBodyReportsWhenTheContentOfASpamMessageCannotBeRead() throws Exception {
        // A plain MimeMessage, since a cached copy cannot be made of a message with an unknown encoding
        Message bad = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(
            "From: a@b.test\r\nContent-Transfer-Encoding: x-unknown\r\n\r\nBody\r\n".getBytes("US-ASCII")));
        Message[] none = {};
        // The message is still counted in the spam total although its body cannot be read.
        Sample.assertHas(Sample.run(new From_Body(), none, none, new Message[] {bad}, "localhost"),
            "Spam Mails \n\t Total Messages \t1\n");
    }

    @Test
    public void newImageSearchesEachMessageForItsOwnRecipientAndSkipsTextParts() throws Exception {
        Message[] mail = {
            Sample.message("To: Ann Lee <ann@x.test>", "Content-Type: multipart/mixed; boundary=\"b\"", "",
                "--b", "Content-Type: text/plain", "", "Hello", "--b--"),
            Sample.message("From: b@x.test", "", "Ann, see you")};
        // The only part of the first message is text/plain, so it holds no image. The second
        // message says "Ann" but is not addressed to Ann, so the name gets no hit.
        Sample.assertHas(Sample.run(new newImage(), new Message[0], mail, new Message[0], "localhost"),
            "Name Hits for NonSpam Mails \t0\n", "Non_spam non-mailinglist Messages \t0/2\n");
    }
}
