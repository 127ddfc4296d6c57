/*
 * Builds a version string that lists each registered library as name/version. component()
 * registers it in the component container as the VersionProvider, built from the set of all
 * VersionComponent entries. The part from that set is computed once in the constructor; getVersion
 * appends the heartbeat components on each call.
 */
package app.version;

import app.component.Component;
import app.component.ComponentContainer;
import app.component.Dependency;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionInfo implements VersionProvider {
	
	private final String versionText;
	private final HeartBeatInfo heartBeatInfo;
	
	LibraryVersionInfo(Set<VersionComponent> versionComponents, HeartBeatInfo heartBeatInfo) {
		this.versionText = buildVersionString(versionComponents);
		this.heartBeatInfo = heartBeatInfo;
	}
	
	public static Component<VersionProvider> component() {
		return Component.builder(VersionProvider.class)
			.add(Dependency.setOf(VersionComponent.class))
			.factory(container -> create(container))
			.build();
	}
	
	private static VersionProvider create(ComponentContainer container) {
		return new LibraryVersionInfo(container.getSet(VersionComponent.class), HeartBeatInfo.getInstance());
	}
	
	/**
	 * Entries are joined by single spaces with none trailing: {a/1, b/2} gives "a/1 b/2", and an
	 * empty set gives "".
	 */
	private static String buildVersionString(Set<VersionComponent> versionComponents) {
		StringBuilder builder = new StringBuilder();
		for (Iterator<VersionComponent> iterator = versionComponents.iterator(); iterator.hasNext();) {
			VersionComponent versionComponent = iterator.next();
			builder.append(versionComponent.getLibraryName());
			builder.append('/');
			builder.append(versionComponent.getVersion());
			if (iterator.hasNext()) {
				builder.append(' ');
			}
		}
		return builder.toString();
	}
	
	@Override
	public String getVersion() {
		// With no heartbeat components the cached text is returned as is, avoiding a dangling
		// space.
		if (heartBeatInfo.getComponents().isEmpty()) {
			return versionText;
		}
		return versionText + " " + buildVersionString(heartBeatInfo.getComponents());
	}
	
}
