/*
 * Fetches one market-data series over HTTP on its own thread and stores the result in a SQLite
 * table. The constructor only records the request. run builds a URL for the series type, sends a
 * GET and parses the JSON array reply. It collects one date and value pair per item into the rows
 * field, then hands the joined text to SQLiteAPI and sets WebServiceAPI.temptable. convertStart
 * and getFXDate turn an FX period code such as 3M into a date counted from the close-of-business
 * date.
 */
package jalbevik;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringJoiner;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonReader;

public class FreepointThread extends Thread {
	private String seriesType;
	private String seriesCode;
	private String subCode;
	private String cobDate;
	private String startDate;
	private String endDate;
	private String tableName;
	/**
	 * Accumulates every kept row, with the two items in a row joined by !|% and rows joined by
	 * %|!. Its length stays zero until a row is added, and run uses that to decide whether to
	 * store anything.
	 */
	private StringJoiner rows = new StringJoiner("%|!");
	public FreepointThread(String seriesType, String seriesCode, String subCode, String cobDate,
			String startDate, String endDate, String tableName) {
		this.seriesType=seriesType;
		this.startDate=startDate;
		this.endDate=endDate;
		this.seriesCode=seriesCode;
		this.subCode=subCode;
		this.cobDate=cobDate;
		this.tableName=tableName;
	}
	/**
	 * Starts from sdate, or from yesterday when sdate is empty, and shifts it by qty units of
	 * Period before formatting it with sdateformat. M, D, W and Y pick months, days, weeks and
	 * years, while t or any other code leaves the date unshifted; for example W with qty 2 adds 14
	 * days. Any parse or format failure is swallowed and yields an empty string.
	 */
	public String convertStart(String sdate, String sdateformat, String Period,
			int qty) {
		String returnString = "";
		try {
			Calendar currentDate = Calendar.getInstance();
			SimpleDateFormat queryformat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			if (sdate.equals(""))
				currentDate.add(Calendar.DATE, -1);
			else
				currentDate.setTime(queryformat.parse(sdate));

			if (!Period.equals("t")) {
				if (Period.equals("M"))
					currentDate.add(Calendar.MONTH, qty);
				else if (Period.equals("D"))
					currentDate.add(Calendar.DATE, qty);
				else if (Period.equals("W"))
					currentDate.add(Calendar.DATE, qty * 7);
				else if (Period.equals("Y"))
					currentDate.add(Calendar.YEAR, qty);
			}

			SimpleDateFormat sdformat = new SimpleDateFormat(sdateformat);
			returnString = sdformat.format(currentDate.getTime()).toString();
		} catch (Exception ex) {
		}
		return returnString;
	}
	/**
	 * Splits issueDate into a count and a trailing period letter, so 3M gives count 3 and period M
	 * and the result is three months after sdate. A trailing t skips the parse and keeps count 0,
	 * so sdate itself comes back. A prefix that is not an integer throws NumberFormatException to
	 * the caller.
	 */
	public String getFXDate(String sdate, String issueDate) {
		String issueDt = "";
		int fx_range = 0;
		if (!CommonMethods.right(issueDate, 1).equals("t")) {
			fx_range = Integer.parseInt(issueDate.substring(0, issueDate.length() - 1));
		}
		issueDt = convertStart(sdate, "yyyy-MM-dd", CommonMethods.right(issueDate, 1), fx_range);
		return issueDt;
	}
	@Override
	public void run() {
		String seriesType=this.seriesType;
		String seriesCode=this.seriesCode;
		String subCode=this.subCode;
		String cobDate=this.cobDate;
		String startDate=this.startDate;
		String endDate=this.endDate;
		String cob_date = cobDate;
		String start = startDate;
		String end = endDate;
		String freePointHostaddr = "http://market-data.example:8095";
		String freePointUrl = freePointHostaddr;
		// With no close-of-business date given, today's weekday picks the day offset. getDay
		// returns 0 for Sunday and 1 for Monday, which get offsets -2 and -3; every other day gets
		// -1.
		if (cob_date.equals("")) {
			Date date = new Date();
			if (date.getDay() == 0)
				cob_date = CommonMethods.convertDate(CommonMethods.DateAdd(date, -2), "yyyy-MM-dd");
			else if (date.getDay() == 1)
				cob_date = CommonMethods.convertDate(CommonMethods.DateAdd(date, -3), "yyyy-MM-dd");
			else
				cob_date = CommonMethods.convertDate(CommonMethods.DateAdd(date, -1), "yyyy-MM-dd");
		}	
		// Incoming start and end use the dd-MMM-yyyy form and are rewritten to yyyy-MM-dd for the
		// query string.
		start = CommonMethods.convertDate(start, "dd-MMM-yyyy", "yyyy-MM-dd");
		end = CommonMethods.convertDate(end, "dd-MMM-yyyy", "yyyy-MM-dd");
		// Each series type gets its own URL shape, and fx passes the close-of-business date as its
		// start. An unrecognised type leaves the bare host, which is still requested.
		if (seriesType.equals("curve")) {
			freePointUrl = freePointHostaddr
					+ seriesCode
					+ "?cob_date="+ cob_date + "&start=" + start + "&end=" + end;
		} else if (seriesType.equals("fx")) {
			freePointUrl = freePointHostaddr
					+ seriesCode
					+ "?start=" + cob_date + "&end=" + end;
		} else if (seriesType.equals("stocks")) {
			freePointUrl = freePointHostaddr
					+ seriesCode
					+ "?start=" + start
					+ "&end=" + end;
		} else if (seriesType.equals("iea")) {
			freePointUrl = freePointHostaddr
					+ "/api/fundamentals/flow/" + seriesType + "/"
					+ seriesCode + "/" + subCode + "/" + cob_date + "?start="
					+ start + "&end=" + end;
		}
		// Spaces in series or sub codes would otherwise break the request URL, so they are
		// percent-encoded here.
		freePointUrl = freePointUrl.replace(" ", "%20");
		System.out.println(freePointUrl);
		String retval = "";
		// A failed request prints the trace and ends the thread without touching the table or the
		// temptable flag.
		try {
			retval = WebServiceAPI.sendGetByPassProxy(freePointUrl);
		} catch (Exception eSP) {
			eSP.printStackTrace();
			return;
		}
		// The reply must be a top-level JSON array of objects. Each field is read through
		// toString, so surrounding quotes are stripped, and splitting on T keeps only the date
		// part of a timestamp.
		JsonReader reader = Json.createReader(new StringReader(retval));
		JsonArray jsonAry = reader.readArray();
		for (int i = 0; i <= jsonAry.size() - 1; i++) {
			StringJoiner j = new StringJoiner("!|%");
			if (seriesType.equals("curve")) {
				String fxDate = "";
				JsonObject node = jsonAry.getJsonObject(i);
				fxDate = node.get("cobDt").toString().replace("\"", "").split("T")[0];
				String fxDate2 = node.get("curveStartDt").toString().replace("\"", "").split("T")[0];
				String fxValue = node.get("price").toString().toString().replace("\"", "");
				// Curve replies can carry several close-of-business dates, so only items matching
				// cob_date are kept, stored under their curve start date.
				if(fxDate.equals(cob_date) ) {
					j.add(fxDate2);
					j.add(fxValue);
					rows.add(j.toString());
				}
			}else if (seriesType.equals("fx")) {
				String fxDate = "";
				JsonObject node = jsonAry.getJsonObject(i);
				fxDate = node.get("FX_PERIOD_CD").toString().replace("\"", "");
				// FX items carry a period code instead of a date, and getFXDate turns it into a
				// calendar date counted from cob_date.
				fxDate = getFXDate(cob_date, fxDate);
				String fxValue = node.get("FX_VALUE").toString().toString().replace("\"", "");
				j.add(fxDate);
				j.add(fxValue);
				rows.add(j.toString());
			}else if (seriesType.equals("stocks")) {
				String fxDate = "";
				JsonObject node = jsonAry.getJsonObject(i);
				fxDate = node.get("EFFECTIVE_DATE").toString().replace("\"", "").split("T")[0];
				String fxValue = node.get("QTY").toString().toString().replace("\"", "");
				j.add(fxDate);
				j.add(fxValue);
				rows.add(j.toString());
			}else if (seriesType.equals("iea")){
				String fxDate = "";
				JsonObject node = jsonAry.getJsonObject(i);
				fxDate = node.get("DATE").toString().replace("\"", "").split("T")[0];
				String fxValue = node.get("KBD_QTY").toString().toString().replace("\"", "");
				j.add(fxDate);
				j.add(fxValue);
				rows.add(j.toString());
			}
		}
		// only store when at least one row was collected
		if (rows.length() > 0) {
			// All rows go over as one string using the separators above, together with the date
			// format they are written in. temptable is set true only after data has been handed
			// over.
			SQLiteAPI.insertSQLiteForCS(tableName, rows.toString(), "yyyy-MM-dd");
			WebServiceAPI.temptable = true;
		}
	}
}
