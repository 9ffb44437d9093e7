package com.intuit.uxfabric.web.perfmon;

import android.text.TextUtils;

import com.intuit.uxfabric.performance.interfaces.IPerformanceDelegate;
import com.intuit.uxfabric.performance.interfaces.PerformanceEvent;
import com.intuit.uxfabric.performance.interfaces.PerformanceMetric;
import com.intuit.uxfabric.shared.interfaces.sandbox.ISandbox;
import com.intuit.uxfabric.utils.Logger;
import com.intuit.uxfabric.web.interfaces.widget.IWidget;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that times named events, either globally or per widget, and appends each finished
 * event to a shared list and reports it to the sandbox's performance delegate.
 */
public class BasicPerfMonModule implements IPerfMonModule {
	private final static String TAG = "BasicPerfMonModule";
	public final static String JSON_TAG_START = "start";
	public final static String JSON_TAG_END = "end";
	public final static String JSON_TAG_OPERATION = "operation";
	public final static String JSON_TAG_DURATION = "duration";
	public final static String JSON_TAG_CHECKPOINT = "checkpoint";
	public final static String JSON_TAG_TIME = "time";
	public final static String JSON_TAG_CHECKPOINTS = "checkpoints";

	private static BasicPerfMonModule sInstance;

	/**
	 * Read by TrackData when it allocates checkpoint arrays; only the createInstance call that
	 * builds the instance sets it.
	 */
	static int mMaxCheckPoints = 10;

	
	private String mFileName;
	private File mRootDir;
	private ISandbox mSandbox;
	private final boolean mEnabled;
	
	/**
	 * Static, but each constructor call replaces it, so a new instance after destroy() starts with
	 * an empty list.
	 */
	private static List<PerfEvent> mPerfEventsList;
	private final Map<String, TrackData> mTrackingData = new HashMap<String, TrackData>(16, 0.75f);
	/**
	 * Weak keys let a widget's open events disappear once the widget is otherwise unreachable.
	 */
	private final WeakHashMap<IWidget, Map<String, TrackData>> mWidgetsTrackingData = new WeakHashMap<IWidget, Map<String, TrackData>>();
	private final Object sharedLock = new Object();
	
	/**
	 * Constructor for the BasicPerfMonModule instance
	 * 
	 * @param rootDir
	 *            The directory where logs will be written to
	 * @param fileName
	 *            The filename from which create the log files
	 * @param enabled
	 *            A flag to indicate whether this instance is enabled or not
	 */
	private BasicPerfMonModule(File rootDir, String fileName, boolean enabled, ISandbox sandbox) {
		// When disabled, the file name, directory and sandbox stay null; start, checkPoint, end
		// and addWebPerformanceData check mEnabled before touching them.
		mEnabled = enabled;
		mPerfEventsList = new ArrayList<PerfEvent>();
		if (mEnabled) {
			if (!rootDir.exists()) {
				if(!rootDir.mkdirs()){
					Logger.logDebug(TAG, "Unable to create perfMonLogfile dir ");
				}
			}
			mFileName = fileName;
			mRootDir = rootDir;
			mSandbox = sandbox;
		}
	}

	/**
	 * Creates a new instance of the BasicPerfMonModule if no instance was created
	 * before. If an instance has been previously created, it will return that
	 * instance.
	 * 
	 * @param rootDir
	 *            The directory where logs will be written to
	 * @param fileName
	 *            The filename from which create the log files
	 * @param maxTrack
	 *            The number of checkpoints that can be tracked
	 * @param enabled
	 *            A flag to indicate whether this instance is enabled or not
	 * 
	 * @return The BasicPerfMonModule instance
	 */
	public static BasicPerfMonModule createInstance(File rootDir, String fileName, int maxTrack, boolean enabled, ISandbox sandbox) {
		// Only the first call's arguments count; later calls return the existing instance and
		// ignore rootDir, fileName, maxTrack, enabled and sandbox.
		if (sInstance == null) {
			sInstance = new BasicPerfMonModule(rootDir, fileName, enabled, sandbox);
			mMaxCheckPoints = maxTrack;
		}
		return sInstance;
	}


	/**
	 * Start capturing data for the given name
	 * 
	 * @param name tag name
	 * @param widget Widget this event is associated with
	 */
	@Override
	public void start(PerfEventName name, IWidget widget) {
		start(name, widget, System.currentTimeMillis());
	}

	/**
	 * Start capturing data for the given name
	 * 
	 * @param name tag name
	 * @param widget Widget this event is associated with
	 * @param startTime the start time of the event
	 */
	@Override
	public void start(PerfEventName name, IWidget widget, long startTime) {
		if (mEnabled) {
			synchronized(sharedLock){
				// Starting the same name again for the same widget (or without a widget) replaces
				// the earlier start.
				String widgetId = (widget != null) ? widget.getWidgetId() : null;
				TrackData td = new TrackData(startTime, widgetId, name.toString());

				if (widget != null) {
					if(mWidgetsTrackingData.get(widget) == null) {
						mWidgetsTrackingData.put(widget, new HashMap<String, TrackData>());							
					}
					Map<String, TrackData> wtdList = mWidgetsTrackingData.get(widget);
					wtdList.put(name.toString(), td);
				} else {
					mTrackingData.put(name.toString(), td);
				}
			}
		}
	}


	/**
	 * Add an intermediate step
	 * 
	 * @param name
	 *            tag name
	 * @param tag
	 *            check point step name
	 */
	@Override
	public void checkPoint(PerfEventName name, String tag) {
		if (mEnabled) {
			// Only events started without a widget are looked up here, so widget events never
			// receive checkpoints.
			synchronized (sharedLock) {
				TrackData trackData = mTrackingData.get(name.toString());
				if (trackData != null) {
					trackData.addCheckPoint(tag);
				}
			}
		}
	}

	
	/**
	 * End capturing the data and report it
	 * 
	 * @param name
	 *            tag name
	 */
	@Override
	public void end(PerfEventName name, IWidget widget) {
		if (mEnabled) {
			synchronized (sharedLock) {
				// Once a widget has a map, the name is looked up only there with no fallback to
				// the global map; a null widget finds no map and uses the global one.
				Map<String, TrackData> wtdList = mWidgetsTrackingData.get(widget);
				TrackData trackData = null;
				if(wtdList != null) {
					trackData = wtdList.get(name.toString());
				} else {
					trackData = mTrackingData.get(name.toString());						
				}

				if (trackData != null) {
					trackData.mPerfEvent.endTime = System.currentTimeMillis();
					// Whole seconds by integer division, e.g. 2500 ms gives 2.
					trackData.mPerfEvent.duration = (trackData.mPerfEvent.endTime - trackData.mPerfEvent.startTime)/1000;
					Logger.logDebug(TAG, trackData.mPerfEvent.eventName+ ":"+trackData.mPerfEvent.duration);
					mPerfEventsList.add(trackData.mPerfEvent);
					sendMetrics(trackData.mPerfEvent);
					// Removed after reporting, so a second end without a new start only logs the
					// "start not called" message.
					removeTrackData(name, widget);
				} else {
					Logger.logDebug(TAG, "start not called before end tag:" + name.toString());
				}
			}
		}
	}

	/**
	 * Must choose the map the same way end() does, or the wrong entry stays behind.
	 */
	private void removeTrackData(PerfEventName name, IWidget widget) {
		Map<String, TrackData> wtdList = mWidgetsTrackingData.get(widget);
		if(wtdList != null) {
			wtdList.remove(name.toString());
		} else {
			mTrackingData.remove(name.toString());
		}
	}
	
	
	
	/**
	 * The metric is dropped silently when the sandbox has no performance delegate.
	 */
	private void sendMetrics(PerfEvent perfEvent) {
		PerformanceMetric metric = new PerformanceMetric(perfEvent.eventName, new Date(perfEvent.startTime), new Date(perfEvent.endTime));
		Map<String,String> map = new HashMap<String,String>();
		if(perfEvent.widgetId!=null){
			map.put("widgetId", perfEvent.widgetId);
		}
		PerformanceEvent<PerformanceMetric> perfomEvent = new PerformanceEvent<PerformanceMetric>(metric, map);
		IPerformanceDelegate performanceDelegate = mSandbox.getDelegate(IPerformanceDelegate.class);
		if(performanceDelegate != null){
			performanceDelegate.sendMetrics(perfomEvent);
		}
	}

	@Override
	public void clearPerfEventsList() {
		if(mPerfEventsList!=null){
			mPerfEventsList.clear();
		}
	}



	/**
	 * Records this object, then each nested "operations" entry recursively, parent before
	 * children. Missing keys give 0 or an empty name; duration is divided by 1000, so 1999 becomes
	 * 1.
	 */
	private void parsePerfObject(final JSONObject metric, String widgetId) {
		PerfEvent perfEvent = new PerfEvent();
		perfEvent.duration=metric.optLong("duration")/1000;
		perfEvent.startTime=metric.optLong("startTime");
		perfEvent.endTime=metric.optLong("endTime");
		perfEvent.eventName=metric.optString("name");
		perfEvent.widgetId = widgetId;
		addPerfEvent(perfEvent,perfEvent.eventName);
		

		JSONArray operationsList = metric.optJSONArray("operations");
		if(operationsList!=null){	
			for(int i=0;i<operationsList.length();i++){
				JSONObject operation = operationsList.optJSONObject(i);
				if(operation!=null){
					parsePerfObject(operation,widgetId);
				}
			}
		}

	}

	@Override
	public void addWebPerformanceData(String perfObject, IWidget widget) {

		// Any exception, including malformed JSON or a null widget, is logged and not rethrown.
		if (mEnabled) {
			try {
				if(!TextUtils.isEmpty(perfObject)){
					JSONObject performanceResult=new JSONObject(perfObject);
					if(performanceResult!=null){
						JSONObject perfInfoJsonObject = performanceResult.optJSONObject("perfInfo");
						
						if (perfInfoJsonObject != null) {
							JSONObject metricsObject = perfInfoJsonObject.optJSONObject("metrics");
							parsePerfObject(metricsObject,widget.getWidgetId());
							int size = getPerfEventsList().size();
						}
					}
				}
			} catch (Exception e) {
				Logger.logError(TAG,e.toString());
			}
		}
	}

	/**
	 * Records and reports immediately; nothing goes into the tracking maps.
	 */
	private void addPerfEvent(PerfEvent perfEvent, String operation) {
		if (perfEvent != null) {
			TrackData td = new TrackData(perfEvent);
			synchronized (sharedLock) {
				mPerfEventsList.add(td.mPerfEvent);
			}
			sendMetrics(td.mPerfEvent);
		}
	}

	

	/**
	 * Dumps the end result of capturing the information to the logging file
	 * 
	 * @param td
	 *            The data to log
	 * @param operation
	 *            The name of the tag to log
	 */
	private void dumpDataToLog(TrackData td, String operation) {
		File logFile = getFile();
		BufferedWriter writer = null;

		try {
			// Opens in append mode, so each call adds to the existing file.
			writer = new BufferedWriter(new FileWriter(logFile, true));
			td.logInfo(operation, writer);
		} catch (IOException e) {
			Logger.logDebug(TAG, "Error opening file");
		} finally {
			try {
				if (writer != null)
					writer.close();
			} catch (IOException e) {
				Logger.logDebug(TAG, "Failed to close log ");
			}
		}
	}

	
	/**
	 * Gets the file to which to write the capturing information to
	 * 
	 * @return The file
	 */
	private File getFile() {
		return new File(mRootDir, mFileName);
	}

	/**
	 * Destroys the instance for BasicPerfMonModule
	 */
	@Override
	public void destroy() {
		// Clears only the singleton reference; the static list and checkpoint limit remain until
		// the next instance is built.
		sInstance = null;

	}

	@Override
	public List<PerfEvent> getPerfEventsList() {
		return mPerfEventsList;
	}
}
