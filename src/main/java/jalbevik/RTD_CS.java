package jalbevik;

import com.jniwrapper.Int32;
import com.jniwrapper.win32.automation.OleMessageLoop;
import com.jniwrapper.win32.automation.types.SafeArray;
import com.jniwrapper.win32.automation.types.SafeArrayBound;
import com.jniwrapper.win32.automation.types.Variant;
import com.jniwrapper.win32.automation.types.VariantBool;
import com.jniwrapper.win32.com.DispatchComServer;
import com.jniwrapper.win32.com.DispatchComServerFactory;
import com.jniwrapper.win32.com.server.CoClassMetaInfo;
import com.jniwrapper.win32.com.types.CLSID;
import com.jniwrapper.win32.excel.IRTDUpdateEvent;
import com.jniwrapper.win32.excel.IRtdServer;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Excel RTD server. Excel calls serverStart, then connectData per formula topic, refreshData after
 * each update notification, disconnectData, and finally serverTerminate.
 */
public class RTD_CS extends DispatchComServer implements IRtdServer{

	    /**
	     * CLSID by which our server can be identified
	     */
	    public static final CLSID COM_SERVER_CLSID = new CLSID("{137E7301-CDC5-4AA0-AA0B-FE7DE69FFB82}");
	    /**
	     * ProgId used to create instance of our RTD_CS server
	     */
	    public static final String PROG_ID = "RTD_CS.1";
	    /**
	     * VProgId used to create instance of our RTD_CS server
	     */
	    public static final String VERSION_INDEPENDENT_PROG_ID = "RTD_CS";
	    /**
	     * Description of our server
	     */
	    public static final String COM_SERVER_DESCRIPTION = "RTD server which allows Jalbevik data in Excel.";

	    /**
	     * Static, so the maps are shared by every instance.
	     */
	    public static ConcurrentHashMap rtdChartVectorMap= new ConcurrentHashMap();
	   
	    static final Logger logger = LoggerFactory.getLogger(RTD_CS.class);
	    
	    public static long startupTime; // the time when the RTDServer is started
	    /**
	     * Maps a Long topic id to its Topic.
	     */
	    public static ConcurrentHashMap topics = new ConcurrentHashMap();
	    

	    /**
	     * Update event interface used to notify Excel when new data arrives
	     * @see #serverStart
	     */
	    IRTDUpdateEvent updateEvent;

	    /**
	     * OLE message loop is required to access Excel COM objects
	     * @see #serverStart
	     */
	    private OleMessageLoop messageLoop;

	    /**
	     * Flag indicating that our thread should terminate
	     */
	    public volatile boolean terminate = false;

	    /**
	     * Indicates whether update loop has been started
	     */
	    volatile boolean notifying = false;

	    /**
	     * Indicates whether there are updated available
	     */
	    public boolean updating = false;

	    /**
	     * Construct the RTD server
	     * @param metaInfo coclass metainfo
	     */
	    public RTD_CS(CoClassMetaInfo metaInfo){
	        super(metaInfo);
	        logger.info("RTD_CS.<init>");
	        startupTime = System.currentTimeMillis();
	        try {
	            // Dispatch names are matched case-insensitively.
	            setUseCaseSensitiveNameComparison(false);
	            setDispInterface(true);
	        } catch (Exception e) {
	            logger.error("", e);
	        }
	        logger.info("RTD_CS.<init> done");
	        
	    }

	    /**
	     * Excel calls this method to initialize the RTD server
	     * @param callback callback interface through which the data are updated
	     * @return indicates success of initialization
	     */
	    public Int32 serverStart(IRTDUpdateEvent callback) {
	        logger.info("RTD_CS.serverStart");
	        try {
	            messageLoop = DispatchComServerFactory.getOleMessageLoop();
	            // The callback is bound to the OLE message loop, and addRef holds a reference
	            // while it is kept here.
	            updateEvent = (IRTDUpdateEvent) messageLoop.bindObject(callback);
	            updateEvent.addRef();

	            // Starting update thread
	            notifying = true;
	            (new Thread(new UpdateLoop(this))).start();

	            logger.info("RTD_CS.serverStart done");
	        } catch (Exception e) {
	            logger.error("An error occurred while executing serverStart", e);
	            // Excel reads 0 as a failed start and 1 as success.
	            return new Int32(0);
	        }
	        return new Int32(1);
	    }

	    /**
	     * Called by Excel to connect to topics. Data are returned through SafeArray
	     * object
	     * @param topicId id of the topic to connect
	     * @param strings strings which specifies topic
	     * @param getNewValues flag indicating that fresh data is required
	     * @return data
	     */
	    public Variant connectData(Int32 topicId, SafeArray strings, VariantBool getNewValues) {
	    	// Stored as a Long key; refreshData and disconnectData look it up the same way.
	    	long id = topicId.getValue();
			
	        	// The formula's first two strings are the alias and a second part, kept in the
	        	// Topic.
	        	String alias = ((Variant) strings.get(0)).getBstrVal().getValue();
				String wspart2=((Variant) strings.get(1)).getBstrVal().getValue();
				// Each new topic resets startupTime.
				startupTime = System.currentTimeMillis();

			
			Topic ti=new Topic(alias,wspart2);
			topics.putIfAbsent(id,ti);

			
	        try{
	        	String fn="";
	        	
	        	// Relative next_curve, next_qtr and next_quarter aliases are rewritten before
	        	// subscribing.
	        	if(alias.toLowerCase().contains("next_curve")){
	        		fn=CommonMethods.reformCurveNext(alias.toLowerCase());
	        	}else{
	        		fn=alias.toLowerCase();
	        	}
	        	if(fn.contains("next_qtr")){
	        		fn=CommonMethods.reformQuarterNext(fn);
	        	}
	        	if(fn.contains("next_quarter")){
	        		fn=CommonMethods.reformQuarterNext(fn);
	        	}
	        	// The subscription name is always lowercased.
	        	WebSocketAPI.wsc.opWSAddExcelRTDVector(fn.toLowerCase());
	        	
	        }catch(Exception ee){
	        	ee.printStackTrace();
	        }
	        
	        
	        Variant value = ti.getValue();
	        
	        if (value == null) // server could use this to not return initial value.
	        {
	            // Excel gets an empty Variant when the topic has no value yet.
	            value = new Variant();
	        }
	        
	        // Tells Excel the returned value is current.
	        getNewValues.setBooleanValue(true);
	        return value;
	    }

	    /**
	     * Called by excel to refresh topic data each time when server notifies
	     * Excel that it has new data
	     * @param mantaheaders receives the number of topics
	     * @return updated topic data
	     */
	    public SafeArray refreshData(Int32 mantaheaders) 
	    {
	        logger.info("RTD_CS.refreshData");
	        int topicCount = topics.size();
	        mantaheaders.setValue(topicCount);

	        // The result is 2 x topicCount: row 0 holds ids, row 1 holds values; e.g. 3 topics
	        // gives 2 x 3.
	        int m = 2;                /* row number topicId, topicValue */
	        int n = topicCount;     /* col number */

	        SafeArrayBound[] bound = {new SafeArrayBound(m), new SafeArrayBound(n)};
	        SafeArray data = new SafeArray(bound, Variant.class);

	        // add values individually
	        Set s = topics.keySet();
	        int i = 0;
	        int[] indices = {0, 0};

	        for (Iterator topicsId = s.iterator(); topicsId.hasNext();) {
	            long topicId = (Long) topicsId.next();
	            Topic topic = (Topic) topics.get(topicId);

	            indices[1] = i;//col number
	            //add topic id
	            indices[0] = 0;//row number
	            // The id is narrowed to int for Excel.
	            data.set(indices, new Variant((int) topicId));

	            //add topic value
	            indices[0] = 1;//row number
	            Variant value = topic.getValue();
	            if (value == null) // server could use this to not return initial value.
	            {
	                value = new Variant();
	            }
	            data.set(indices, value);
	            i++;
	        }
	        logger.info("RTD_CS.refreshData done");
	        return data;
	    }

	    /**
	     * Called when client doesn't want to listen to topic updates anymore
	     * @param topicId to be disconnected
	     */
	    public void disconnectData(Int32 topicId) {
	        logger.info("RTD_CS.disconnectData");
	        long id = topicId.getValue();
	        // The id is autoboxed to Long so it matches the key stored by connectData.
	        topics.remove(id);
	        logger.info("RTD_CS.disconnectData done");
	    }

	    /**
	     * This method is needed to ensure that server still works.
	     * @return 1
	     */
	    public Int32 heartbeat() {
	        logger.info("RTD_CS.heartbeat");	        
	        // Returning 1 tells Excel the server is alive.
	        return new Int32(1);
	    }

	    /**
	     * Used to notify the server it should stop working
	     * Disconnects connection and terminates update thread
	     */
	    public void serverTerminate() {
	        System.out.println(notifying);
	        if (notifying) {
	            // Clearing notifying stops updateServerData from sending further notifications.
	            notifying = false;
	        }
	        terminate = true;
	        try {
	            // The disconnect runs on the message loop thread that bound the callback.
	            messageLoop.doInvokeAndWait(new DisconnectTask(this));
	        } catch (Exception e) {
	            logger.error("Failed to disconnect or release callback object", e);
	        }

	        // The key set iterator of a ConcurrentHashMap allows removal while iterating.
	        for (Iterator topicsId = topics.keySet().iterator(); topicsId.hasNext();) {
	            long id = (Long) topicsId.next();
	            topics.remove(id);
	        }
	    }

	    /**
	     * Updates current data in server table
	     */
	    public void updateServerData() {
	    	
	        // One updater thread per topic; they run without being joined.
	        for (Iterator topicsId = topics.keySet().iterator(); topicsId.hasNext();) {
	            long id = (Long) topicsId.next();
	            (new Thread(new TopicUpdater(this, id))).start();
	        }
	        // Notifies only when the callback is bound and non-null and notifying is set;
	        // otherwise it just logs.
	        boolean ue = (updateEvent == null || this.updateEvent.isNull()) ? false : true;
	        if (notifying && ue) {
	            try {
	                // Runs on the message loop thread that owns the callback.
	                messageLoop.doInvokeAndWait(new UpdateNotifier(this));
	            } catch (Exception e) {
	                logger.error("Failed to call updateNotify()", e);
	            }
	        } else {
	            logger.error("Failed to generate update event: " +
	                    "Notification thread is running = " + notifying +
	                    ", Callback is not null = " + ue);
	        }
	    }
	}
