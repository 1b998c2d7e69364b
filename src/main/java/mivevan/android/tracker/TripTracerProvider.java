/*
 * Supplies a Tracer for the given multi-tenant id.
 */
package mivevan.android.tracker;

import com.efs.tracing.Tracer;

public interface TripTracerProvider {

    Tracer getTracer(String multiTenantId);

}
