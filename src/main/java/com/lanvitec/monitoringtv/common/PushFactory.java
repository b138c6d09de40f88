/*
 * Lazily creates and returns one shared PushFactory, which holds no state.
 */
package com.lanvitec.monitoringtv.common;

public class PushFactory {
	
	private static PushFactory instance;
	
	private PushFactory() {
	}
	
	public static PushFactory getInstance() {
		if (instance == null) {
			instance = new PushFactory();
		}
		return instance;
	}

}
