package adsinit;

/**
 * Stand-in for the ad SDK's initialization callback (no ad service is reachable here).
 */
public interface InitListener {

	void onInitialized(InitStatus status);
}
