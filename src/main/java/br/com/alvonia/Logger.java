/*
 * Routes log calls at four levels to an SLF4J logger when that library can be loaded, and to
 * Android's Log otherwise. Each instance picks its backend once, in the constructor, while the
 * static log methods repeat that choice on every call. A static flag is shared by all instances
 * and the static methods: after the first NoClassDefFoundError from LoggerFactory it stays false,
 * and every later logger goes straight to Android's Log. The fallback path fills "{}" placeholders
 * itself, since Android's Log takes a finished string.
 */
package br.com.alvonia;

import android.util.Log;

import java.nio.charset.Charset;

import org.slf4j.LoggerFactory;

public class Logger {
    /**
     * Compile-time constant that gates every instance method; it is true, so no level is filtered
     * here and filtering is left to the backend.
     */
    private static final boolean DEBUG = true;
    /**
     * Cleared once SLF4J classes are found missing and never set back, so later lookups skip the
     * failing call.
     */
    private static boolean mIsSlf4jAvailable = true;
    private String mTag;
    private org.slf4j.Logger mLogger;

    public static Logger getLogger(String aTag) {
        return new Logger(aTag);
    }

    private Logger(String aTag) {
        mTag = aTag;
        // Null means Android's Log is used; it stays null when the flag was already false or the
        // lookup failed.
        mLogger = null;
        if (mIsSlf4jAvailable) {
            try {
                mLogger = LoggerFactory.getLogger(aTag);
            } catch (NoClassDefFoundError e) {
                mIsSlf4jAvailable = false;
            }
        }
    }

    public void debug(String format) {
        if (DEBUG) {
            if (mLogger != null) {
                mLogger.debug(format);
            } else {
                Log.d(mTag, format);
            }
        }
    }

    public void debug(String format, Object... arguments) {
        if (DEBUG) {
            if (mLogger != null) {
                mLogger.debug(format, arguments);
            } else {
                // Android's Log has no placeholder syntax, so the message is built first.
                Log.d(mTag, formatMessage(format, arguments));
            }
        }
    }

    public void info(String format) {
        if (DEBUG) {
            if (mLogger != null) {
                mLogger.info(format);
            } else {
                Log.i(mTag, format);
            }
        }
    }

    public void info(String format, Object... arguments) {
        if (DEBUG) {
            if (mLogger != null) {
                mLogger.info(format, arguments);
            } else {
                Log.i(mTag, formatMessage(format, arguments));
            }
        }
    }

    public void warn(String format) {
        if (DEBUG) {
            if (mLogger != null) {
                mLogger.warn(format);
            } else {
                Log.w(mTag, format);
            }
        }
    }

    public void warn(String format, Object... arguments) {
        if (DEBUG) {
            if (mLogger != null) {
                mLogger.warn(format, arguments);
            } else {
                Log.w(mTag, formatMessage(format, arguments));
            }
        }
    }

    public void error(String format) {
        if (DEBUG) {
            if (mLogger != null) {
                mLogger.error(format);
            } else {
                Log.e(mTag, format);
            }
        }
    }

    public void error(String format, Object... arguments) {
        if (DEBUG) {
            if (mLogger != null) {
                mLogger.error(format, arguments);
            } else {
                Log.e(mTag, formatMessage(format, arguments));
            }
        }
    }

    public void error(String format, Throwable th) {
        if (DEBUG) {
            if (mLogger != null) {
                mLogger.error(format, th);
            } else {
                // Without SLF4J the throwable is not passed to Log.e; the message is logged and
                // the stack trace goes to standard error through printStackTrace.
                Log.e(mTag, format);
                th.printStackTrace();
            }
        }
    }

    /**
     * Looks up an SLF4J logger by tag on every call and maps Android priority constants to levels;
     * any priority other than DEBUG, INFO, WARN or ERROR, such as VERBOSE, is logged at debug.
     */
    public static void log(int priority, String tag, String msg) {
        org.slf4j.Logger logger = null;
        if (mIsSlf4jAvailable) {
            try {
                logger = LoggerFactory.getLogger(tag);
            } catch (NoClassDefFoundError e) {
                mIsSlf4jAvailable = false;
            }
        }
        if (logger == null) {
            switch (priority) {
                case android.util.Log.DEBUG:
                    Log.d(tag, msg);
                    break;
                case android.util.Log.INFO:
                    Log.i(tag, msg);
                    break;
                case android.util.Log.WARN:
                    Log.w(tag, msg);
                    break;
                case android.util.Log.ERROR:
                    Log.e(tag, msg);
                    break;
                default:
                    Log.d(tag, msg);
                    break;
            }
        } else {
            switch (priority) {
                case android.util.Log.DEBUG:
                    logger.debug(msg);
                    break;
                case android.util.Log.INFO:
                    logger.info(msg);
                    break;
                case android.util.Log.WARN:
                    logger.warn(msg);
                    break;
                case android.util.Log.ERROR:
                    logger.error(msg);
                    break;
                default:
                    logger.debug(msg);
                    break;
            }
        }
    }

    public static void log(int priority, byte[] tag, byte[] msg) {
        // Both byte arrays are decoded as UTF-8 before being handed to the string overload.
        log(priority, new String(tag, Charset.forName("UTF-8")), new String(msg, Charset.forName("UTF-8")));
    }

    /**
     * Replaces the leftmost remaining "{}" once per argument, in order: "a {} b {}" with arguments
     * 1 and 2 gives "a 1 b 2". Arguments beyond the placeholders are dropped, placeholders beyond
     * the arguments stay as literal "{}", and null arguments print as "null" through
     * String.valueOf.
     */
    private String formatMessage(String format, Object... arguments) {
        StringBuffer retBuffer = new StringBuffer(format);

        // Substitute place holders " {} " with corespondent values taken from arguments
        for (Object argument : arguments) {
            int i = retBuffer.indexOf("{}");
            if (i >= 0) {
                retBuffer.replace(i, i + 2, String.valueOf(argument));
            }
        }

        return retBuffer.toString();
    }
}
