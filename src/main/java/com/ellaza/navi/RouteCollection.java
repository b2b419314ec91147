package com.ellaza.navi;

/**
 * The routes of one planning (event 3): num of them in routes.
 */
public class RouteCollection {
	public int num;
	public RouteBase[] routes;
}
