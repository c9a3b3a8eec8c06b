// Stand-in for the Baidu map SDK, a map renderer that can't be had here: a plain area that keeps
// its markers. Only the members the app calls.
package com.baidu.mapapi.search.route;

/** Route planning; the app only declares a field of this type. */
public class RoutePlanSearch {
}
