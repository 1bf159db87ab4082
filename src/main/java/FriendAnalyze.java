/*
 * Sorts inbox and spam messages by whether the first From address was a recipient of any sent
 * message. run sets the progress maximum to the combined size of the three arrays. It then
 * collects every recipient of sent mail with populateFriends and calls findStatistics for each
 * array that is present. Without a sent array, noFriends reports every message as a non-friend.
 * Both passes share the cnt progress counter, and each section is appended to the inherited result
 * string.
 */
import java.util.Arrays;
import java.util.HashSet;

import javax.mail.Address;
import javax.mail.Message;

public class FriendAnalyze extends Module  {
        
    /**
     * run resets it to zero; every loop iteration in populateFriends and findStatistics increments
     * it, including ones that fail.
     */
    private int cnt;
    
	/**public method to initialize constructor**/	
	FriendAnalyze()
	{
	    description = "Friend Analyze Module (Considering all sent messages)";
	}
	
	/**Method to count the messages coming from Friends and Non-Friends**/
	public void findStatistics(HashSet<Address> friends, String type)
	{
	    int Friend = 0;
	    int NonFriend=0;
	    int FriendInvalid=0;
	    Address[] from;
	    Message[] array;
	    // "Non-Spam" selects the inbox array; any other type selects the spam array.
	    if(type == "Non-Spam")
	    	array = this.mail;
	    else
	    	array = this.spam;
	    
	    for (int i = 0; i < array.length; i++)
	    {  
	        try
	        {
	            from = array[i].getFrom();
	            // getFrom returns null when there is no From header, so this line throws; the
	            // catch counts the message as invalid.
	            if(from.length>0)
	            {
	                // Only the first From address is tested, and Address equality decides
	                // membership.
	                if (friends.contains(from[0]))
	                    Friend++;
	                else
	                    NonFriend++;
	            }
	            else
	            {
	                FriendInvalid++;
	            }
	        }
	        catch(Exception e)
	        { e.printStackTrace();
	        	FriendInvalid++;
	        }
	        model.setValue(++cnt);
	    }
	    
	    this.result = this.result.concat("\n\n"+type+":");
	    this.result = this.result.concat("\n\t Total messages: "+array.length);
	    this.result = this.result.concat("\n\t Friends: "+Friend);
	    this.result = this.result.concat("\n\t Non-Friends: "+NonFriend);
	    this.result = this.result.concat("\n\t Invalid: "+FriendInvalid);
	 
	}
	
	/**Method to handle case where the user has not sent any mail**/
	public void noFriends()
	{
	    // With no sent mail there are no friends, so every message counts as a non-friend and none
	    // as invalid.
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
	
	/**method to Make the list of friends**/
	public HashSet<Address> populateFriends(HashSet<Address> friends)
	{
	    Address[] recipients;
	  
	    // sent must be non-null; run checks this before calling.
	    for (int i = 0; i < sent.length; i++)
	    {
	        try
	        {
	            recipients = sent[i].getAllRecipients();
	        }
	        catch (Exception e)
	        {
	            recipients = null;
	        }
	        
	        // getAllRecipients covers To, Cc and Bcc; a message whose recipients can't be read
	        // adds nothing. Repeated addresses collapse in the set.
	        if (recipients != null)
	            friends.addAll(Arrays.asList(recipients));
	        model.setValue(++cnt);
	    }
	    
	    return friends;
	}
	
	/**Overridden method in Module Base class**/
    @Override
	public void run()
	{
	    this.result = this.result.concat("Friend Analyzer Module: Considering All Sent Messages\n");
	    HashSet<Address> friends = new HashSet<Address>();
		// Only non-null arrays add to the maximum, so cnt can reach it exactly.
		int modelMax = 0;
		cnt = 0;
		
		if(this.mail != null)
			modelMax += this.mail.length;
		if(this.spam != null)
			modelMax += this.spam.length;
		if(this.sent != null)
			modelMax += this.sent.length;
		model.setMaximum(modelMax);
		
	    // An exception escaping a helper ends the run; any sections already appended stay in
	    // result.
	    try
	    {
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
