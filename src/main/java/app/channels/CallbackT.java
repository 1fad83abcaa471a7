/*
 * Either replays a completed load to a Media3 analytics listener, with owner, payload and extra as
 * event time, load info and media data, or forwards an API result to a static helper of
 * IPToGeoServiceImpl together with the stored callback and IP address. Neither method checks its
 * inputs; the casts fix which constructor arguments each role needs.
 */
package app.channels;

import co.belrabex.hypersnapsdk.listeners.APICompletionCallback;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVResponse;
import co.belrabex.hypersnapsdk.objects.IPAddress;
import co.belrabex.hypersnapsdk.service.iptogeo.IPToGeoService;
import co.belrabex.hypersnapsdk.service.iptogeo.IPToGeoServiceImpl;

public final class CallbackT implements androidx.media3.common.util.ListenerSet.Event, APICompletionCallback {
    public final Object owner;
    public final Object payload;
    public final Object extra;

    public CallbackT(Object obj, Object obj2, Object obj3) {
        this.owner = obj;
        this.payload = obj2;
        this.extra = obj3;
    }

    @Override
    public final void onResult(HVError hVError, HVResponse hVResponse) {
        IPToGeoServiceImpl.a((IPToGeoServiceImpl) this.owner, (IPToGeoService.IPToGeoCallback) this.payload, (IPAddress) this.extra, hVError, hVResponse);
    }

    @Override
    public final void invoke(Object obj) {
        ((androidx.media3.exoplayer.analytics.AnalyticsListener) obj).onLoadCompleted((androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime) owner, (androidx.media3.exoplayer.source.LoadEventInfo) payload, (androidx.media3.exoplayer.source.MediaLoadData) extra);
    }
}
