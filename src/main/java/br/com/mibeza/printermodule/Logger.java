package br.com.mibeza.printermodule;

import android.util.Log;

/**
 * Writes printf-style messages to the Android log under one tag.
 */
public class Logger {
  private final String tag;

  public Logger(String tag) {
    this.tag = tag;
  }

  public void log(String format, Object... args) {
    // Format is always applied, so a literal % must be written %%.
    Log.d(tag, String.format(format, args));
  }
}
