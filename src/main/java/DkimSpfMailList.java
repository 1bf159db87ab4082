/*
 * Tallies SPF verdicts, DomainKey-Signature headers and List-Id headers over arrays of messages,
 * and writes a text report for each array. run passes the inbox array and then the spam array to
 * DkimSpf. DkimSpf resets its counters on each call but appends to the shared resultBuffer, so the
 * report holds both sections in order. For each message, a verdict is first read from the
 * Received-SPF header. When the host is not gmail.com, a local DefaultSPF check on the first
 * usable Received IP then replaces that verdict. test and main only print diagnostics to the
 * console.
 */
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;

import org.apache.james.jspf.executor.SPFResult;
import org.apache.james.jspf.impl.DefaultSPF;

/**
 * Every counter is reset at the start of DkimSpf, but resultBuffer is not, so one instance builds
 * a single report across calls.
 */
public class DkimSpfMailList extends Module {

	/**
	 * Holds the headers of the message being processed; they are fields, so each one keeps its
	 * last value between iterations.
	 */
	private String[] strSpf;
	private String[] strDkim;
	private String[] strMailid;
	private StringBuffer resultBuffer = new StringBuffer();
	private int dkimCounter = 0;
	private int columbiainternal;
	private int listCount;
	private int fail;
	private int pass;
	private int error;
	private int neutral;
	private int softfail;
	/**
	 * Counts messages dropped by an exception in the SPF stage; the report subtracts it from the
	 * message count to give the SPF denominator.
	 */
	private int discardmailscounter =0;

	/** Public Method to Initialize the Constructor **/
	public DkimSpfMailList() {
		description = "DKIM , SPF and MailList Module";
	}

	/**
	 * Reads host and model, which come from Module. Each message ends up counted as internal,
	 * under one verdict, under no tallied verdict, or as discarded. msg must be non-null.
	 */
	public void DkimSpf(Message msg[]) {
		dkimCounter = 0;
		listCount = 0;
		columbiainternal = 0;
		discardmailscounter =0;
		softfail =0;
		neutral = 0 ;
		error = 0 ;
		pass = 0;
		fail = 0 ;
		// Set to 1 when a message has been counted as internal, so that none of the fallbacks
		// below gives it a "fail" verdict.
		int flag= 0;
		String	spfResult = null;
	
		// The progress runs from 0 to this array's length on each call.
		model.setMaximum(msg.length);
		model.setValue(0);
		
		for (int i = 0; i < msg.length; i++) {
			flag=0;
			spfResult=null;
			try {
				// The header-based stage runs only when host does not contain the internal domain
				// string; otherwise spfResult stays null until the local check.
				if(this.host.indexOf("columbia.edu") == -1) {
					String fromfieldtemp[] = msg[i].getHeader("From");
					// getHeader returns null when From is absent, so indexing throws; the catch
					// below then counts the message as discarded.
					String fromfield = fromfieldtemp[0];
					// A gmail sender without Return-Path is counted as internal, with no SPF verdict
					if(fromfield.indexOf("gmail.com") > -1 && msg[i].getHeader("Return-Path")==null){
						columbiainternal++;
						flag =1;
						System.out.println("comes here in 2nd if");
					}
					strSpf = msg[i].getHeader("Received-SPF");
					
					if(strSpf!=null && flag!=1) {
						if( strSpf[0].indexOf("(")>-1){
							
							// Keeps the text before the first "(", so "Pass (sender authorized)"
							// gives "Pass".
							spfResult = strSpf[0].substring(0,strSpf[0].indexOf("(")).trim();
							System.out.println("SpfResult is :" + spfResult);
						}
						else{
							// Without a parenthesis, the first space-separated word is used, so
							// "softfail client-ip=..." gives "softfail".
							spfResult = strSpf[0].split(" ")[0].trim();
						}
						 
					}
					else if (flag!=1){	
						
						System.out.println("message is "+msg[i]);
						// Messages with no Received-SPF header that were not already counted as
						// internal are taken as fail, unless the local check below gives a verdict.
						spfResult = "fail";
											
					}
				}
				
			}
			catch (Exception ex){
				ex.printStackTrace();
				discardmailscounter++; 
			   continue;
			}
			// On any host other than gmail.com, SPF is checked again locally, and a result from
			// this check replaces the verdict taken above. A message that cannot be checked keeps
			// that verdict, and is taken as fail only when it has none and is not internal.
			if(this.host.indexOf("gmail.com") == -1 ){ // check the SPF 
				// A new checker is built for each message.
				DefaultSPF spf = new DefaultSPF();
				System.out.println("Message number is :" + i);	
				
				try{
						String[] receivedheader = msg[i].getHeader("Received");
						String returnpath=null;
						String ipadd =null;
						String actualipadd=null;
						String domain = null;
						
						String[] returnpatharray =  msg[i].getHeader("Return-Path");
						if(returnpatharray != null){
							returnpath = returnpatharray[0].substring(1, returnpatharray[0].length()-1); 
							System.out.println("return path is "+ returnpath);
							if(returnpath != null){
								domain = (returnpath.split("@"))[1];
								System.out.println("Domain is "+ domain);
							}
							else if(spfResult == null && flag!=1){ spfResult = "fail";}
						}
						else if(spfResult == null && flag!=1){ spfResult = "fail";}
						
						if(domain != null){
							
							//Check if the mail is internal							
							if(domain.indexOf("columbia.edu") == -1 && domain.indexOf("COLUMBIA.EDU") == -1){
								
								if(receivedheader != null){
									for (int j = 0; j < receivedheader.length; j++) {
										
										// With no "(" present, indexOf gives -1, so the substring
										// starts at 0 and the whole header is searched.
										String ipaddtemp =  receivedheader[j].substring(receivedheader[j].indexOf("(")+1);
										
										String regex = "\\[((?:\\d+\\.){3}\\d+)\\]";
										Pattern p = Pattern.compile(regex, Pattern.DOTALL);
									    Matcher m = p.matcher(ipaddtemp);
									    
									    if(m.find()){
									    	ipadd = m.group(1);
								        }
									    
									    // The search stops at the first match that does not
									    // contain "128.59"; matches that contain it are passed
									    // over.
									    if (ipadd != null && ipadd.indexOf("128.59") == -1){
									    	System.out.println("ipadd found is "+ipadd);
									    	actualipadd = ipadd;
									    	break;
									    }
									}
									
									if(actualipadd != null && returnpath !=null ){
										// ipadd equals actualipadd here, because the loop breaks
										// right after assigning it. The library's result string
										// replaces any verdict taken from Received-SPF.
										SPFResult res = spf.checkSPF(ipadd, returnpath, domain); 
										System.out.println("The result : "+res.getResult());
										spfResult = res.getResult();
									}
										
									else if(spfResult == null && flag!=1){ spfResult = "fail";}
								}
								else if(spfResult == null && flag!=1){ spfResult = "fail";}
							}
							else{columbiainternal++; spfResult = null;}
						}
						else if(spfResult == null && flag!=1){ spfResult = "fail";}
				}
				catch (MessagingException ex){
					ex.printStackTrace();
					discardmailscounter++; 
				   continue;
				}
				catch (Exception e){
					discardmailscounter++; 
				   continue;
				}
			}
			
			/*Grep the SPF Result */
			if (spfResult != null) {
				if (spfResult.equalsIgnoreCase("Fail"))
					fail++;
				else if (spfResult.equalsIgnoreCase("Pass"))
					pass++;
				else if (spfResult.equalsIgnoreCase("Error"))
					error++;
				else if (spfResult.equalsIgnoreCase("Neutral")
						|| spfResult.equalsIgnoreCase("Unknown")
						|| spfResult.equalsIgnoreCase("None"))
					neutral++;
				else if (spfResult.equalsIgnoreCase("Softfail"))
					softfail++;
			}
			
			/* Count the DomainKey signatures */
			try{
				// Only the presence of the header is counted; the signature is not verified.
				strDkim = msg[i].getHeader("DomainKey-Signature"); 
			}
			catch (Exception ex){
				ex.printStackTrace();
				continue;
			}
			if (strDkim != null)
				dkimCounter++;

			/* Grep The Mailing List */
			try{
				strMailid = msg[i].getHeader("List-Id");
			}
			catch (Exception ex){
				ex.printStackTrace();
				continue;
			}
			if (strMailid != null)
				listCount++;
			// Progress advances only for messages that reach this point.
			model.setValue(model.getValue() + 1);
		}
		
		// The fail counter also includes messages that could not be checked and had no verdict,
		// such as those with no Return-Path or no usable Received IP. Each message is counted at
		// most once, as internal or under one verdict.
		int totalspfmailschkd = fail + pass + error + neutral + softfail;

		System.out.println("discardmailscounter****************"+discardmailscounter);

		// Example: 10 messages, 2 discarded and 3 internal, with every other message given a
		// recognised verdict, gives "Spf Result for 5 out of 8 mails".
		resultBuffer.append("\n")
				.append("    Dkim encryption : ").append(dkimCounter)
				.append("/").append(msg.length).append("\n")
				.append("    Mailing Lists : ").append(listCount).append("/")
				.append(msg.length).append("\n")
				.append("    Spf Result for ").append(totalspfmailschkd)
				.append(" out of ").append(msg.length-discardmailscounter).append(" mails").append("\n    Fail : ")
				.append(fail).append("\n    Pass : ").append(pass)
				.append("\n    Error : ").append(error).append("\n    Neutral : ")
				.append(neutral).append("\n    SoftFail : ").append(softfail)
				.append("\nColumbia internal found = ").append(columbiainternal);
	}

	/**
	 * Overridden method in Module Base class
	 */

	@Override
	public void run() {
		// The "Non-Spam" and "Spam" labels are written before each DkimSpf call, so each
		// statistics block follows its label.
		resultBuffer.append("DKIM AND SPF module").append("\n").append("Non-Spam");
		if (this.mail != null)
			DkimSpf(this.mail);
		resultBuffer.append("\n").append("Spam");
		if (this.spam != null)
			DkimSpf(this.spam);

		this.result = resultBuffer.toString();
	}
	
	
	/**
	 * Reads only the third Received header (index 2). A message with fewer than three throws an
	 * index error, which is caught below and skips the separator line. The SPF result is printed,
	 * never tallied.
	 */
	public void test(Message msg[]){
		
		DefaultSPF spf = new DefaultSPF();
		
		for (int i = 0; i < msg.length; i++) {
			System.out.println("Message number is :" + i);
			try{
				String[] receivedheader = msg[i].getHeader("Received");
				String returnpath=null;
							
				if(receivedheader != null){
					 String actualreceived =  receivedheader[2];
					 
					 String[] returnpatharray =  msg[i].getHeader("Return-Path");
					 if(returnpatharray != null){
						 returnpath = returnpatharray[0].substring(1, returnpatharray[0].length()-1); 
						 System.out.println("return path is "+ returnpath);
					 }
					 
					 String ipaddtemp =  actualreceived.substring(actualreceived.indexOf("(")+1);
					 String ipadd = null;
					 String regex = "\\[((?:\\d+\\.){3}\\d+)\\]";
					 Pattern p = Pattern.compile(regex, Pattern.DOTALL);
				     Matcher m = p.matcher(ipaddtemp);
				    
				     if(m.find()){
				    	 ipadd = m.group(1);
				    	 System.out.println("The ip add is "+ipadd);
				     }
				     
				     String domain = null;
				     if(returnpath != null){
				    	 domain = (returnpath.split("@"))[1];
				    	 System.out.println("Domain is "+ domain);
				     }
				     
				     if(domain != null && ipadd != null && returnpath !=null ){
				    	 SPFResult res = spf.checkSPF(ipadd, returnpath, domain); 
				    	 System.out.println("The result : "+res.getResult());
				     }
					 
				 }				
				
			}
			catch (MessagingException ex){
				ex.printStackTrace();
			}
			catch (Exception e){
				continue;
			}	
			System.out.println("####################################");
		}
	}

	/**
	 * For testing purpose Only
	 */

	public static void main(String arg[]) {
		// Opens the Inbox read-only over IMAPS, runs a single DkimSpf pass and prints the buffer
		// without the section labels that run adds.
		DkimSpfMailList dkimSpf = new DkimSpfMailList();
		try {
			Properties prop = new Properties();
			Session session = Session.getDefaultInstance(prop, null);
			Store store = session.getStore("imaps");
			store.connect("xyz", "xyz", "xyz");
			Folder folder;
			folder = store.getFolder("Inbox");
			folder.open(Folder.READ_ONLY);
			Message msg[] = folder.getMessages();
			dkimSpf.DkimSpf(msg);
			System.out.println("RESULT FINAL IS ::"
					+ dkimSpf.resultBuffer.toString());
		} catch (NoSuchProviderException e1) {
			System.out.println(e1.toString());
		} catch (MessagingException e2) {
			System.out.println(e2.toString());
		}
	}

}
