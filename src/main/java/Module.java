import javax.mail.Message;
import javax.swing.BoundedRangeModel;

/**
 * Base for analysis modules run as threads. Callers set the model and the message arrays before
 * start(); run() then drives the model and leaves text in result.
 */
public abstract class Module extends Thread{
    protected BoundedRangeModel model;
    protected String description;
    protected String result = "";
    protected Message[] sent, mail, spam;
    protected String host = null;    

    /** Sets a model for recording changes in status */
    public void setModel(BoundedRangeModel model) {
        this.model = model;
    }

    /** Returns a short description of this module */
    public String getDescription() {
        return description;
    }

    /** Returns the result produced by running the module */
    public String getResult() {
        return result;
    }

    /** Sets the messages on which this module will operate */
    public void setParams(Message[] sent, Message[] mail, Message[] spam,String host) {
        this.sent = sent;
        this.mail = mail;
        this.spam = spam;
        this.host=host;
    }

    /**
     * Implementations should raise model's maximum to the number of messages and step its value
     * once per message, so a shared progress bar fills to the end.
     */
    public abstract void run();
}
