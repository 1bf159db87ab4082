/*
 * Counts, for the sent, non-spam and spam message sets, how many messages are internal: at least
 * one recipient and at least one From address end in "columbia.edu", ignoring case. Each count is
 * reported as hits/total. run visits the sets in that order through processMails, which tests each
 * message with isInternal and advances the shared progress model once per message. A null set is
 * skipped, heading included.
 */
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.swing.BoundedRangeModel;

public class ColumbiaInternal extends Module {

  public ColumbiaInternal() {
    super();
  }

  public ColumbiaInternal(BoundedRangeModel model) {
    super();
    this.model = model;
  }

  @Override
  public String getDescription() {
    return "Columbia internal mails";
  }

  @Override
  public void run() {
    StringBuilder s = new StringBuilder();
    model.setValue(0);
    // The maximum is the total message count of the three sets, with null sets adding zero, so the
    // one step per message taken in processMails fills the bar exactly.
    model.setMaximum((mail == null ? 0 : mail.length) +
                     (spam == null ? 0 : spam.length) +
                     (sent == null ? 0 : sent.length));
    s.append("Columbia Internal\n");


    if (sent != null) {
      s.append("Sent\n");
      s.append("    Internal : ");
      int sentInternal = processMails(sent);
      s.append(sentInternal);
      s.append('/');
      s.append(sent.length);
      s.append('\n');
    }


    if (mail != null) {
      s.append("Non-Spam\n");
      s.append("    Internal : ");
      int internal = processMails(mail);
      s.append(internal);
      s.append('/');
      s.append(mail.length);
      s.append('\n');
    }

    if (spam != null) {
      s.append("Spam\n");
      s.append("    Internal : ");
      int internal = processMails(spam);
      s.append(internal);
      s.append('/');
      s.append(spam.length);
      s.append('\n');
    }
    result = s.toString();
  }

  private int processMails(Message[] messages) {
    int result = 0;
    for (Message message : messages) {
      if (isInternal(message)) {
        result++;
      }
      model.setValue(model.getValue()+1);
    }
    return result;
  }

  /**
   * Returns false when there are no recipients, when there are no From addresses, when no
   * InternetAddress has the suffix, or when reading the headers throws.
   */
  private boolean isInternal(Message msg) {
    boolean internal = false;

    try {
      Address[] recipients = msg.getAllRecipients();
      if (recipients == null) {
        return false;
      }

      for (Address address : recipients) {
        if (address instanceof InternetAddress) {
          InternetAddress addr = (InternetAddress) address;
          if (addr.getAddress() != null &&
              addr.getAddress().toLowerCase().endsWith("columbia.edu")) {
            internal = true;
            break;
          }
        }
      }
      if (!internal) {
        return false;
      }

      // make sure that the senders are from Columbia too.
      internal = false;
      Address[] senders = msg.getFrom();
      if (senders == null) {
        return false;
      }

      for (Address address : senders) {
        if (address instanceof InternetAddress) {
          InternetAddress addr = (InternetAddress) address;
          if (addr.getAddress() != null &&
              addr.getAddress().toLowerCase().endsWith("columbia.edu")) {
            return true;
          }
        }
      }
      return internal;
    } catch (MessagingException e) {
      System.err.println("Messaging exception" + e.getMessage());
      return false;
    }
  }
}
