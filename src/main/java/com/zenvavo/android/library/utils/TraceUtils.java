package com.zenvavo.android.library.utils;

import java.util.Formatter;

/**
 * The trace utils provides methods for tracing actions on the system. 
 *
 */
public class TraceUtils
{
	public static String getLogId()
	{
		// A random number from 0 to 999 is right-aligned to width 4, e.g. "[  42] ".
		return "["+new Formatter().format("%4d", (int)(Math.random()*1000))+"] ";
	}
	
	public static StackTraceElement getPredecessor()
	{
		// 1 skips the extra frame of this method, as in getFormattedPredecessor().
		return getPredecessor(1);
	}
	
	public static StackTraceElement getPredecessor(int level)
	{
		// Here level means 0 - Predecessor method, 1 - ancestor method, 2 - ancestor method... etc
		int index = 0;
		// The offset counts from the first TraceUtils frame, which is this method. +1 is its
		// direct caller and +2 that caller's caller.
		int actualLevel = level + 2;
		 
		// Get the current callstack.
		StackTraceElement[] stack = Thread.currentThread().getStackTrace(); 
		
		// Find own method in callstack.
		while (index < stack.length)
		{
		    // A level past the bottom of the stack throws ArrayIndexOutOfBoundsException.
		    if (stack[index].getClassName().equals(TraceUtils.class.getName()))
		        return stack[index + actualLevel]; 
		       
		    index++; 
		}
		
		return null;
	}
	
	public static String getFormattedPredecessor(int level)
	{
		// The +1 accounts for the extra frame of this method.
		StackTraceElement el = TraceUtils.getPredecessor(level+1);
		return "Caller: " + el.getClassName() + "-->" + el.getMethodName();
	}
	
	public static String getFormattedPredecessor()
	{
		StackTraceElement el = TraceUtils.getPredecessor(1);
		return "Caller: " + el.getClassName() + "-->" + el.getMethodName();
	}
}
