/*
 * Counts how many received messages come from a domain that the user has sent mail to, for
 * non-spam and spam separately. run sizes the shared progress model to all three message arrays,
 * calls sentList on the sent messages to fill senthash with recipient domains and their parent
 * domains, and then calls domainCheck on mail and on spam. Each pass continues the progress value
 * from where the model was left. domainCheck reads senthash, so sentList must run first. The two
 * match counts are formatted into a report that is appended to result.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.mail.Address;
import javax.mail.Message;
import javax.swing.BoundedRangeModel;

public class domaintesting extends Module 
{
    /** 
     * Creates a new instance of DomainTesting
     */
    public domaintesting()
    {
        description = "MODULE TO WHETHER THE DOMAINS MATCH";
    
    }
    /**
     * put the domains from sent-mails to a temporary Hashset
     */
    HashSet senthash=new HashSet();
    
    /**
     * SentList(Message[] sentmessage) - put the domains from sent-mails to a temporary Hashset
     * @params- sentmessage-messages
     * @params- cnt-integer value for progressbar
     */
    public void sentList(Message[] sentmessage, int cnt)
    {
        try
        {
         String sentdomain="";  
         String delims;
         String[] tokens_sent;        
            
         
         
         //Getting all the sent mails addresses in a list
         for(int m=0;m<sentmessage.length;m++)
         {
            try 
            { 
                // A message whose recipients cannot be read, or that has none, lands in the empty
                // catch below and adds no domain, but still advances the bar.
                Address[] recaddr=sentmessage[m].getAllRecipients();
                for(int n=0;n<recaddr.length;n++)
                {
                    // Domains are kept in lower case, so they match whatever case a sender uses.
                    sentdomain=recaddr[n].toString().toLowerCase();
                    delims = "[<>@]+";
                    tokens_sent = sentdomain.split(delims);
                    // The domain is the last token in both accepted shapes; an address that splits
                    // into one token or into more than three is ignored.
                    if(tokens_sent.length==3)
                    {
                        senthash.add(tokens_sent[2]);
                        
                    }
                    else if(tokens_sent.length==2)
                    {
                        senthash.add(tokens_sent[1]);
                      
                        
                    }
                }
            }
            catch(Exception e){}
            
             // cnt is a parameter copy, so run never sees this increment; run reads
             // model.getValue() instead for the next pass.
             model.setValue(++cnt);
          
        }
         // also add every parent domain that still contains a dot
         Iterator ithash=senthash.iterator();
        int hashpos=0;
        String hashstr="";
        // Suffixes are gathered in this list and added after the iteration, because adding to
        // senthash while its iterator is open would throw ConcurrentModificationException.
        List hashlist=new ArrayList();
        while(ithash.hasNext())
        {
            String hashval=ithash.next().toString();
            // For example, mail.dept.example.org adds dept.example.org and example.org; the loop
            // stops at org because a suffix without a dot is not kept, so top-level labels never
            // enter the set.
            while((hashpos=(hashval.indexOf(".")))!=-1)
            {
                hashstr=hashval.substring(hashpos+1);
                int newpos=hashstr.indexOf(".");
                if(newpos==-1) 
                    break;
                hashlist.add(hashstr);
                hashval=hashstr;
            }
        }
        Iterator hlist=hashlist.iterator();
        while(hlist.hasNext())
        {
            String s=hlist.next().toString();
            senthash.add(s);
        }
    }
        catch(Exception e)
        {
            // A failure outside the per-message try is printed, and the set keeps whatever domains
            // were added before it.
            e.printStackTrace();
        }
    }
    /**
     * DomainCheck - Method to check whether the domain is in the hashset
     * 
     */
    public int domainCheck(Message[] msg, int cnt)
    {
        // One count per matching From address, so a message with two matching senders adds two.
        int equalscount=0;
        String temp1="";
        String delims="";
        List list=new ArrayList();
        String sentdomain="";
        String[] tokens_sent;
        try
        {
        
            for(int m=0;m<msg.length;m++)
            {
                try 
                { 
                    // Only the From addresses are checked, parsed the same way as the recipients
                    // in sentList.
                    Address[] recaddr=msg[m].getFrom();
                    for(int n=0;n<recaddr.length;n++)
                    {
                        sentdomain=recaddr[n].toString().toLowerCase();
                        delims = "[<>@]+";
                        tokens_sent = sentdomain.split(delims);
                        if(tokens_sent.length==3)
                        {
                            list.add(tokens_sent[2]);
                        }
                        else if(tokens_sent.length==2)
                        {
                            list.add(tokens_sent[1]);
                        }
                    }
                }
                catch(Exception e){}
                
               model.setValue(++cnt);
              
            }
           
            Iterator iterB=list.iterator();
            while(iterB.hasNext())
            {
                temp1=iterB.next().toString();
                // An exact domain match counts once and skips the parent search.
                if(senthash.contains(temp1))
                {
                    equalscount++;
                }
                else
                {
                    // try the parent domains one level at a time
                    int pos=0;
                    while((pos=(temp1.indexOf(".")))!=-1)
                    {
                        String str=temp1.substring(pos+1);
                        int position=str.indexOf("."); 
                        // The search stops before a bare top-level label: for a.b.example.org it
                        // tries b.example.org, then example.org, then breaks at org. A suffix that
                        // ends in a dot, such as example., also stops the search.
                        if(position==-1||position==str.length()-1) 
                            break;
                        if(senthash.contains(str))
                        {
                            equalscount++;
                            // break makes each address count at most once, even when several of
                            // its parents are in the set.
                            break;
                        }
                        temp1=str;
                    }
               }
             }
        }
        
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return equalscount;        
}
    public void setModel(BoundedRangeModel model) 
    {    
        // Every progress update in this class writes to this model, and run calls setMaximum on it
        // outside its try, so it must be set before run.
        this.model = model;  
    }
    
    
    public String getDescription() 
    {   
        return "DOMAIN CHECKER";
    }
    
    
    
public void run() 
{    
    // The maximum covers all three arrays; each pass below goes on from the value the one before
    // left.
    model.setMaximum(sent.length+mail.length+spam.length);
    int cnt=0;
    String domainresult="";
    
    try
    {
        sentList(sent,cnt);
        // Each domainCheck starts from the value the previous pass left, so after all three passes
        // the bar reaches sent.length+mail.length+spam.length.
        int count1=domainCheck(mail,model.getValue());
        int count2=domainCheck(spam,model.getValue());
        // The did-not-match figure is mail.length minus count1; for example, 40 messages with 25
        // matches report 15.
        domainresult="CHECKING THE NON-SPAM MAILS" +"\nTOTAL MESSAGES : "+mail.length+"\n\tTOTAL MESSAGES WHOSE DOMAINS MATCHED:  "+count1+"\n\tTOTAL MESSAGES WHOSE DOMAINS DID NOT MATCH: "+(mail.length-count1);
        domainresult+="\n\nCHECKING THE SPAM MAILS" +"\nTOTAL MESSAGES: "+spam.length+"\n\tTOTAL MESSAGES WHOSE DOMAINS MATCHED:  "+count2+"\n\tTOTAL MESSAGES WHOSE DOMAINS DID NOT MATCH: "+(spam.length-count2);
        // The report is appended, so any earlier text in result is kept.
        result=result.concat("Domain Testing Module"+"\n");
        result=result.concat(domainresult);
    }
    catch(Exception e)
    {e.printStackTrace();}
    
}
}
