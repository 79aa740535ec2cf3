/*
 * Fetches barrel figures on a pool of eight threads, merges them into one time series keyed by
 * day, and stores that series as a delimited table when the service reports a subscription. The
 * constructor does all the work before returning. It builds one request URL per flag code, or per
 * flag code and location for flow data, then waits on each future in submission order and passes
 * each response to parseResponse. parseResponse adds the values into the shared series and fills
 * skipped periods. buildRows then flattens the series, and the rows are inserted and evaluated
 * through SQLiteAPI.
 */
package jalbevik;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jfree.data.time.Day;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimePeriodAnchor;
import org.jfree.data.time.TimeSeries;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ClipperHistory {
	
	/**
	 * Rows are joined by "%|!" and each row joins its date and value with "!|%"; the joiner stays
	 * empty, and nothing is stored, when no record was parsed.
	 */
	private StringJoiner rows = new StringJoiner("%|!");
	private String filesRoot = CommonMethods.getCurr()+"/files/";
	private TimeSeries series = new TimeSeries("");
	/**
	 * Holds the text of the last response element seen in any record; a record without one leaves
	 * it unchanged.
	 */
	private String user = "";
	/**
	 * Holds the named formula evaluated at the end date; it stays null unless rows were stored.
	 */
	String value;

	public ClipperHistory(String dataType, String product, String frequency, String flagCodes, String locs, String datesAsString1, String datesAsString2, String name)
	{	
		// A limit of -1 keeps empty fields, so an empty string still yields one empty code and
		// therefore one request.
		String []flagCodeArray = flagCodes.split("\\,",-1);
		String []locArray = locs.split("\\,",-1);
		
		String url;
		
		try
		{
			
			int threads = 8;
			ExecutorService pool = Executors.newFixedThreadPool(threads);
			List<Future<String>> resultList = new ArrayList<Future<String>>(threads);
			
			if(dataType.equals("flow"))
			{
				for(int i = 0; i<=flagCodeArray.length-1;i++)
				{
					for(int j = 0; j<=locArray.length-1;j++)
					{
						// Flow data takes one request per code and location pair, e.g. codes "A,B"
						// and locations "X,Y,Z" give six URLs; other types ignore the locations
						// and both dates.
						url = "https://appserver.clipperdata.com/jalbevik-1/webresources/data/flowdata/"
								+product+"/"+flagCodeArray[i]+"/"+locArray[j]+"/"+datesAsString1+"/"+datesAsString2+"/"+frequency;
						resultList.add(pool.submit(new ClipperThread(url, frequency)));
					}				
				}
			}
			else
			{
				for(int i = 0; i<=flagCodeArray.length-1;i++)
				{
					url = "https://appserver.clipperdata.com/jalbevik-1/webresources/data/data/"
							+dataType+"/"+product+"/"+frequency+"/"+flagCodeArray[i];
					resultList.add(pool.submit(new ClipperThread(url, frequency)));
				}
			}
			
			// Futures are read in submission order and parsed on this thread, so only one thread
			// touches series; get blocks until each request ends.
			for (Future<String> future : resultList) 
			{
			    try {
			    	parseResponse(future.get(), frequency);
			    } catch (InterruptedException e) {
			        e.printStackTrace();
			    } catch (ExecutionException e) {
			        e.printStackTrace();
			    }
			}
			
			pool.shutdown();
			buildRows();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		if(user.equals("USER_SUBSCRIBED"))
		{
			if(rows.length() != 0)
			{
				SQLiteAPI.insertSQLiteForCS(name, rows.toString(), "yyyy-MM-dd");
				// The end date arrives as dd-MMM-yyyy and is reformatted to the date-time form
				// that the formula lookup takes.
				value = SQLiteAPI.parseFormulaWithValues(name, CommonMethods.convertDate(datesAsString2, "dd-MMM-yyyy", "yyyy-MM-dd HH:mm:ss"));
				System.out.println("value="+value);
				WebServiceAPI.temptable = true;
			}
		}
	} // ClipperHistory constructor
	
	/**
	 * Parses one XML response and adds each record's barrels into series, summing with any value
	 * already on that day, so requests that cover the same period accumulate.
	 */
	private void parseResponse(String response, String frequency) 
	{
		try {
			     
		      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		      // do not resolve external entities or DTDs in the response
		      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		      dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		      DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		      InputSource is = new InputSource();
              is.setCharacterStream(new StringReader(response));
              
		      try
		      {
					    Document doc = dBuilder.parse(is);
		 			    doc.getDocumentElement().normalize();
			 	 		
		 			    Calendar c1 = null;
		 			    Calendar c2;
		 			    
		 			    NodeList nList = doc.getElementsByTagName("dataRecord");
		 			    for (int temp = 0; temp < nList.getLength(); temp++) 
		 			    {
		 			    	Node nNode = nList.item(temp);
		 			    	if (nNode.getNodeType() == Node.ELEMENT_NODE) 
		 			    	{
		 			    		 Element eElement = (Element) nNode;
		 			    		 c2 = Calendar.getInstance();
		 			    		 
		 			    		 try
		 			    		 {
		 			    			 // A record without a response element throws here, the
		 			    			 // exception is ignored, and the previous user value is kept.
		 			    			 user = eElement.getElementsByTagName("response").item(0).getTextContent();
		 			    		 }
		 			    		 catch(Exception e){}
		 			    		 
		 			    		 // Records are skipped while no response text has been seen or
		 			    		 // while it says the user is not subscribed.
		 			    		 if(!user.equals("") && !user.equals("USER_NOT_SUBSCRIBED_FOR_PRODUCT"))
		 			    		 {		 
			 			    		 String s = eElement.getElementsByTagName("bbls").item(0).getTextContent();
			 			    		 double bbls = Double.NaN;
			 			    		 // Barrels that cannot be parsed stay NaN, and NaN plus any
			 			    		 // earlier value stays NaN for that day.
			 			    		 try{bbls = Double.parseDouble(s);}
			 			    		 catch(Exception e){}
			 			    		 
			 			    		 int weekOfMonth = Integer.parseInt(eElement.getElementsByTagName("weekOrMonth").item(0).getTextContent());
			 			    		 int year = Integer.parseInt(eElement.getElementsByTagName("year").item(0).getTextContent());
	
			 			    		 if (frequency.equals("Weekly"))		
			 			    		 {
			 			    			 c2.set(Calendar.YEAR, year);
			 			    			 // Only the year and week are set on a Calendar taken from
			 			    			 // now, so the day of week comes from the current date;
			 			    			 // Day then drops the time.
			 			    			 c2.set(Calendar.WEEK_OF_YEAR, weekOfMonth);	 			    			
			 			    			 Day dayT = new Day(c2.getTime());
			 			    			 double old = 0;
			 			    			 try{old = series.getDataItem(dayT).getValue().doubleValue();} catch (Exception e){}
			 			    			 series.addOrUpdate(dayT, bbls+old);				 
			 			    			 						 
			 			    			 if(c1!=null)
			 			    			 {
			 			    				 // Steps a week past the previous record and writes
			 			    				 // each skipped week with its existing value, or 0 if
			 			    				 // it has none, e.g. records for weeks 3 and 6 add
			 			    				 // weeks 4 and 5 as 0 when nothing else filled them.
			 			    				 c1.add(Calendar.DATE, 7);
			 			    				 while(c2.compareTo(c1)>0)
			 			    				 {		
			 			    					dayT = new Day(c1.getTime());
			 			    					old = 0;
			 			    					try{old = series.getDataItem(dayT).getValue().doubleValue();} catch (Exception e){}
			 			    					series.addOrUpdate(dayT, old);						
			 			    					c1.add(Calendar.DATE, 7);			    			 			    					
			 			    				 }
			 			    				
			 			    			 }		 			    				
			 			    			 else	 			    			
			 			    				 c1 = Calendar.getInstance();
			 			    			 // c1 remembers this record's period for the next record's
			 			    			 // gap fill; it is local to this call, so gaps are filled
			 			    			 // only within one response.
			 			    			 c1.set(Calendar.YEAR, year);
			 			    			 c1.set(Calendar.WEEK_OF_YEAR, weekOfMonth);
			 			    		 }
			 			    		 else
			 			    		 {
			 			    			 // Calendar months are zero-based, so a weekOrMonth of 1
			 			    			 // maps to the first day of January of that year.
			 			    			 c2.set(year, weekOfMonth - 1, 1);
			 			    			 Day dayT = new Day(c2.getTime());
			 			    			 double old = 0;
			 			    			 try{old = series.getDataItem(dayT).getValue().doubleValue();} catch (Exception e){}
			 			    			 series.addOrUpdate(dayT, bbls+old);
			 			    			
			 			    			 if(c1!=null)
			 			    			 {
			 			    				 // Fills skipped months in the same way as the weekly
			 			    				 // branch, one month at a time.
			 			    				 c1.add(Calendar.MONTH, 1);
			 			    				 while(c2.compareTo(c1)>0)
			 			    				 {		
			 			    					dayT = new Day(c1.getTime());
			 			    					old = 0;
			 			    					try{old = series.getDataItem(dayT).getValue().doubleValue();} catch (Exception e){}
			 			    					series.addOrUpdate(dayT, old);						
			 			    					c1.add(Calendar.MONTH, 1);			    			 			    					
			 			    				 }			 			    				
			 			    			 }		 			    				
			 			    			 else	 			    				 
			 			    				 c1 = Calendar.getInstance();
			 			    			 c1.set(year, weekOfMonth - 1, 1);
			 			    		 }
		 			    		 }	
		 			    		
		 			        }
		 			    }		   
		      }
		      catch (Exception e){}
		      
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // parseResponse
	
	private void buildRows()
	{
		SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
		for(int i = 0; i<=series.getItemCount()-1;i++)
		{			
			StringJoiner row = new StringJoiner("!|%");
			RegularTimePeriod period = series.getTimePeriod(i);	
			long timeStart = period.getMillisecond(TimePeriodAnchor.START, Calendar.getInstance());
			String date = ft.format(new Date(timeStart));
			// Values are divided by 1000, e.g. 2500 barrels becomes "2.5"; each date is the start
			// of its day period.
			String value = String.valueOf(series.getDataItem(period).getValue().doubleValue()/1000);
			row.add(date);
			row.add(value);
			
			rows.add(row.toString());
		}	
	}
	
	public String getValue()
	{
		return value;
	}
	
	public String getUser()
	{
		return user;
	}
}
