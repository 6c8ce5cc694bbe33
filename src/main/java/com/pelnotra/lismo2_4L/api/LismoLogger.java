package com.pelnotra.lismo2_4L.api;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Keeps one logger per tool and class. A tool has at most one file handler; without one, its
 * loggers share a single console handler. All state is static and unsynchronised.
 */
public class LismoLogger {

	/**
	 * 5 * 1024 * 1024 = 5242880 bytes. With a single file, reaching the limit restarts that same
	 * file.
	 */
	private static final int MAX_LOG_FILE_SIZE = 5 * 1024 * 1024;
	private static final int MAX_NUMBER_OF_LOG_FILES = 1;

	public static final String CLIENT_LOG_FILE_NAME = "lismo.client.log";
	
	public static final String DEFAULT_TOOL_IDENTIFIER = "default-pre-2.4";

	/**
	 * Map structure: toolIdentifier x className x loggerInstance
	 */
	private static final Map<String, Map<String, Logger>> loggerRegistry = new HashMap<String, Map<String,Logger>>();
	
	/**
	 * Map structure: toolIdentifier = handler
	 */
	private static Map<String, Handler> configuredFileHandlers = new HashMap<String, Handler>();
	

	/**
	 * Shared default console handler between all tools per default.
	 */
	private static Handler defaultConsoleHandler = null;

	/**
	 * No instances of this class needed, only static singleton structures.
	 */
	protected LismoLogger() {
		//no instance
	}

	/**
	 * Configures a logger instance for all LISMO classes.
	 * @param logDirectory Path in whom the logging happens. It is created if it does not exist.
	 * @param fileName Name of the logging file.
	 * @throws IOException 
	 */
	public static void setup(String logDirectory, String fileName) throws IOException {
		setup(DEFAULT_TOOL_IDENTIFIER, logDirectory, fileName);
	}

	/**
	 * Configures a logger instance for all LISMO classes.
	 * @param toolIdentifier Tool identifier
	 * @param logDirectory Path in whom the logging happens. It is created if it does not exist.
	 * @param fileName Name of the logging file.
	 * @throws IOException 
	 */
	public static void setup(String toolIdentifier, String logDirectory, String fileName) throws IOException {
		//remove existing handler for this tool identifier
		teardown(toolIdentifier);
		
		//the log file is opened by its absolute path (see createHandler)
    	File logDir = new File(logDirectory);
		
    	// The result of mkdirs is not checked. If the directory cannot be created, createHandler
    	// throws IOException.
    	if (!logDir.exists())
			logDir.mkdirs();
    	
		Handler handler = createHandler(new File(logDir, fileName));
		// Registered before the handler is added, so loggers created later through getLogger also
		// receive it.
		configuredFileHandlers.put(toolIdentifier, handler);
		addHandler(getLoggersForTool(toolIdentifier), handler);
	}


	/**
	 * Creates an empty map on first use, so callers never get null, even for unknown tools.
	 */
	private static Map<String, Logger> getLoggersForTool(String toolIdentifier) {
		if (!loggerRegistry.containsKey(toolIdentifier)) {
			loggerRegistry.put(toolIdentifier, new HashMap<String, Logger>());
		}
		return loggerRegistry.get(toolIdentifier);
	}

	/**
	 * Removes the file handler for the tool. High-Level method
	 * @param toolIdentifier The tool identifier. Must not be NULL or empty
	 */
	public static void teardown(String toolIdentifier) {
		Map<String, Logger> toolLoggers = getLoggersForTool(toolIdentifier);
		Handler configuredHandler = configuredFileHandlers.get(toolIdentifier);
		if (configuredHandler != null) {
			// The closed handler is not reused. A later setup creates a new one.
			configuredHandler.close();
			removeHandler(toolLoggers, configuredHandler);
			configuredFileHandlers.remove(toolIdentifier); 
		}
		// Restores console output for the tool's loggers. This does nothing while the console
		// handler has never been created.
		addHandler(toolLoggers, defaultConsoleHandler);
	}


	/**
	 * Adds a handler to all loggers, if the logger does not have the handler.
	 * @param toolLoggers The loggers of a tool.
	 * @param handler The handler to add to all loggers of a tool.
	 */
	private static void addHandler(Map<String, Logger> toolLoggers, Handler handler) {
		if (handler == null)
			return;
		for (Logger logger : toolLoggers.values()) {
			// Any ConsoleHandler counts as the shared one. Adding a handler first removes console
			// handlers, so a file handler replaces console output instead of duplicating it.
			if (!contains(logger, handler)){
				removeConsoleHandlers(logger);
				logger.addHandler(handler);
			}
		}
	}

	private static boolean contains(Logger logger, Handler handler) {
		boolean isConsoleHandler = handler instanceof ConsoleHandler;
		Handler[] handlers = logger.getHandlers();
		for (Handler registeredHandler : handlers) {
			if (registeredHandler.equals(handler) || (isConsoleHandler && registeredHandler instanceof ConsoleHandler)) return true;
		}
		return false;
	}

	private static void removeConsoleHandlers(Logger logger) {
		Handler[] handlers = logger.getHandlers();
		for (Handler registeredHandler : handlers) {
			if (registeredHandler instanceof ConsoleHandler) logger.removeHandler(registeredHandler);
		}
	}

	/**
	 * Removes the handler from all loggers of a tool.
	 * @param toolLoggers All loggers of a tool
	 * @param handler The handler to remove
	 */
	private static void removeHandler(Map<String, Logger> toolLoggers, Handler handler) {
		for (Logger logger : toolLoggers.values()) {
			logger.removeHandler(handler);
		}		
	}

	/**
	 * Provides logger instances to all LISMO classes.
	 * @param clazz Class of the caller.
	 * @param toolIdentifier The tool identifier which has configured this logging.
	 * @return The logger instance.
	 */
	public static Logger getLogger(Class<?> clazz, String toolIdentifier) {
		Map<String, Logger> toolLoggers = getLoggersForTool(toolIdentifier);
		String className = clazz.getName();
		if(toolLoggers.containsKey(className)) {
			Logger logger = toolLoggers.get(className);	
			// A cached logger left without handlers gets the tool's current default again.
			if (logger.getHandlers().length < 1) {
				addDefaultHandlerToLogger(logger, toolIdentifier);
			}
			
			return logger;
		} else {
			Logger logger = createLogger(toolIdentifier, clazz);
			addDefaultHandlerToLogger(logger, toolIdentifier);
			toolLoggers.put(clazz.getName(), logger);
			return logger;
		}
	}

	/**
	 * Creates a new logger instance with default settings and without handlers
	 * @param toolIdentifier the identifier of the tool. Used to satisfy uniqueness constraints by Javas logging API. 
	 * @param clazz The class where this logger is intended for
	 * @return the new logger
	 */
	private static Logger createLogger(String toolIdentifier, Class<?> clazz) {
		//logger is identified by the concatenation toolIdentifier/class to achieve unique names
		String key = toolIdentifier + "/" + clazz.getName();
		// The name includes the tool, so two tools never share a logger. The registry keeps a
		// strong reference, so the LogManager cannot drop this configured instance.
		Logger logger = Logger.getLogger(key);
		// Without this, records would also reach the root logger's handlers and be printed twice.
		logger.setUseParentHandlers(false);
		logger.setLevel(Level.INFO);
		return logger;
	}

	/**
	 * Adds the right console or file handler to a logger for a tool
	 * @param logger The logger to add the handler to
	 * @param toolIdentifier The tools identifier
	 */
	private static void addDefaultHandlerToLogger(Logger logger, String toolIdentifier) {
		// The console handler is created lazily once and shared by all tools.
		if (!configuredFileHandlers.containsKey(toolIdentifier)) {
			if (defaultConsoleHandler == null)
				defaultConsoleHandler = new ConsoleHandler();
			logger.addHandler(defaultConsoleHandler);
		} else {
			logger.addHandler(configuredFileHandlers.get(toolIdentifier));
		}
		
	}

	private static Handler createHandler(File logFile) throws SecurityException, IOException {
		// The absolute path is used as a FileHandler pattern, so a '%' in it is read as a pattern
		// escape. Append is true, so existing content is kept.
		FileHandler fileHandler = new FileHandler(logFile.getAbsolutePath(), MAX_LOG_FILE_SIZE, MAX_NUMBER_OF_LOG_FILES, true);
		SimpleFormatter formatterTxt = new SimpleFormatter();
		fileHandler.setFormatter(formatterTxt);
		return fileHandler;
	}


	/**
	 * Walks the handler lifecycle for one tool, writing into a fixed directory.
	 */
	public static void main(String[]  args) throws Exception{
		String logDirectory = "d:/temp";
		String fileName = "log.log";
		String toolIdentifier = "test";
		teardown(toolIdentifier);
		
		//console logging if LISMO-Logger is not setup
		Logger log = getLogger(LismoLogger.class, toolIdentifier);
		log.log(Level.INFO,"Logging before setup on console");				

		//still console logging, since no file handler for this tool instance
		teardown(toolIdentifier);
		log.log(Level.INFO,"Logging before setup and after teardown on console");				

		setup(toolIdentifier, logDirectory, fileName);
		//console handlers were replaced by the file handler, also for the pre-setup logger
		log.log(Level.INFO,"Logging after setup but with pre-setup object");				

		log = getLogger(LismoLogger.class, toolIdentifier);
		//logging is normal
		log.log(Level.INFO,"Normal Logging...");		
		teardown(toolIdentifier);
		//only console logging
		setup(toolIdentifier, logDirectory, fileName);
		//After teardown and re-setup normal logging is active
		log.log(Level.INFO,"Logging... after teardown and (re-)setup");	
		teardown(toolIdentifier);
		//console logging
		log.log(Level.SEVERE,"Logging after teardown");
		
		log = getLogger(LismoLogger.class, toolIdentifier);
		//same logger object as before
		log.log(Level.SEVERE,"Logging with closed handler");
	}
}
