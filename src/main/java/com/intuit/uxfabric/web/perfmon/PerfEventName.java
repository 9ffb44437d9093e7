/*
 * Names of the timed events; BasicPerfMonModule keys its tracking maps and reported metric names
 * by each constant's toString(), so renaming a constant changes what gets reported.
 */
package com.intuit.uxfabric.web.perfmon;

public enum PerfEventName {
	hydration,
	widgetCreateEndToEnd,
	widgetLoadEndToEnd,
	webShellCoreLoad,
	webWidgetPreload,
	webWidgetLoad,
	widgetRender,
	completeWidgetLoad,
	nativeShellTimeTaken,
	widgetLifeCycleInitialize,//widget lifecycle for initialize
	widgetLifeCycleLoad,//widget lifecycle for load
	widgetLifeCyclePreload, 
	widgetLifeCyclePrepareToUnload, 
	widgetLifeCycleUnload, 
	widgetLifeCycleRelease, 
}
