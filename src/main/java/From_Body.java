/*
 * Counts, for the inbox and spam arrays, messages that carry a List-Id header, and multipart
 * messages with at least one part that is neither plain text nor HTML, split by whether the
 * message has a List-Id. run passes each inbox message and then each spam message through
 * image_test, which adds to shared counters. After each array, run copies the counters into locals
 * and zeroes them, so each report section has its own totals. The sent array counts only toward
 * the progress maximum and a message total.
 */
import java.util.regex.Matcher;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.ContentType;

public class From_Body extends Module
{
    
    /**Initializing variables**/
    static String  to;
    static String from;
	static String to_spam;
    static String   from_spam ;
    static String to_sent;
    static boolean msg_present = true;
    static int msgnum=-1;
    int hits=0,miss=0,shits=0,smiss=0,sshits=0,ssmiss=0;
    int username_hits=0,username_miss=0,username_shits=0,username_smiss=0,username_sshits=0,username_ssmiss=0;
    int cnt = 0;
    Address[] a,a1,a2 ;
    Matcher m1;
    Matcher m2;
    Matcher m3;
    /**
     * Counters for the array being processed: maillistcount holds messages with List-Id,
     * mailinglistcount holds those that also have a non-text part, and imagecount holds non-list
     * messages with a non-text part. run zeroes all three between arrays.
     */
    int maillistcount = 0;
    int mailinglistcount =0;
    int mailflag=0;
    int imagecount = 0;
    
    
    
    
    
    /**Public Method to Initialize the Constructor**/
    From_Body()
    {
        description = "From_Body";
       
        
    }
    
    /** Public Method to count messages having a multipart part that is neither plain text nor HTML **/

    public void image_test(Object c,Message m)
    {
    	// The local variable shadows the field of the same name; 1 marks the current message as
    	// list mail.
    	int mailflag = 0;
		try {
			String strMailid[] = m.getHeader("List-Id");
			if (strMailid != null)
			{
				maillistcount++;
				mailflag = 1;
			}
		} catch (MessagingException e1) {
			// If headers can't be read, the message is left uncounted.
			return;
		}
    	try{
    		
    	// Content that is not Multipart, such as the String a plain text message returns, adds
    	// nothing beyond the List-Id count.
    	if(c instanceof Multipart){
    		
    		
    		Multipart content = (Multipart)c;
    		
    		
    		for(int p =0;p<content.getCount();p++)
    		{
    		  
    			
    			
    			BodyPart part = content.getBodyPart(p);
    	
    			// The content type is compared in upper case, whatever case the part gives.
    			String contentType = part.getContentType().toUpperCase();
    			if(contentType.startsWith("TEXT/PLAIN") || contentType.startsWith("TEXT/HTML"))
    			{
    			
    				
    			}
    			else
    			{
    				
    				ContentType ct;
    				// A part whose type string can't be parsed is skipped, and the loop goes on to
    				// the next part.
    				try { ct = new ContentType(contentType);}catch(Exception cte){continue;}
    				if (ct.getPrimaryType().equals("IMAGE")){
    				}
    				
    				// Any part that is neither text/plain nor text/html counts, whatever its
    				// primary type.
    				if (mailflag == 1 )
    					mailinglistcount++;
    				else
    					imagecount++;
    				
    				// Stops after the first counted part, so a message with two such parts, say a
    				// PDF and a PNG, counts once.
    				break;
    			}
    		}
    		
    	
    	}
    	
    	
    	
    }
    
    	catch(Exception ex)
    	{
    	}
    	
    	
    
    }
     /**Method to Execute all the methods to check the various conditions**/
    @Override
    public void run()
    {
        
        try
        {
        int non_spamimage_count = 0 ;
		int spamimage_count = 0;
        
        	
        	// spam, sent and mail must all be non-null; otherwise the exception is caught below,
        	// only its text is printed and no report is appended.
        	this.model.setMaximum((spam.length + sent.length + mail.length));
        	
        	int hammailimage =0,hammailimagecount=0;
    		int spammailimage =0,spammailimagecount=0;
            
            
            
            
            for(int i=0;i<mail.length;i++)
            {
            	Object o =null;
            	try{
                	try{
              	   // Failures reading content are ignored and the message still advances progress.
              	   o = mail[i].getContent();
                	   image_test(o,mail[i]);
                	   o=null;
                	}
                	catch(Exception ex)
                	{
                		
                	}
                }catch(NullPointerException n){System.out.println("Excpetion"+n.getMessage());o=null;}
                finally
                {
            		o=null;
                }
                
                model.setValue(++cnt);
                
            }
            
            
            // Snapshots the inbox totals before the counters are zeroed for the spam pass.
            non_spamimage_count = imagecount;
    		hammailimage = maillistcount;
    		hammailimagecount = mailinglistcount;
            
        
        	 		maillistcount=0;
            		imagecount=0;
            		mailinglistcount=0;
            
	            for(int i=0;i<spam.length;i++)
	            {
        	       
	            	Object o =null;
                	
	               try {
                	  o = spam[i].getContent();
                	  image_test(o,spam[i]);
                	  o=null;
	               }catch(NullPointerException n){System.out.println("Exception"+n.getMessage());o=null;}
	                catch(Exception m){o=null;}
	                finally
	                {
	            		o=null;
	                }
	            	 
	                
	                
	                model.setValue(++cnt);
	            }
	            
	            
	            
	            // Snapshots the spam totals; the counters are zeroed again so that a later call
	            // starts clean.
	            spamimage_count= imagecount;
	            spammailimage=maillistcount;
                spammailimagecount=mailinglistcount;
                
                
                maillistcount=0;
        		imagecount=0;
        		mailinglistcount=0;
            
        
            this.result = this.result.concat("From_Body module \n");
            this.result=this.result.concat("Non Spam Mails \n");
            this.result=this.result.concat("\t Total Messages \t"+mail.length+"\n");
            this.result=this.result.concat("\t Name Hits for NonSpam Mails \t"+hits+"\n");
            this.result=this.result.concat("\t Username Hits for NonSpam Mails\t"+username_hits+"\n");
            this.result=this.result.concat("Spam Mails \n");
            this.result=this.result.concat("\t Total Messages \t"+spam.length+"\n"); 
            this.result=this.result.concat("\t Name Hits for Spam Mails\t"+shits+"\n");
            this.result=this.result.concat("\t Username Hits for Spam Mails\t"+username_shits+"\n");
            this.result=this.result.concat("Sent Mails \n");
            this.result=this.result.concat("\t Total Messages \t"+sent.length+"\n");
            this.result=this.result.concat("\t Name hits for Sent Mails\t"+sshits+"\n");
            
            this.result = this.result.concat("\n Results for Image Test\n\n");
            
            this.result = this.result.concat("Ham\n");
            // The denominator is the number of non-list messages. Example: 50 inbox messages, 12
            // with List-Id and 5 non-list ones with a non-text part, gives "5/38".
            this.result = this.result.concat("\t Number of Images in Non-Mailinglist Messages \t"+non_spamimage_count+"/"+(mail.length-hammailimage)+"\n");
            this.result = this.result.concat("\t Number of Images in Mailinglist Messages \t"+hammailimagecount+"/"+hammailimage+"\n");
        

            this.result = this.result.concat("Spam\n");
            this.result = this.result.concat("\t Number of Images in Non-Mailinglist Messages \t"+spamimage_count+"/"+(spam.length-spammailimage)+"\n");
            this.result = this.result.concat("\t Number of Images in Mailinglist Messages \t"+spammailimagecount+"/"+spammailimage+"\n");
            

            
            
        }
       
        catch(Exception e3)
        {
            System.out.println(e3.toString());
        }
        
    }
    
    
	
}
