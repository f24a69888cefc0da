/*
 * Provides a static startup hook whose body is empty, so calling it does nothing.
 */
package com.dalvevex.arbactivity;

public class ArbBaseType {

	public static void startTypeApp(ArbCompatActivity compatActivity) {
	}

}
