/*
 * Builds a Message whose sender, recipients, dates and content, plus a fixed set of twelve
 * headers, are read once from a source message in the constructor and then served from fields.
 * Getters for those values return the stored copies; every other getter returns null, zero or
 * false, and every setter and writeTo do nothing. getHeader answers only for names listed in
 * strHeaders, by exact key, and returns null for any other name.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.activation.DataHandler;
import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

/**
 * Snapshot of a message holding only sender, recipients, dates, selected headers and the content,
 * so they can be read after the source is gone.
 */
public class CachedMessage extends Message {
    Address[] from;
    Address[] rcpts;
    Address[] to;
    Object content;
    /**
     * The source's own Enumeration, kept as is; getAllHeaders hands back this one object on each
     * call, so once a caller walks it, later callers find it used up.
     */
    Enumeration allHeaders;
    Hashtable<String, String[]> hsHeaders = new Hashtable<String, String[]>();
    String[] strHeaders = 
        new String[] {"From","Received","Sender","Received-SPF","Return-Path",
                      "DomainKey-Signature","List-Id","Date","Content-Type",
                      "In-Reply-To","To","List-Subscribe"};
    /**
     * Scratch slot reused by the constructor loop; after construction it holds the last header
     * looked up, List-Subscribe, or null if the source lacked it.
     */
    String[] header;
    Date date, rdate;
    
    /**
     * Every value is read up front, and whatever the source returns, null included, is stored
     * unchanged; any MessagingException from the source propagates out of the constructor.
     */
    public CachedMessage(Message m) throws MessagingException {
        super();
        
        from = m.getFrom();
        rcpts = m.getAllRecipients();
        to = m.getRecipients(Message.RecipientType.TO);
        allHeaders = m.getAllHeaders();
        date = m.getSentDate();
        rdate = m.getReceivedDate();
        try {
            // A MimeMessage is copied first, so that the parts of multipart content can still be
            // read after the source's folder is closed.
            content = (m instanceof MimeMessage ? new MimeMessage((MimeMessage) m) : m).getContent();
        } catch (IOException e) {
            // The IOException is wrapped, so callers need to handle only MessagingException.
            throw new MessagingException("Cannot read the content", e);
        }
        
        // Each header keeps every value the source returns, so a message with several Received
        // lines keeps all of them, in the order of the source's array.
        for (int i = 0; i < strHeaders.length; i++) {
            header = m.getHeader(strHeaders[i]);
            if(header != null) {
                hsHeaders.put(strHeaders[i], header);
            }
        }
    }
    
    @Override
    public Address[] getFrom() {
        return from;
    }
    
    @Override
    public Address[] getAllRecipients() {
        return rcpts;
    }
    
    /**
     * Case-sensitive lookup: getHeader("received") returns null even when Received was cached.
     */
    @Override
    public String[] getHeader(String strField) {
        return hsHeaders.get(strField);
    }
    
    //
    // Stubs
    //
    @Override
    public void setFrom() throws MessagingException {

    }

    @Override
    public void setFrom(Address address) throws MessagingException {

    }

    @Override
    public void addFrom(Address[] addresses) throws MessagingException {

    }

    @Override
    public Address[] getRecipients(RecipientType recipientType)
            throws MessagingException {
        // Only TO recipients are kept; CC and BCC come back null, though getAllRecipients still
        // returns whatever the source's getAllRecipients gave.
        return recipientType == RecipientType.TO ? to : null;
    }

    @Override
    public void setRecipients(RecipientType recipientType, Address[] addresses)
            throws MessagingException {

    }

    @Override
    public void addRecipients(RecipientType recipientType, Address[] addresses)
            throws MessagingException {

    }

    @Override
    public String getSubject() throws MessagingException {
        return null;
    }

    @Override
    public void setSubject(String subject) throws MessagingException {

    }

    @Override
    public Date getSentDate() throws MessagingException {
        // The date the source parsed, not the Date header text; that text is kept in hsHeaders.
        return date;
    }

    @Override
    public void setSentDate(Date date) throws MessagingException {

    }

    @Override
    public Date getReceivedDate() throws MessagingException {
        return rdate;
    }

    public void setReceivedDate(Date receivedDate) throws MessagingException {

    }

    @Override
    public Flags getFlags() throws MessagingException {
        return null;
    }

    @Override
    public void setFlags(Flags flags, boolean set) throws MessagingException {

    }

    @Override
    public Message reply(boolean replyToAll) throws MessagingException {
        return null;
    }

    @Override
    public void saveChanges() throws MessagingException {

    }

    @Override
    public int getSize() throws MessagingException {
        return 0;
    }

    @Override
    public int getLineCount() throws MessagingException {
        return 0;
    }

    @Override
    public String getContentType() throws MessagingException {
        // The type is not kept as a property; it is still available through
        // getHeader("Content-Type").
        return null;
    }

    @Override
    public boolean isMimeType(String mimeType) throws MessagingException {
        return false;
    }

    @Override
    public String getDisposition() throws MessagingException {
        return null;
    }

    @Override
    public void setDisposition(String disposition) throws MessagingException {

    }

    @Override
    public String getDescription() throws MessagingException {
        return null;
    }

    @Override
    public void setDescription(String description) throws MessagingException {

    }

    @Override
    public String getFileName() throws MessagingException {
        return null;
    }

    @Override
    public void setFileName(String fileName) throws MessagingException {

    }

    @Override
    public InputStream getInputStream() throws IOException, MessagingException {
        return null;
    }

    @Override
    public DataHandler getDataHandler() throws MessagingException {
        return null;
    }

    @Override
    public Object getContent() throws IOException, MessagingException {
        // The object read from the copied message in the constructor, such as a String or a
        // Multipart; it is not read again.
        return content;
    }

    @Override
    public void setDataHandler(DataHandler dataHandler)
            throws MessagingException {

    }

    @Override
    public void setContent(Object content, String type)
            throws MessagingException {

    }

    @Override
    public void setText(String text) throws MessagingException {

    }

    @Override
    public void setContent(Multipart multipart) throws MessagingException {

    }

    @Override
    public void writeTo(OutputStream outputStream) throws IOException,
            MessagingException {

    }

    @Override
    public void setHeader(String name, String value) throws MessagingException {

    }

    @Override
    public void addHeader(String name, String value) throws MessagingException {

    }

    @Override
    public void removeHeader(String name) throws MessagingException {

    }

    @Override
    public Enumeration getAllHeaders() throws MessagingException {
        return allHeaders;
    }

    @Override
    public Enumeration getMatchingHeaders(String[] names)
            throws MessagingException {
        return null;
    }

    @Override
    public Enumeration getNonMatchingHeaders(String[] names)
            throws MessagingException {
        return null;
    }
}
