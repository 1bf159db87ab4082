/*
 * Builds weekday and hour histograms for the non-spam messages and then for the spam messages.
 * Each message gives two times: the one after ';' in its first Received header and the one in its
 * Date header. process parses both times into Calendars and hands them to dateCalc, which bumps
 * the four counter arrays. display appends the arrays to result, and run clears them between the
 * two sets. Messages that lack a header or fail to parse are counted in nodate instead.
 */
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;

import javax.mail.Message;
import javax.mail.internet.MailDateFormat;

public class DateAnalyze extends Module {

	int[] hour_all = new int[24];
	/**
	 * Sized 8 because Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); index 0 stays 0.
	 */
	int[] week_all = new int[8];
	int[] hour_all2 = new int[24];
	int[] week_all2 = new int[8];
	/**
	 * cnt is the progress position across both sets and is reset only at the start of run. nodate
	 * counts the messages left out of the current set and is reset before each set.
	 */
	int cnt, nodate;

	DateAnalyze() {

		description = "Module to analyze on the basis of date of received messages";

	}

	// Function for incrementing the arrays when week day and hour is found.
	public void dateCalc(Calendar c1, Calendar c2) {
		int wday = c1.get(Calendar.DAY_OF_WEEK);
		int hour = c1.get(Calendar.HOUR_OF_DAY);
		week_all[wday] = week_all[wday] + 1;
		hour_all[hour] = hour_all[hour] + 1;

		wday = c2.get(Calendar.DAY_OF_WEEK);
		hour = c2.get(Calendar.HOUR_OF_DAY);
		week_all2[wday] = week_all2[wday] + 1;
		hour_all2[hour] = hour_all2[hour] + 1;

	}

	// function to display the result in different arrays.
	public void display() {
		String[] day_name = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
		result = result.concat("\n\tWhen Message is received");
		// week_all[i] pairs with day_name[i - 1], so Calendar's 1 for Sunday prints as "Sun".
		for (int i = 1; i <= 7; i++)
			result = result
					.concat("\n\tMessages received on " + day_name[i - 1]
							+ ":" + week_all[i]);
		for (int i = 0; i <= 23; i++)
			result = result.concat("\n\tMessages received on hour " + i + ":"
					+ hour_all[i]);

		result = result.concat("\n\tWhen Message is Sent");
		for (int i = 1; i <= 7; i++)
			result = result.concat("\n\tMessages sent on " + day_name[i - 1]
					+ ":" + week_all2[i]);
		for (int i = 0; i <= 23; i++)
			result = result.concat("\n\tMessages sent on hour " + i + ":"
					+ hour_all2[i]);
	}

	// Function to find the numerical value of the month
	private static int find_month(String s) {
		// Text that is not one of the twelve English abbreviations falls through to 0, the same as
		// January.
		int month = 0;
		if (s.equalsIgnoreCase("Jan"))
			month = 0;
		if (s.equalsIgnoreCase("Feb"))
			month = 1;
		if (s.equalsIgnoreCase("Mar"))
			month = 2;
		if (s.equalsIgnoreCase("Apr"))
			month = 3;
		if (s.equalsIgnoreCase("May"))
			month = 4;
		if (s.equalsIgnoreCase("Jun"))
			month = 5;
		if (s.equalsIgnoreCase("Jul"))
			month = 6;
		if (s.equalsIgnoreCase("Aug"))
			month = 7;
		if (s.equalsIgnoreCase("Sep"))
			month = 8;
		if (s.equalsIgnoreCase("Oct"))
			month = 9;
		if (s.equalsIgnoreCase("Nov"))
			month = 10;
		if (s.equalsIgnoreCase("Dec"))
			month = 11;
		return month;
	}

	public void process(Message[] arr) {
		for (int i = 0; i < arr.length; i++) {
			try {
				String[] rcvd = arr[i].getHeader("Received");
				String[] date = rcvd[0].split(";"); // Date/Time of received
				String[] date2 = arr[i].getHeader("Date"); // Date/Time from Date Field
				// split never returns null, so this check only rejects a missing Date header. A
				// missing Received header, or one without ';', throws instead and is counted in
				// the catch.
				if (date != null && date2 != null) { // checking if date exists
					// Date time of received field
					Date final_date = new MailDateFormat().parse(date[1], new ParsePosition(0));
					Calendar c1 = Calendar.getInstance();
					c1.setTime(final_date);

					int year1 = 0, month1 = 0, day1 = 0, hour1 = 0, min1 = 0;

					// Date Time of the Date field
					String[] s = date2[0].split(","); // tokens separated by comma
					String str;
					// A leading weekday name such as "Tue" is shorter than 4 characters, so the
					// text after the first comma is used. Otherwise the header is taken to start
					// with the day number.
					if (s[0].length() < 4) // Check if first token is week day or date
						str = s[1].trim();
					else
						str = s[0].trim();
					// The tokens are expected to be day, month name, year and time. Seconds and
					// any zone offset are ignored, so c2 is set in the default time zone; a time
					// token 11:05:30 gives hour 11 and minute 5.
					String[] s1 = str.split(" ");
					day1 = Integer.valueOf(s1[0]);
					month1 = find_month(s1[1]);
					year1 = Integer.valueOf(s1[2]);
					String[] s2 = s1[3].split(":");
					hour1 = Integer.valueOf(s2[0]);
					min1 = Integer.valueOf(s2[1]);

					Calendar c2 = Calendar.getInstance();
					c2.set(year1, month1, day1, hour1, min1);

					dateCalc(c1, c2); // function to increment the arrays
				} else
					nodate++;
			} catch (Exception e) {
				nodate++;

				e.printStackTrace();
			}
			// Advances progress once per message, failed ones included, so the bar reaches the sum
			// set in run.
			model.setValue(++cnt);
		}
	}

	@Override
	public void run() {
		try {

			int modelMax = 0;
			if (mail != null)
				modelMax += mail.length;
			if (spam != null)
				modelMax += spam.length;
			model.setMaximum(modelMax);

			nodate = 0;
			cnt = 0;
			result = result.concat("Date/Time Module\n");
			if (mail != null) {
				process(mail); // Call to process function for the arrays
				result = result.concat("\nNon-Spam:");
				result = result.concat("\n\tTotal messages in Non Spam Folder(s):"
						+ mail.length);
				result = result.concat("\n\tTotal messages having dates:"
						+ (mail.length - nodate));
				display(); // Call to display()
			}

			// All Arrays should be reinitialized
			for (int i = 0; i < week_all.length; i++)
				week_all[i] = 0;
			for (int i = 0; i < hour_all.length; i++)
				hour_all[i] = 0;
			for (int i = 0; i < week_all2.length; i++)
				week_all2[i] = 0;
			for (int i = 0; i < hour_all2.length; i++)
				hour_all2[i] = 0;

			nodate = 0;
			if (spam != null) {
				process(spam);
				result = result.concat("\nSpam:");
				result = result.concat("\n\tTotal messages in Spam Folder(s):"
						+ spam.length);
				result = result.concat("\n\tTotal messages having dates:"
						+ (spam.length - nodate));
				display();
			}
			System.err.println(result);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
