// Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation (Baidu's jar and native
// library are not served). The project only names the type, as the parameter of
// BDNotifyListener.onNotify, so it carries no data.
package com.baidu.location;

public class BDLocation {
}
