/*
 * Acts as a singleton front end that fans each log call out to a set of providers. init creates
 * the one instance and stores the Application and the notifier; getInstance throws until then and
 * again after destroy. setConfiguration rebuilds the enabled flag, the active levels and the
 * provider list from an ILConfiguration, and the header and query methods delegate to that stored
 * configuration. Each debug, info, warn, error and fatal call checks the enabled flag, that
 * providers exist and that its level is active, then wraps the message in one LogRunnable per
 * provider. Console providers run on the caller's thread and all others go to a bounded thread
 * pool, while provider results return through the ILProviderCallback methods to the static
 * notifier.
 */
package com.intuit.logging;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.intuit.logging.config.ILConfiguration;
import com.intuit.logging.config.Levels;
import com.intuit.logging.exception.ILException;
import com.intuit.utilities.components.reliabletransmission.RTException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IntuitLogging
	implements ILProviderCallback {

  public static volatile Application application;
  /**
   * Shared by every instance. It is set by init or setCallback and read by the pool's rejection
   * handler and by the three callback methods, which forward to it directly.
   */
  private static volatile ILNotify callback;
  private static volatile IntuitLogging instance;
  private ILConfiguration config;
  private List<String> metricsStatsDestinations;
  private String metricsStatsUrl;
  /**
   * Measured in seconds, so 300 is five minutes; it is only stored and returned here.
   */
  private int metricsTimerInterval = 300; //default value will be 5 mins
  private boolean isMetricsDispatchEnabled = true;
  /**
   * Holds the subscriptions made by setConfigurationFromJson so that destroy can dispose them.
   */
  private CompositeDisposable compositeDisposable = new CompositeDisposable();
  private boolean isLoggingEnabled = true;
  private boolean isDBEncryption = true;
  /**
   * Copy-on-write lists let the log loops iterate a snapshot while addProvider, removeProvider or
   * setConfiguration change the list on another thread.
   */
  private List<ILProvider> logProviders = new CopyOnWriteArrayList<>();
  /**
   * Key-value pairs copied into the configuration's additional props on every log call;
   * setConfiguration clears them.
   */
  private Map<String, Object> runtimeProps = new ConcurrentHashMap<>();
  /**
   * Levels that pass the filter; while this list is empty, every log call is dropped after the
   * earlier checks.
   */
  private List<LogLevel> activeLevels = new CopyOnWriteArrayList<>();
  private ExecutorService executorService = createThreadPoolExecutor();

  /**
   * Under ThreadPoolExecutor rules, a thread beyond the 10 core threads starts only once the queue
   * is full, so up to 10 tasks run while the 10000-slot queue fills, and after that up to 20 run.
   * With 20 running and 10000 queued (10020 tasks), the next submission goes to the rejection
   * handler. Threads above the core count stop after 1000 ms idle.
   */
  private ThreadPoolExecutor createThreadPoolExecutor() {
		int corePoolSize = 10;
		int maximumPoolSize = 20;
		long keepAliveTime = 1000L;
	  TimeUnit timeUnit = TimeUnit.MILLISECONDS;

		BlockingQueue<Runnable>blockingQueue = new LinkedBlockingQueue<>(10000);
	  RejectedExecutionHandler rejectedExecutionHandler = signalRejectionHandler();

	  return new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
													keepAliveTime, timeUnit,
													blockingQueue, rejectedExecutionHandler);
  }

  /**
   * A rejected task is dropped and never run. The only trace is an RTException passed to the
   * notifier, and there is none when no notifier is set.
   */
  private RejectedExecutionHandler signalRejectionHandler(){
	  return new RejectedExecutionHandler() {
		  @Override
		  public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			  if(callback != null) {
				  callback.onError(new RTException("Item cannot be Logged because thread pool queue limit has been exceeded"));
			  }
		  }
	  };
  }

  /**
   * Private so that instances come only from init.
   */
  private IntuitLogging() {
  }

  /**
   * Not synchronized; it reads the volatile fields, so it throws before init and after destroy.
   */
  public static IntuitLogging getInstance()
      throws ILException {
    if (instance == null || application == null) {
      throw new ILException("IntuitLogging has not been initialized.");
    }

    return instance;
  }

  /**
   * Only the first call has an effect; later calls return the existing instance and ignore the new
   * Application and notifier.
   */
  public static synchronized IntuitLogging init(Application application,
      ILNotify callback) {
    if (instance == null) {
      IntuitLogging.application = application;
      instance = new IntuitLogging();
      IntuitLogging.callback = callback;
    }

    return instance;
  }

  /**
   * Same as the other init, but it uses an ILNotifyConsoleDebug as the notifier.
   */
  public static synchronized IntuitLogging init(Application application) {
    if (instance == null) {
      IntuitLogging.application = application;
      instance = new IntuitLogging();
      IntuitLogging.callback = new ILNotifyConsoleDebug();
    }

    return instance;
  }

  /**
   * The steps run in order: set the enabled flag, clear levels and runtime props, set levels,
   * cancel remote dispatch, replace providers, then store the configuration. An ILException from
   * these steps is rethrown with a generic message, and the steps already done stay done, so a
   * failure can leave levels or providers cleared while config still holds the previous
   * configuration.
   */
  public void setConfiguration(ILConfiguration logConfiguration)
      throws ILException {

	  if(logConfiguration == null) throw new ILException("Configuration cannot be null!");

	  try {
		  isLoggingEnabled = logConfiguration.isLoggingEnabled();

		  //Refresh activeLevels, runtimeProps and logProviders
		  activeLevels.clear();
		  // Runtime props set through setRuntimeProps are lost on each reconfiguration and must be
		  // set again.
		  runtimeProps.clear();
		  setActiveLevels(logConfiguration.getLevels());

		  //Cancel pending dispatch of remote providers before they are replaced
		  for (ILProvider iLProvider : logProviders) {
		    // This also covers remote providers that were added through addProvider.
		    if(iLProvider instanceof ILRemoteLogProvider){
		      ((ILRemoteLogProvider) iLProvider).cancelDispatch();
        }
		  }
		  logProviders.clear();
		  // This local list shadows the field; only its contents are copied into the field below.
		  List<ILProvider> logProviders = ILLoggingUtility.getProviders(logConfiguration);

		  //Adds default console logger if no provider for Logging
		  if(logProviders == null || logProviders.size() == 0){
		    logProviders = getDefaultProvider(logConfiguration);
      }
		  
		  this.logProviders.addAll(logProviders);
		  
		  config = logConfiguration;
	  }catch (ILException e){
	    throw new ILException("Configuration could not be initialized");
    }
  }

  /**
   * A non-null atLevelAndHigher wins and the explicit list is ignored; for example, WARN (intLevel
   * 5) activates WARN, ERROR and FATAL. Otherwise each non-null entry of getAtLevelsOnly is added
   * as given, duplicates included.
   */
  public void setActiveLevels(Levels levels) throws ILException{
		if(levels==null) throw new ILException("Levels cannot be null");

		if(activeLevels.size() > 0) activeLevels.clear();

		LogLevel atLevelAndHigher = levels.getAtLevelAndHigher();

		if(atLevelAndHigher!=null){
			activeLevels.addAll(addActiveLevels(atLevelAndHigher));
		}else {
			for (LogLevel level:levels.getAtLevelsOnly()){
				if(level!=null) activeLevels.add(level);
			}
		}
    }

    /**
     * Walks every enum constant in declaration order and keeps those whose intLevel is at least
     * the input's; any exception inside is turned into an ILException.
     */
    private List<LogLevel> addActiveLevels(LogLevel inputLogLevel) throws ILException {
			try {
				List<LogLevel> active = new ArrayList<>();
				for (LogLevel logLevel : LogLevel.values()) {
					if (logLevel.intLevel() >= inputLogLevel.intLevel()) {
						active.add(logLevel);
					}
				}

				return active;
			}catch (Exception e){
				throw new ILException("Not a valid Enum defined in ILConfiguration JSON file");
			}
    }

    /**
     * A null key or value is rejected, and an existing key is overwritten.
     */
    public void setRuntimeProps(String key, Object value) throws ILException {
		if(key==null || value==null) throw new ILException("Cannot add null as runtime properties.");

		runtimeProps.put(key, value);
    }

    /**
     * Like the other header, query, component and device id setters below, this delegates to the
     * stored configuration. Before setConfiguration, the call only logs that no configuration
     * exists, and the value is not kept for later.
     */
    public void addHeader(String key, String value){
    	if(config==null) {
    		Log.d("LoggingUtility","No configuration initialized");
    		return ;
    	}
			config.addHeader(key, value);
    }

    public void addHeaders(Map<String, String> headers){
			if(config==null) {
				Log.d("LoggingUtility","No configuration initialized");
				return ;
			}
			config.addHeaders(headers);
    }

    public void addProviderHeader(String name, String key, String value){
			if(config==null) {
				Log.d("LoggingUtility","No configuration initialized");
				return ;
			}
        config.addProviderHeader(name, key, value);
    }

    public void addProviderHeaders(String name, Map<String, String> headers){
			if(config==null) {
				Log.d("LoggingUtility","No configuration initialized");
				return ;
			}
        config.addProviderHeaders(name, headers);
    }

    public void addQueryParameter(String key, String value){
			if(config==null) {
				Log.d("LoggingUtility","No configuration initialized");
				return ;
			}
			config.addQueryParameter(key, value);
    }

    public void addProviderQueryParameter(String name, String key, String value){
			if(config==null) {
				Log.d("LoggingUtility","No configuration initialized");
				return ;
			}
			config.addProviderQueryParameter(name, key, value);
    }

    public void setComponent(String component) {
			if(config==null) {
				Log.d("LoggingUtility","No configuration initialized");
				return ;
			}
			config.setComponent(component);
    }

    public void setDeviceId(String deviceId) {
			if(config==null) {
				Log.d("LoggingUtility","No configuration initialized");
				return ;
			}
			config.setDeviceId(deviceId);
    }

    /**
     * Appends to the end of the list. Duplicates are kept, and the next setConfiguration clears
     * the list.
     */
    public void addProvider(ILProvider logProvider){
		if(logProvider == null) {
			android.util.Log.e("Logging", "Logging provider cannot be null.");
			return;
		}
		logProviders.add(logProvider);
    }

    private List<ILProvider> getDefaultProvider(ILConfiguration config){

		List<ILProvider> logProviders = new ArrayList<>();
			logProviders.add(new ILConsoleLogProvider("Console",config));

		return logProviders;

    }

    /**
     * Removes the first equal element, if there is one.
     */
    public void removeProvider(ILProvider logProvider) {
      if (logProvider == null) {
        android.util.Log.e("Logging", "Logging provider cannot be null.");
        return;
      }

      logProviders.remove(logProvider);
    }

    /**
     * Matches by intLevel, so membership is checked numerically rather than by enum identity.
     */
    private boolean isLogLevelEnabled(LogLevel inputLevel){
		for(LogLevel item:activeLevels){
			if(inputLevel.intLevel() == item.intLevel()) return true;
		}
		return false;
    }

    /**
     * The checks run in order: enabled flag, non-empty provider list, runtime props merge, then
     * the level filter. The merge writes into the configuration's own additional props on every
     * call, even when the level is later filtered out.
     */
    private void logMessage(String deviceId, final String message, LogLevel logLevel,
	    Map<String, Object> additionalInfo) {
		if(!isLoggingEnabled){
			Log.d("Logging", "Logging is disabled, will not log this message");
			return;
		}

      if (logProviders.size() == 0) {
        android.util.Log.e("Logging", "Log Providers can't be empty, so add logging providers");
        return;
      }

		// A fresh empty map means runnables never receive null; the same map instance is passed to
		// every provider's runnable.
		if (additionalInfo == null) {
			additionalInfo = new HashMap();
		}

      if (config != null && config.getAdditionalProps()!=null && runtimeProps != null) {
        config.getAdditionalProps().putAll(runtimeProps);
      }

		if(isLogLevelEnabled(logLevel)) {
			for (ILProvider iLProvider : logProviders) {
				if (iLProvider != null) {
					LogRunnable logRunnable = new LogRunnable(deviceId, iLProvider, message, null, logLevel, additionalInfo);
					// Console providers run synchronously on the caller's thread; every other
					// provider is queued on the pool and may be rejected when the pool is full.
					if(iLProvider instanceof ILConsoleLogProvider){
						logRunnable.run();
					}else {
						executorService.execute(logRunnable);
					}
				}
			}
		}
    }

    /**
     * A null throwable takes the plain message path. Otherwise the Exception or Error branch is
     * chosen by type, and a Throwable that is neither matches no branch, so nothing is logged.
     */
    private void logThrowable(String deviceId, final String message, Throwable t, LogLevel logLevel,
	    Map<String, Object> additionalInfo) {

		if(t==null) {
			logMessage(deviceId, message, logLevel, additionalInfo);
			return;
		}

		if(!isLoggingEnabled){
			Log.d("Logging", "Logging is disabled, will not log this message");
			return;
		}

		if (additionalInfo == null) {
			additionalInfo = new HashMap();
		}

		if (config != null && config.getAdditionalProps() != null && runtimeProps != null) {
			config.getAdditionalProps().putAll(runtimeProps);
		}

		if(t instanceof Exception){
			logException(deviceId, message, (Exception)t, logLevel, additionalInfo);
		}else if(t instanceof Error){
			logError(deviceId, message, (Error)t, logLevel, additionalInfo);
		}
    }

    /**
     * Skips the enabled check and the runtime props merge because logThrowable does both before
     * calling it; logError below relies on the same.
     */
    private void logException(String deviceId, final String message,
	    Exception exception,
	    LogLevel logLevel, Map<String, Object> additionalInfo) {
		
		if (logProviders.size() == 0) {
			android.util.Log.e("Logging", "Log Providers can't be empty, so add logging providers");
			return;
		}

      if(isLogLevelEnabled(logLevel)){
		    for (ILProvider iLProvider : logProviders) {
  		    if (iLProvider != null) {
	  		    LogRunnable logRunnable = new LogRunnable(deviceId, iLProvider, message,exception, logLevel, additionalInfo);
            if(iLProvider instanceof ILConsoleLogProvider){
              logRunnable.run();
            }else {
              executorService.execute(logRunnable);
            }
          }
		    }
	    }
    }

	private void logError(String deviceId, final String message,
	    Error error,
	    LogLevel logLevel, Map<String, Object> additionalInfo) {


		if (logProviders.size() == 0) {
			android.util.Log.e("Logging", "Log Providers can't be empty, so add logging providers");
			return;
		}

		if(isLogLevelEnabled(logLevel)){
			for (ILProvider iLProvider : logProviders) {
				if (iLProvider != null) {
					LogRunnable logRunnable = new LogRunnable(deviceId, iLProvider, message,error, logLevel, additionalInfo);
					if(iLProvider instanceof ILConsoleLogProvider){
						logRunnable.run();
					}else {
						executorService.execute(logRunnable);
					}
				}
			}
		}
	}

    /**
     * Each level has four overloads. Calls with a throwable go through logThrowable and calls
     * without one go through logMessage, and an omitted additionalInfo is passed as null.
     */
    public void debug(String deviceId, final String message,
        final Map<String, Object> additionalInfo) {
	  logMessage(deviceId, message, LogLevel.DEBUG, additionalInfo);
    }

    public void debug(String deviceId, final String message, Throwable throwable) {
	  logThrowable(deviceId, message, throwable, LogLevel.DEBUG, null);
    }

    public void debug(String deviceId, final String message,
						  Throwable throwable, final Map<String, Object> additionalInfo) {
    	logThrowable(deviceId, message, throwable, LogLevel.DEBUG, additionalInfo);
    }

    public void debug(String deviceId, String message) {
    	logMessage(deviceId, message, LogLevel.DEBUG, null);
    }

    public void info(String deviceId, final String message,
        final Map<String, Object> additionalInfo) {
		logMessage(deviceId, message, LogLevel.INFO, additionalInfo);
    }

    public void info(String deviceId, final String message, Throwable throwable) {
		logThrowable(deviceId, message, throwable, LogLevel.INFO, null);
    }

    public void info(String deviceId, final String message,
						 Throwable throwable, final Map<String, Object> additionalInfo) {

    	logThrowable(deviceId, message, throwable, LogLevel.INFO, additionalInfo);
    }

    public void info(String deviceId, String message) {
    	logMessage(deviceId, message, LogLevel.INFO, null);
    }

    public void warn(String deviceId, final String message,
        final Map<String, Object> additionalInfo) {
		logMessage(deviceId, message, LogLevel.WARN, additionalInfo);
    }

    public void warn(String deviceId, final String message, Throwable throwable) {
		logThrowable(deviceId, message, throwable, LogLevel.WARN, null);
    }

    public void warn(String deviceId, final String message,
		Throwable throwable, final Map<String, Object> additionalInfo) {

    	logThrowable(deviceId, message, throwable, LogLevel.WARN, additionalInfo);
    }

    public void warn(String deviceId, String message) {
    	logMessage(deviceId, message, LogLevel.WARN, null);
    }

    public void error(String deviceId, final String message,
        final Map<String, Object> additionalInfo) {
		logMessage(deviceId, message, LogLevel.ERROR, additionalInfo);
    }

    public void error(String deviceId, final String message, Throwable throwable) {
		logThrowable(deviceId, message, throwable, LogLevel.ERROR, null);
    }

    public void error(String deviceId, final String message,
						  Throwable throwable, final Map<String, Object> additionalInfo) {

    	logThrowable(deviceId, message, throwable, LogLevel.ERROR, additionalInfo);
    }

    public void error(String deviceId, String message) {
    	logMessage(deviceId, message, LogLevel.ERROR, null);
    }

    public void fatal(String deviceId, final String message,
        final Map<String, Object> additionalInfo) {
		logMessage(deviceId, message, LogLevel.FATAL, additionalInfo);
    }

    public void fatal(String deviceId, final String message, Throwable throwable) {
		logThrowable(deviceId, message, throwable, LogLevel.FATAL, null);
    }

    public void fatal(String deviceId, final String message,
		Throwable throwable, final Map<String, Object> additionalInfo) {

    	logThrowable(deviceId, message, throwable, LogLevel.FATAL, additionalInfo);
    }

	public void fatal(String deviceId, String message) {
		logMessage(deviceId, message, LogLevel.FATAL, null);
	}

    /**
     * Provider outcomes are forwarded unchanged to the static notifier.
     */
    @Override
    public void onSuccess() {
      callback.onSuccess();
    }

    @Override
    public void onError(Throwable throwable) {
      callback.onError(throwable);
    }

  @Override
  public void onPrepareNetworkRequest(Map<String,String> currentHeaders,
                                      ILAuthHeaderCallback authHeaderCallback) {
      callback.onPrepareNetworkRequest(currentHeaders, authHeaderCallback);
  }

  /**
   * Only stored and logged here; getMetricsMonitorReportingIntervalSecs returns it.
   */
  public void setMetricsMonitorReportingIntervalSecs(int timerInterval) {
	  metricsTimerInterval = timerInterval;
	  Log.i("ReliableTransmission", " IntuitLogging setMetricsMonitorReportingIntervalSecs " + timerInterval);
	}

	public void setMetricsStatsUrl(String statsUrl) {
	  metricsStatsUrl = statsUrl;
	  Log.i("ReliableTransmission", " IntuitLogging setMetricsStatsUrl " + statsUrl);
	}

    /**
     * Parses asynchronously and delivers the results on the Android main thread. A parsed
     * configuration is only handed to the listener, not applied, so the listener must pass it to
     * setConfiguration. A null result produces no callback, and a failure reaches the listener as
     * the throwable's string form.
     */
    public void setConfigurationFromJson(final Context context, final String jsonString,
                                         final OnSetConfigurationListener listener) {
    Observable<ILConfiguration> configObservable =
        ILConfiguration.getInstance()
            .configurationFromJsonUsingObservable(context, jsonString);

    compositeDisposable.add(configObservable
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<ILConfiguration>() {

          @Override
          public void onNext(ILConfiguration logConfiguration) {
            if (logConfiguration != null) {
              listener.onSuccess(logConfiguration);
            }
          }

          @Override
          public void onError(Throwable e) {
            listener.onFailure(e.fillInStackTrace().toString());
          }

          @Override
          public void onComplete() {

          }
        }));

  }

  /**
   * Clears providers and disposables, then shuts the pool down so that queued tasks can still
   * finish but no new ones are accepted. Finally it nulls the static fields so init can build a
   * fresh instance.
   */
  public static void destroy() {
    if (IntuitLogging.instance != null) {
      IntuitLogging.instance.logProviders = null;
      if (IntuitLogging.instance.compositeDisposable != null) {
        IntuitLogging.instance.compositeDisposable.dispose();
      }
      IntuitLogging.instance.compositeDisposable = null;
      if (IntuitLogging.instance.executorService != null) {
        IntuitLogging.instance.executorService.shutdown();
      }
      IntuitLogging.instance.executorService=null;
    }

    IntuitLogging.application = null;
    IntuitLogging.instance = null;
    IntuitLogging.callback = null;
  }

  /**
   * Returns the live list, not a copy; getLogProviders does the same.
   */
  public List<LogLevel> getActiveLevels() {
    return activeLevels;
  }

	public ILNotify getCallback() {
		return callback;
	}

  public ILConfiguration getConfiguration() {
    return config;
  }

  public List<ILProvider> getLogProviders() {
    return logProviders;
  }

  public int getMetricsMonitorReportingIntervalSecs(){
    return metricsTimerInterval;
  }

  public List<String> getMetricsStatsDestinations() {
    return metricsStatsDestinations;
  }

  public String getMetricsStatsUrl() {
    return metricsStatsUrl;
  }

  protected boolean isDBEncryption() {
    return isDBEncryption;
  }

  protected boolean isLoggingEnabled() {
    return isLoggingEnabled;
  }

  public boolean isMetricsMonitorEnabled(){
    return isMetricsDispatchEnabled;
  }

  /**
   * Writes the static notifier, which affects every caller of this class.
   */
  public void setCallback(ILNotify callback) {
    IntuitLogging.callback = callback;
  }

  public void setIsDBEncryption(boolean isDBEncryption) {
    this.isDBEncryption = isDBEncryption;
  }

  public void setIsLoggingEnabled(boolean isLoggingEnabled) {
    this.isLoggingEnabled = isLoggingEnabled;
  }

  /**
   * Replaces the list object itself, so the log loops then iterate whatever list type is passed
   * in.
   */
  void setLogProviders(List<ILProvider> logProviders) {
    this.logProviders = logProviders;
  }


  public void setMetricsMonitorEnabled( boolean val){
    isMetricsDispatchEnabled = val;
  }

  public void setMetricsStatsDestinations(List<String> metricsStatsDestinations){
    this.metricsStatsDestinations = metricsStatsDestinations;
  }
}
