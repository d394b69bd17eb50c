package com.flamingo.sdk.access;

/** Stand-in of the channel SDK's entry point: hands out the one shared GPApi stand-in. */
public class GPApiFactory {
	private static final GPApi API = new GPApi();

	public static GPApi getGPApi() {
		return API;
	}
}
