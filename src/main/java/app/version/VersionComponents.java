/*
 * Factory methods that add VersionComponent entries to the container's set, which
 * LibraryVersionInfo collects. create fixes the version string at once; createContextual declares
 * a required Context dependency and computes the version from that Context when the container
 * builds the component.
 */
package app.version;

import android.content.Context;

import app.component.Component;
import app.component.ComponentContainer;
import app.component.Dependency;

public class VersionComponents {
	
	/**
	 * Derives a version string from a context object supplied by the container.
	 */
	public static interface ContextVersionSource<T> {
		String versionOf(T context);
	}
	
	public static Component<?> createContextual(String libraryName, ContextVersionSource<Context> versionSource) {
		return Component.intoSetBuilder(VersionComponent.class)
			.add(Dependency.required(Context.class))
			.factory(container -> createWithContext(libraryName, versionSource, container))
			.build();
	}

	public static Component<?> create(String libraryName, String libraryVersion) {
		return Component.intoSet(VersionComponent.create(libraryName, libraryVersion), VersionComponent.class);
	}
	
	private static VersionComponent createWithContext(String libraryName, ContextVersionSource<Context> versionSource, ComponentContainer container) {
		return VersionComponent.create(libraryName, versionSource.versionOf(container.get(Context.class)));
	}

}
