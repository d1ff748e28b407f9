// Stand-in for the Baidu map SDK: a result type the app only names.
package com.baidu.mapapi;

public class MKPoiInfo {
}
