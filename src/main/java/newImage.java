/*
 * Checks, for non-spam, spam and sent messages in turn, whether the body text mentions the
 * recipient. It searches for the first word of the TO display name when the address has one, and
 * otherwise for the part before @, each as a literal, case-sensitive string. For non-spam and
 * spam, image_test also tallies every top-level part that is not plain text or HTML, keeping
 * messages with a List-Subscribe header apart. run drives all of this and advances the shared
 * progress model once per message across the three loops. It then appends a report of the counters
 * to result and prints it to standard error.
 */
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.ContentType;

/**
 * Module From-Body
 * 
 **/

public class newImage extends Module
{    
   
   /**
    * These are static, so every instance shares these strings; run reassigns to, to_spam and
    * to_sent for each message.
    */
   static String to_spam,from_spam,to,from,to_sent;
   static boolean msg_present=true;
   static int msgnum=-1;                  
   /**
    * hits, shits and sshits count display-name matches in non-spam, spam and sent mail.
    */
   int hits=0,miss=0,shits=0,smiss=0,sshits=0,ssmiss=0;
   /**
    * username_hits, username_shits and username_sshits count local-part matches for the same three
    * groups.
    */
   int username_hits=0,username_miss=0,username_shits=0,username_smiss=0,username_sshits=0,username_ssmiss=0;
   /**
    * Progress position carried through all three loops in run.
    */
   int cnt=0;
   Address to_addr[],to_spam_addr[],to_sent_addr[];
   Matcher m1,m2,m3;
   /**
    * maillistcount counts multipart messages that have a List-Subscribe header; a list message
    * that is not multipart never reaches it.
    */
   int maillistcount=0;
   /**
    * mailinglistcount counts non-text parts in those list messages; imagecount counts them in all
    * other multipart messages.
    */
   int mailinglistcount=0;
   int mailflag=0;
   int imagecount=0;
    
    newImage()
    {
        
        description="From_Body";
    }
    
    /**
     * Only the top-level parts of msgContent are visited, so a nested multipart/alternative part
     * counts as one non-text part and its children are not opened. Content that is not multipart
     * adds nothing.
     */
    public void image_test(Object msgContent,Message m)
    {
        int flag=0;
        int mailflag=0;
        try
        {
            if(msgContent instanceof Multipart)
            {
                Multipart content=(Multipart)msgContent;
                for(int p=0;p<content.getCount();p++)
                {
                    // Both flags are cleared for each part, so one part's result cannot carry into
                    // the next.
                    flag=0;
                    mailflag=0;
                    
                    try
                    {
                        // The header is checked for each part, and a list message adds 1 to
                        // maillistcount at its first part.
                        String[] strMailid = m.getHeader("List-Subscribe");
                        if(strMailid!=null)
                        {
                            if(p==0)
                                maillistcount++;
                            mailflag=1;
                        }
                    }
                    catch(Exception e)
                    {
                        // If reading the header throws, this part is skipped, and the next part
                        // tries the header again.
                        continue;
                    }
                    BodyPart part=content.getBodyPart(p);
                    // The content type is compared in upper case, whatever case the part gives.
                    String contentType=part.getContentType().toUpperCase();
                    // Text parts are not counted; startsWith lets parameters such as ; CHARSET=...
                    // follow the type.
                    if(contentType.startsWith("TEXT/PLAIN")||contentType.startsWith("TEXT/HTML"))
                    {
                    }
                    else
                    {
                        // A part whose content type cannot be parsed is skipped.
                        ContentType ct;
                        try { ct=new ContentType(contentType);}catch(Exception cte){continue;}
                        if(ct.getPrimaryType().equals("IMAGE"))
			{
                            
                        }
                        // Every part that reaches this point is counted, whatever its primary
                        // type; a message with one HTML part and two PDF parts adds 2.
                        flag=1;
                        if(flag==1 && mailflag==1)
                        {
                            mailinglistcount++;
                            
                        }
                        else if(flag==1 && mailflag==0)
                            imagecount++;
                    }
                    
                }
            }
            
        }
        catch(Exception e)
        {
            // An error while reading the multipart stops the scan of the remaining parts; counts
            // already added stay.
            e.printStackTrace();
            
        }
    }
    
    public void run()
    {
        int non_spamimage_count=0;
        int spamimage_count=0;
        
        try
        {
            
            
            
            // The maximum is the total of all three arrays, matching the three loops below, each
            // of which adds one per message.
            model.setMaximum(spam.length+sent.length+mail.length);
            int hammailimage=0;
            int hammailimagecount=0;
            
                for(int i=0;i<mail.length;i++)
                {
                    Object o=null;
                    String body=null; 
                    // Exceptions other than MessagingException, IOException and
                    // NullPointerException leave this loop and reach the outer catch of run, which
                    // ends all remaining loops before the report is written.
                    try
                    {
                            
                        // Only the last TO address is kept. A message with no TO header leaves to
                        // null, and the name search below is skipped for it.
                        to=null;
                        if((to_addr=mail[i].getRecipients(Message.RecipientType.TO))!=null)
                        {
                            for(int j=0;j<to_addr.length;j++)
                            {
                                
                                to=to_addr[j].toString();
                                
                            }
                        }
                        
                            o=mail[i].getContent();
                            // image_test runs before the name search, so a message that throws
                            // later still has its parts counted.
                            image_test(o,mail[i]);
                            // A multipart message is searched in the text of its first part.
                            while(o instanceof Multipart)
                                o=((Multipart)o).getBodyPart(0).getContent();
                            // For a text part, getContent yields the text itself as a String,
                            // which becomes the body.
                            body=o.toString();
                            
                            if(to.contains("<"))
                            {
                                
                                String stats[]=to.split("<"); 
                                String stats_name[] =stats[0].split(" ");
                                
                                
                                // Pattern.quote makes the name match literally, so characters such
                                // as . or + are not read as regex syntax; the search is
                                // case-sensitive, so "john" in the body does not match "John".
                                Pattern p1=Pattern.compile(Pattern.quote(stats_name[0]));
                                m1=p1.matcher(body);
                                boolean isMatch=m1.find();
                                if(isMatch==true)
                                {
                                    hits++;
                                }
                                
                                
                            } 
                            else
                            {
                                
                                String[] stats_sent = to.split("@");
                                Pattern p3=Pattern.compile(Pattern.quote(stats_sent[0]));
                                m3=p3.matcher(body);
                                boolean isMatch=m3.find();
                                if(isMatch==true)
                                {
                                    username_hits++;
                                }
                                
                            }
                            
                    
                        body=null;
                        o=null;
                    }
                    
                    
                    catch(MessagingException | IOException e)
                    {}
                    catch(NullPointerException nn)
                    {
                        // A null TO or body ends up here; the message adds no hit but still
                        // advances the bar.
                        System.out.println("Excpetion"+nn.getMessage());
                        
                    }
                    finally
                    {
                        body=null;
                        o=null;
                    }
                    // This sits after the try/finally, so every message advances progress whether
                    // or not its checks succeeded.
                    model.setValue(++cnt);
                    
                }
                // The Non-Spam counters are taken and reset after the loop, so the spam pass
                // starts from zero.
                non_spamimage_count=imagecount;
                hammailimage=maillistcount;
                hammailimagecount=mailinglistcount;
                maillistcount=0;
                imagecount=0;
                mailinglistcount=0;
                
                
                // The spam loop repeats the non-spam steps with the spam counters, and image_test
                // adds to the tallies that were just zeroed.
                for(int i=0;i<spam.length;i++)
                {           Object o=null;
                String body=null;
                try
                {
                    
                    
                    
                    to_spam=null;
                    if( (to_spam_addr=spam[i].getRecipients(Message.RecipientType.TO))!=null)
                    {
                        for(int k=0;k<to_spam_addr.length;k++)
                        {
                            
                            to_spam=to_spam_addr[k].toString();
                            
                        }
                        
                    }
                    
                        o=spam[i].getContent();
                        image_test(o,spam[i]);
                        while(o instanceof Multipart)
                            o=((Multipart)o).getBodyPart(0).getContent();
                        body=o.toString();
                        
                        if(to_spam.contains("<"))
                        {
                            
                            
                            String stats_spam[]=to_spam.split("<"); 
                            
                            String stats_spamname[]=stats_spam[0].split(" ");
                            Pattern p2=Pattern.compile(Pattern.quote(stats_spamname[0]));
                            Matcher m2=p2.matcher(body);
                            boolean isMatch=m2.find();
                            if(isMatch==true)
                                shits++;
                            
                        } 
                        
                        else
                        {
                            String[] stats_spam = to_spam.split("@");
                            Pattern p3=Pattern.compile(Pattern.quote(stats_spam[0]));
                            m3=p3.matcher(body);
                            boolean isMatch=m3.find();
                            if(isMatch==true)
                                username_shits++;
                        }
                        
                        
                    
                   body=null;
                    o=null;
                }
                
                catch(MessagingException | IOException e)
                {
                    
                    
                }
                catch(NullPointerException n)
                {
                    System.out.println("Exception"+n.getMessage());
                    
                }
                finally
                {
                    body=null;
                    o=null;
                    
                }
                model.setValue(++cnt);
                
                
            }
            // Every non-text part found in spam, mailing-list mail included.
            spamimage_count=imagecount+mailinglistcount;
                
                
                // Sent mail gets only the name search and no image_test, so the part tallies keep
                // their spam values.
                for(int i=0;i<sent.length;i++)
                {       
                	Object o=null;
                String body2=null;
                try
                {
                    
                    
                    
                    to_sent=null;
                    if((to_sent_addr=sent[i].getRecipients(Message.RecipientType.TO))!=null)
                    {
                        for(int t=0;t<to_sent_addr.length;t++)
                        {
                            
                            to_sent=to_sent_addr[t].toString();
                                                        
                        }
                        
                    }
                    
                        o=sent[i].getContent();
                        
                        while(o instanceof Multipart)
                            o=((Multipart)o).getBodyPart(0).getContent();
                        body2=o.toString();
                        
                        if(to_sent.contains("<"))
                        {
                            
                            
                            String stats_sent[]=to_sent.split("<"); 
                            String stats_sentname[]=stats_sent[0].split(" ");
                            Pattern p3=Pattern.compile(Pattern.quote(stats_sentname[0]));
                            m3=p3.matcher(body2);
                            boolean isMatch=m3.find();
                            if(isMatch==true)
                                sshits++;
                            
                        } 
                        
                        else
                        {
                            String[] stats_sent = to_sent.split("@");
                            Pattern p3=Pattern.compile(Pattern.quote(stats_sent[0]));
                            m3=p3.matcher(body2);
                            boolean isMatch=m3.find();
                            if(isMatch==true)
                                username_sshits++;
                        }
                        
                    
                        body2=null;
                        o=null;
		}
                
                catch(MessagingException | IOException e2)
                {
                    
                    
                }
                catch(NullPointerException n)
                {
                    System.out.println("Exception"+n.getMessage());
                    
                }
                
                
                finally
                {
                    body2=null;
                    o=null;
                    
                }
                // After this loop cnt equals the total number of messages, matching the maximum
                // set above.
                model.setValue(++cnt);
                
            }
            
            
                
            
            
                
        // Report lines are appended in the order non-spam, spam, sent, with labels and counts
        // separated by tabs.
        result=result.concat("From_Body module \n");
            result=result.concat("Non Spam Mails \n");
            result=result.concat("\t Total Messages \t"+mail.length+"\n");
            result=result.concat("\t Name Hits for NonSpam Mails \t"+hits+"\n");
            result=result.concat("\t Username Hits for NonSpam Mails\t"+username_hits+"\n");
            result=result.concat("Spam Mails \n");
            result=result.concat("\t Total Messages \t"+spam.length+"\n");
            result=result.concat("\t Name Hits for Spam Mails\t"+shits+"\n");
            result=result.concat("\t Username Hits for Spam Mails\t"+username_shits+"\n");
            result=result.concat("Sent Mails \n");
            result=result.concat("\t Total Messages \t"+sent.length+"\n");
            result=result.concat("\t Name hits for Sent Mails\t"+sshits+"\n");
            result=result.concat("\t Username Hits for Sent Mails\t"+username_sshits+"\n");
            // Each figure is printed as "count/denominator", using the Non-Spam values captured
            // after its loop.
            result=result.concat("\t Number of Images in Non_spam non-mailinglist Messages \t"+non_spamimage_count+"/"+(mail.length-hammailimage)+"\n");
            // The denominator here is the number of multipart list messages; for example, 3 such
            // messages holding 7 non-text parts print 7/3.
            result=result.concat("\t Number of Images in Non_spam mailinglist Messages \t"+hammailimagecount+"/"+hammailimage+"\n");
            // The spam figure is printed without a denominator.
            result=result.concat("\t Number of Images in Spam Messages \t"+spamimage_count+"\n");
            // All of result, including any earlier text, is printed to standard error.
            System.err.println(result);
            
            
        }
        
        catch(Exception e3)
        {System.out.println(e3.toString());}
                
        
    }
}
