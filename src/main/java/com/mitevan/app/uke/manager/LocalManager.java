/*
 * App-level setup entry; initRoutes only forwards to RouteManager's route registration.
 */
package com.mitevan.app.uke.manager;

public class LocalManager {

    public static void initRoutes() {
        RouteManager.registerRoutes();
    }
}
