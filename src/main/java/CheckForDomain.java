import java.util.HashMap;
import java.util.Iterator;

// Class to check Consistency.
public class CheckForDomain {
	String from_addr = new String(); // From Address
	String from_check = new String(); // Used for constructing domain name.
	String[] from_split = new String[4];
	String[] received_split = new String[5];
	String received_check1, received_check2;
	String message = new String(); // Consistent or not.

	HashMap<String, String> domains = new HashMap<String, String>();

	// List of string which have to be checked from the From address domain
	public CheckForDomain() {
		domains.put("in", "in");
		domains.put("hk", "hk");
		domains.put("uk", "uk");
	}

	// Returns yes or no(Consistent or not)
	// parameters - received is the string of the Received[0] time
	// from is the string of the from address domain

	// The algorithm is to check the domain of the From Address through
	// different combinations with the Received Field address
	// e.g. for a From address domain a.b.c the possible combinations are
	// a.b.c
	// b.c
	// c
	// Now checking if each of them is present or not in the received field
	// domain.
	public String checkForDomain(String received, String from) {

		from_addr = from;

		// The dot is in a character class because split takes a regex, so this splits on literal
		// dots only.
		from_split = from_addr.split("[.]");
		received_split = received.split("[.]");

		// A received domain with a single label sets no check string, so the method falls through
		// and returns "no".
		if (received_split.length > 1) {
			// For example, "mail.cs.columbia.edu" gives "columbia.edu".
			received_check1 = received_split[received_split.length - 2] + "." + received_split[received_split.length - 1]; // Last two items of the domain only
			// received_check - last three item of domain name of the received
			// field. Sometimes there is a domain name of the sort John.Hopkins.edu.
			// This would have been missed if we only take two items of the domain
			// name.
			received_check2 = new String();
			if (received_split.length >= 3)
				received_check2 = received_split[received_split.length - 3] + "." + received_split[received_split.length - 2] + "." + received_split[received_split.length - 1]; // Last
			// three
			// items
			// of
			// the
			// domain
			// only

			for (int i = 0; i < from_split.length; i++) {
				// The message is reset for each suffix, so only a "yes" set on the suffix that
				// breaks the loop survives.
				from_check = "";
				message = "";
				// This rebuilds the suffix starting at label i. For "a.b.c", i=0 gives "a.b.c",
				// i=1 gives "b.c" and i=2 gives "c".
				for (int j = i; j < from_split.length; j++) {
					if (j == i)
						from_check = from_check + from_split[j];
					else
						from_check = from_check + '.' + from_split[j];
				}
				// A suffix without a dot is the last label, which is always the final pass, so the
				// break below ends the outer loop either way.
				if (!from_check.contains(".")) {
					for (Iterator<String> myVeryOwnIterator = domains.keySet()
							.iterator(); myVeryOwnIterator.hasNext();) {
						if (from_check.equals(domains
								.get(myVeryOwnIterator.next())) && from_split.length > 1) {
							// This is reached only when the last label equals one of the values in
							// domains and has a label before it. The last two labels are joined
							// without a dot.
							from_check = from_split[from_split.length - 2]
									+ from_split[from_split.length - 1];
							if (from_check.contains(received_check1)) {
								message = "yes";
								break;
							}

						}
					}
					break;
				} else if (!from_check.equals("")) {
					// A match counts only if the suffix ends received_check1 at a label boundary,
					// or if it equals it exactly.
					if (received_check1.contains(from_check)
							&& (received_check1.endsWith("." + from_check)
									|| received_check1.length() == from_check
											.length())) {
						message = "yes";
						break;
					}
					if (!received_check2.equals("")) {
						if (received_check2.length() == from_check.length()
								&& received_check2.startsWith(from_check)) {
							if (received_check2.contains(from_check)) {
								message = "yes";
								break;
							}
						} else if (received_check2.startsWith(from_check)) {
							// The suffix is only a prefix of the three-label form, so the check
							// moves on to the next, shorter suffix.
							continue;
						} else if (received_check2.endsWith("." + from_check)) {
							message = "yes";
							break;
						}
					}

				}

			}
		}

		// Any result other than "yes", including an empty one, is returned as "no".
		if (!message.equals("yes"))
			message = "no";
		return message;

	}
}
