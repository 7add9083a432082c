// Stand-in for the advertising-id library's listener: receives the device's ad id and whether the
// user limited ad tracking.
package ads.identifier.client.core.listener;

public interface AdidListener {
    void onAdidReady(String adid, boolean isDnt);
}
