/*
 * Holds a global switch the widget checks before printing debug output.
 */
package com.activity;

/**
 * 通过isPrintLog变量控制是否打印系统日志。
 *         true表示打印系统日志，false表示不打印系统日志，默认关闭。
 *         使用方法：PrintLog.isPrintLog=true.
 */
public class PrintLog {
	public static boolean isPrintLog = false;
}
