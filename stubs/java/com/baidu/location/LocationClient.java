// Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (Baidu's jar and native
// library are not served). The project only declares a field of this type
// (KintaiApplication.mLocationClient) and never builds or starts one, so it has no members.
package com.baidu.location;

public class LocationClient {
}
