/*
 * Measures how many ham and spam senders share a domain with the recipients of the user's sent
 * mail. sentList fills senthash with each lower-case recipient domain from sent plus its parent
 * suffixes that still contain a dot. domainCheck then splits an array into mailing-list messages,
 * those with a List-Id header, and the rest, and matches their From and Sender domains against
 * that set. run calls sentList before both domainCheck passes and resets the three instance
 * counters around each pass, since domainCheck only adds to them; the progress model advances once
 * per message across all three arrays.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.mail.Address;
import javax.mail.Message;
import javax.swing.BoundedRangeModel;

//******************************************************************************
/* CheckDomain Module performs many operations on mail
*  1. creates a set of all the Domain in the recipient fields of the SENT-MAIL 
*  2. search for the list-servers and find the senders domain
*  3. matches the domains of senders of HAM and SPAM messages
*     with the set created from sent-mail
******************************************************************************/

public class CheckDomain extends Module{
    /**
     * Sets the inherited description field; getDescription below returns its own fixed text
     * instead.
     */
    public CheckDomain()
    {
        description="MODULE TO WHETHER THE DOMAINS MATCH";
    }  
    
    /**
     * Never cleared, so domains from an earlier run remain if run is called again on the same
     * instance.
     */
    HashSet senthash = new HashSet();
    /**
     * Per-pass counters that domainCheck only increments: mailing-list messages seen, From
     * addresses of those messages that matched, and Sender domains that matched.
     */
    int maillistmatchcount = 0;
    int maillistcount = 0;
    int maillistdomaincount = 0;
    
    /* Method creates a set of all unique Domains in the recipient fields of SENT Folder */
    public void sentList(Message [] sentmessage, int cnt){
        // cnt is a copy of the caller's counter and progress is set from it, so the caller must
        // read model.getValue() afterwards to keep counting on.
        try{
                String sentdomain ="";
                
                for(int m=0; m< sentmessage.length;m++){ 
                    // Empty default so a failed lookup, or a message with no recipients such as a
                    // draft, skips only that message.
                    Address[] recaddr = new Address[0];
                    try
                    {
                        recaddr = sentmessage[m].getAllRecipients();                        
                    }
                    catch(Exception e)
                    {}               
                    if(recaddr == null)
                        recaddr = new Address[0];
                    for(int n=0; n<recaddr.length; n++){
                        // Domains are kept in lower case, so they match whatever case a sender uses.
                        sentdomain = recaddr[n].toString().toLowerCase();
                        String delims = "[<>@]+";                         // for the splitting on the basis of delimiters
                        String[] tokens_sent=sentdomain.split(delims);      //splitting
                        if(tokens_sent.length ==3)
                        {
                            senthash.add(tokens_sent[2]);                        //adding the domain to the set
                        }
                        else if(tokens_sent.length ==2)
                        {
                            senthash.add(tokens_sent[1]);
                        } 
                    }
                    // Progress advances once per sent message, including those whose recipients
                    // could not be read.
                    model.setValue(++cnt);
                }
                
                //********************** Storing the components of every domain in hash [for www.java.sun.com] ***************
                Iterator ithash = senthash.iterator();
                int  hashpos=0;
                String hashstr = "";
                
                // Suffixes go into a separate list first, because adding to senthash while its
                // iterator is open would throw ConcurrentModificationException.
                List hashlist = new ArrayList();
                while(ithash.hasNext()){
                    String hashval = ithash.next().toString();
                        while ((hashpos = hashval.indexOf("."))!=-1) {
                            hashstr = hashval.substring(hashpos+1);
                            int newpos = hashstr.indexOf(".");
                            if(newpos != -1)
                                hashlist.add(hashstr);
                            else
                                break;
                            hashval = hashstr;
                        }  
                }
                Iterator hlist = hashlist.iterator();
                while(hlist.hasNext()){
                    String s = hlist.next().toString();
                    senthash.add(s);   
                }
               
        }  
            catch(Exception e)
            {
                e.printStackTrace();
            }      
    }    
      
    //***************method to find the count of senders whose domains match to SENT mail domain*************
    public int domainCheck(Message [] msg, int cnt){
            // Returns how many From addresses of non-list messages match senthash, counted per
            // address, so a message with two From addresses can add two; results for list messages
            // go only to the instance counters. senthash must already be filled by sentList.
            int equalscount = 0;
            String temp1=null;
            String temp3=null;
            int mailflag =0;
            List list = new ArrayList();
            List maillist = new ArrayList();
            List maildomainlist = new ArrayList();
            String sentdomain="";
            String maillistdomain ="";
            try{                    
                for(int m=0; m< msg.length;m++){
                    // Progress is set before any header is read, so skipped messages still count.
                    model.setValue(++cnt);
                    mailflag=0;
                    Address[] recaddr;
                    try
                    { 
                        // Any List-Id header marks the message as mailing-list traffic, and its
                        // From domains then go to maillist instead of list.
                        String []strMailid = msg[m].getHeader("List-Id");    
                        if(strMailid != null)
                        {
                            maillistcount++;                                                   
                            mailflag =1;
                            // The Sender domain ends at '>' when the address has a display name.
                            // A missing Sender, or one without '@', adds no list domain, and the
                            // From domains below are still read.
                            try
                            {
                                String []strSender = msg[m].getHeader("Sender");
                                maillistdomain = strSender[0].toString().toLowerCase();
                                String[] mailtokens = maillistdomain.split("[@>]");
                                maildomainlist.add(mailtokens[1]);
                            }
                            catch(Exception e)
                            {}
                        }
                        // A failure here skips the rest of this message; a List-Id already seen
                        // stays counted in maillistcount.
                        recaddr = msg[m].getFrom();
                    }
                    catch(Exception e)
                    { continue;}                             
                    // A message with no From header has no sender domain to compare.
                    if(recaddr == null)
                        continue;
                    for(int n=0; n<recaddr.length;n++) {
                        sentdomain = recaddr[n].toString().toLowerCase();
                        String delims = "[<>@]+";
                        // Same tokenising as sentList: the last of two or three tokens is the
                        // domain.
                        String[] tokens_sent=sentdomain.split(delims);
                        if(tokens_sent.length==3)
                        {                                
                            if(mailflag==0)
                                list.add(tokens_sent[2]);
                            else
                                maillist.add(tokens_sent[2]);
                        }
                        else if(tokens_sent.length ==2)
                        {                                
                            if(mailflag==0)
                                list.add(tokens_sent[1]);
                            else
                                maillist.add(tokens_sent[1]);
                        } 
                    }                        
                }
                //************** comparing with the set to get the count of mails whose domains match*************
                Iterator iterB = list.iterator();
                // An exact match counts at once; otherwise leftmost labels are dropped one by one
                // and each remainder that still contains a dot is tried, stopping at the first
                // hit. For mail.a.example.com the tries are a.example.com and then example.com;
                // com alone is never tried. A remainder ending in a dot, as in a name with a
                // trailing dot, also stops the search.
                while(iterB.hasNext()){
                    temp1 = iterB.next().toString();
                    Boolean domainsearch = senthash.contains(temp1);
                    if(domainsearch)
                    {
                        equalscount++;
                    }
                    else
                    {                        
                        int pos=0; 
                        while ((pos = temp1.indexOf("."))!=-1) {
                            temp3 = temp1.substring(pos+1);
                            int position = temp3.indexOf(".");
                            if(position == -1 || position == temp3.length()-1)
                                break;
                            temp1 = temp3;                            
                            Boolean flag1 = senthash.contains(temp1);
                            if(flag1)
                            {
                                equalscount++;
                                break;
                            }   
                        }                         
                    }
                }                
                //************ comparing with the sender sets to get the count of mails whose domains match*************
                iterB = maillist.iterator();
                // Same suffix search as above, for the From domains of mailing-list messages; hits
                // go to maillistmatchcount.
                while(iterB.hasNext()){
                    temp1 = iterB.next().toString();
                    Boolean domainsearch = senthash.contains(temp1);
                    if(domainsearch)
                    {
                        maillistmatchcount++;
                    }
                    else
                    {                        
                        int pos=0; 
                        while ((pos = temp1.indexOf("."))!=-1) {
                            temp3 = temp1.substring(pos+1);
                            int position = temp3.indexOf(".");
                            if(position == -1 || position == temp3.length()-1)
                                break;
                            temp1 = temp3;                            
                            Boolean flag1 = senthash.contains(temp1);
                            if(flag1)
                            {
                                maillistmatchcount++;
                                break;
                            }   
                        }                         
                    }
                }
                //************ comparing with the domain sets to get the count of mails whose domains match*************
                iterB = maildomainlist.iterator();
                // Same search again for Sender domains; a list message without a usable Sender
                // adds no entry here, so this count can stay below maillistcount.
                while(iterB.hasNext()){
                    temp1 = iterB.next().toString();
                    Boolean domainsearch = senthash.contains(temp1);
                    if(domainsearch)
                    {
                        maillistdomaincount++;
                    }
                    else
                    {                        
                        int pos=0; 
                        while ((pos = temp1.indexOf("."))!=-1) {
                            temp3 = temp1.substring(pos+1);
                            int position = temp3.indexOf(".");
                            if(position == -1 || position == temp3.length()-1)
                                break;
                            temp1 = temp3;                            
                            Boolean flag1 = senthash.contains(temp1);
                            if(flag1)
                            {
                                maillistdomaincount++;
                                break;
                            }   
                        }                         
                    }
                }
            }catch(Exception e){e.printStackTrace();}  
         return equalscount;   
    }  

    //***************set graphical model*************************
    @Override
    public void setModel(BoundedRangeModel model){
    	// Replaces the progress model that sentList, domainCheck and run update.
    	this.model =model;
    }
    
    //***************set description of module*************
    @Override
    public String getDescription(){
    	return "DOMAIN CHECKER"; 
    }
    
   
 @Override
    public void run(){
        // All three arrays must be non-null; this line is outside the try, so a null one ends run
        // with a NullPointerException.
        model.setMaximum(sent.length + mail.length + spam.length);                  //setting the limt of the model
        int cnt=0;
        int count1 = 0 , count2 = 0;
        
        String domainresult="";
        int mailingcount =0;    
        int spammailingcount =0;
        int mailmatch =0;
        int spammailmatch =0;
        int mailingdomain=0;
        int spammailingdomain =0;
        
        try
        {        
            
            // sentList must run first so senthash is filled before either domainCheck; its
            // progress count stays local, which is why the later calls start from
            // model.getValue().
            sentList(sent,cnt);
            // Counters are zeroed before each pass and copied right after it, because domainCheck
            // only increments them.
            maillistcount =0;
            maillistmatchcount =0;
            maillistdomaincount = 0;
            count1 = domainCheck(mail,model.getValue());                    //domain check for ham messages
            mailingcount = maillistcount;
            mailmatch = maillistmatchcount;
            mailingdomain = maillistdomaincount;
            maillistcount =0;
            maillistmatchcount =0;
            maillistdomaincount = 0;
            count2 = domainCheck(spam,model.getValue());                    //domain check for spam messages
            spammailingcount = maillistcount;
            spammailmatch = maillistmatchcount;
            spammailingdomain = maillistdomaincount;
            
            //result of the module
            domainresult = "HAM\n\t" + "Total Mails:" + mail.length + "\n\t" + "Total Non-MailingList Mails: "+(mail.length-mailingcount)+"\n\t"+ "Total Mails whose Domain Matched:  " + count1+"\n\t"+ "Total Mails whose Domain did not Match: " + (mail.length-mailingcount-count1);
            // Non-list mails are the total minus the List-Id messages, and the did-not-match
            // figure subtracts the per-address match count from that; for example 100 ham with 20
            // List-Id messages and 50 matching From addresses reads 80 non-list, 50 matched, 30
            // not matched. The list figures are shown against the number of list messages.
            domainresult=domainresult+"\n\t"+"Ham mailing List Senders domain match: " + mailmatch+"/"+mailingcount;
            domainresult=domainresult+"\n\t"+"Ham mailing List domain match: " +  mailingdomain+"/"+mailingcount;
            domainresult=domainresult+"\n\n"+"SPAM" + "\n\t" + "Total Mails: " + spam.length + "\n\t"+ "Total Non-MailingList Mails: "+(spam.length-spammailingcount)+"\n\t" +"Total Mails whose Domain Matched:  " + count2+"\n\t"+ "Total Mails whose Domain did not Match: " + (spam.length-spammailingcount-count2);
            domainresult=domainresult+"\n\t"+"Spam mailing List Senders domain match: " + spammailmatch+"/"+spammailingcount;
            domainresult=domainresult+"\n\t"+"Spam mailing List domain match: " +  spammailingdomain+"/"+spammailingcount;
            
            //setting the result 
            result=result.concat("Domain Testing Module\n");
            // The heading and figures are appended to whatever result already holds.
            result=result.concat(domainresult);
        }
        
        catch(Exception e)
        {
            e.printStackTrace();
        }
    
    }    
}
