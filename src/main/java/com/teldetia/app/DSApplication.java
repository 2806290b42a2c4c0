package com.teldetia.app;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.UUID;

/**
 * Base application of the library: keeps the running instance for the library's static helpers
 * and a session id that is new on each start of the process.
 */
public class DSApplication extends Application {

	private static DSApplication innerInstance;

	/**
	 * This is set when the application object is built, so it is new in every process.
	 */
	private final String sessionId = UUID.randomUUID().toString();

	public static DSApplication _inner_instance() {
		return innerInstance;
	}

	public DSApplication() {
		// The instance is set in the constructor, so it is there before onCreate. It is null
		// before the application object exists.
		innerInstance = this;
	}

	public String sessionId() {
		return sessionId;
	}

	/**
	 * Sets up the shared ImageLoader once with its default configuration.
	 */
	protected void initImageLoader() {
		// The check makes a second call keep the first configuration.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}
}
