package com.privenex.common.util;

import com.privenex.broadcast.util.BCLog;

/**
 * Log calls of the shared code (d/e/i/v/w with a tag). The writing itself is BCLog's, so the two
 * logs share one switch and one format.
 */
public class CMLog extends BCLog {
}
