/*
 * An actor that keeps its routes in insertion order; getRoutes returns the live list, not a copy.
 */
package com.quaredex.yellowpage.marshaller;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * 송신자
 */
public class Sender extends Actor {
    private List<Route> routes = new LinkedList<>();

    public Collection<Route> getRoutes() {
        return routes;
    }

    public void addRoute(Route route) {
        routes.add(route);
    }

}
