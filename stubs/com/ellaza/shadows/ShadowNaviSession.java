// Stand-in for the navigation engine behind com.ellaza.navi.NaviSession (a Robolectric shadow).
// It keeps the event handler given at init and posts the engine's events to it on the main
// looper: a plan becomes one straight-line route (RouteBase) from the plan's start to its end
// (events 1, then 3 with a RouteCollection, or 5 when a place is missing); it keeps the taken
// route, and a simulation drives along it (16, then 8 every interval, 7 and 17 at the end or 17
// when ended). The session's other natives keep Robolectric's defaults.
package com.ellaza.shadows;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.RouterErrorInfo;

import java.lang.reflect.Constructor;
import java.util.HashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NaviSession.class)
public class ShadowNaviSession {
    private static NaviSession.EventHandler sEventHandler;
    private static Handler sHandler;
    private static long sLastRoute;
    /** Counts plans, so that a cancelled or replaced plan delivers nothing. */
    private static int sPlanning;
    private static boolean sRouting;
    /** The routes planned, by handle. */
    private static final HashMap<Long, RouteBase> sRoutes = new HashMap<Long, RouteBase>();
    private static RouteBase sRoute;
    private static boolean sNaviPaused;

    private static boolean sSimulating;
    private static boolean sSimulationPaused;
    private static float sSimulationSpeed = 1;
    private static int sSimulationInterval = 1000;
    private static double sTravelled;

    private static final Runnable SIMULATION_STEP = new Runnable() {
        @Override
        public void run() {
            simulationStep();
        }
    };

    @Implementation
    protected static void nativeInit(NaviSession.EventHandler eventHandler, int modules,
            boolean autoTakeRoute, boolean autoReroute, boolean autoRemoveRoute,
            boolean allowManualStartMode, boolean allowTunnelGpsPredicting,
            boolean allowObdGpsPredicting, int eWidth, int eHeight, int eSmallFontSize,
            int eBigFontSize, int eSuperDigitFont, boolean voiceFeedback,
            boolean needGPSVoiceFeedback, boolean debugGPSMode, boolean enableETALog,
            boolean needNavInfoID, boolean enableOnlineJunctionView) {
        sEventHandler = eventHandler;
        sHandler = new Handler(Looper.getMainLooper());
    }

    @Implementation
    protected static void nativeCleanup() {
        sHandler.removeCallbacksAndMessages(null);
        sHandler = null;
        sEventHandler = null;
        sPlanning++;
        sRouting = false;
        sRoutes.clear();
        sRoute = null;
        sNaviPaused = false;
        sSimulating = false;
        sSimulationPaused = false;
    }

    /** Posts an event to the session's handler on the main looper. */
    static void post(final int event, final Object data) {
        if (sHandler == null) {
            return;
        }
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event, data);
            }
        });
    }

    private static void deliver(int event, Object data) {
        if (sEventHandler != null) {
            sEventHandler.onNaviSessionEvent(event, data);
        }
    }

    @Implementation
    protected static void nativeStartRoute(long plan, int method) {
        RoutePlan routePlan = RoutePlan.fromHandle(plan);
        PoiFavorite start = routePlan.getStartPoint();
        int destinations = routePlan.getDestinationNum();
        PoiFavorite end = destinations == 0 ? null : routePlan.getDestination(destinations - 1);
        Point from = RouteBase.getPoint(start);
        Point to = RouteBase.getPoint(end);
        final int planning = ++sPlanning;
        final Object result;
        if (from == null || to == null) {
            result = error(from == null ? RouterErrorInfo.Type.SetOriFailed : RouterErrorInfo.Type.SetDestFailed);
        } else {
            RouteCollection routes = new RouteCollection();
            routes.num = 1;
            routes.routes = new RouteBase[] { new RouteBase(++sLastRoute, start, end, NaviCoreUtil.distance(from, to)) };
            result = routes;
        }
        sRouting = true;
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (planning == sPlanning) {
                    deliver(NaviSession.Event.routeStarted, null);
                }
            }
        });
        sHandler.post(new Runnable() {
            @Override
            public void run() {
                if (planning != sPlanning) {
                    return;
                }
                sRouting = false;
                if (result instanceof RouteCollection) {
                    for (RouteBase route : ((RouteCollection) result).routes) {
                        sRoutes.put(route.getRouteBase(), route);
                    }
                    deliver(NaviSession.Event.routeComplete, result);
                } else {
                    deliver(NaviSession.Event.routeFailed, result);
                }
            }
        });
    }

    private static RouterErrorInfo error(int errCode) {
        try {
            Constructor<RouterErrorInfo> c = RouterErrorInfo.class.getDeclaredConstructor(int.class, String.class);
            c.setAccessible(true);
            return c.newInstance(errCode, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void nativeCancelRouting() {
        sPlanning++;
        sRouting = false;
    }

    @Implementation
    protected static boolean nativeIsRouting() {
        return sRouting;
    }

    /** The route taken, or one with handle 0 when there is none. */
    @Implementation
    protected static RouteBase nativeGetRoute() {
        return sRoute != null ? sRoute : new RouteBase(0, null, null, 0);
    }

    @Implementation
    protected static void nativeTakeRoute(long route) {
        if (sRoutes.containsKey(route)) {
            sRoute = sRoutes.get(route);
            sTravelled = 0;
        }
    }

    /** The metres of the route taken not yet driven; 0 with none. */
    static int remainingMetres() {
        return sRoute == null ? 0 : sRoute.getLength() - (int) sTravelled;
    }

    @Implementation
    protected static void nativeTakeRouteQuietly(long route) {
        nativeTakeRoute(route);
    }

    /** Drops the route taken; a simulation on it stops with it. */
    @Implementation
    protected static void nativeRemoveRoute() {
        sRoute = null;
        sSimulating = false;
        sHandler.removeCallbacks(SIMULATION_STEP);
    }

    @Implementation
    protected static void nativePauseNavi() {
        sNaviPaused = true;
    }

    @Implementation
    protected static void nativeResumeNavi() {
        sNaviPaused = false;
    }

    @Implementation
    protected static boolean nativeIsNaviPaused() {
        return sNaviPaused;
    }

    /** Drives the route taken from its start, if there is one. */
    @Implementation
    protected static void nativeStartSimulation() {
        if (sRoute == null || sSimulating) {
            return;
        }
        sSimulating = true;
        sSimulationPaused = false;
        sTravelled = 0;
        post(NaviSession.Event.simNaviBegin, null);
        sHandler.postDelayed(SIMULATION_STEP, sSimulationInterval);
    }

    @Implementation
    protected static void nativeEndSimulation() {
        if (!sSimulating) {
            return;
        }
        sSimulating = false;
        sHandler.removeCallbacks(SIMULATION_STEP);
        post(NaviSession.Event.simNaviEnd, null);
    }

    @Implementation
    protected static boolean nativeIsInSimulation() {
        return sSimulating;
    }

    @Implementation
    protected static void nativePauseSimulation() {
        sSimulationPaused = true;
    }

    @Implementation
    protected static void nativeResumeSimulation() {
        sSimulationPaused = false;
    }

    @Implementation
    protected static boolean nativeIsSimulationPaused() {
        return sSimulationPaused;
    }

    /** A multiple of RouteBase.SPEED. */
    @Implementation
    protected static void nativeSetSimulationSpeed(float simuSpeed) {
        sSimulationSpeed = simuSpeed;
    }

    @Implementation
    protected static float nativeGetSimulationSpeed() {
        return sSimulationSpeed;
    }

    @Implementation
    protected static void nativeSetSimulationInterval(int interval) {
        sSimulationInterval = interval;
    }

    /**
     * One step of a simulation: unless paused, the car moves on along the route and the guidance
     * data (event 8) tells where; at the end it arrives (7) and the simulation ends (17).
     */
    private static void simulationStep() {
        if (sSimulationPaused) {
            sHandler.postDelayed(SIMULATION_STEP, sSimulationInterval);
            return;
        }
        int length = sRoute.getLength();
        sTravelled = Math.min(length, sTravelled + RouteBase.SPEED * sSimulationSpeed * sSimulationInterval / 1000.0);
        Point from = sRoute.getFirstShapePoint();
        Point to = sRoute.getLastShapePoint();
        double part = length == 0 ? 1 : sTravelled / length;
        // Degrees anticlockwise from east.
        short heading = (short) ((Math.toDegrees(Math.atan2(to.y - from.y, to.x - from.x)) + 360) % 360);
        int remaining = remainingMetres();
        deliver(NaviSession.Event.tracking, naviData((int) Math.round(from.x + (to.x - from.x) * part),
                (int) Math.round(from.y + (to.y - from.y) * part), heading,
                RouteBase.SPEED * sSimulationSpeed, length, (int) sTravelled, remaining,
                sRoute.getDescriptionItem(1, Integer.MAX_VALUE).name));
        if (!sSimulating) {
            return;
        }
        if (remaining > 0) {
            sHandler.postDelayed(SIMULATION_STEP, sSimulationInterval);
        } else {
            deliver(NaviSession.Event.destArrived, null);
            nativeEndSimulation();
        }
    }

    private static NaviSessionData naviData(int x, int y, short heading, float speed, int routeLength,
            int travelled, int remaining, String nextRoadName) {
        try {
            Constructor<NaviSessionData> c = NaviSessionData.class.getDeclaredConstructor(int.class,
                    int.class, short.class, float.class, int.class, String.class, boolean.class,
                    boolean.class, int.class, int.class, int.class, int.class, int.class, int.class,
                    boolean.class, int.class, int.class, String.class, String.class);
            c.setAccessible(true);
            return c.newInstance(x, y, heading, speed, 0, "", false, false, routeLength, travelled,
                    0, 0, remaining, 0, true, routeLength, remaining, nextRoadName, remaining + "米");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
