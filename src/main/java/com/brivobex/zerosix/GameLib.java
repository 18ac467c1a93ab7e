/*
 * Loads the native engine library at class load and exposes its one command entry; loaded records
 * whether linking succeeded.
 */
package com.brivobex.zerosix;

public class GameLib {
	    public static boolean loaded = true;
	    static {
	    	try {
	    		System.loadLibrary("EngineGameProject"); // Load the native shared library.
	    	}
	    	catch( UnsatisfiedLinkError ule ) {
	    		loaded = false;
	    	}
	    }
	    public static native int call( int command, int arg1, int arg2, int arg3 );
}
