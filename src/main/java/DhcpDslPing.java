/*
 * For the non-spam and then the spam messages, counts those whose earliest Received hop looks like
 * a dynamic host, then pings the receiving hosts and sending addresses found in those headers.
 * Each count is reported over the message total. dhcpdsl walks the messages: parseReceivedforDhcp
 * bumps dhcpcounter, and parseReceivedforPing fills byHost and fromHost. dhcpdsl then calls ping
 * once per list. ping runs PingLookup tasks on a thread pool and shares with them a counter and
 * storeHost, which keeps its entries across calls, so a host seen before is answered from the map.
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message;

public class DhcpDslPing extends Module {
  private int  dhcpcounter=0;
  private ArrayList<String> byHost;
  private ArrayList<String> fromHost;
  private ThreadPoolExecutor threadpool;
  private StringBuffer resultStr=new StringBuffer();
  private HashMap storeHost = new HashMap();
  public static Message[] message;

  public DhcpDslPing() {
    description = "Dynamic Hosts and isPingable";
  }

  //Parse the Received Field for Identifying Dhcp senders
  private void parseReceivedforDhcp(String[] strReceived)
  {
    String fromHostname=null;
    // Relays add Received headers at the top, so the last header in the array is normally the
    // earliest hop.
    int i=strReceived.length-1;
    int iStart=strReceived[i].indexOf("from");
    if(iStart>-1)
    {
      int iEnd=strReceived[i].indexOf("by");
      if(iEnd>-1 && iEnd>iStart)
      {
        // When the first "by" in the header comes after "from", only the text between them is
        // kept; otherwise everything from "from" onward is kept.
        fromHostname=strReceived[i].substring(iStart,iEnd);
      }
      else
      {
        fromHostname=strReceived[i].substring(iStart);
      }
     }
     String[] str1 = null;
     String[] str2 = null;

     if(fromHostname!=null)
     {
       // The tests are case-sensitive and chained with else, so each message adds at most one to
       // dhcpcounter.
       if(fromHostname.indexOf("dhcp")>-1)
       {
         dhcpcounter++;
       }
       else if(fromHostname.indexOf("dsl")>-1)
       {
         dhcpcounter++;
       }
       else if(fromHostname.indexOf("dclient")>-1)
       {
         dhcpcounter++;
       }
       else if(fromHostname.indexOf("cable")>-1)
       {
         dhcpcounter++;
       }
       else
       {
         // A host name that embeds its own IP address with dashes is taken as dynamic
         String regex="from.*((\\d+-){3}\\d+)";
         String regex2="from.*((?:\\d+\\.){3}\\d+)";
         Pattern p=Pattern.compile(regex, Pattern.DOTALL);
         Pattern p2=Pattern.compile(regex2, Pattern.DOTALL);    
	 Matcher m= p.matcher(fromHostname);
	 Matcher m2= p2.matcher(fromHostname);

         // Both patterns use greedy ".*", so each one captures the last four-part run in the text,
         // and its first part keeps only its last digit. A dashed run and a dotted run holding the
         // same four numbers still compare equal part by part.
         if( m.find()){

        str1 = m.group(1).split("-");
      }
    if (m2.find()){
      str2 = m2.group(1).split("\\.");
    }
    if(str1!=null && str2!=null)
    {
      if(str1.length==str2.length)
      {
        int flag = 0;
        for(int j=0;j<str1.length;j++){
        if(!( str1[j].equalsIgnoreCase(str2[j]))){
          flag=1;
        }
      }
        if(flag==0){
          dhcpcounter++;
        }
    }
   }
  }
 }

}

  //Parse the received header for ping lookup
  public void parseReceivedforPing(String[] strReceived)
  {
    int i=strReceived.length-1;
    String byHostname=null;
    String fromHostname= null;
    // The first bracketed address after "from" is the sending host's.
    String regex="from.*?\\[((?:\\d+\\.){3}\\d+)\\]";
    Pattern p=Pattern.compile(regex,Pattern.DOTALL);
    Matcher m= p.matcher(strReceived[i]);    
    if(m.find()){
     fromHostname=m.group(1);
    }
    if(fromHostname!=null)
    {
      // A message without a bracketed address adds nothing here, so fromHost can be shorter than
      // the message count.
      fromHost.add(fromHostname);
    }

    while(byHostname==null && i>=0)
    {
      // This takes the word after the word "by" in the earliest header that has one as the
      // receiving host.
      Matcher mb=Pattern.compile("\\bby\\s+([^\\s;]+)").matcher(strReceived[i]);
      if(mb.find())
      {
        byHostname=mb.group(1);
      }
      i--;
    }
    if(byHostname!=null)
    {
      byHost.add(byHostname);
    }
   }

  //Ping Hosts in multi threaded environment and
  //to check if the host is pingable
  public int ping(ArrayList<String> hosts)
  {
  AtomicInteger pingcounter = new AtomicInteger(0);
   if(hosts.size()==0)
    return 0;
    // The pool holds up to 10 threads and 10 queued tasks. Once both are full, CallerRunsPolicy
    // runs the task on the calling thread, so no lookup is dropped, but the loop waits for it.
    threadpool = new ThreadPoolExecutor(5,10,10,
          TimeUnit.SECONDS, new ArrayBlockingQueue(10));

    threadpool.setRejectedExecutionHandler(
          new ThreadPoolExecutor.CallerRunsPolicy());

    dhcpcounter=0;
    
    PingLookup pl = null;
    Iterator iHost = hosts.iterator();
    Boolean ispingable;
    while(iHost.hasNext())
    {
      String hostname=(String)iHost.next();
      // Hosts already in storeHost from any earlier call are not looked up again; a stored true
      // adds one to the count directly. Progress advances only for submitted hosts.
      if(!storeHost.containsKey(hostname))
      {
      pl = new PingLookup();
      
      pl.setAtomicInt(pingcounter);
      pl.setHostname(hostname);
      pl.sethm(storeHost);
      model.setValue(model.getValue()+1);
    threadpool.execute(pl);
    }
    else
    {
      ispingable=(Boolean)storeHost.get(hostname);
      if(ispingable)
      {

      pingcounter.incrementAndGet();
    }
    }
  }


    try{
     // No shutdown has been requested, so this waits the full 10 seconds unless interrupted.
     // shutdownNow then interrupts any lookups still running.
     threadpool.awaitTermination(10, TimeUnit.SECONDS);
    }
    catch(InterruptedException ex){ex.printStackTrace();}
    
    threadpool.purge();
    threadpool.shutdownNow();
   return pingcounter.get();
       }

/** Initiates Traversing of mail folders.
 *  Increments dhcp sender counter and ping hit counter
 * Displays the various resulting counters
 */
  public void dhcpdsl(Message[] message){
    int pingcount=0;
    byHost = new ArrayList<String>();
    fromHost = new ArrayList<String>();
    dhcpcounter =0;

    // Exceptions while reading or parsing a message are ignored, but the message still counts in
    // every denominator.
    for(int i=0;i<message.length;i++)
    {
      try
      {
        String strReceived[] = message[i].getHeader("Received");
      if(strReceived!=null)
      {
      parseReceivedforDhcp(strReceived);
      parseReceivedforPing(strReceived);
      }
      }
      catch(Exception e){}
    }
    resultStr.append("    Dynamic senders : ")
          .append(dhcpcounter)
          .append("/")
          .append(message.length)
          .append("\n");

  pingcount=ping(byHost);
  System.out.println("Comes here and pincount for by is "+pingcount);
  resultStr.append("    Ping hits for trace field By : ")
          .append(pingcount)
          .append("/")
          .append(message.length)
          .append("\n");
 System.out.println("The length of frm host is "+fromHost.size());
  pingcount=ping(fromHost);
  resultStr.append("    Ping hits for trace field From : ")
          .append(pingcount)
            .append("/")
            .append(message.length)
            .append("\n");
    }



//Runnable object which is submitted to threads
  @Override
  public void run()
  {
    // Compute and set the maximum size
    int modelSize=0;
    modelSize+=mail==null?0:mail.length;
    modelSize+=spam==null?0:spam.length;
    System.out.println("Modelsize is "+modelSize);
    model.setMaximum(modelSize);

    resultStr.append("\n DHCP and Ping module")
          .append("\n")
          .append("Non-Spam")
          .append("\n");

    if(mail!=null && mail.length!=0)
    dhcpdsl(mail);
    
    
     // The "Spam" heading is appended even when spam is null or empty; such a set adds no counts.
     resultStr.append("Spam\n");
    if(spam!=null && spam.length!=0)
    dhcpdsl(spam);

    result= resultStr.toString();
  }
}
