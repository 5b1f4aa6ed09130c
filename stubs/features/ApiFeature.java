package features;

/**
 * Stand-in for the ad SDK's feature flag (no ad service is reachable here): a name and its
 * default value.
 */
public class ApiFeature {

	private final String name;
	private final long defaultValue;

	public ApiFeature(String name, long defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}
}
