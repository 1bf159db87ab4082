import java.net.InetAddress;
import java.net.UnknownHostException;

public class GetDomainName {

	String ipAddress;
	String hostname;
	
	public String getDomainName(String ipaddress) {
		
		ipAddress = ipaddress;
		
		try {
			// Reverse lookup; getHostName returns the address text itself when no name resolves.
			// On UnknownHostException, the address text is returned too.
			InetAddress addr = InetAddress.getByName(ipaddress);
			this.hostname = addr.getHostName();
		} catch (UnknownHostException e) {
			this.hostname = ipaddress;
		}

		return this.hostname;
	}
}
