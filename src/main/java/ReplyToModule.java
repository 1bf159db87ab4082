/*
 * Counts how many inbox and spam messages carry an In-Reply-To header, and appends those counts
 * and their complements to result. Before run, mail and spam must both be set through setParams
 * and model through setModel.
 */
import javax.mail.MessagingException;

public class ReplyToModule extends Module {
    
    /** 
     * Counts the non-spam and spam messages that carry an
     * In-Reply-To header.
     */

    ReplyToModule() {
        description = "Replies Checker Module";
    }

    public void run() {
        
        int replyCntr=0;
        int replyCntrSpam=0;
        int cnt=0;

        // One counter, cnt, drives the bar through both loops, so the spam messages continue from
        // where the inbox stopped.
        model.setMaximum(mail.length+spam.length);

        try {
            for(int i=0;i<mail.length;i++) {                
                if (mail[i].getHeader("In-Reply-To")!=null)
                    replyCntr++;
                model.setValue(++cnt);
            }  

            for(int i=0;i<spam.length;i++) {
                if (spam[i].getHeader("In-Reply-To")!=null)
                    replyCntrSpam++;
                model.setValue(++cnt);
            }    
            
        } catch (MessagingException ex) {
            // A failed header read ends both loops, but the report below still runs with the
            // counts gathered so far.
            ex.printStackTrace();
        }
        
        result = result.concat("Replies checker module \n");
        result = result.concat("Non-Spam Mail \n");
        result = result.concat("    Replies : " + replyCntr + "/" + mail.length + "\n");
        result = result.concat("    Non-Replies : " + (mail.length - replyCntr) + "/" + mail.length + "\n");
        result = result.concat("Spam Mail \n");
        result = result.concat("    Replies : " + replyCntrSpam + "/" + spam.length + "\n");
        result = result.concat("    Non-Replies : " + (spam.length - replyCntrSpam) + "/" + spam.length + "\n");
        

    }
}
