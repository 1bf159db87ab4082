import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;

public class Imap {
    
   /** String array variable to store Folder name*/
    String[] foldername;
    
    /** String variable for Hostname*/
    String hostname;
    
    /** String variable for Account's Username*/
    String username; 
    
    /** String variable for Account's password*/
    String password; 
    
    /** Property variable*/
    Properties prop;
    
    /** Store variable*/
    Store store;
    
    //String variable for Folder name
    String[] fs = {"[Gmail]/Spam"};
    	
    /** Folder variable*/
    Folder f;
    
    /** Message Array to fetch messages*/
    Message[] m;
    
    /** Function Name : connect(String hostname,String username,String password)
     * Parameters : String hostname, String username, String password
     * Return Type: Void
      Description: connect to the store */

    public void connect(String hostname, String username, String password){
    	try {
            
            // getDefaultInstance returns a shared session, so properties passed on later calls are
            // ignored once it exists.
            Session session = Session.getDefaultInstance(new Properties(),null);
            store = session.getStore("imaps");
           
            
            // On failure an error dialog is shown and store stays unconnected, so getFolders will
            // then report its own error.
            store.connect(hostname, username , password);
        } 
        catch (NoSuchProviderException e1) 
        {
        	System.out.println(e1.toString());
        	new ErrorDialog(e1.getMessage());
        } 
        catch (MessagingException e2) 
        {
        	System.out.println(e2.toString());
        	new ErrorDialog(e2.getMessage());
        }

    }
    
    /** Function Name : getFolders()
     *  Parameters : void
     *  Return Type:  Folder[]
     *  Description: Method to get the list of Folders */
    public Folder[] getFolders()
    {
    	Folder[] list;
		ArrayList<Folder> arrList=new ArrayList<Folder>();
		
		try 
		{
			list = store.getDefaultFolder().list();
			arrList = new ArrayList<Folder>(Arrays.asList(list));
			/* Replace each folder that has sub-folders by its sub-folders */
			for(int i=0; i< arrList.size(); i++){
				Folder f = arrList.get(i);
				if( f.list().length > 0 ){
					arrList.remove(i);
					arrList.addAll(Arrays.asList(f.list()));
					i--;
				}	
			}		
		} catch (Exception e) {
			new ErrorDialog(e.getMessage());
		}
		 // On error, returns whatever was collected so far; this may be empty, but never null.
		 return arrList.toArray(new Folder[arrList.size()]);
    }
    
   
    public static void main(String args[]) {
    	
   Folder list[] ;
   String host = "imap.gmail.com";
   String user = "";
   String pass = "" ;
   
    Imap imap = new Imap();
    imap.connect(host, user, pass);
    list = imap.getFolders();
    
    try {
    	
    
    for(int i =0;i<list.length;i++)
    {
    	
	
			System.out.println(""+list[i].getFullName()+"<"+list[i].getMessageCount()+">");
		

	}
    }
    catch(MessagingException m)
    {
    	System.out.println("Messaging Exception :"+ m);
    }
    
   
	} 
}
