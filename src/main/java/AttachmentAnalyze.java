/*
 * Counts the ham and spam messages by the media type in their first Content-Type header and
 * appends one block of counts per array to result. run sizes the progress model to both arrays
 * together and resets cnt, so findStatistics keeps one running progress value across its two
 * calls.
 */
import javax.mail.Message;

public class AttachmentAnalyze extends Module{

    public int cnt;
    
    AttachmentAnalyze()
    {
        super();
        description="Module that categorizes mails on the basis of content type";
    }
    public void findStatistics(String type)
    {
        int alt=0,mixed=0,other=0,txtHtml=0,txtPlain=0,report=0;
        Message [] array;
        // Compared by identity; run passes this literal, and equal string literals are interned,
        // so "Non-Spam" selects mail and any other text selects spam.
        if(type == "Non-Spam")
            array = mail;
        else
            array = spam;
        for(int i=0;i<array.length;i++)
        {
            try {
                // With no Content-Type header this array is null or empty and the lines below
                // throw; the catch then counts the message as other, and progress still advances.
                String [] contentType = array[i].getHeader("Content-Type");
                System.out.println(contentType[0]+"\n");
                // Only the text before the first ';' is compared, ignoring case, so
                // "multipart/alternative; boundary=x" counts as alternative.
                String [] res = contentType[0].split(";");
                if(res[0].equalsIgnoreCase("multipart/ALTERNATIVE"))
                    alt++;
                else if(res[0].equalsIgnoreCase("multipart/MIXED"))
                    mixed++;
                else if(res[0].equalsIgnoreCase("multipart/REPORT"))
                    report++;  
                else if(res[0].equalsIgnoreCase("text/HTML"))
                    txtHtml++;
                else if(res[0].equalsIgnoreCase("text/PLAIN"))
                    txtPlain++;
                else
                    other++;
            }
            catch(Exception e){other++;}
            model.setValue(++cnt);
        }
        
        result = result.concat("\n\n"+type+":");
        result = result.concat("\n\t Total messages: "+array.length);
        result = result.concat("\n\t multipart/ALTERNATIVE: "+alt);
        result = result.concat("\n\t multipart/MIXED: "+mixed);
        result = result.concat("\n\t multipart/REPORT: "+report);
        result = result.concat("\n\t text/HTML: "+txtHtml);
        result = result.concat("\n\t text/PLAIN: "+txtPlain);
        result = result.concat("\n\t Other: "+other);
    }
    @Override
    public void run(){
        try
        {
            result = result.concat("Attachment Analyzer Module\n");
            int modelMax=0;
            if(mail != null)
                modelMax+=mail.length;
            if(spam != null)
                modelMax+=spam.length;
            model.setMaximum(modelMax);
            cnt = 0;
            if(mail != null)
                findStatistics("Non-Spam");
            else
                result = result.concat("No Non-Spam Messages \n");
            if(spam != null)
                findStatistics("Spam");
            else
                result = result.concat("No Spam Messages \n");
        }
        catch(Exception ex){ex.printStackTrace();}
    }
}
