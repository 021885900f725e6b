/*
 * Empty common base type shared by the chart model classes.
 */
package com.welrarix.unicom.SmartHome.chars;

public class FusionChartBaseModel {

}
