/*
 * Sorts inbox and spam messages by sender, counting a sender as a friend only if the user had sent
 * them mail before the message was received. populateFriends maps each recipient of sent mail to
 * the earliest sent date found. findStatistics then compares that date with each message's
 * received date. run sets the progress range and calls these in order, or calls noFriends when
 * there is no sent array. All output is appended to the inherited result string.
 */
import java.util.Date;
import java.util.Hashtable;

import javax.mail.Address;
import javax.mail.Message;

public class FriendTillDateAnalyze extends Module
{
	/**
	 * Starts at zero with the instance; run does not reset it.
	 */
	public int cnt;
	/**public method to initialize constructor**/
	FriendTillDateAnalyze()
	{
	    description = "Friends Till Date Analyzer Module";
	}
	
	/**Method to count the messages coming from Friends and Non-Friends**/
	public void findStatistics(Hashtable<Address,Date> friends,String type)
	{
	    int Friend = 0;
	    int NonFriend=0;
	    int Invalid=0;
	    Message[] array;
	    Address[] a;
	    Date rcvdDate;
	    
	    if(type == "Non-Spam")
	    	array = this.mail;
	    else
	    	array = this.spam;
	    
	    for (int i = 0; i < array.length; i++)
	    {  
	        try
	        {
	            // A missing or empty From makes a[0] throw, and the message is counted as invalid.
	            a = array[i].getFrom();
	            
	            rcvdDate = array[i].getReceivedDate();
	            
	            // Example: the address was first mailed on day 5. A message from it received on
	            // day 7 counts as a friend; one received on day 3 counts as a non-friend. The same
	            // instant also counts as a non-friend, because before is strict. A null received
	            // date makes before throw, so that message counts as invalid.
	            if ( friends.get(a[0]) == null )
                    NonFriend++;
                else if (friends.get(a[0]).before(rcvdDate))
                    Friend++;
                else
                    NonFriend++;
	            
	        }
	        catch(Exception ex)
	        { 
	            Invalid++;
	            ex.printStackTrace();
	        }
	        model.setValue(++cnt);
	    }
	    
	    this.result = this.result.concat("\n\n"+type+":");
	    this.result = this.result.concat("\n\t Total messages: "+array.length);
	    this.result = this.result.concat("\n\t Friends: "+Friend);
	    this.result = this.result.concat("\n\t Non-Friends: "+NonFriend);
	    this.result = this.result.concat("\n\t Invalid: "+Invalid);
	}
	
	
	
	
	/**method to Make the list of friends**/
	public Hashtable<Address,Date> populateFriends(Hashtable<Address,Date> friends)
	{
	    Address[] a;
	    Date sentDate;
	   
	    for(int i = 0; i < this.sent.length; i++)
	    {
	        try {
	            a = this.sent[i].getAllRecipients();
	            sentDate = this.sent[i].getSentDate();
	            
	            // Messages without recipients or without a sent date add no entries but still
	            // advance progress. The check also keeps null keys and values out of the
	            // Hashtable, which rejects them.
	            if ( a != null && sentDate != null)
	            {
	                for (int j = 0; j < a.length; j++)
	                {
	                    if ( friends.get(a[j]) == null )
	                        friends.put(a[j], sentDate);
	                    else if (friends.get(a[j]).after(sentDate))// keep the earliest date in Hashtable
	                    {
	                        friends.put(a[j], sentDate);
	                        System.out.println("Date Updated");
	                    }
	                }
	            }
	        }
	        catch (Exception e)
	        {
	            e.printStackTrace();
	        }
	        model.setValue(++cnt);
	    }
	    
	    return (friends);
	}
	
	
	/**Method to handle case where the user has not sent any mail**/
	public void noFriends()
    {
        // With no sent mail, no sender can have an earlier sent date, so every message counts as a
        // non-friend.
        if(this.mail != null)
        {
            this.result = this.result.concat("\n\nNon-Spam:");
            this.result = this.result.concat("\n\t Total messages: "+mail.length);
            this.result = this.result.concat("\n\t Friends: "+0);
            this.result = this.result.concat("\n\t Non-Friends: "+this.mail.length);
            this.result = this.result.concat("\n\t Invalid: "+0);
        }
        else
            this.result = this.result.concat("\nNo Non-Spam Messages \n\n");
        
        if(this.spam != null)
        {
            this.result = this.result.concat("\n\nSpam:");
            this.result = this.result.concat("\n\t Total messages: "+spam.length);
            this.result = this.result.concat("\n\t Friends: "+0);
            this.result = this.result.concat("\n\t Non-Friends: "+this.spam.length);
            this.result = this.result.concat("\n\t Invalid: "+0);
        }
        else
            this.result = this.result.concat("\nNo Spam Messages \n\n");
    }
	
	/**Overridden method in Module Base class**/
    @Override
	public void run()
	{  
	    Hashtable<Address,Date> friends = new Hashtable<Address,Date>();
	    this.result = this.result.concat("Friends Till Date Analyzer Module\n");
		
		// The value is reset before the maximum is set, so a repeated run starts its bar from
		// zero, although cnt keeps counting.
		this.model.setValue(0);
		this.model.setMaximum((mail==null?0:mail.length)+
								(spam==null?0:spam.length)+
								(sent==null?0:sent.length));
				
		try
	    {
	        // Friends must be built from sent mail before either statistics pass reads the map.
	        if (this.sent != null) 
	        {
	            friends = populateFriends(friends);
	            
	            if(this.mail != null)   //There may be cases when we have user's Sent folder but no User's Inbox folder 
	                findStatistics(friends,"Non-Spam");
	            else
	            	this.result = this.result.concat("\nNo Non-Spam Messages \n\n");
	            if(this.spam != null)   //There may be cases when we have user's Sent folder but no User's Spam folder
	                findStatistics(friends,"Spam");
	            else
	            	this.result = this.result.concat("\nNo Spam Messages \n\n");
	            	
	        }
	        else
	        {
	            noFriends();
	        }
	    }
	    catch(Exception ex)
	    {
	        ex.printStackTrace();
	    }
	}  

}
